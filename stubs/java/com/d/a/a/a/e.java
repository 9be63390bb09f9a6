// Stand-in for an unidentified library View (com.d.a.a.a.e), which is not served:
// a plain View.
package com.d.a.a.a;

import android.content.Context;
import android.view.View;

public class e extends View {

    public e(Context context) {
        super(context);
    }
}
