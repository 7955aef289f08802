/*
 * Inflates the about layout, sets the screen title to About and points the layout's WebView at a
 * page packaged in the app's assets, all during creation.
 */
package com.lorvitra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.lorvitra.R;

/**
 * Displays the bundled about.html asset in the about layout's WebView.
 */
public class AboutActivity extends Activity {
	String StrAboutUrl = "file:///android_asset/about.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		this.setTitle("About");
		WebView about = (WebView) findViewById(R.id.about);
		about.loadUrl(StrAboutUrl);
	}
}
