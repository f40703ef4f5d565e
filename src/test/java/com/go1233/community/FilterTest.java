/*
 * Checks PhotoFilter's pixel maths directly, with no screen involved. Each test builds a small
 * solid or patterned bitmap, runs createFilterBitmap with a filter index and reads chosen pixels.
 * The Robolectric runner supplies the Context and a working Bitmap. The last test checks the
 * thumbnail strip from createFilterItems.
 */
package com.go1233.community;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.go1233.bean.FilterItem;
import com.go1233.filter.PhotoFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The photo screen's filters (PhotoFilter item k uses filter k-1), computed on the pixels. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * One PhotoFilter per test instance, made with the Robolectric application as its context.
     */
    private final PhotoFilter filters = new PhotoFilter(RuntimeEnvironment.getApplication());

    /**
     * Makes an ARGB_8888 bitmap of w by h, filled with one colour by eraseColor.
     */
    private static Bitmap plain(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Runs one filter, checks that only the width is unchanged, and returns the pixel at x, y of
     * the result.
     */
    private int at(int filter, Bitmap in, int x, int y) {
        Bitmap out = filters.createFilterBitmap(filter, in);
        assertEquals(in.getWidth(), out.getWidth());
        return out.getPixel(x, y);
    }

    private static int r(int c) { return Color.red(c); }
    private static int g(int c) { return Color.green(c); }
    private static int b(int c) { return Color.blue(c); }

    @Test
    public void tonesShiftColoursAndGreyKeepsTheLightness() {
        Bitmap grey = plain(8, 8, Color.rgb(128, 128, 128));
        int warm = at(0, grey, 4, 4); // 暖阳: orange
        assertTrue(r(warm) > g(warm) && g(warm) > b(warm));
        int pink = at(5, grey, 4, 4); // 粉嫩: red with a touch of blue
        assertTrue(r(pink) > b(pink) && b(pink) > g(pink));
        int bw = at(1, plain(8, 8, Color.rgb(200, 40, 90)), 4, 4); // 黑白
        assertTrue(r(bw) == g(bw) && g(bw) == b(bw));
        int bright = at(3, grey, 4, 4); // 明亮: a quarter brighter
        // The expected 191 is 128 plus 63, which matches a quarter of 255 rounded down.
        assertEquals(128 + 63, r(bright));
        int levels = at(4, plain(8, 8, Color.rgb(200, 100, 30)), 4, 4); // 复古: five levels a channel
        // Masking to the low 24 bits and setting alpha to 0xff compares colour only. With levels
        // 51 apart, 200 falls to 153, 100 to 51 and 30 to 0.
        assertEquals(Color.rgb(153, 51, 0), levels & 0xffffff | 0xff000000);
        int soft = at(6, plain(8, 8, Color.rgb(64, 64, 64)), 4, 4); // 柔光: gamma 0.5 lifts the shadows
        // With gamma 0.5, 64 maps to 255 times the square root of 64/255, about 127.7, which gives
        // 128.
        assertEquals(128, r(soft));
        // the source picture stays as it was
        assertEquals(Color.rgb(128, 128, 128), grey.getPixel(4, 4));
    }

    @Test
    public void frameVignetteReliefAndSketchWorkOnPlacesInThePicture() {
        Bitmap grey = plain(100, 100, Color.rgb(128, 128, 128));
        Bitmap frame = filters.createFilterBitmap(2, grey); // 相框: raised, lit from the top left
        // The left edge must come out brighter than the source grey and the right edge darker,
        // while the centre keeps 128.
        assertTrue(r(frame.getPixel(0, 50)) > 128 && r(frame.getPixel(99, 50)) < 128);
        assertEquals(128, r(frame.getPixel(50, 50)));
        Bitmap vignette = filters.createFilterBitmap(8, grey); // 暗角: dark corners, same middle
        assertEquals(128, r(vignette.getPixel(50, 50)));
        // A corner must fall below 20 while the centre of the same picture keeps 128.
        assertTrue(r(vignette.getPixel(0, 0)) < 20);
        // a bright square on dark ground
        Bitmap square = plain(20, 20, Color.BLACK);
        for (int x = 5; x < 15; x++)
            for (int y = 5; y < 15; y++)
                square.setPixel(x, y, Color.WHITE);
        Bitmap relief = filters.createFilterBitmap(7, square); // 浮雕: flat grey, raised edges
        assertEquals(128, r(relief.getPixel(10, 10)));
        // Inside the square the relief is flat 128; just outside the top-left corner it is
        // lighter, and at the bottom-right corner darker.
        assertTrue(r(relief.getPixel(4, 4)) > 128 && r(relief.getPixel(15, 15)) < 128);
        Bitmap sketch = filters.createFilterBitmap(9, square); // 素描: dark lines on white
        assertEquals(255, r(sketch.getPixel(10, 10)));
        assertEquals(255, r(sketch.getPixel(1, 1)));
        // Both the flat inside and the flat outside turn white, and only the square's edge at x =
        // 5 turns dark.
        assertTrue(r(sketch.getPixel(5, 10)) < 100);
    }

    @Test
    public void theFilterStripStartsWithTheSelectedOriginal() {
        Bitmap thumb = plain(10, 10, Color.rgb(90, 120, 150));
        FilterItem[] items = filters.createFilterItems(thumb);
        // Eleven items: the original plus ten filters, the last of which, item 10, uses filter 9,
        // the sketch.
        assertEquals(11, items.length);
        // Item 0 must be the very thumbnail object passed in, not a filtered copy.
        assertSame(thumb, items[0].bitmap);
        assertTrue(items[0].isSelected);
        assertEquals("素描", items[10].filter);
        // Every filtered item starts unselected, and its top-left pixel must differ from the
        // thumbnail's.
        for (int i = 1; i < items.length; i++)
            assertTrue(!items[i].isSelected && items[i].bitmap.getPixel(0, 0) != thumb.getPixel(0, 0));
    }
}
