/* Stand-in for the native libraries librtmp_jni.so and libstlport_shared.so: an empty shared object
 * built under each name, so that BidirectRtmpSocket's System.loadLibrary calls succeed. The RTMP
 * client itself is stubs/java/com/baidu/cloud/rtmpsocket/jni/RtmpSocketJNI.java. */
