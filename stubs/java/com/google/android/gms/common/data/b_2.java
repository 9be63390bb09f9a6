// Stand-in for the Play services data interface (obfuscated com.google.android.gms.common.data.b_2)
// that com.google.android.gms.plus.a.b.a_2 extends, which is not served: an empty interface.
package com.google.android.gms.common.data;

public interface b_2 {
}
