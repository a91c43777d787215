/*
 * Stand-in for libgif-lib, the native half of welratra.aixi.gif.tool.Gif (GIF decoding). It decodes
 * the GIF it is given (a file path or an InputStream) in full: the logical screen size, every frame
 * (LZW, global and local colour tables, interlacing, transparency, disposal) composed onto the
 * screen, and each frame's delay. getTime() is the sum of the delays in ms; draw(time) puts the frame
 * showing at that ms (modulo the whole time) into the Gif's bitmap through Bitmap.setPixels. A
 * handle is a slot number from 1, so the int that load(String) returns serves as well as
 * loadStream's long; 0 means the data was no GIF.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int width, height, frames, time;
    int *delays;    /* ms, one per frame */
    jint *pixels;   /* frames * width * height ARGB, each frame as composed on the screen */
} gif_t;

static gif_t **slots;
static int nslots;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

typedef struct { const unsigned char *p; size_t n, i; int bad; } rd_t;

static int u8(rd_t *r)
{
    if (r->i >= r->n) { r->bad = 1; return 0; }
    return r->p[r->i++];
}

static int u16(rd_t *r)
{
    int lo = u8(r);
    return lo | u8(r) << 8;
}

static void table(rd_t *r, jint *ct, int size)
{
    for (int k = 0; k < size; k++) {
        int red = u8(r), green = u8(r), blue = u8(r);
        ct[k] = (jint) (0xFF000000u | red << 16 | green << 8 | blue);
    }
}

/* Decodes LZW data into npix colour indices (left as 0 where the data ends early). */
static void lzw(const unsigned char *d, size_t n, int min, unsigned char *out, int npix)
{
    unsigned short prefix[4096];
    unsigned char suffix[4096], stack[4097];
    int clear = 1 << min, end = clear + 1, avail = clear + 2, size = min + 1, mask = (1 << size) - 1;
    int old = -1, first = 0, bits = 0, o = 0;
    unsigned int acc = 0;
    size_t i = 0;
    for (int c = 0; c < clear; c++) { prefix[c] = 0; suffix[c] = c; }
    while (o < npix) {
        while (bits < size) {
            if (i >= n) return;
            acc |= (unsigned int) d[i++] << bits;
            bits += 8;
        }
        int code = acc & mask, in, sp = 0;
        acc >>= size;
        bits -= size;
        if (code == clear) {
            size = min + 1; mask = (1 << size) - 1; avail = clear + 2; old = -1;
            continue;
        }
        if (code == end) return;
        if (old == -1) {
            old = first = code < clear ? code : 0;
            out[o++] = first;
            continue;
        }
        in = code;
        if (code >= avail) { stack[sp++] = first; code = old; }
        while (code >= clear) { stack[sp++] = suffix[code]; code = prefix[code]; }
        first = suffix[code];
        stack[sp++] = first;
        if (avail < 4096) {
            prefix[avail] = old; suffix[avail] = first; avail++;
            if ((avail & mask) == 0 && avail < 4096) { size++; mask = (1 << size) - 1; }
        }
        old = in;
        while (sp > 0 && o < npix) out[o++] = stack[--sp];
    }
}

/* The screen row of the row-th row sent, for interlaced images (passes 8/0, 8/4, 4/2, 2/1). */
static int interlaced(int row, int h)
{
    int p1 = (h + 7) / 8, p2 = (h + 3) / 8, p3 = (h + 1) / 4;
    if (row < p1) return row * 8;
    row -= p1;
    if (row < p2) return 4 + row * 8;
    row -= p2;
    if (row < p3) return 2 + row * 4;
    return 1 + (row - p3) * 2;
}

static gif_t *decode(const unsigned char *p, size_t n)
{
    rd_t r = { p, n, 6, 0 };
    if (n < 13 || memcmp(p, "GIF", 3) != 0) return NULL;
    int w = u16(&r), h = u16(&r), flags = u8(&r);
    jint gct[256] = { 0 }, lct[256];
    r.i += 2;
    if (w == 0 || h == 0) return NULL;
    if (flags & 0x80) table(&r, gct, 2 << (flags & 7));
    gif_t *g = calloc(1, sizeof *g);
    g->width = w;
    g->height = h;
    size_t area = (size_t) w * h;
    jint *screen = calloc(area, sizeof *screen), *saved = malloc(area * sizeof *saved);
    int delay = 0, transparent = -1, disposal = 0;
    for (;;) {
        int b = u8(&r);
        if (r.bad || b == 0x3B) break;
        if (b == 0x21) {
            int label = u8(&r), len;
            while ((len = u8(&r)) > 0 && !r.bad) {
                if (label == 0xF9 && len >= 4 && r.i + 4 <= n) {
                    const unsigned char *e = p + r.i;
                    disposal = (e[0] >> 2) & 7;
                    delay = (e[1] | e[2] << 8) * 10;
                    transparent = (e[0] & 1) ? e[3] : -1;
                }
                r.i += len;
            }
        } else if (b == 0x2C) {
            int x = u16(&r), y = u16(&r), fw = u16(&r), fh = u16(&r), f = u8(&r);
            jint *ct = gct;
            if (f & 0x80) { table(&r, lct, 2 << (f & 7)); ct = lct; }
            int min = u8(&r), len;
            unsigned char *data = malloc(n), *idx = calloc((size_t) fw * fh + 1, 1);
            size_t dn = 0;
            while ((len = u8(&r)) > 0 && !r.bad && r.i + len <= n) {
                memcpy(data + dn, p + r.i, len);
                dn += len;
                r.i += len;
            }
            if (min >= 1 && min <= 11) lzw(data, dn, min, idx, fw * fh);
            if (disposal == 3) memcpy(saved, screen, area * sizeof *screen);
            for (int row = 0; row < fh; row++) {
                int sy = y + ((f & 0x40) ? interlaced(row, fh) : row);
                for (int col = 0; col < fw; col++) {
                    int c = idx[(size_t) row * fw + col], sx = x + col;
                    if (c != transparent && sx < w && sy < h) screen[(size_t) sy * w + sx] = ct[c];
                }
            }
            g->pixels = realloc(g->pixels, (g->frames + 1) * area * sizeof *screen);
            g->delays = realloc(g->delays, (g->frames + 1) * sizeof *g->delays);
            memcpy(g->pixels + g->frames * area, screen, area * sizeof *screen);
            g->delays[g->frames++] = delay;
            g->time += delay;
            if (disposal == 2) {
                for (int sy = y; sy < y + fh && sy < h; sy++)
                    for (int sx = x; sx < x + fw && sx < w; sx++) screen[(size_t) sy * w + sx] = 0;
            } else if (disposal == 3) {
                memcpy(screen, saved, area * sizeof *screen);
            }
            delay = 0; transparent = -1; disposal = 0;
            free(data);
            free(idx);
        } else {
            break;
        }
    }
    free(screen);
    free(saved);
    return g;
}

static jlong keep(gif_t *g)
{
    if (g == NULL) return 0;
    pthread_mutex_lock(&lock);
    slots = realloc(slots, (nslots + 1) * sizeof *slots);
    slots[nslots++] = g;
    jlong handle = nslots;
    pthread_mutex_unlock(&lock);
    return handle;
}

static jlong handle(JNIEnv *env, jobject self)
{
    return (*env)->GetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "source", "J"));
}

static gif_t *get(JNIEnv *env, jobject self)
{
    jlong h = handle(env, self);
    pthread_mutex_lock(&lock);
    gif_t *g = h > 0 && h <= nslots ? slots[h - 1] : NULL;
    pthread_mutex_unlock(&lock);
    return g;
}

JNIEXPORT jint JNICALL Java_welratra_aixi_gif_tool_Gif_load(JNIEnv *env, jobject self, jstring path)
{
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (file == NULL) return 0;
    size_t n = 0, got;
    unsigned char *p = NULL;
    do {
        p = realloc(p, n + 65536);
        got = fread(p + n, 1, 65536, file);
        n += got;
    } while (got > 0);
    fclose(file);
    gif_t *g = decode(p, n);
    free(p);
    return (jint) keep(g);
}

JNIEXPORT jlong JNICALL Java_welratra_aixi_gif_tool_Gif_loadStream(JNIEnv *env, jobject self, jobject stream)
{
    jmethodID readAll = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/io/InputStream"), "readAllBytes", "()[B");
    jbyteArray all = (*env)->CallObjectMethod(env, stream, readAll);
    if (all == NULL) return 0;
    jsize n = (*env)->GetArrayLength(env, all);
    jbyte *p = (*env)->GetByteArrayElements(env, all, NULL);
    gif_t *g = decode((const unsigned char *) p, n);
    (*env)->ReleaseByteArrayElements(env, all, p, JNI_ABORT);
    return keep(g);
}

JNIEXPORT void JNICALL Java_welratra_aixi_gif_tool_Gif_draw(JNIEnv *env, jobject self, jint time)
{
    gif_t *g = get(env, self);
    jobject bitmap = (*env)->GetObjectField(env, self,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "bitmap", "Landroid/graphics/Bitmap;"));
    if (g == NULL || g->frames == 0 || bitmap == NULL) return;
    int t = g->time > 0 ? time % g->time : 0, k = 0;
    while (k < g->frames - 1 && t >= g->delays[k]) t -= g->delays[k++];
    jsize area = g->width * g->height;
    jintArray colors = (*env)->NewIntArray(env, area);
    (*env)->SetIntArrayRegion(env, colors, 0, area, g->pixels + (size_t) k * area);
    jmethodID setPixels = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "setPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, setPixels, colors, 0, g->width, 0, 0, g->width, g->height);
    (*env)->DeleteLocalRef(env, colors);
}

JNIEXPORT jint JNICALL Java_welratra_aixi_gif_tool_Gif_getFrameSize(JNIEnv *env, jobject self)
{
    gif_t *g = get(env, self);
    return g == NULL ? 0 : g->frames;
}

JNIEXPORT jint JNICALL Java_welratra_aixi_gif_tool_Gif_getTime(JNIEnv *env, jobject self)
{
    gif_t *g = get(env, self);
    return g == NULL ? 0 : g->time;
}

JNIEXPORT jint JNICALL Java_welratra_aixi_gif_tool_Gif_getWidth(JNIEnv *env, jobject self)
{
    gif_t *g = get(env, self);
    return g == NULL ? 0 : g->width;
}

JNIEXPORT jint JNICALL Java_welratra_aixi_gif_tool_Gif_getHeight(JNIEnv *env, jobject self)
{
    gif_t *g = get(env, self);
    return g == NULL ? 0 : g->height;
}

JNIEXPORT void JNICALL Java_welratra_aixi_gif_tool_Gif_nativeclose(JNIEnv *env, jobject self)
{
    gif_t *g = get(env, self);
    if (g == NULL) return;
    pthread_mutex_lock(&lock);
    slots[handle(env, self) - 1] = NULL;
    pthread_mutex_unlock(&lock);
    free(g->delays);
    free(g->pixels);
    free(g);
}
