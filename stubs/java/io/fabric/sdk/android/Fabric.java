// Stand-in for the crash-reporting library's start-up entry point (Fabric, io.fabric.sdk.android.Fabric),
// which is not served: accepts the call and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
