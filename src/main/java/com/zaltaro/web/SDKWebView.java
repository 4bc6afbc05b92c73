/*
 * Provides a WebView with JavaScript, DOM storage and script-opened windows enabled, and a bridge
 * object that page scripts reach as Js2JavaInterface. A script calls invokeMethod with a method
 * name, a parameter string and a callback id. The call is posted to the UI thread and passed to
 * Appsdk's jsInvokeMethod. Its answer comes back through Callback2Js and is returned to the page
 * by calling the page's global g_LGJSCB with the id and the JSON text.
 */
package com.zaltaro.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltaro.sdk.Appsdk;

public class SDKWebView extends WebView {

	private WebViewClient client = null;

	public SDKWebView(Context context) {
		super(context);
		init();
		// The name given here is the global that page scripts use to call invokeMethod.
		this.addJavascriptInterface(new Js2JavaInterface(), "Js2JavaInterface");
	}

	private void init() {
		client = new WebViewClient();
		WebSettings webSettings = this.getSettings();

		this.setVerticalScrollBarEnabled(false);

		this.setHorizontalScrollBarEnabled(false);

		webSettings.setSupportZoom(true);

		webSettings.setSaveFormData(false);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setBuiltInZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
        
        if (Build.VERSION.SDK_INT > 18) {
        	webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setDomStorageEnabled(true);

		this.requestFocus(View.FOCUS_DOWN);

		// Any SSL certificate error cancels the load, so such pages are not shown.
		this.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});

		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	public class Js2JavaInterface {
		private String TAG = "Js2JavaInterface";
		private Activity mActivity;
	
		@JavascriptInterface
		public void invokeMethod(final String method, final String param, final String callbackid) {
			SDKWebView.this.post(new Runnable() {
				@Override
				public void run() {
					Appsdk.get(getContext()).jsInvokeMethod(method, param, new Callback2Js() {

						@Override
						public void call(String paramJson) {
							// A null or empty callback id means no reply is sent to the page.
							if(null != callbackid && !callbackid.equals("")) {
								callback2Js(callbackid, paramJson);
							}
						}
					});
					
				}
			});
		}
	

		@SuppressLint("NewApi")
		private void callback2Js(final String callbackid, final String paramJson) {
			SDKWebView.this.post(new Runnable() {
			@Override
				public void run() {
					// From KitKat, evaluateJavascript runs the call without a navigation and its
					// return value is ignored; older versions load a javascript: URL instead. Both
					// insert callbackid and paramJson as they are, so they must already be valid
					// JavaScript; for example, id 7 and {"ok":1} give g_LGJSCB(7,{"ok":1}).
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
						SDKWebView.this.evaluateJavascript("javascript:g_LGJSCB("+ callbackid + "," + paramJson + ")", new ValueCallback<String>() {

			            @Override
			            public void onReceiveValue(String value) {}
						});
					} else {
						SDKWebView.this.loadUrl("javascript:g_LGJSCB("+ callbackid + "," + paramJson + ")");
					}
				} 
			});
		}
	}

	/**
	 * Receives the JSON result of one jsInvokeMethod call so it can be sent back to the page.
	 */
	public interface Callback2Js {
		public void call(String paramJson);
	}

}
