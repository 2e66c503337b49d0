package com.welrevo.platinum;

import android.os.SystemProperties;

public final class Utils {

    /**
     * Constants for back gesture activation/deactivation.
     * Application can enable any combination of them.
     */
    public static final int GESTURE_BACK_SWIPE_RIGHT    = 1;
    /**
     * Each gesture is a distinct power of two, so they can be OR-ed into one mask for
     * enableGestures. For example, SWIPE_LEFT | DOUBLE_TAP = 2 | 64 = 66. A new gesture needs the
     * next free bit, 512.
     */
    public static final int GESTURE_BACK_SWIPE_LEFT     = 2;
    public static final int GESTURE_BACK_SINGLE_TAP     = 4;
    public static final int GESTURE_BACK_LONG_PRESS     = 8;
    public static final int GESTURE_BACK_LRL            = 16;
    public static final int GESTURE_BACK_RLR            = 32;
    public static final int GESTURE_BACK_DOUBLE_TAP     = 64;
    public static final int GESTURE_BACK_SCROLL_LEFT    = 128;
    public static final int GESTURE_BACK_SCROLL_RIGHT   = 256;

    /**
     * Update some system state for the newly active application.
     *
     * @param orientation - orientation of newly active application
     * @param fontScale - font scale of newly active application
     */
    public static native int setActiveApplication(int orientation, int fontScale);

    /**
     * Enable/Disable back gestures for current application.
     *
     * @param gestures - any combination of Utils.GESTURE_BACK_* constants
     *                   that describes what gestures should be detected
     */
    public static native int enableGestures(int gestures);

    /**
     * Return the device color.
     */
    public static String getDeviceColor() {
        // The property is read on every call and never cached.
        return SystemProperties.get("service.platinumd.skucolor");
    }

    static {
        // This is the same library EInk loads, so loading it again in one class loader does no
        // harm.
        System.loadLibrary("welrevo_platinum_jni");
    }
}
