/*
 * Hosts a web page, given by the url extra, with JavaScript and cookies enabled, and watches its
 * navigations for a sign-in confirmation. Most links load inside the same view. A link that
 * contains "confirm?auth_token" and is on the start page's host is parsed instead: the token goes
 * to preferences and the navigation screen opens at its about-me section. The cross button and
 * back lead to the getting-started screen, as does a failed confirm parse. An optional header
 * extra fills the title bar.
 */
package com.evrerio.leoking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.kahuna.sdk.KahunaAnalytics;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewActivity extends Activity {

	/**
	 * Start page address; isOnStartHost also reads it to compare hosts.
	 */
	public final static String EXTRA_URL = "url";
	/**
	 * Optional title; when absent, the header view keeps its layout visibility.
	 */
	public final static String EXTRA_HEADER = "head";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activty_customwebview);

		webView = (WebView) findViewById(R.id.webView1);
		WebSettings set = webView.getSettings();
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(true);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// The spinner stays until onPageFinished hides it; each in-app navigation shows it again.
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

		WebViewClient wvClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

				// the confirm url carries the auth token, keep it out of the log
				Log.d("PAI", url.contains("auth_token") ? "auth confirm url" : url);
				String authtoken = null, email = null;

				// Both checks must pass, so a confirm link on a different host just loads as a
				// page.
				if (url.contains("confirm?auth_token") && isOnStartHost(url)) {

					// Token and e-mail are taken by position, first and second query parameter,
					// not by name. Example: "?auth_token=abc&email=e" gives token "abc" and e-mail
					// "e".
					String query = url.substring(url.indexOf("?") + 1);
					String params[] = query.split("&");
					if (params == null) {
						Utility.showToast(WebViewActivity.this,
								"Internal Server Error!", Toast.LENGTH_LONG);
						finish();
						startActivity(new Intent(WebViewActivity.this,
								GettingStartedActivity.class));
					} else {
						authtoken = params[0].split("=")[1];
						email = params[1].split("=")[1];
						try {
							// The e-mail may arrive percent-encoded, so it is decoded as UTF-8
							// before use.
							email = URLDecoder.decode(email, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Stores the token under "auth_token", sets the analytics user to the
						// e-mail and opens navigation with the about-me flag set.
						if (authtoken != null && email != null) {
							KahunaAnalytics.setUsernameAndEmail(email, email);
							PreferencesManager.setValueForKey("auth_token",
									authtoken);
							Intent intent = new Intent(WebViewActivity.this,NavigationActivity.class);
							intent.putExtra(NavigationActivity.EXTRA_ISABOUTMEFRAGMENT, true);
							startActivity(intent);
							finish();
						} else {
							Utility.showToast(WebViewActivity.this,
									"Internal Server Error!", Toast.LENGTH_LONG);
							finish();
							startActivity(new Intent(WebViewActivity.this,
									GettingStartedActivity.class));
						}
					}
				} else {
					// Returning true after loadUrl keeps each navigation in this WebView instead
					// of handing it to a browser.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Reveals the web view once a page finishes loading.
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				findViewById(R.id.webView1).setVisibility(View.VISIBLE);
			}
		};

		// The WebView does not save passwords, but it does save form data.
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(true);
		webView.setWebViewClient(wvClient);
		webView.setWebChromeClient(new WebChromeClient());

		// The cross button closes this screen and opens getting-started.
		findViewById(R.id.imageView_cross).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						startActivity(new Intent(WebViewActivity.this,
								GettingStartedActivity.class));
					}
				});

		// Without extras there is no page to show, so the screen closes with a toast.
		if (getIntent().getExtras() != null) {
			String url = getIntent().getStringExtra(EXTRA_URL);

			webView.loadUrl(url);
		} else {
			Utility.showToast(this, "Could not load Url", Toast.LENGTH_LONG);
			finish();
		}

		String header = getIntent().getStringExtra(EXTRA_HEADER);
		if (header != null) {
			TextView txtHeader = (TextView) findViewById(R.id.txtViewHeader);
			txtHeader.setVisibility(View.VISIBLE);
			txtHeader.setText(header);
		}
	}

	/**
	 * Compares the candidate URL's host with the start URL's host, ignoring case. A missing start
	 * URL or a host-less URL gives false.
	 */
	private boolean isOnStartHost(String url) {
		String start = getIntent().getStringExtra(EXTRA_URL);
		if (start == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(start).getHost());
	}

	/**
	 * Back closes this screen and opens getting-started, like the cross button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(this, GettingStartedActivity.class));
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
