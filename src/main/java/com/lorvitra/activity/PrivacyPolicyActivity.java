/*
 * Shows the bundled privacy policy HTML asset in a WebView titled "Privacy Policy", reusing the
 * about layout, with JavaScript enabled.
 */
package com.lorvitra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.lorvitra.R;

public class PrivacyPolicyActivity extends Activity {
	String StrPrivacyPolicyUrl="file:///android_asset/privacypolicy.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		this.setTitle("Privacy Policy");
		WebView about = (WebView) findViewById(R.id.about);
		about.getSettings().setJavaScriptEnabled(true);
		about.loadUrl(StrPrivacyPolicyUrl);
	}
}
