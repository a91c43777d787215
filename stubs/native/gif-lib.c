/*
 * Stand-in for libgif-lib, the native half of welratra.aixi.gif.tool.Gif (GIF decoding). It
 * decodes nothing: every image reads as 0x0 with no frames, which Gif.Init(InputStream) treats as
 * "not loaded" and leaves without a bitmap.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_welratra_aixi_gif_tool_Gif_load(JNIEnv *env, jobject self, jstring path)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_welratra_aixi_gif_tool_Gif_loadStream(JNIEnv *env, jobject self, jobject stream)
{
    return 0;
}

JNIEXPORT void JNICALL Java_welratra_aixi_gif_tool_Gif_draw(JNIEnv *env, jobject self, jint time)
{
}

JNIEXPORT jint JNICALL Java_welratra_aixi_gif_tool_Gif_getFrameSize(JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_welratra_aixi_gif_tool_Gif_getTime(JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_welratra_aixi_gif_tool_Gif_getWidth(JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_welratra_aixi_gif_tool_Gif_getHeight(JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT void JNICALL Java_welratra_aixi_gif_tool_Gif_nativeclose(JNIEnv *env, jobject self)
{
}
