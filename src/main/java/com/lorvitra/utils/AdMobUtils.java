package com.lorvitra.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorvitra.R;

public class AdMobUtils {

    /**
     * Loads an ad into the activity's banner; an activity whose layout has no banner is left as it is.
     */
    public static void loadBannerAdd(Activity activity) {
        AdView adView = (AdView) activity.findViewById(R.id.adView);
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
