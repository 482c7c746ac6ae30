// Stand-in for Fabric (not served): crash reporting is not set up; with() does nothing.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Entry point of the crash-reporting service; the stand-in starts no kit.
 */
public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
