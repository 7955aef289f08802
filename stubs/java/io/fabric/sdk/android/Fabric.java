// Stand-in for Fabric, a crash-report service that is not rebuilt here (see README.md): it only
// keeps the kits.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric(kits);
    }
}
