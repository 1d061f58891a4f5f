package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which is not served here: the kits it is handed are not started and
 * nothing is sent anywhere.
 */
public class Fabric {
    private Fabric() {
    }

    /**
     * Starts no kits, unlike Fabric.
     */
    public static void with(Context context, Object... kits) {
    }
}
