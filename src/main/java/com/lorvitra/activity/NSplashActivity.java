/*
 * Splash screen that stores the database's quote-of-the-day id under "QOTD" in the "MyPref"
 * preferences and reads that quote's text and author. After a one-second delay it requests an
 * interstitial ad. Each ad outcome ends in openActivity: a loaded ad is shown and closed, a failed
 * load goes there directly. openActivity starts the quote dialog with isQOTD set to 1 and finishes
 * the splash. The database is opened and closed within onCreate.
 */
package com.lorvitra.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import butterknife.ButterKnife;

import com.lorvitra.R;
import com.lorvitra.storage.DataBaseHelper;
import com.lorvitra.utils.ConnectionDetector;
import com.lorvitra.utils.PrefClass;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class NSplashActivity extends Activity {

	Cursor quoteCursor;
	Cursor settingsCursor;
	String author, text;
	SharedPreferences mSharedPreferences;
	private ConnectionDetector cd;
	Handler mHandler;
	// Progress Dialog
	ProgressDialog pDialog;
	// Creating DataBaseHelper class object
	DataBaseHelper dataBaseHelper;

	String quote;
	private InterstitialAd mInterstitial;

	// Duration of wait
	private final int SPLASH_DISPLAY_LENGTH = 1000;
	/**
	 * 24 * 60 * 1000 = 1,440,000 milliseconds, which is 24 minutes.
	 */
	private int showInterstitialAdDelay = 24 * 60 * 1000;
	private SharedPreferences sharedPreferences;
	private static SharedPreferences facebookPreferences;
	private static SharedPreferences twitterPreferences;

	/**
	 * Preference file name and keys for stored Twitter OAuth data.
	 */
	static String PREFERENCE_NAME = "twitter_oauth";
	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		ButterKnife.bind(this);
		// Resets the interstitial flag kept by PrefClass to false on each launch of this screen.
		new PrefClass().setInterstitialAdValue(this, false);
		// Creating database
		dataBaseHelper = new DataBaseHelper(this);
		dataBaseHelper.openDataBase();
		
		int quoteOfTheDay = dataBaseHelper.getQotdId();
		// Share preferences for store data
		mSharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
		SharedPreferences.Editor myPrefEditor = mSharedPreferences.edit();
		// Stored as a string because NQuoteDialogActivity reads "QOTD" with getString and passes
		// it to getOneQuote. commit writes synchronously, so the value is in place before the
		// dialog reads it.
		myPrefEditor.putString("QOTD", String.valueOf(quoteOfTheDay));

		myPrefEditor.commit();

		settingsCursor = dataBaseHelper.getSettings();
		settingsCursor.getString(settingsCursor.getColumnIndex("notify_me"));
		settingsCursor.close();

		mHandler = new Handler();

		// Load the splash interstitial after a short delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mInterstitial = new InterstitialAd(NSplashActivity.this);
				mInterstitial.setAdUnitId(getResources().getString(R.string.admob_intertestial_id_splash));
				mInterstitial.loadAd(new AdRequest.Builder().build());
				mInterstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// A loaded ad is shown, and onAdClosed then continues to the quote screen.
						if (mInterstitial.isLoaded()) {
							mInterstitial.show();
						} else {
							openActivity();
						}
					}

					@Override
					public void onAdClosed() {
						openActivity();
					}

					@Override
					public void onAdFailedToLoad(int i) {
						openActivity();
					}
				});

			}
		}, SPLASH_DISPLAY_LENGTH);

		quoteCursor = dataBaseHelper.getOneQuote(String.valueOf(quoteOfTheDay));

		text = quoteCursor.getString(quoteCursor.getColumnIndex("qu_text"));
		author = quoteCursor.getString(quoteCursor.getColumnIndex("au_name"));
		// Combines text and author, for example "Be kind - Author".
		quote = text + " - " + author;
		quoteCursor.close();
		dataBaseHelper.close();
		
		cd = new ConnectionDetector(this);

	}



	/**
	 * setFlags replaces any flags with CLEAR_TOP alone. The isQOTD value of 1 makes the dialog
	 * look up the id stored in "QOTD".
	 */
	private void openActivity() {
		Intent i = new Intent(this, NQuoteDialogActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("isQOTD", 1);
		startActivity(i);
		finish();
	}

	/**
	 * Compares the package of the first running task's top activity with this app's package,
	 * ignoring case. An empty task list would make get(0) throw.
	 */
	private boolean isAppRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
		final String MY_PACKAGE_NAME = context.getPackageName();
		if (taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(MY_PACKAGE_NAME)) {
			Log.d("TAG", "AppRunning");
			return true;
		} else {
			Log.d("TAG", "AppNotRunning");
			return false;
		}
	}

}
