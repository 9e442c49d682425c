/* Stand-in for the app's native helper, which hides the account server's path. It returns the path
   segment that the account-server stand-in (stubs/host) serves, not the operator's. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_sellalor_common_NativeCall_getHttpServerPath(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "call97");
}
