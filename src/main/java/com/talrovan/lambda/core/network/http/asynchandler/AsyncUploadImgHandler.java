/*
 * Handles the reply to the upload started by AsyncApiHttpClient.uploadImage: both outcomes first
 * close the loading overlay that the upload opened, then report to the page through UIProcess. A
 * successful body is URL-encoded and sent with the success code; a failure sends the error code
 * with the HTTP status.
 */
package com.talrovan.lambda.core.network.http.asynchandler;

import android.util.Log;
import android.webkit.WebView;

import com.talrovan.lambda.core.ByecoCoreApp;
import com.talrovan.lambda.core.util.AsyncUrlUtil;

import java.net.URLEncoder;

import org.apache.http.Header;

public class AsyncUploadImgHandler extends AsyncBaseResHandler {
	
	public AsyncUploadImgHandler(String url, WebView webView, String jsCbName,String extras) {
		super(url, webView, jsCbName, extras);
		
	}


	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		// Closed before encoding so the overlay goes away even when encoding fails and the method
		// returns without a callback.
		mWebView.loadUrl("javascript:loading.close()");
		String result = new String(binaryData);
		String str=null;
		
		try {
			str = URLEncoder.encode(result, "UTF-8");
		} catch (Exception e1) {
			Log.e("本地byeco日志", "返回json转义试出错");
			return;
		}
		UIProcess(AsyncUrlUtil.SUCCESS, str);
		Log.i("本地byeco日志", "上传图片服务器网络层成功返回,mUrl="
				+ mUrl
				+ ",此时服务器保存到本地的Cookie值:"
				+ ByecoCoreApp.getAppCoreInstance().mPersistentCookieStore
						.getCookies().size());
	}

	
 
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
			Throwable error) {
 
		Log.i("本地byeco日志", "上传图片失败");
		mWebView.loadUrl("javascript:loading.close()");
		String errorMsg = "错误码:" + statusCode;
		// The page learns only the status code, not the thrown error.
		UIProcess(AsyncUrlUtil.ERROR, errorMsg);
		Log.e("本地byeco日志", "上传图片服务器网络层返回失败,mUrl="
				+ mUrl
				+ ",此时服务器保存到本地的Cookie值:"
				+ ByecoCoreApp.getAppCoreInstance().mPersistentCookieStore
						.getCookies().size() + "," + errorMsg);
		
	}
	
}
