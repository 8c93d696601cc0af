// Stand-in for the licensed face SDK (com.baidu.idl.facesdk), which can't be had here: its licence check always refuses.
package com.baidu.idl.facesdk;

public class FaceSDK {

    public enum ImgType { ARGB }

    public enum AlignMethodType { SDM_15PTS }

    public enum ParsMethodType { NOT_USE }

    /** No licence is ever granted to this stand-in. */
    public static boolean isAuthoritySucceeded() {
        return false;
    }
}
