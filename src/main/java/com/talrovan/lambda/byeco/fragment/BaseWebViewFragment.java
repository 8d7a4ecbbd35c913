/*
 * Hosts a WebView for the app's H5 pages and links it to native code. The WebViewClient routes the
 * five main asset pages to MainActivity tabs and opens other pages in BrowserActivity; pages call
 * back through the methods exposed under INJECTED_OBJECT for logging, search history kept in
 * preferences, back navigation, HTTP requests and image upload. Those bridge calls arrive off the
 * main thread, so the work that touches views is posted to the UI thread. Image upload is a chain:
 * imagePick stores the JS callback name, the dialog starts the album or camera, and
 * onActivityResult crops the image and then uploads it, reporting to that callback. Subclasses
 * must set mURL before onCreateView, because initView loads it only once.
 */
package com.talrovan.lambda.byeco.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.activity.BaseWebViewActivity;
import com.talrovan.lambda.byeco.activity.BrowserActivity;
import com.talrovan.lambda.byeco.activity.CropImageActivity;
import com.talrovan.lambda.byeco.activity.ImageChooserActivity;
import com.talrovan.lambda.byeco.activity.MainActivity;
import com.talrovan.lambda.byeco.adapter.img.CameraManager;
import com.talrovan.lambda.byeco.app.ByecoApp;
import com.talrovan.lambda.byeco.fragment.main.CartFragment;
import com.talrovan.lambda.core.ByecoCoreApp;
import com.talrovan.lambda.core.network.http.AsyncApiHttpClient;
import com.talrovan.lambda.core.network.http.asynchandler.AsyncImgStringResHandler;
import com.talrovan.lambda.core.network.http.asynchandler.AsyncJsonResHandler;
import com.talrovan.lambda.core.network.http.asynchandler.AsyncUploadImgHandler;
import com.talrovan.lambda.core.util.AsyncUrlUtil;
import com.talrovan.lambda.core.util.PreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseWebViewFragment extends BaseFragment {

    public static final String INJECTED_OBJECT = "nativeX";

    protected String TAG = BaseWebViewFragment.class.getSimpleName();

    protected WebView mWebView;

    /**
     * 各个子类重写变量mURL,每个页面对应不同的网址
     */
    protected String mURL;

    // 标题部分按钮
    protected View mMainTitleV;
    protected ImageView mBackIv;
    protected TextView mTitleTv;

    /**
     * Name of the JS function that receives the upload result. It is also stored under
     * UPLOAD_IMG_CB, and onActivityResult reads it back from preferences rather than from this
     * field.
     */
    private String mUpLoadImgCb;

    /**
     * Type 0 opens the single-image chooser and type 1 starts the camera intent. The results
     * return to onActivityResult under ImageChooserActivity.REQUEST_CODE or
     * CameraManager.TAKE_PHOTO. Any other type does nothing.
     */
    private TakePhotoDialogFragment.TakePhotoListener
            mTakePhotoListener = new TakePhotoDialogFragment.TakePhotoListener() {
        @Override
        public void onOptionSelected(int type) {
            switch (type) {
                case 0:// 相册
                    ImageChooserActivity.startForResult(BaseWebViewFragment.this, "single");
                    break;
                case 1:// 相机
                    Intent intent = CameraManager.getInstance(BaseWebViewFragment.this.getActivity()).takePhoto();
                    BaseWebViewFragment.this.startActivityForResult(intent, CameraManager.TAKE_PHOTO);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // mRootView must be assigned before initView, because initView finds every view through
        // it.
        mRootView = inflater.inflate(R.layout.base_webview_fragment, container, false);

        initView();

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {

        mWebView = (WebView) mRootView.findViewById(R.id.byeco_base_fragment_wv);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // True tells the WebView not to load the URL itself. It becomes false only for
                // unmatched URLs outside MainActivity. With no activity attached it stays true, so
                // nothing is loaded.
                boolean handle = true;

                Log.i("本地byeco日志", "当前打开页面的url:" + url);

                if (getActivity() != null) {
                    // Inside MainActivity only exact asset URLs switch tabs. Every other URL,
                    // remote ones included, opens BrowserActivity, so this WebView never navigates
                    // away on its own.
                    if (getActivity() instanceof MainActivity) {
                        MainActivity parent = (MainActivity) getActivity();
                        if (url.equals("file:///android_asset/html/index.html")) {
                            parent.setSelectedTab(0);
                        } else if (url.equals("file:///android_asset/html/classify.html")) {
                            parent.setSelectedTab(1);
                        } else if (url.equals("file:///android_asset/html/cart.html")) {
                            parent.setSelectedTab(2);
                        } else if (url.equals("file:///android_asset/html/search.html")) {
                            parent.setSelectedTab(3);
                        } else if (url.equals("file:///android_asset/html/personalCenter.html")) {
                            parent.setSelectedTab(4);
                        } else {
                            //除以上五个主页面外，其它页面都进入browser
                            BrowserActivity.start(getActivity(), url);
                        }
                    } else {
                        // Outside MainActivity, contains() is used so that query strings still
                        // match. For example, ".../cart.html?id=3" starts MainActivity on tab 2
                        // and finishes the current activity. The remote index and personal-center
                        // pages map to tabs 0 and 4.
                        if (url.contains("file:///android_asset/html/index.html") || url.contains("http://www.shop.example/mobilemain_index.do")) {
                            MainActivity.start(getActivity(), 0);
                            getActivity().finish();
                        } else if (url.contains("file:///android_asset/html/classify.html")) {
                            MainActivity.start(getActivity(), 1);
                            getActivity().finish();
                        } else if (url.contains("file:///android_asset/html/cart.html")) {
                            MainActivity.start(getActivity(), 2);
                            getActivity().finish();
                        } else if (url.contains("file:///android_asset/html/search.html")) {
                            MainActivity.start(getActivity(), 3);
                            getActivity().finish();
                        } else if (url.contains("file:///android_asset/html/personalCenter.html") || url.contains("http://www.shop.example/mobiletrade_personalCenter.do")) {
                            MainActivity.start(getActivity(), 4);
                            getActivity().finish();
                        } else if (url.contains("file:///android_asset/html/payOrder.html")) {
                            // Opens a new BrowserActivity without finishing the current one.
                            BrowserActivity.start(getActivity(), url);
                        } else if (url.contains("http://www.shop.example/mobiletrade_orders.do")) {
                            // The remote order page is replaced by the local asset order list.
                            BrowserActivity.start(getActivity(), "file:///android_asset/html/myOrderList.html");
                        } else {
                            // Any other URL loads in this WebView.
                            handle = false;
                        }
                    }
                }

                return handle;
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (getActivity() != null) {
                    // WebView progress runs from 0 to 100, while Activity.setProgress expects 0 to
                    // 10000. For example, 50 becomes 5000.
                    getActivity().setProgress(progress * 100);
                }
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                                long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Each overflow grants twice the estimated size, e.g. an estimate of 5 MB gives a
                // quota of 10 MB.
                quotaUpdater.updateQuota(estimatedSize * 2);
            }
        });
        mWebView.setBackgroundColor(getResources().getColor(R.color.c10));

        WebSettings websettings = mWebView.getSettings();
        websettings.setJavaScriptEnabled(true);

        // Exposes this fragment's annotated methods to pages loaded in this WebView.
        mWebView.addJavascriptInterface(this, INJECTED_OBJECT);

        //设置支持缩放
        websettings.setBuiltInZoomControls(true);

        //设置使其支持访问文件
        websettings.setAllowFileAccess(true);
        //不使用缓存,只从网络获取数据
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启 Application Caches 功能,使单页应用支持离线访问
        websettings.setAppCacheEnabled(true);
        //开启DOM storage API 功能
        websettings.setDomStorageEnabled(true);
        //开启 database storage API 功能
        websettings.setDatabaseEnabled(true);
        //存数据库url与路径的映射表
        String dir = getActivity().getApplicationContext().getDir("database", android.content.Context.MODE_PRIVATE).getPath();
        // The directory comes from getDir, which creates it when it is absent.
        websettings.setDatabasePath(dir);

        mWebView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        // An empty mURL leaves the WebView blank until something else loads a page.
        if (!TextUtils.isEmpty(mURL)) {
            mWebView.loadUrl(mURL);
        }

        mMainTitleV = mRootView.findViewById(R.id.main_title_rl);
        mBackIv = (ImageView) mRootView.findViewById(R.id.main_back_iv);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    back();
                }
            }
        });
        mTitleTv = (TextView) mRootView.findViewById(R.id.main_title_tv);
        // The title bar is shown only for self-service pages. Its back icon calls back(), which
        // acts only when the host is a BrowserActivity.
        if (!TextUtils.isEmpty(mURL) && mURL.contains(AsyncUrlUtil.SELF_SERVICE)) {
            mMainTitleV.setVisibility(View.VISIBLE);
        } else {
            mMainTitleV.setVisibility(View.GONE);
        }
    }

    @JavascriptInterface
    public void log(String logMsg) {
        Log.i("h5 byeco日志", "日志内容:" + logMsg);
    }


    /**
     * 保存历史关键字
     */
    @JavascriptInterface
    public void saveHistSearchKey(String newKey) {
        Log.i("本地byeco日志", "当前保存的历史搜索key:" + newKey);
        // History is kept as one JSON array string of {key, time} objects, with time stored as
        // milliseconds in string form.
        String sourceKeys = PreferenceUtil.getString(ByecoApp.getAppInstance(), "HIST_SEARCH_KEY", "");
        Log.i("本地byeco日志", "曾经有的历史记录:" + sourceKeys);

        try {

            JSONArray jsonArray;

            // An empty preference starts a new array. A malformed stored value throws, is caught
            // below, and nothing is saved.
            if (TextUtils.isEmpty(sourceKeys)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(sourceKeys);
            }

            JSONObject object = new JSONObject();
            object.put("key", newKey);
            object.put("time", String.valueOf(System.currentTimeMillis()));

            // A repeated keyword is appended as a new entry rather than merged, and the stored
            // array keeps every entry. Trimming happens only in getHistSearchKey.
            jsonArray.put(object);
            PreferenceUtil.clearKey(ByecoApp.getAppInstance(), "HIST_SEARCH_KEY");
            PreferenceUtil.putString(ByecoApp.getAppInstance(), "HIST_SEARCH_KEY", jsonArray.toString());

            Log.i("本地byeco日志", "最新保存的历史记录:" + jsonArray.toString());

        } catch (Exception e) {
            Log.e("本地byeco日志", "保存历史搜索关键字时json解析出错,原因:" + e.getMessage());
        }
    }


    /**
     * 获取历史关键字,默认按照时间由近到远排序
     */
    @JavascriptInterface
    public String getHistSearchKey() {
        String sourceKeys = PreferenceUtil.getString(ByecoApp.getAppInstance(), "HIST_SEARCH_KEY", "");

        try {
            if (TextUtils.isEmpty(sourceKeys)) {
                // Returns "" when nothing is stored but "[]" after a parse error, so callers must
                // accept both.
                return "";
            }

            JSONArray oldArray = new JSONArray(sourceKeys);
            ArrayList<JSONObject> arrayList = new ArrayList<>();

            for (int i = 0; i < oldArray.length(); i++) {
                arrayList.add(oldArray.getJSONObject(i));
            }

            //按照时间关键字排序
            Collections.sort(arrayList, new Comparator<JSONObject>() {

                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    int compareResult = 0;
                    try {
                        String leftTime = lhs.getString("time");
                        String rightTime = rhs.getString("time");
                        compareResult = leftTime.compareTo(rightTime);

                        if (compareResult > 0) {
                            compareResult = -1;
                        } else if (compareResult < 0) {
                            compareResult = 1;
                        }

                    } catch (Exception e) {
                        Log.e("本地byeco日志", "比较历史关键字时间顺序时出错:" + e.getMessage());
                        compareResult = 0;
                    }
                    return compareResult;
                }
            });

            // Up to 11 keys are returned (indices 0 to 10), because the limit is checked after
            // each put. An entry with no key throws before its put; org.json then pads its index
            // with null once a later key is put, and the limit check is skipped for that round.
            JSONArray readySendArray = new JSONArray();
            String keywordValue;
            for (int i = 0; i < arrayList.size(); i++) {
                try {

                    keywordValue = arrayList.get(i).getString("key");
                    readySendArray.put(i, keywordValue);

                    if (i >= 10) {
                        break;
                    }

                } catch (Exception e) {
                    Log.e("本地byeco日志", "解析json 排序时出错,原因:" + e.getMessage());
                }
            }

            return readySendArray.toString();
        } catch (Exception e) {
            Log.e("本地byeco日志", "获取历史搜索关键字列表时json解析出错,原因:" + e.getMessage());
            return new JSONArray().toString();
        }
    }

    /**
     * 清空历史
     */
    @JavascriptInterface
    public void clearHistSearchKey() {
        Log.i("本地byeco日志", "正在清除搜索历史.");
        PreferenceUtil.clearKey(ByecoApp.getAppInstance(), "HIST_SEARCH_KEY");
        // The value is read back only for the log line.
        String currentValue = PreferenceUtil.getString(ByecoApp.getAppInstance(), "HIST_SEARCH_KEY", "");
        Log.i("本地byeco日志", "清空关键字之后的数据:" + currentValue);
    }


    /**
     * 返回键,从h5的js脚本中调用,根据js函数名字而定
     */
    @JavascriptInterface
    public void back() {
        Log.i("本地byeco日志", "正在压返回键");
        ByecoCoreApp.getAppCoreInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BaseWebViewFragment.this.getActivity() != null
                        && BaseWebViewFragment.this.getActivity() instanceof BrowserActivity) {
                    BaseWebViewFragment.this.getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }
            }
        });

    }

    /**
     * The cast throws ClassCastException when the host is not a BaseWebViewActivity, and returns
     * null when the fragment is detached.
     */
    protected BaseWebViewActivity getParentActivity() {
        return (BaseWebViewActivity) getActivity();
    }

    /**
     * 发送http请求,仅限于本地的h5页面在调用
     */
    @JavascriptInterface
    public void httpRequest(String method, String url, String param, String callbackJSFunctionName, String isRefresh) {
        if (!TextUtils.isEmpty(method)) {
            request(method, url, param, callbackJSFunctionName, isRefresh);
        }
    }

    /**
     * 发送http请求,仅限于本地的h5页面在调用
     */
    @JavascriptInterface
    public void httpRequest(String method, String url, String param, String callbackJSFunctionName) {
        // Same as the five-argument form, with a null isRefresh.
        if (!TextUtils.isEmpty(method)) {
            request(method, url, param, callbackJSFunctionName, null);
        }
    }

    /**
     * 发送上传图片网络请求,由Html页面调用
     */
    @JavascriptInterface
    public void imagePick(String JSCbName) {
        // The callback name is stored before the dialog opens, so it is available when the cropped
        // image is uploaded. The dialog is shown from the UI thread because bridge calls arrive on
        // another thread.
        mUpLoadImgCb = JSCbName;
        PreferenceUtil.putString(getActivity(), "UPLOAD_IMG_CB", mUpLoadImgCb);
        ByecoApp.getAppInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                takePhoto();
            }
        });

    }

    private void request(final String method, final String url, final String param,
                         final String callbackJSFunctionName, final String isRefresh) {

        // Posted to the UI thread because mWebView.getUrl is read below and WebView methods must
        // run on that thread.
        ByecoCoreApp.getAppCoreInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 仅限于本地的h5页面:远程页面不能带着应用的Cookie发送请求
                String pageUrl = mWebView.getUrl();
                // The trailing slash rejects a URL that merely starts with the same text as
                // BASE_URL, such as BASE_URL followed by more host characters. A null URL is also
                // rejected. A rejected request sends nothing and never calls the JS callback.
                if (pageUrl == null || !pageUrl.startsWith(AsyncUrlUtil.BASE_URL + "/")) {
                    return;
                }

                Log.i("本地byeco日志", "html 页面正在准备提交一个http请求,提交请求前的本地Cookie数量:" + ByecoCoreApp.getAppCoreInstance().mPersistentCookieStore.getCookies().size());

                AsyncHttpResponseHandler asyncHttpResponseHandler;

                // The first matching substring wins. The captcha endpoint returns binary data and
                // so needs AsyncImgStringResHandler. The sendcode and index branches build the
                // same handler as the default branch.
                if (url.contains("mobileregister_makecode.do")) {//请求二进制图片的地址需要字节处理类
                    asyncHttpResponseHandler = new AsyncImgStringResHandler(url, mWebView, callbackJSFunctionName, isRefresh);
                } else if (url.contains("mobileregister_sendcode.do")) {
                    asyncHttpResponseHandler = new AsyncJsonResHandler(url, mWebView, callbackJSFunctionName, isRefresh);
                } else if (url.contains("mobilemain_index.do")) {
                    asyncHttpResponseHandler = new AsyncJsonResHandler(url, mWebView, callbackJSFunctionName, isRefresh);
                } else if (url.contains("mobileshoppingcart_deleteAll.do")) {
                    // After all items are deleted, the cart is refreshed natively when this
                    // fragment is a CartFragment.
                    asyncHttpResponseHandler = new AsyncJsonResHandler(url, mWebView, callbackJSFunctionName, isRefresh) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                            super.onSuccess(statusCode, headers, binaryData);
                            if (BaseWebViewFragment.this instanceof CartFragment) {
                                CartFragment mCartFragment = (CartFragment) BaseWebViewFragment.this;
                                mCartFragment.update();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            super.onFailure(i, headers, bytes, throwable);
                        }
                    };
                } else {
                    asyncHttpResponseHandler = new AsyncJsonResHandler(url, mWebView, callbackJSFunctionName, isRefresh);
                }

                Log.i("本地byeco日志", "html 页面提交一个http请求,类型:" + method + ",url:" + url + ",参数:" + param + ",extra=" + isRefresh);

                // Despite its name, sendGetRequest also posts. Method matching is case-sensitive,
                // so "GET" or any other value sends nothing.
                sendGetRequest(method, url, param, asyncHttpResponseHandler);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private String appendParameter(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().getQuery();
    }


    private void sendGetRequest(String method, String url, String param,
                                AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // Only the exact strings "get" and "post" send a request.
        if (method.equals("get")) {
            AsyncApiHttpClient.get(url, param, asyncHttpResponseHandler);
        } else if (method.equals("post")) {
            AsyncApiHttpClient.post(url, param, asyncHttpResponseHandler);
        }
    }

    /*************************************************** 商品评价 上传图片功能 -- start ********************************************************/

    /**
     * 拍照上传图片
     */
    private void takePhoto() {
        TakePhotoDialogFragment mTakePhotoDialogFragment = TakePhotoDialogFragment.newInstance();
        mTakePhotoDialogFragment.setmTakePhotoListener(mTakePhotoListener);
        // The listener attached here drives the album-or-camera choice. The dialog uses this
        // fragment's fragment manager.
        mTakePhotoDialogFragment.show(getFragmentManager(), "TakePhotoDialogFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the JS callback gets no answer.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CameraManager.TAKE_PHOTO:// 相机拍照
                    // The photo path is read from the same CameraManager singleton that built the
                    // camera intent.
                    String currentPhotoPathforCamara = CameraManager.getInstance(getActivity()).getCurrentPhotoPathforCamara();
                    if (!TextUtils.isEmpty(currentPhotoPathforCamara)) {
                        Log.i(TAG, "相机拍照图片路径:" + currentPhotoPathforCamara);
                        CropImageActivity.start(this, currentPhotoPathforCamara);
                    } else {
                        Log.e("本地byeco日志", "选择单张图片时失败,路径为空");
                    }
                    break;

                case ImageChooserActivity.REQUEST_CODE:// 图片单选,相册
                    // Expects the result Intent to carry image_path. An empty path is logged and
                    // the flow stops.
                    String albumPath = data.getStringExtra("image_path");
                    if (!TextUtils.isEmpty(albumPath)) {
                        Log.i(TAG, "单选获取到的图片路径:" + albumPath);
                        CropImageActivity.start(this, albumPath);
                    } else {
                        Log.e("本地byeco日志", "选择单张图片时失败,路径为空");
                    }
                    break;

                case CropImageActivity.REQUEST_CODE:// 图片裁切
                    // The crop screen returns a File. The callback name is reloaded from
                    // preferences, and the upload handler reports to that JS function with an
                    // empty isRefresh.
                    File fileBean = (File) data.getSerializableExtra("croped_img_file_path");
                    Log.i(TAG, "剪切之后的图片路径:" + fileBean);
                    if (fileBean != null) {

                        String imageCuttedPath = fileBean.getAbsolutePath();
                        mUpLoadImgCb = PreferenceUtil.getString(getActivity(), "UPLOAD_IMG_CB", "");
                        AsyncUploadImgHandler asyncHttpResponseHandler = new AsyncUploadImgHandler("http://www.shop.example/mobileuserdata_upload.do", mWebView, mUpLoadImgCb, "");
                        AsyncApiHttpClient.uploadImage(mWebView, imageCuttedPath, asyncHttpResponseHandler);

                    } else {
                        Toast.makeText(getActivity(), "图片剪切失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /*************************************************** 拍照上传图片 -- end ********************************************************/


    public void reLoad() {
        // Does nothing before onCreateView has created the WebView.
        if (mWebView != null)
            mWebView.reload();
    }

}
