/*
 * Runs the EInk and Utils calls in the order an app would use them and prints each result rather
 * than asserting it. It draws an 8 x 8 grey image with Atkinson dithering, then reads back the
 * screen. It then opens, moves and removes a PIP, sets the active application and gestures, and
 * finally reads the device colour after setting its property.
 */
package com.welrevo.platinum;

import android.graphics.Bitmap;
import android.os.SystemProperties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Acts as an app would: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Bitmap b = EInkTest.bitmap(8, 0xff606060);
        System.out.println("draw " + EInk.drawBitmap(0, 0, b, EInk.UPDATE_GC_FULL, EInk.ATKINSON_DITHERING));
        Bitmap s = EInk.captureScreenshot();
        // Prints the screen size and the first two pixels in hex.
        System.out.printf("screen %dx%d: %x %x%n", s.getWidth(), s.getHeight(), s.getPixel(0, 0), s.getPixel(1, 0));
        int id = EInk.drawPIP(100, 100, b, EInk.UPDATE_DU);
        // Concatenation is evaluated left to right, so movePIP runs before removePIP on the same
        // id.
        System.out.println("PIP " + id + ", moved " + EInk.movePIP(id, 9, 9) + ", removed " + EInk.removePIP(id));
        System.out.println("app " + Utils.setActiveApplication(0, 1) + ", gestures "
                + Utils.enableGestures(Utils.GESTURE_BACK_LRL | Utils.GESTURE_BACK_RLR));
        SystemProperties.set("service.platinumd.skucolor", "white"); // as the device's daemon does
        System.out.println("colour " + Utils.getDeviceColor());
    }
}
