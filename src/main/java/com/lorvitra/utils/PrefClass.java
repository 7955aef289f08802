/*
 * Keeps one boolean flag, is_ads_show, in the private preferences file MY_PREFS_NAME; the getter
 * yields false until the setter first writes it.
 */
package com.lorvitra.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefClass {

    String MY_PREFS_NAME = "pref_ads_setting";

    public boolean isInterstitialAddShow(Context mActivity) {
        SharedPreferences prefs = mActivity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("is_ads_show", false);
    }

    public void setInterstitialAdValue(Context mActivity, boolean isAdShow) {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_ads_show", isAdShow);
        // commit writes synchronously, so a read right after sees the value.
        editor.commit();
    }
}
