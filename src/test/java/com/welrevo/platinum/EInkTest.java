/*
 * Robolectric tests that drive the static EInk and Utils calls and check their integer results,
 * where 0 is success and negative values are errno codes. Each drawing test reads the result back
 * through EInk.captureScreenshot, so it relies on the screen keeping what earlier calls in the
 * same test drew. The helper bitmap builds solid square test images, and colours counts the pixels
 * in a small area so dithered output can be checked.
 */
package com.welrevo.platinum;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.SystemProperties;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EInkTest {
    /**
     * Builds a size by size ARGB_8888 bitmap filled with one colour.
     */
    static Bitmap bitmap(int size, int color) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Pixels by colour in the 4 x 4 square at (x, 0). */
    static Map<Integer, Integer> colours(Bitmap b, int x) {
        Map<Integer, Integer> m = new HashMap<>();
        // Index i maps to column x + i % 4 and row i / 4, so i = 5 reads (x + 1, 1), and merge
        // adds one to that colour's count.
        for (int i = 0; i < 16; i++) m.merge(b.getPixel(x + i % 4, i / 4), 1, Integer::sum);
        return m;
    }

    @Test
    public void drawnPixelsAreCapturedInPlaceAndClipped() {
        Bitmap b = bitmap(2, 0xff404040);
        b.setPixel(1, 1, 0xff808080);
        assertEquals(0, EInk.drawBitmap(10, 20, b, EInk.UPDATE_DU));
        // Drawn at (-1, -1), only the pixel at (1, 1) of the bitmap lands on screen, at (0, 0).
        assertEquals(0, EInk.drawBitmap(-1, -1, b, EInk.UPDATE_A2));
        assertEquals(-22, EInk.drawBitmap(0, 9, null, EInk.UPDATE_INIT)); // -EINVAL
        assertEquals(-22, EInk.drawBitmap(0, 9, b, EInk.UPDATE_A2 + 1));
        // The five-argument form also rejects a dithering value it does not accept.
        assertEquals(-22, EInk.drawBitmap(0, 9, b, EInk.UPDATE_INIT, 3));
        Bitmap s = EInk.captureScreenshot();
        // The rejected calls leave the first draw at (10, 20) intact.
        assertEquals(0xff404040, s.getPixel(10, 20));
        assertEquals(0xff808080, s.getPixel(11, 21));
        assertEquals(0xff808080, s.getPixel(0, 0));
    }

    @Test
    public void ditheringLeavesOnlyBlackAndWhite() {
        Bitmap b = bitmap(4, 0xff404040);
        assertEquals(0, EInk.drawBitmap(100, 0, b, EInk.UPDATE_DU, EInk.FLOYD_STEINBERG_DITHERING));
        // The source bitmap stays unchanged after a dithered draw.
        assertEquals(0xff404040, b.getPixel(3, 3));
        // -1 is opaque white, so the 4 x 4 square holds 3 white and 13 black pixels.
        assertEquals(Map.of(-1, 3, 0xff000000, 13), colours(EInk.captureScreenshot(), 100));
        b.eraseColor(0x80404040);
        EInk.ditherBitmap(b, EInk.NO_DITHERING);
        assertEquals(0x80404040, b.getPixel(0, 0));
        EInk.ditherBitmap(b, EInk.ATKINSON_DITHERING);
        // Alpha 0x80 is kept, and only the colour becomes black or white.
        assertEquals(Map.of(0x80ffffff, 1, 0x80000000, 15), colours(b, 0));
    }

    @Test
    public void pipAppearsMovesAndGoes() {
        int id = EInk.drawPIP(200, 0, bitmap(1, 0xff000000), EInk.UPDATE_DU);
        // A second PIP gets a different id.
        assertTrue(id > 0 && EInk.drawPIP(200, 9, bitmap(1, 0), EInk.UPDATE_DU) != id);
        assertEquals(0, EInk.movePIP(id, 201, 0));
        Bitmap s = EInk.captureScreenshot();
        // The old spot reads white once the PIP has moved.
        assertEquals(-1, s.getPixel(200, 0));
        assertEquals(0xff000000, s.getPixel(201, 0));
        assertEquals(0, EInk.removePIP(id));
        assertEquals(-1, EInk.captureScreenshot().getPixel(201, 0));
        assertEquals(-2, EInk.removePIP(id)); // -ENOENT
        assertEquals(-22, EInk.drawPIP(0, 0, null, EInk.UPDATE_DU));
    }

    @Test
    public void utilsJobs() {
        assertEquals(0, Utils.setActiveApplication(1, 2));
        assertEquals(0, Utils.enableGestures(Utils.GESTURE_BACK_SWIPE_LEFT | Utils.GESTURE_BACK_SCROLL_RIGHT));
        // 512 is rejected as a gesture mask.
        assertEquals(-22, Utils.enableGestures(512));
        // An empty string is expected before the property is set.
        assertEquals("", Utils.getDeviceColor());
        SystemProperties.set("service.platinumd.skucolor", "black");
        assertEquals("black", Utils.getDeviceColor());
    }
}
