/*
 * Holds the app's URL and setting constants: endpoint names without a host, full remote addresses,
 * local page addresses, log tags, a script callback name, result codes and request method names.
 * The local page addresses are BASE_URL joined with an html path, so each is still a compile-time
 * constant.
 */
package com.talrovan.lambda.core.util;

/**
 * URL 常量类
 */
public class AsyncUrlUtil {
    public static final String TAG = "本地byeco日志";
    public static final String TAG1 = "h5 byeco日志";

    public static final String BASE_URL = "file:///android_asset";
    //获取登录验证码---移动端
    public static final String URL_GET_IMG_VALID_CODE = "mobileregister_makecode.do";
    //发送手机验证码---移动端
    public static final String URL_SEND_MSG_TO_PHONE = "mobileregister_sendcode.do";
    //登录---移动端
    public static final String URL_LOGIN = "mobilelogin_login.do";
    //检测用户是否登录---移动端
    public static final String URL_CHECK_LOGIN = "mobilelogin_ajaxCheckLogin.do";
    //退出系统---移动端
    public static final String URL_LOGOUT = "mobilelogin_logout.do";
    //主页首页---移动端
    public static final String URL_MAIN_HOME = "mobilemain_index.do";
    //订单
    public static final String URL_ORDER_1 = "http://www.shop.example/mobiletrade_orders.do";
    /**
     * Unlike URL_ORDER_1, this order page is a bundled local asset page, not a remote address.
     */
    public static final String URL_ORDER_2 = BASE_URL+"/html/myOrderList.html";

    //图片上传
    public static final String URL_UPLOAD_IMAGE = "http://www.shop.example/mobileuserdata_upload.do";
    /**
     * Kept as one dotted string, exactly as given.
     */
    public static final String JS_DISPATCH_NAME = "beastBase.androidCallBack";

	public static final String PAY_MAIN_INDEX_URL = "http://www.shop.example/mobilemain_index.do";
    public static final String MAIN_PERSONAL_CENTER_URL = BASE_URL+"/html/personalCenter.html";
    public static final String PAYMENT_ORDER_URL = BASE_URL + "/html/payOrder.html";
    public static final String MAIN_SEARCH_URL = BASE_URL+"/html/search.html";
    public static final String MAIN_INDEX_URL = BASE_URL+"/html/index.html";
    public static final String MAIN_CLASSIFY_URL = BASE_URL+"/html/classify.html";
    public static final String MAIN_CART_URL = BASE_URL+"/html/cart.html";

	public static final String MAIN_PERSONAL_CENTER_URL_1 = "http://www.shop.example/mobiletrade_personalCenter.do";

    /**
     * Result codes: zero for success, one for error.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;

    public static final String SELF_SERVICE = "http://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID";
    /**
     * Method names are lower case.
     */
    public static final String POST = "post";
    public static final String GET = "get";
}
