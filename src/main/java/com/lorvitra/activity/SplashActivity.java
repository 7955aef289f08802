/*
 * Shows a splash screen for three seconds, then opens MainActivity, with a full-screen ad in
 * between when one has loaded. It also starts crash reporting and passes false to
 * PrefClass.setInterstitialAdValue, which QuotesActivity consults before showing its own ad. The
 * delayed runnable and the ad's close callback both lead to openActivity, and onDestroy drops the
 * runnable if the splash is left first.
 */
package com.lorvitra.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import butterknife.ButterKnife;

import com.lorvitra.R;
import com.lorvitra.utils.PrefClass;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before choosing between the ad and going straight on.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    private SharedPreferences sharedPreferences;
    private InterstitialAd mInterstitialAd;
    private Handler splashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crash reporting is set up before super.onCreate, so failures later in onCreate are
        // covered.
        Fabric.with(this, new Crashlytics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        PrefClass prefClass = new PrefClass();
        prefClass.setInterstitialAdValue(this, false);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id_splash));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openActivity();
            }
        });

        splashHandler = new Handler();
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the ad has not loaded within the delay, the app goes on without it; otherwise
                // closing the ad opens the main screen.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    openActivity();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early cancels the pending move to the main screen.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openActivity() {
        Intent i = new Intent(SplashActivity.this,
                MainActivity.class);
        startActivity(i);
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    /**
     * Returns true when the first task listed by getRunningTasks has an activity of this package
     * on top.
     */
    private boolean isAppRunning(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> procInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        final String myPackage = context.getPackageName();
        // Only the topmost task is checked
        if (procInfos.get(0).topActivity.getPackageName().equalsIgnoreCase(myPackage)) {
            Log.d("TAG", "AppRunning");
            return true;
        }
        Log.d("TAG", "AppNotRunning");
        return false;
    }

}
