// Stand-in for the crash-reporting kit passed to b.a.a.a.b_2.a (obfuscated com.c.a.f),
// which is not served: an empty object.
package com.c.a;

public class f {
}
