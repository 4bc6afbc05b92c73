/*
 * Keeps one process-wide registry of SDKWebView instances keyed by URL and attaches them to a
 * layout supplied by the caller. openWebView either brings the existing view for a URL to the
 * front or creates, sizes, places and loads a new one, and in both cases records that URL as the
 * top view. The close methods detach, destroy and unregister views and clear the full-screen flag
 * when the top view goes. The visibility methods only toggle views.
 */
package com.zaltaro.web;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class WebViewManager {
	/**
	 * There is one view per URL; reopening a URL reuses its view and keeps the first position and
	 * size.
	 */
	private Map<String, SDKWebView> webViews = new HashMap<String, SDKWebView>();
	private String urlOfTopWebView;
	private boolean topWebViewIsShowing;
	
	private static WebViewManager instance = null;
	public static WebViewManager getInstance() {
		if (instance == null)
			instance = new WebViewManager();
		
		return instance;
	}
	private WebViewManager() {
		
	}
	
	public void openWebView(Context context, ViewGroup gameLayout, String url, float relativeX, float relativeY, float relativeWidth, float relativeHeight) {
		if (webViews.containsKey(url)) {
			SDKWebView webView = webViews.get(url);
			// Removing and re-adding the view makes it the last child, so it is drawn above the
			// others.
			gameLayout.removeView(webView);
			gameLayout.addView(webView);
		} else {
			SDKWebView webView = new SDKWebView(context);
			
			// The fractions apply to the screen size, not to gameLayout; for example, on a
			// 1080x1920 screen, relativeX 0.5 and relativeWidth 0.25 give x 540 and width 270.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int w = dm.widthPixels;
			int h = dm.heightPixels;
			layoutParams.width = (int)(w * relativeWidth);
			layoutParams.height = (int)(h * relativeHeight);
			webView.setLayoutParams(layoutParams);
			webView.setX(w * relativeX);
			webView.setY(h * relativeY);
			gameLayout.addView(webView);
			
			webView.loadUrl(url);
			
			webViews.put(url, webView);
		}
		urlOfTopWebView = url;
		// This is true only when the relative width and height are both exactly 1; the position is
		// not checked.
		topWebViewIsShowing = (relativeWidth == relativeHeight && relativeHeight == 1.f);
	}
	
	public void closeTopWebView() {
		// urlOfTopWebView is not cleared on close, so a second call finds no entry and does
		// nothing.
		closeWebView(urlOfTopWebView);
	}
	
	public void closeWebView(String url) {
		if (webViews.containsKey(url)) {
			SDKWebView webView = webViews.get(url);
			// The view must still be attached to a parent here; it is detached before it is
			// destroyed.
			ViewGroup viewGroup = (ViewGroup)webView.getParent();
			viewGroup.removeView(webView);
			webView.destroy();
			webViews.remove(url);
			if (url.equals(urlOfTopWebView)) {
				topWebViewIsShowing = false;
			}
		}
	}
	
	public void closeAllWebViews() {
		for (Map.Entry<String, SDKWebView> it : webViews.entrySet()) {
			SDKWebView webView = it.getValue();
			ViewGroup viewGroup = (ViewGroup)webView.getParent();
			viewGroup.removeView(webView);
			webView.destroy();
		}
		// The map is cleared after the loop so it is not changed while being iterated.
		webViews.clear();
		topWebViewIsShowing = false;
	}
	
	public boolean topWebViewIsShowing() {
		return topWebViewIsShowing;
	}
	
	public void setWebViewVisible(String url, boolean isVisible) {
		if (webViews.containsKey(url)) {
			SDKWebView webView = webViews.get(url);
			// GONE also takes the view out of layout; hiding does not change topWebViewIsShowing.
			webView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	public void setAllWebViewsVisible(boolean isVisible) {
		for (Map.Entry<String, SDKWebView> it : webViews.entrySet()) {
			SDKWebView webView = it.getValue();
			webView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}
}
