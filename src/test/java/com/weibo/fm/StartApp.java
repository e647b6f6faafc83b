package com.weibo.fm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.weibo.fm.ui.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the program from its launcher activity through its real Application, with
 * the stand-in servers; prints what the main screen shows and writes target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    /**
     * The qualifiers give 360x640 dp at xxhdpi (3x), so the screenshot is 1080x1920 px; NATIVE
     * graphics makes the drawing produce real pixels.
     */
    @Test
    public void start() throws Exception {
        MainActivity main = TestHost.start();
        System.out.println("API stand-in: " + TestHost.api.baseUrl() + ", push stand-in port " + TestHost.push.port());
        System.out.println("Push channel: " + (TestHost.push.count("login") > 0 ? "logged in" : "not logged in"));
        System.out.println("Main screen shows:");
        for (String text : TestHost.visibleTexts(main)) {
            System.out.println("  " + text);
        }
        View root = main.getWindow().getDecorView();
        // createBitmap throws on a zero size, so the decor view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getPath());
    }
}
