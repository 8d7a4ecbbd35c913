/*
 * Base for response handlers that pass a request's outcome back to the H5 page in the WebView that
 * asked for it. Subclasses turn the response into a string and call UIProcess, which builds a call
 * to the page's beastBase.androidCallBack with the code, the result, the callback name and the
 * extras, and runs it on the UI thread.
 */
package com.talrovan.lambda.core.network.http.asynchandler;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.talrovan.lambda.core.ByecoCoreApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 服务器返回处理基类,已经实现了服务器端代码运行,调用主线程和h5页面的js回调函数的过程
 */
public abstract class AsyncBaseResHandler extends AsyncHttpResponseHandler {
	/**
	 * 本类的标签
	 */
	protected String TAG = AsyncBaseResHandler.class.getSimpleName();
	/**
	 * 发送请求的地址
	 */
	protected String mUrl;
	/**
	 * 加载发起请求的h5页面的webview
	 */
	protected WebView mWebView;
	/**
	 * 执行JS回调方法的名称
	 */
	protected String mJSCbName;
	/**
	 * 传给JS回调函数的额外参数,为空时传空字符串('')
	 */
	protected String mExtras;

	/**
	 * 有参数的构造函数，需要用户保存url,加载在页面上的WebView,JS回调函数
	 */
	public AsyncBaseResHandler(String url, WebView webView, String JSCbName,
			String extras) {
		// Keeps references only; the WebView is used later from UIProcess on the UI thread.
		this.mUrl = url;
		this.mWebView = webView;
		this.mJSCbName = JSCbName;
		this.mExtras = extras;

	}

	/**
	 * 在UI线程中调用H5页面的beastBase.androidCallBack,传递结果
	 * 
	 * @param code
	 *            结果码(0成功,1失败)
	 * @param result
	 *            传给H5页面的字符串
	 */
	protected void UIProcess(final int code, final String result) {
		// Posted to the UI thread because WebView methods must be called there.
		ByecoCoreApp.getAppCoreInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("本地byeco日志", "传给h5页面的参数的长度:"
						+ (TextUtils.isEmpty(result)?0:result.length()));
				if(mUrl.contains("mobilelogin_logout.do")){
 
				}
				String js = "";
				// Example: code 0, result "ok", callback "f" and extras null give
				// javascript:beastBase.androidCallBack(0,'ok','f',''); a null or empty extras
				// becomes ''.
				if (TextUtils.isEmpty(mExtras)) {
					js = "javascript:beastBase.androidCallBack(" + code + ",'"
							+ result + "','" + mJSCbName + "','')";}
				else{
					js = "javascript:beastBase.androidCallBack(" + code + ",'"
							+ result + "','" + mJSCbName + "','" + mExtras
							+ "')";
				}
				
				 

				Log.i("本地byeco日志", "本地调用h5页面函数的参数result="
						+ result);
 
 
				Log.i("本地byeco日志", "本地调用h5页面中的的JS代码内容:" + js);
				// evaluateJavascript exists from API 19 on; older versions run the javascript: URL
				// through loadUrl. The value the script returns is ignored.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Log.i("本地byeco日志", "通过大于19级别的api调用");
					mWebView.evaluateJavascript(js, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String str) {

						}
					});

				} else {
					Log.i("本地byeco日志", "通过小于19级别的api调用");
					mWebView.loadUrl(js);
 
				}

			}
		});

	}

}
