/*
 * Opens the app's main screen once under Robolectric with native graphics, lets loading finish,
 * prints every visible non-empty text and tries to save the window as target/screen.png. print
 * walks the decor view depth first in child order.
 */
package com.go1233.host;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go1233.mall.ui.SlideMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches SlideMainActivity through the real App, lets the home load from the server, prints
 * the visible texts one per line and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    @Test
    public void run() throws Exception {
        SlideMainActivity activity = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        // 150 rounds of idling the main looper with 20 ms sleeps give roughly 3 seconds for
        // background work to post its results to the main thread.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        try {
            // Any failure while drawing or writing, such as a zero-size root or a missing target
            // directory, is caught and reported so the printed texts still stand.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            FileOutputStream out = new FileOutputStream("target/screen.png");
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("(screen written to target/screen.png)");
        } catch (Throwable e) {
            System.out.println("(no screen picture: " + e + ")");
        }
    }

    private static void print(View v) {
        // A view that is not VISIBLE hides its whole subtree, so recursion stops here for its
        // children too.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
