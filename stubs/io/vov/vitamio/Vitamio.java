// Stand-in for the Vitamio library's initialiser (io.vov.vitamio.Vitamio): playback is handed on to
// android.media.MediaPlayer, which needs no native libraries, so there is nothing to unpack.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /**
     * Fixed true, unlike the library, which answers false until its native libraries have been
     * unpacked.
     */
    public static boolean isInitialized(Context context) {
        return true;
    }

    public static boolean initialize(Context context, int rawResId) {
        return true;
    }
}
