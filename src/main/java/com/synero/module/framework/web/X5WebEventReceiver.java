/*
 * Broadcast receiver tied to one bridge. When an intent's action is one of the bridge's registered
 * actions, it asks the bridge to run the JavaScript function named in the intent's "callback"
 * extra.
 */
package com.synero.module.framework.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 事件接受类
 *
 */
public class X5WebEventReceiver extends BroadcastReceiver{

	private X5WebBridge mBridge;
	private X5WebView mWebView;

	public X5WebEventReceiver(X5WebBridge bridge) {
		mBridge = bridge;
		if(null != bridge) {
			// The web view is captured once here. A null bridge leaves it null, which makes
			// onReceive do nothing.
			mWebView = bridge.getWebView();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every check must pass; an unknown action or a missing bridge is ignored silently.
		if (null != mBridge 
				&& null != mBridge.getActions() 
				&& null != intent.getAction() 
				&& null != mWebView 
				&& mBridge.getActions().containsKey(intent.getAction()) ) {

			String callback = intent.getStringExtra("callback");
			mBridge.callJavaScriptFunction(callback);
		}
	}
}
