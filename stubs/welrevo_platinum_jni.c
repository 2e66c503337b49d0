/* Stand-in for the e-ink device's native library: a grey panel in memory, white at the start, under a few
 * picture-in-picture overlays. */
#include <errno.h>
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define W 1404
#define H 1872
#define JNI(type, class, name) JNIEXPORT type JNICALL Java_com_welrevo_platinum_##class##_##name
#define CALL(type, obj, name, sig, ...) \
    (*env)->Call##type##Method(env, obj, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig), ##__VA_ARGS__)

static jint panel[W * H];
static struct pip { int id, x, y, w, h; jint *pixels; } *pips;
static int pip_count, next_pip_id = 1, orientation, font_scale, gestures;

/* Error diffusion kernels by dithering mode, as {dx, dy, sixteenths} ended by a zero weight. */
static const signed char kernels[3][7][3] = {{{0}}, {{1, 0, 2}, {2, 0, 2}, {-1, 1, 2}, {0, 1, 2}, {1, 1, 2}, {0, 2, 2}},
        {{1, 0, 7}, {-1, 1, 3}, {0, 1, 5}, {1, 1, 1}}};

static int grey(jint c) { return (((c >> 16) & 255) * 299 + ((c >> 8) & 255) * 587 + (c & 255) * 114) / 1000; }

/* Turns ARGB pixels in place to grey, or dithers them to black and white; alpha is kept. */
static void to_grey(jint *p, int w, int h, int dithering) {
    int *e = calloc(w * h, sizeof(int));
    for (int i = 0; i < w * h; i++) {
        int x = i % w, g = grey(p[i]) + e[i], v = !dithering ? g : g < 128 ? 0 : 255;
        p[i] = (p[i] & 0xff000000) | v * 0x010101;
        for (const signed char *k = kernels[dithering][0]; k[2]; k += 3)
            if ((unsigned)(x + k[0]) < w && i / w + k[1] < h) e[i + k[1] * w + k[0]] += (g - v) * k[2] / 16;
    }
    free(e);
}

static jint *get_pixels(JNIEnv *env, jobject bmp, int *w, int *h) {
    *w = CALL(Int, bmp, "getWidth", "()I");
    *h = CALL(Int, bmp, "getHeight", "()I");
    jintArray a = (*env)->NewIntArray(env, *w * *h);
    CALL(Void, bmp, "getPixels", "([IIIIIII)V", a, 0, *w, 0, 0, *w, *h);
    jint *p = malloc(sizeof(jint) * *w * *h);
    (*env)->GetIntArrayRegion(env, a, 0, *w * *h, p);
    return p;
}

static void paste(jint *dst, const jint *src, int x, int y, int w, int h) {
    for (int i = 0; i < w * h; i++)
        if ((unsigned)(x + i % w) < W && (unsigned)(y + i / w) < H) dst[(y + i / w) * W + x + i % w] = src[i] | 0xff000000;
}

static int bad(jobject bmp, int mode) { return !bmp || (unsigned)mode > 4; }

static struct pip *find_pip(int id) {
    for (int i = 0; i < pip_count; i++)
        if (pips[i].id == id) return &pips[i];
    return NULL;
}

jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    memset(panel, 255, sizeof panel);
    return JNI_VERSION_1_6;
}

JNI(jint, EInk, drawBitmap__IILandroid_graphics_Bitmap_2II)(JNIEnv *env, jclass c, jint x, jint y, jobject bmp,
        jint mode, jint dithering) {
    int w, h;
    if (bad(bmp, mode) || (unsigned)dithering > 2) return -EINVAL;
    jint *p = get_pixels(env, bmp, &w, &h);
    to_grey(p, w, h, dithering);
    paste(panel, p, x, y, w, h);
    free(p);
    return 0;
}

JNI(jint, EInk, drawBitmap__IILandroid_graphics_Bitmap_2I)(JNIEnv *env, jclass c, jint x, jint y, jobject bmp, jint mode) {
    return Java_com_welrevo_platinum_EInk_drawBitmap__IILandroid_graphics_Bitmap_2II(env, c, x, y, bmp, mode, 0);
}

JNI(void, EInk, ditherBitmap)(JNIEnv *env, jclass c, jobject bmp, jint mode) {
    int w, h;
    if (!bmp || mode < 1 || mode > 2) return;
    jint *p = get_pixels(env, bmp, &w, &h);
    to_grey(p, w, h, mode);
    jintArray a = (*env)->NewIntArray(env, w * h);
    (*env)->SetIntArrayRegion(env, a, 0, w * h, p);
    CALL(Void, bmp, "setPixels", "([IIIIIII)V", a, 0, w, 0, 0, w, h);
    free(p);
}

JNI(jobject, EInk, captureScreenshot)(JNIEnv *env, jclass c) {
    jintArray a = (*env)->NewIntArray(env, W * H);
    (*env)->SetIntArrayRegion(env, a, 0, W * H, panel);
    jint *p = (*env)->GetIntArrayElements(env, a, NULL);
    for (int i = 0; i < pip_count; i++) paste(p, pips[i].pixels, pips[i].x, pips[i].y, pips[i].w, pips[i].h);
    (*env)->ReleaseIntArrayElements(env, a, p, 0);
    jclass b = (*env)->FindClass(env, "android/graphics/Bitmap"), k = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, k, (*env)->GetStaticFieldID(env, k, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    return (*env)->CallStaticObjectMethod(env, b, (*env)->GetStaticMethodID(env, b, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), a, W, H, argb);
}

JNI(jint, EInk, drawPIP)(JNIEnv *env, jclass c, jint x, jint y, jobject bmp, jint mode) {
    if (bad(bmp, mode)) return -EINVAL;
    pips = realloc(pips, sizeof *pips * ++pip_count);
    struct pip *p = &pips[pip_count - 1];
    p->id = next_pip_id++, p->x = x, p->y = y;
    p->pixels = get_pixels(env, bmp, &p->w, &p->h);
    to_grey(p->pixels, p->w, p->h, 0);
    return p->id;
}

JNI(jint, EInk, movePIP)(JNIEnv *env, jclass c, jint id, jint x, jint y) {
    struct pip *p = find_pip(id);
    if (!p) return -ENOENT;
    p->x = x, p->y = y;
    return 0;
}

JNI(jint, EInk, removePIP)(JNIEnv *env, jclass c, jint id) {
    struct pip *p = find_pip(id);
    if (!p) return -ENOENT;
    free(p->pixels);
    memmove(p, p + 1, (pips + --pip_count - p) * sizeof *p);
    return 0;
}

JNI(jint, Utils, setActiveApplication)(JNIEnv *env, jclass c, jint o, jint f) {
    orientation = o, font_scale = f;
    fprintf(stderr, "platinum: active application, orientation %d, font scale %d\n", o, f);
    return 0;
}

JNI(jint, Utils, enableGestures)(JNIEnv *env, jclass c, jint g) {
    if (g & ~511) return -EINVAL;
    gestures = g;
    fprintf(stderr, "platinum: back gestures 0x%x\n", g);
    return 0;
}
