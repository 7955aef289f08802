// Stand-in for Facebook sharing, a sign-in service that is not rebuilt here (see README.md).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
