/*
 * Reads a GL texture back into memory at a fixed buffer size. The constructor allocates the pixel
 * buffer and blocks until its RenderThread has built an EGL context shared with eglContext.
 * updateTexture() then asks that thread to draw and read a texture, and the pixels reach callback
 * on the render thread. release() stops the thread and waits for it.
 */
package com.baidu.cloud.gesturedetector;

import android.opengl.EGLContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GLPixelReader {

    public interface OnPixelReadCallback {
        void onPixelRead(byte[] bytes, int width, int height);
    }

    /** 纹理的宽度 */
    int frameWidth = 0;

    /** 纹理的高度 */
    int frameHeight = 0;

    /** 读像素时使用的缓冲区的宽度 */
    int width = 0;

    /** 读像素时使用的缓冲区的高度 */
    int height = 0;

    /**
     * Direct buffer in native byte order, filled by glReadPixels on the render thread.
     */
    ByteBuffer pixelBuffer = null;

    /**
     * Invoked on the render thread after each read.
     */
    OnPixelReadCallback callback = null;

    private RenderThread renderThread = null;

    /** 上下文 */
    EGLContext eglContext = null;

    /** 0 - GPUImageARGBFilter 1 - GPUImageFilter */
    int filterMode = 0;

    /**
     * @param eglContext 与通过矩阵变换绘制纹理的线程共享资源的上下文
     * @param width      读像素时使用的缓冲区的宽度
     * @param height     读像素时使用的缓冲区的高度
     */
    public GLPixelReader(EGLContext eglContext, int width, int height) {
        this.width = width;
        this.height = height;
        this.eglContext = eglContext;

        // Four bytes per RGBA pixel: a 640x480 buffer needs 1 228 800 bytes.
        pixelBuffer = ByteBuffer.allocateDirect(
                this.width * this.height * 4);
        pixelBuffer.order(ByteOrder.nativeOrder());

        renderThread = new RenderThread(this);
        renderThread.start();
        // Blocks until the render thread sets ready, so updateTexture can rely on its handler
        // existing.
        renderThread.awaitReady();
    }

    /**
     * 使用GPUImageFilter绘制
     */
    public GLPixelReader(EGLContext eglContext, int width, int height, byte _reserved) {
        // The byte argument only selects this constructor; its value is never read.
        filterMode = 1;

        this.width = width;
        this.height = height;
        this.eglContext = eglContext;

        pixelBuffer = ByteBuffer.allocateDirect(
                this.width * this.height * 4);
        pixelBuffer.order(ByteOrder.nativeOrder());

        renderThread = new RenderThread(this);
        renderThread.start();
        renderThread.awaitReady();
    }

    public final void release() {
        // The stop message queues behind pending draws; join then waits, with no time limit, for
        // the thread to end.
        renderThread.requestStop();
        try {
            renderThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        pixelBuffer = null;
    }

    public final void updateTexture(int textureId, int width, int height) {
        renderThread.requestDraw(textureId, width, height);
    }

    public final void setPixelReadCallback(OnPixelReadCallback callback) {
        this.callback = callback;
    }
}
