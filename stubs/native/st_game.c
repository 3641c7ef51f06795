/*
 * Stand-in for the ST game's native library (an engine, not in this repo). It implements the 13
 * PlatformSDK natives by printing what reaches the game, nothing more. Built by build-android.sh.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNICALL Java_com_zalvidor_bellebex_PlatformSDK_##name

static void str(JNIEnv *env, jstring s) {
    if (s == NULL) {
        printf("null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    printf("\"%s\"", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

static void strs(JNIEnv *env, int count, jstring *values) {
    for (int i = 0; i < count; i++) {
        printf(", ");
        str(env, values[i]);
    }
    printf(")\n");
    fflush(stdout);
}

static void done(void) {
    printf(")\n");
    fflush(stdout);
}

JNIEXPORT void FN(onLogout)(JNIEnv *env, jclass c) { printf("[st-game] onLogout("); done(); }

JNIEXPORT void FN(onExit)(JNIEnv *env, jclass c) { printf("[st-game] onExit("); done(); }

JNIEXPORT void FN(onClickCloudGameFloatingIcon)(JNIEnv *env, jclass c) {
    printf("[st-game] onClickCloudGameFloatingIcon(");
    done();
}

JNIEXPORT void FN(onWechatAuthResult)(JNIEnv *env, jclass c, jint errCode, jstring code) {
    printf("[st-game] onWechatAuthResult(%d, ", errCode);
    str(env, code);
    done();
}

JNIEXPORT void FN(onWeChatShare)(JNIEnv *env, jclass c, jboolean success) {
    printf("[st-game] onWeChatShare(%s", success ? "true" : "false");
    done();
}

JNIEXPORT void FN(onHTPHeartBeat)(JNIEnv *env, jclass c, jint command, jbyteArray token, jint tokenLen, jbyteArray result) {
    printf("[st-game] onHTPHeartBeat(%d, %d bytes, %d, %d bytes", command,
           token ? (*env)->GetArrayLength(env, token) : 0, tokenLen,
           result ? (*env)->GetArrayLength(env, result) : 0);
    done();
}

JNIEXPORT void FN(onHTPToken)(JNIEnv *env, jclass c, jstring token) {
    printf("[st-game] onHTPToken(");
    str(env, token);
    done();
}

JNIEXPORT void FN(onCommonLogin)(JNIEnv *env, jclass c, jboolean success, jstring p1, jstring p2,
                                 jstring p3, jstring p4, jstring p5, jstring p6) {
    jstring values[] = {p1, p2, p3, p4, p5, p6};
    printf("[st-game] onCommonLogin(%s", success ? "true" : "false");
    strs(env, 6, values);
}

JNIEXPORT void FN(onPayResult)(JNIEnv *env, jclass c, jint code, jstring message) {
    printf("[st-game] onPayResult(%d, ", code);
    str(env, message);
    done();
}

JNIEXPORT void FN(onQuickLogin)(JNIEnv *env, jclass c, jboolean success, jstring p1, jstring p2,
                                jstring p3, jstring p4, jstring p5) {
    jstring values[] = {p1, p2, p3, p4, p5};
    printf("[st-game] onQuickLogin(%s", success ? "true" : "false");
    strs(env, 5, values);
}

JNIEXPORT void FN(onQuickSwitchAccount)(JNIEnv *env, jclass c, jboolean success, jstring p1, jstring p2,
                                        jstring p3, jstring p4, jstring p5) {
    jstring values[] = {p1, p2, p3, p4, p5};
    printf("[st-game] onQuickSwitchAccount(%s", success ? "true" : "false");
    strs(env, 5, values);
}

JNIEXPORT void FN(onStartCloudGame)(JNIEnv *env, jclass c, jint deviceId, jstring groupDir, jstring cookie,
                                    jint packageIndex, jint tid) {
    printf("[st-game] onStartCloudGame(%d, ", deviceId);
    str(env, groupDir);
    printf(", ");
    str(env, cookie);
    printf(", %d, %d", packageIndex, tid);
    done();
}

JNIEXPORT void FN(onSwitchAccount)(JNIEnv *env, jclass c, jboolean success, jstring p1, jstring p2,
                                   jstring p3, jstring p4, jstring p5) {
    jstring values[] = {p1, p2, p3, p4, p5};
    printf("[st-game] onSwitchAccount(%s", success ? "true" : "false");
    strs(env, 5, values);
}
