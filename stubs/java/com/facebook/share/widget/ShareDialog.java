// Stand-in for Facebook's share dialog, a sign-in service that is not rebuilt here (see README.md).
// show() writes the post to the log (tag ShareDialog) and answers onSuccess, as the dialog does
// once the user has posted.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", content.getContentUrl() + " | " + content.getContentTitle() + " | " + content.getQuote());
        if (callback != null) {
            callback.onSuccess(new Sharer.Result());
        }
    }
}
