/*
 * Opens a system share chooser for a plain-text message, leaving out any share target whose
 * package name contains facebook. A Play Store link to this app is appended to the message unless
 * the MyPref flag share_url is false. On Android N and later, the generic send intent is shown
 * with the excluded components. On older versions, the chooser is built from per-app intents, so
 * excluded apps never appear. Nothing is started when no activity accepts plain text.
 */
package com.lorvitra.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;

import com.lorvitra.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShareMediaUtil {

    public static void shareOnOtherSocialMedia(final Context mContext, String message, Boolean newTask) {

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        HashSet<ComponentName> excludedComponents = new HashSet<>();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        SharedPreferences sh=mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // Every activity that handles a text/plain send; this one list feeds both the per-app
        // intents and the exclusion set.
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty())
        {
            for (ResolveInfo info : resInfo)
            {
                String packageName = info.activityInfo.packageName;

                // Facebook targets are excluded from the chooser
                if (!packageName.toLowerCase().contains("facebook"))
                {
                    Intent targetedShare = new Intent();
                    // Each intent is pinned to one exact activity, so the pre-N chooser lists only
                    // the targets kept here.
                    targetedShare.setComponent(new ComponentName(packageName,info.activityInfo.name));
                    targetedShare.setAction(Intent.ACTION_SEND);
                    targetedShare.setType("text/plain");
                    targetedShare.setPackage(packageName);
                    targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Share Verse");

                   // share_url defaults to true, so the link is added when the flag was never
                   // written.
                   if(sh.getBoolean("share_url",true)==true)
                   {
                       targetedShare.putExtra(Intent.EXTRA_TEXT,message +"\n\n"+ "http://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                   }
                   else
                   {
                       targetedShare.putExtra(Intent.EXTRA_TEXT,message);
                   }
                    targetedShareIntents.add(targetedShare);

                }
                else
                    {
                    excludedComponents.add(new ComponentName(packageName,info.activityInfo.name));
                }
            }

            // The generic intent gets the same subject and text, so both chooser paths share
            // identical content.
            share.putExtra(Intent.EXTRA_SUBJECT, "Share Verse");

            if(sh.getBoolean("share_url",true)==true)
            {
                share.putExtra(Intent.EXTRA_TEXT,message +"\n\n"+ "http://play.google.com/store/apps/details?id=" + mContext.getPackageName());
            }
            else
            {
                share.putExtra(Intent.EXTRA_TEXT,message);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                // With no exclusions the plain chooser is used; newTask adds
                // FLAG_ACTIVITY_NEW_TASK, which starting from a non-activity context requires.
                if (excludedComponents.size() == 0)
                {
                    mContext.startActivity(Intent.createChooser(share, mContext.getResources().getString(R.string.share_text)).addFlags(newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0));
                }
                else
                    {
                    Intent DesignedShareIntent = Intent.createChooser(share, mContext.getResources().getString(R.string.share_text));

                    DesignedShareIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludedComponents.toArray(new ComponentName[0]));

                    if (newTask)
                    {
                        // setFlags replaces any flags the chooser intent already had, unlike the
                        // addFlags used in the other branches.
                        DesignedShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    mContext.startActivity(DesignedShareIntent);
                }
            }
            else
            {
                if (!targetedShareIntents.isEmpty())
                {
                    // The first targeted intent becomes the chooser's base and the rest go in
                    // EXTRA_INITIAL_INTENTS; remove(0) keeps it from being listed twice.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), mContext.getString(R.string.share_text));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));

                    if (newTask)
                    {
                        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    mContext.startActivity(chooserIntent);
                }
                else
                    {
                    // Reached when every target was excluded; falls back to the generic chooser,
                    // which on these versions still lists the excluded apps.
                    mContext.startActivity(Intent.createChooser(share, mContext.getResources().getString(R.string.share_text)).addFlags(newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0));
                }
            }
        }
    }
}
