/*
 * Robolectric tests, run on a plain Application, of the image-loading facade and two of its
 * displayers. The first test initialises the facade and checks that both an empty URL passed to
 * display and a URL passed through the load builder leave the given placeholder resource on the
 * ImageView. The second calls the displayers directly with a 40×20 bitmap. It checks whether a
 * fade animation starts, given where the bitmap came from, and what size the displayed drawable
 * has.
 */
package com.weibo.imageloader;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.weibo.fm.R;
import com.weibo.imageloader.support.core.display.CircleDisplayer;
import com.weibo.imageloader.support.core.display.FadeInRoundedDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The facade hands the engine its placeholder as image ids: the radio tile (empty URL) and every
 * cover while it loads show them. The displayers fade in only what did not come from memory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    @Test
    public void placeholdersAreImageIds() {
        Application app = RuntimeEnvironment.getApplication();
        // The facade is initialised here, with the app's cache directory path, before this test
        // calls display or load.
        ImageLoader.init(app, app.getCacheDir().getPath());
        ImageView radioTile = new ImageView(app);
        ImageLoader.display("", radioTile, R.drawable.radio_category);
        // Robolectric's drawable shadow records the resource id the drawable was inflated from, so
        // this proves the empty URL left exactly the placeholder id that was passed in.
        assertEquals(R.drawable.radio_category, shadowOf(radioTile.getDrawable()).getCreatedFromResId());

        ImageView cover = new ImageView(app);
        // The assertion runs directly after into(), so it can only pass if the default image is
        // set on the view synchronously, before any download result arrives.
        ImageLoader.load("http://127.0.0.1:9/cover.jpg").setDefaultImage(R.drawable.default_bg_100100).into(cover);
        assertEquals(R.drawable.default_bg_100100, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void displayersShapeAndFade() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ImageView fromNetwork = new ImageView(app);
        // A bitmap loaded from the network gets a view animation, and the drawable keeps the
        // bitmap's 40-pixel width, so the rounding does not resize it.
        new FadeInRoundedDisplayer(10, 300).display(bitmap, new ImageViewAware(fromNetwork), LoadedFrom.NETWORK);
        assertNotNull(fromNetwork.getAnimation());
        assertEquals(40, fromNetwork.getDrawable().getIntrinsicWidth());

        ImageView fromMemory = new ImageView(app);
        // The same displayer given a memory-cache hit shows the bitmap with no animation.
        new FadeInRoundedDisplayer(10, 300).display(bitmap, new ImageViewAware(fromMemory), LoadedFrom.MEMORY_CACHE);
        assertNull(fromMemory.getAnimation());

        // The 40×20 bitmap becomes a square of its shorter side, 20, so the drawable reports 20
        // for both width and height.
        ImageView avatar = new ImageView(app);
        new CircleDisplayer().display(bitmap, new ImageViewAware(avatar), LoadedFrom.NETWORK);
        // the centre square of the bitmap
        assertEquals(20, avatar.getDrawable().getIntrinsicWidth());
        assertEquals(20, avatar.getDrawable().getIntrinsicHeight());
    }
}
