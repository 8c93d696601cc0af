// Stand-in for the EGL helper (a display, a context shared with the caller's, and surfaces): there is no GPU here,
// so it makes no context and its offscreen surface is EGL_NO_SURFACE.
package com.baidu.cloud.gpuimage.graphics;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;

public class EglCore {

    public EglCore(EGLContext sharedContext, int flags) {
    }

    public EGLSurface createOffscreenSurface(int width, int height) {
        return EGL14.EGL_NO_SURFACE;
    }

    public void makeCurrent(EGLSurface surface) {
    }

    public boolean swapBuffers(EGLSurface surface) {
        return true;
    }

    public void makeNothingCurrent() {
    }

    public void releaseSurface(EGLSurface surface) {
    }

    public void release() {
    }
}
