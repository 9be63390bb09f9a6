// Stand-in for the crash-reporting kit passed to Fabric.with (com.crashlytics.android.Crashlytics),
// which is not served: an empty object.
package com.crashlytics.android;

public class Crashlytics {
}
