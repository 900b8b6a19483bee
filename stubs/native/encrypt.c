/* Stand-in for the native library "encrypt" behind com.peltemex.travel.utils.Encrypt: signs the given strings with an FNV-1a 64-bit hex digest. */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

static uint64_t fnv1a(uint64_t h, const char *s)
{
    for (; *s; s++) {
        h ^= (unsigned char) *s;
        h *= 1099511628211ULL;
    }
    return h;
}

/* Digest of salt, then each string after a '|', as 16 lower-case hex digits. */
static jstring sign(JNIEnv *env, const char *salt, jobjectArray strings)
{
    uint64_t h = fnv1a(14695981039346656037ULL, salt);
    jsize n = strings ? (*env)->GetArrayLength(env, strings) : 0;
    char hex[17];
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, strings, i);
        h = fnv1a(h, "|");
        if (s) {
            const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
            h = fnv1a(h, chars);
            (*env)->ReleaseStringUTFChars(env, s, chars);
            (*env)->DeleteLocalRef(env, s);
        }
    }
    snprintf(hex, sizeof hex, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL Java_com_peltemex_travel_utils_Encrypt_getEncryptStringForApp(JNIEnv *env, jobject self, jobject context, jobjectArray strings)
{
    return sign(env, "app", strings);
}

JNIEXPORT jstring JNICALL Java_com_peltemex_travel_utils_Encrypt_getEncryptStringForWeb(JNIEnv *env, jobject self, jobject context, jobjectArray strings)
{
    return sign(env, "web", strings);
}
