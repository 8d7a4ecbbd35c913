/*
 * Wraps one shared loopj AsyncHttpClient in static helpers that send GET and POST requests whose
 * parameters arrive as a JSON object string, build a User-Agent string from app and device data,
 * and upload an image file on behalf of a WebView page. setHttpClient must run before any request,
 * since get, post and uploadImage all use the static client and it starts out null. Each request
 * hands its outcome to the given response handler; for uploads the page's loading overlay is
 * opened here and closed by AsyncUploadImgHandler.
 */
package com.talrovan.lambda.core.network.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.talrovan.lambda.core.ByecoCoreApp;
import com.talrovan.lambda.core.network.http.asynchandler.AsyncUploadImgHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class AsyncApiHttpClient {
	public static final String HOST="192.168.1.107";
	protected static String TAG = AsyncApiHttpClient.class.getSimpleName();
	public static AsyncHttpClient client;
 
	public static void setHttpClient(AsyncHttpClient httpclient) {
		client = httpclient;
		// Lets the underlying HttpClient follow redirects that loop back to a URL already visited
		// in the same request, instead of failing with a circular-redirect error.
		client.getHttpClient().getParams()
				.setParameter("http.protocol.allow-circular-redirects", true);
	}

	/**
	 * 发起一个get请求
	 * 
	 * @param url
	 *            服务器url地址
	 * @param param
	 *            参数
	 * @param asyncHttpResponseHandler
	 *            返回值处理类
	 */
	public static void get(String url, String param,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// A null result means no usable parameters (empty input, bad JSON, no keys or a failed
		// value), so the request goes out with none at all.
		RequestParams requestParams = getRequestParams(param);
		if (requestParams == null) {
			client.get(url, asyncHttpResponseHandler);
		} else {
			client.get(url, requestParams, asyncHttpResponseHandler);
		}
	}

	/**
	 * 发起一个post请求
	 * 
	 * @param url
	 *            服务器url地址
	 * @param param
	 *            参数
	 * @param asyncHttpResponseHandler
	 *            返回值处理类
	 */

	public static void post(String url, String param,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams requestParams = getRequestParams(param);
		 
		if (requestParams == null) {
			client.post(url, asyncHttpResponseHandler);
		} else {
			client.post(url, requestParams, asyncHttpResponseHandler);
		}
	}

	/**
	 * 参数的封装
	 * 
	 * @param param
	 *            字符串格式参数
	 * @return RequestParams对象(如果出错为null)
	 */
	private static RequestParams getRequestParams(String param) {
		JSONObject jsonObject;
		if (TextUtils.isEmpty(param)) {

			jsonObject = new JSONObject();
		} else {

			try {

				jsonObject = new JSONObject(param);

			} catch (Exception e) {

				return null;
			}
		}

		// Example: {"id":7,"tag":{"x":1}} yields id="7" and tag="{"x":1}", since each value is
		// sent as its toString text, nested objects as JSON text.
		Iterator<String> keyIterator = jsonObject.keys();

		// An object with no keys gives null rather than an empty RequestParams, and the loop below
		// does not run.
		RequestParams requestParams = keyIterator.hasNext() ? new RequestParams()
				: null;

		while (keyIterator.hasNext()) {
			String fieldName = keyIterator.next();

			try {
				String fieldValue = jsonObject.get(fieldName).toString();
				requestParams.put(fieldName, fieldValue);

			} catch (Exception e) {
				String errorMsg = e.getMessage();
				Log.e("本地byeco日志", "http请求参数封装错误，原因:"
						+ errorMsg);
				// One bad value drops every parameter, not just that one.
				requestParams = null;
				break;
			}

		}

		return requestParams;
	}

	/**
	 * 获得调用http请求时的userAgent字符串
	 * 
	 * @param appContext 应用实例,提供版本信息和应用标识
	 * @return userAgent字符串
	 */
	public static String getUserAgent(ByecoCoreApp appContext) {
		String userAgent = "";

		userAgent += ("/" + appContext.getPackageInfo().versionName)
				+ ("_" + appContext.getPackageInfo().versionCode);

		userAgent += "/Android";
		userAgent += ("/" + Build.VERSION.RELEASE);// 系统版本
		userAgent += ("/" + Build.MODEL);// 型号
		userAgent += ("/" + appContext.getAppId());// 客户端标识

		// Example: version name "1.2", version code 5, Android "9", model "M1" and app id "X" give
		// "Byeco.NET/1.2_5/Android/9/M1/X".
		return "Byeco.NET" + userAgent;
	}
	//////////////////////////////////让用户上传图片服务/////////////////////////////
	public static void uploadImage(WebView webView,String filePath,AsyncUploadImgHandler asyncUploadFileHandler){

		File file=new File(filePath);
		// The suffix is the text after the last dot: "img/a.jpg" gives "jpg", while a path with no
		// dot gives the whole path.
		String[] fileArray=filePath.split("\\.");
		String suff=null;
		if(fileArray!=null&&fileArray.length>0){
			suff=fileArray[fileArray.length-1];
		}
		String url="http://"+"www.upload-host.example"+"/mobileuserdata_upload.do";
				
 
		// A missing or empty file sends nothing and never calls the handler, so the page gets no
		// callback.
		if(file.exists()&&file.length()>0){
			RequestParams requestParams=new RequestParams();
			try {
				requestParams.put("file",file);
				requestParams.put("prefix",suff);

				// Opened only after both put calls succeed, so a failed file read never leaves the
				// overlay open with no request to close it.
				webView.loadUrl("javascript:loading.open()");

				client.post(url,requestParams,asyncUploadFileHandler);
			} catch (Exception e) {
				String errorMsg=e.getMessage();
				Log.e("本地byeco日志", "上传文件时，文件解析失败"+","+"原因:"
						+ errorMsg);
			}

		}

	}

 


}
