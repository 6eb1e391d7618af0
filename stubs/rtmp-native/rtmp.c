/*
 * Stand-in for the SDK's native RTMP library behind com.le.share.streaming.rtmp.RtmpPublisher
 * (librtmp.so, not available). It keeps the state of one connection: rtmpconnect accepts an
 * rtmp:// URL with a host and refuses any other, the server address is that host, and while
 * connected a send answers 1 once its track was opened. No RTMP traffic is sent.
 * The build compiles it with gcc into target/native/librtmp.so.
 */
#include <jni.h>
#include <string.h>

static int connected;
static int audio_open;
static int video_open;
static char host[256];

JNIEXPORT jint JNICALL
Java_com_le_share_streaming_rtmp_RtmpPublisher_rtmpconnect(JNIEnv *env, jclass cls, jstring url)
{
    const char *u;
    size_t n;

    connected = audio_open = video_open = 0;
    host[0] = '\0';
    if (url == NULL)
        return -1;
    u = (*env)->GetStringUTFChars(env, url, NULL);
    if (u == NULL)
        return -1;
    if (strncmp(u, "rtmp://", 7) == 0) {
        n = strcspn(u + 7, ":/?#");
        if (n > 0 && n < sizeof host) {
            memcpy(host, u + 7, n);
            host[n] = '\0';
            connected = 1;
        }
    }
    (*env)->ReleaseStringUTFChars(env, url, u);
    return connected ? 0 : -1;
}

JNIEXPORT jstring JNICALL
Java_com_le_share_streaming_rtmp_RtmpPublisher_getserveripaddress(JNIEnv *env, jobject self)
{
    return connected ? (*env)->NewStringUTF(env, host) : NULL;
}

JNIEXPORT void JNICALL
Java_com_le_share_streaming_rtmp_RtmpPublisher_rtmpclose(JNIEnv *env, jclass cls)
{
    connected = audio_open = video_open = 0;
}

JNIEXPORT void JNICALL
Java_com_le_share_streaming_rtmp_RtmpPublisher_openaudio(JNIEnv *env, jclass cls,
        jint samplerate, jint samplesize, jint channels)
{
    audio_open = connected && samplerate > 0 && samplesize > 0 && channels > 0;
}

JNIEXPORT void JNICALL
Java_com_le_share_streaming_rtmp_RtmpPublisher_openvideo(JNIEnv *env, jclass cls,
        jbyteArray sps, jint sps_len, jbyteArray pps, jint pps_len)
{
    video_open = connected && sps != NULL && pps != NULL && sps_len > 0 && pps_len > 0
            && sps_len <= (*env)->GetArrayLength(env, sps) && pps_len <= (*env)->GetArrayLength(env, pps);
}

static jint sent(JNIEnv *env, int open, jbyteArray data, jint len)
{
    return connected && open && data != NULL && len > 0 && len <= (*env)->GetArrayLength(env, data);
}

JNIEXPORT jint JNICALL
Java_com_le_share_streaming_rtmp_RtmpPublisher_sendaudio(JNIEnv *env, jclass cls,
        jbyteArray data, jint len, jint timestamp)
{
    return sent(env, audio_open, data, len);
}

JNIEXPORT jint JNICALL
Java_com_le_share_streaming_rtmp_RtmpPublisher_sendvideo(JNIEnv *env, jclass cls,
        jbyteArray data, jint len, jboolean key, jint timestamp)
{
    return sent(env, video_open, data, len);
}
