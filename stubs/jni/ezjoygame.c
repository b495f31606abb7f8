/* Stand-in for the game's native engine libezjoygame (an engine is not rebuilt): the natives that
 * the Java glue calls. Each records its call as the system property ezjoygame.<name> = its
 * arguments, so a run can read what the game was told; a gift code is accepted once. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void record(JNIEnv *env, const char *name, const char *args) {
	char key[64];
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID setProperty = (*env)->GetStaticMethodID(env, system, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	snprintf(key, sizeof key, "ezjoygame.%s", name);
	(*env)->CallStaticObjectMethod(env, system, setProperty, (*env)->NewStringUTF(env, key),
			(*env)->NewStringUTF(env, args));
}

JNIEXPORT jboolean JNICALL Java_com_valberia_helper_EzAppUtils_onIAPSuccess(JNIEnv *env, jclass cls,
		jint itemId, jint slotId) {
	char args[32];
	snprintf(args, sizeof args, "%d,%d", itemId, slotId);
	record(env, "onIAPSuccess", args);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_valberia_helper_EzAppUtils_onIAPFailed(JNIEnv *env, jclass cls) {
	record(env, "onIAPFailed", "");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_valberia_helper_EzAppUtils_onLoginSuccess(JNIEnv *env, jclass cls) {
	record(env, "onLoginSuccess", "");
}

JNIEXPORT void JNICALL Java_com_valberia_helper_EzAppUtils_onQuitGame(JNIEnv *env, jclass cls) {
	record(env, "onQuitGame", "");
}

static char *usedCodes[256];
static int usedCount = 0;

JNIEXPORT jboolean JNICALL Java_com_valberia_helper_EzAppUtils_onGetGiftCode(JNIEnv *env, jclass cls,
		jstring code) {
	const char *chars = (*env)->GetStringUTFChars(env, code, NULL);
	jboolean accepted = usedCount < 256;
	for (int i = 0; i < usedCount && accepted; i++) {
		accepted = strcmp(usedCodes[i], chars) != 0;
	}
	if (accepted) {
		usedCodes[usedCount++] = strdup(chars);
	}
	record(env, "onGetGiftCode", chars);
	(*env)->ReleaseStringUTFChars(env, code, chars);
	return accepted;
}
