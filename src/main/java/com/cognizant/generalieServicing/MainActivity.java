/*
 * Hosts the app's web pages in a Cordova activity. On creation it enables WebView debugging for
 * debuggable builds on KitKat and later, sets a splash image, clears this app's notifications and
 * loads the bundled index page. Notifications are cleared again on every resume, and init swaps in
 * a web view client built by makeWebViewClient.
 */
package com.cognizant.generalieServicing;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.DroidGap;

public class MainActivity extends DroidGap {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		// Both checks are needed: setWebContentsDebuggingEnabled exists only from KitKat, and the
		// flag test limits remote inspection to builds marked debuggable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		{
			WebView.setWebContentsDebuggingEnabled(true);
		}
		
		super.setIntegerProperty("splashscreen", R.drawable.splash);
		
		Log.v(TAG,"##############OnCreate");
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, so opening the app clears
		// them.
		notificationManager.cancelAll();
		super.loadUrl("file:///android_asset/www/index.html", 3000);
	
	}

	@Override
	public void onResume(){
		super.onResume();
		Log.v(TAG,"##############OnResume");
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	

	@Override
	@SuppressLint("NewApi")
	public void init(CordovaWebView webView,
			CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {

		// The client passed in is ignored; a subclass can override makeWebViewClient to supply a
		// different one.
		super.init(webView, this.makeWebViewClient(webView),
				webChromeClient);
	}

	protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
		return new CordovaWebViewClient(this, webView);
	}

}
