package com.welrevo.platinum;

import android.graphics.Bitmap;

/**
 * Holds only static native entry points and constants. Nothing here works until the static
 * initializer has loaded the native library.
 */
public final class EInk {

    private static final String TAG = "platinum.EInk";

    /**
     * Constants for different e-ink update modes.
     */
    public static final int UPDATE_INIT = 0;
    /**
     * Update modes are exclusive values, not bit flags, so each drawBitmap or drawPIP call takes
     * exactly one. They are passed to native code without any check here.
     */
    public static final int UPDATE_DU = 1;
    public static final int UPDATE_GC_FULL = 2;
    public static final int UPDATE_GC_PARTIAL = 3;
    public static final int UPDATE_A2 = 4;

    /**
     * Constants for different e-ink dithering modes.
     */
    public static final int NO_DITHERING = 0;
    /**
     * Dithering modes are also single values, used by the five-argument drawBitmap and by
     * ditherBitmap. NO_DITHERING is 0, so 0 selects no dithering.
     */
    public static final int ATKINSON_DITHERING = 1;
    public static final int FLOYD_STEINBERG_DITHERING = 2;

    static {
        // Every native method in this class needs this library. If loading fails, class
        // initialization fails and no method here can be called.
        System.loadLibrary("welrevo_platinum_jni");
    }

    /**
     * IEInkCallback is a callback that notifies a client about result of drawBitmap calls.
     */
    public interface IEInkCallback {
        /**
         * This is called after drawing operation is finished.
         */
        public void onEinkDrawComplete();

        /**
         * This is called after an error occurred during drawing.
         * @param errorCode - an integer describing an error.
         */
        public void onEinkDrawError(int errorCode);
    }

    /**
     * Draw bitmap to the screen.
     *
     * @param x - x-coordinate of the top-left corner of the bitmap.
     * @param y - y-coordinate of the top-left corner of the bitmap.
     * @param bmp - bitmap context to be drawn.
     * @param mode - update mode which would be applied to bitmap drawing command.
     *
     * @return an error code.
     */
    public static native int drawBitmap(int x, int y, Bitmap bmp, int mode);

    /**
     * Draw bitmap to the screen.
     *
     * This version allows to pick dithering mode used to convert bitmap
     * content into e-ink update requests.
     *
     * @param x - x-coordinate of the top-left corner of the bitmap.
     * @param y - y-coordinate of the top-left corner of the bitmap.
     * @param bmp - bitmap context to be drawn.
     * @param mode - update mode which would be applied to bitmap drawing command.
     * @param dithering - dithering mode which would be applied to bitmap drawing command.
     *
     * @return an error code.
     *
     * @see #drawBitmap(int, int, Bitmap, int)
     */
    public static native int drawBitmap(int x, int y, Bitmap bmp, int mode, int dithering);

    /**
     * Apply dithering to the bitmap data.
     *
     * @param bmp - bitmap on which dithering will be applied.
     * @param mode - dithering mode to be applied.
     */
    public static native void ditherBitmap(Bitmap bmp, int mode);

    /**
     * Capture image from screen.
     *
     * @return Bitmap object with screenshot.
     */
    public static native Bitmap captureScreenshot();

    /**
     * Draw bitmap on screen in picture-in-picture mode.
     *
     * @param x - x-coordinate of the drawing.
     * @param y - y-coordinate of the drawing.
     * @param bmp - bitmap object to drawing.
     * @param mode - update mode which would be applied to bitmap drawing command.
     *
     * @return id of PIP or error code.
     */
    public static native int drawPIP(int x, int y, Bitmap bmp, int mode);

    /**
     * Move pip.
     *
     * @param id - id of pip returned by drawPIP
     * @param x - new x-coordinate of pip.
     * @param y - new y-coordinate of pip.
     *
     * @return 0 or an error code.
     */
    public static native int movePIP(int id, int x, int y);

    /**
     * Remove pip.
     *
     * @param id id of pip to remove.
     *
     * @return 0 or an error code.
     */
    public static native int removePIP(int id);

}
