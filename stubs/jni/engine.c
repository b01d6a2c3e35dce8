/*
 * Stand-in for the native engine and game (built as libf3render.so and libgame.so; the real ones
 * are not rebuilt here). Every native method that the Java side calls prints its name and
 * arguments on Java's System.out and returns a plain value.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
    char line[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define GATEWAY(name) Java_kr_co_seltetro_utils_JNIGateway_##name

JNIEXPORT jstring JNICALL Java_com_linecorp_LGMARBLE_LGMARBLE_getSaveData(JNIEnv *env, jclass c, jstring key)
{
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    say(env, "[engine] getSaveData(%s)", k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return key;
}

JNIEXPORT void JNICALL Java_kr_co_seltetro_f3render_F3PlatformUtil_nativeSetWritablePathType(JNIEnv *env, jclass c, jint type)
{
    say(env, "[engine] nativeSetWritablePathType(%d)", type);
}

JNIEXPORT void JNICALL Java_gpgs_media_N2ScreenRecorder_onScreenRecordStateChangedJNI(JNIEnv *env, jclass c, jint state)
{
    say(env, "[engine] onScreenRecordStateChangedJNI(%d)", state);
}

JNIEXPORT jboolean JNICALL GATEWAY(nativeCheckDebug)(JNIEnv *env, jclass c)
{
    say(env, "[engine] nativeCheckDebug()");
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL GATEWAY(nativeCheckReal)(JNIEnv *env, jclass c)
{
    say(env, "[engine] nativeCheckReal()");
    return JNI_FALSE;
}

JNIEXPORT void JNICALL GATEWAY(nativeRestartApp)(JNIEnv *env, jclass c)
{
    say(env, "[engine] nativeRestartApp()");
}

JNIEXPORT void JNICALL GATEWAY(nativeCloseWebViewPopup)(JNIEnv *env, jclass c)
{
    say(env, "[engine] nativeCloseWebViewPopup()");
}

JNIEXPORT void JNICALL GATEWAY(nativeWebViewPopupHomeCheck)(JNIEnv *env, jclass c, jboolean home)
{
    say(env, "[engine] nativeWebViewPopupHomeCheck(%s)", home ? "true" : "false");
}

JNIEXPORT void JNICALL GATEWAY(nativeOnStop)(JNIEnv *env, jclass c)
{
    say(env, "[engine] nativeOnStop()");
}

JNIEXPORT void JNICALL GATEWAY(nativeKeyboardHide)(JNIEnv *env, jclass c)
{
    say(env, "[engine] nativeKeyboardHide()");
}

JNIEXPORT void JNICALL GATEWAY(nativeKeyboardHight)(JNIEnv *env, jclass c, jint height)
{
    say(env, "[engine] nativeKeyboardHight(%d)", height);
}

JNIEXPORT void JNICALL GATEWAY(nativeSendMessageReturn)(JNIEnv *env, jclass c, jint ret)
{
    say(env, "[engine] nativeSendMessageReturn(%d)", ret);
}

JNIEXPORT void JNICALL GATEWAY(nativeInsertRunOption)(JNIEnv *env, jclass c, jstring name, jstring value)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    say(env, "[engine] nativeInsertRunOption(%s, %s)", n, v);
    (*env)->ReleaseStringUTFChars(env, name, n);
    (*env)->ReleaseStringUTFChars(env, value, v);
}
