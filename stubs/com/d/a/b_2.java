// Stand-in for the page-analytics agent the app calls under the obfuscated name com.d.a.b_2
// (page start/end and activity resume/pause). It records nothing and sends nothing.
package com.d.a;

import android.content.Context;

public class b_2 {

    /** Page start. */
    public static void a(String page) {
    }

    /** Page end. */
    public static void b(String page) {
    }

    /** Activity resumed. */
    public static void b(Context context) {
    }

    /** Activity paused. */
    public static void a(Context context) {
    }
}
