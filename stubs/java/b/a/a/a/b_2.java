// Stand-in for the crash-reporting library's start-up entry point (obfuscated b.a.a.a.b_2),
// which is not served: accepts the call and does nothing else.
package b.a.a.a;

import android.content.Context;

public class b_2 {

    public static void a(Context context, Object... kits) {
    }
}
