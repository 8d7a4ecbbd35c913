/*
 * Passes a text response body, such as JSON, back to the page: the bytes are decoded, URL-encoded
 * and handed to UIProcess with the success code, so the quoted JS argument holds only letters,
 * digits, a few marks and %XX escapes. On failure the page gets the error code and the HTTP
 * status, and both paths log the persistent cookie count.
 */
package com.talrovan.lambda.core.network.http.asynchandler;

import android.util.Log;
import android.webkit.WebView;

import com.talrovan.lambda.core.ByecoCoreApp;
import com.talrovan.lambda.core.util.AsyncUrlUtil;

import java.net.URLEncoder;

import org.apache.http.Header;

/**
 * 处理返回值为json的服务器回调,<br/>
 * 例如登录成功后，将登录成功的结果 用json串返回给调用它的h5页面
 * 
 */
public class AsyncJsonResHandler extends AsyncBaseResHandler {



	/**
	 * 有参数的构造函数，需要用户保存url,加载在页面上的WebView,JS回调函数
	 */
	public AsyncJsonResHandler(String url, WebView webView, String JSCbName,
			String extras) {
		super(url, webView, JSCbName, extras);
		this.mWebView = webView;
		this.mJSCbName = JSCbName;
		this.mExtras = extras;

	}
 
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		// Decoded with the platform default charset, which is UTF-8 on Android.
		String result = new String(binaryData);
 
		String str = null;
		Log.i("本地byeco日志", "当前请求下,服务器返回的值:" + result);

		try {
			// Example: {"a":1} becomes %7B%22a%22%3A1%7D, and a space becomes "+" rather than %20.
			str = URLEncoder.encode(result, "UTF-8");
		} catch (Exception e1) {
			Log.e("本地byeco日志", "返回json转义试出错");
			return;
		}
		UIProcess(AsyncUrlUtil.SUCCESS, str);
		Log.i("本地byeco日志", "服务器网络层成功返回 url=" + mUrl
				+ "的post请求,此时服务器保存到本地的Cookie值:"
				+ ByecoCoreApp.getAppCoreInstance().mPersistentCookieStore
						.getCookies().size());
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
			Throwable error) {
		String errorMsg = "错误码:" + statusCode;
		UIProcess(AsyncUrlUtil.ERROR, errorMsg);
		Log.i("本地byeco日志", "服务器网络层出错,url=" + mUrl
				+ ",此时服务器保存到本地的Cookie值:"
				+ ByecoCoreApp.getAppCoreInstance().mPersistentCookieStore
						.getCookies().size() + "," + errorMsg + ",error:"+error);
	}

}
