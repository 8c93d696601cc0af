// Stand-in for the licensed face SDK's result type (com.baidu.idl.facesdk): one tracked face.
package com.baidu.idl.facesdk;

public class FaceInfo {
}
