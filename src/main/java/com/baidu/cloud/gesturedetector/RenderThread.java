/*
 * Owns the EGL context and Looper that GLPixelReader uses to draw and read textures. run() builds
 * a context sharing the reader's eglContext, an offscreen surface of the buffer size and the
 * filter, creates the RenderHandler, then signals ready and loops. Other threads wait with
 * awaitReady() and then call requestDraw() and requestStop(), which post messages 1 and 2 to
 * RenderHandler. busy, set by the handler, makes requestDraw drop frames instead of queuing them.
 */
package com.baidu.cloud.gesturedetector;

import android.opengl.EGLSurface;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.cloud.gpuimage.GPUImageARGBFilter;
import com.baidu.cloud.gpuimage.basefilters.GPUImageFilter;
import com.baidu.cloud.gpuimage.graphics.EglCore;

final class RenderThread extends Thread {

    /** 读像素类的实例 */
    final GLPixelReader reader;

    /**
     * Assigned only inside run(), so requestDraw and requestStop need awaitReady to have returned
     * first.
     */
    private Handler handler = null;

    /** 若为true，则拒绝新的绘制请求 */
    volatile boolean busy = false;

    private Object [] lock = new Object[0];

    volatile boolean ready = false;

    GPUImageFilter filter = null;

    EglCore eglCore = null;

    private final float [] mvpMatrix = new float[16];

    EGLSurface surface = null;

    long drawStartMillis = 0;

    long drawEndMillis = 0;

    int elapsedMillis = 0;

    float averageTrackTime = 0f;

    float averageReadTime = 0f;

    /** 成功绘制的帧数 */
    long drawCount = 0;

    /** 计入平均耗时的onPixelRead调用次数 */
    long callbackCount = 0;

    RenderThread(GLPixelReader reader) {
        super();
        this.reader = reader;
    }

    public final void awaitReady() {
        synchronized (lock) {
            while (!ready) {
                try {
                    // ready is set outside the lock, so the notify can come before this wait; the
                    // 2 s timeout lets the loop recheck ready instead of waiting forever. An
                    // interrupt is logged and waiting continues.
                    lock.wait(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param textureId 将要被绘制的纹理
     * @param width     纹理宽度
     * @param height    纹理高度
     * @return 绘制请求是否成功，线程处于忙碌状态时拒绝请求
     */
    public final boolean requestDraw(int textureId, int width, int height) {
        boolean rv = false;

        if (!busy) {
            // 视频流尺寸变化时及时更新工作状态
            if (width != reader.frameWidth || height != reader.frameHeight) {

                reader.frameWidth = width;
                reader.frameHeight = height;

                int usedWidth  = reader.frameWidth;
                int usedHeight = reader.frameHeight;
                int pixelWidth = reader.width;
                int pixelHeight= reader.height;

                Matrix.setIdentityM(mvpMatrix, 0);

                // The larger ratio is scaled so the image keeps its aspect and the excess is
                // cropped: a 1280x720 texture in a 640x480 buffer gives 2 and 1.5, so x is scaled
                // by 2/1.5 = 1.33.
                float scaleX = (float) usedWidth / pixelWidth;
                float scaleY = (float) usedHeight / pixelHeight;

                if (scaleX > scaleY) {
                    Matrix.scaleM(mvpMatrix, 0, scaleX / scaleY, 1.0f, 1.0f);
                } else if (scaleX < scaleY) {
                    Matrix.scaleM(mvpMatrix, 0, 1.0f, scaleY / scaleX, 1.0f);
                }

                // 上下翻转纹理
                Matrix.scaleM(mvpMatrix, 0, 1.0f, -1.0f, 1.0f);

                filter.setMVPMatrix(mvpMatrix);
            }

            // 1：绘制并读取像素
            Message msg = handler.obtainMessage(1);
            msg.arg1 = textureId;
            handler.sendMessage(msg);

            rv = true;
        }

        return rv;
    }

    public final void requestStop() {
        // 2：释放资源并退出
        Message msg = handler.obtainMessage(2);
        // Queued after any pending draw messages, so those finish before the resources are freed.
        handler.sendMessage(msg);
    }

    @Override
    public final void run() {
        Looper.prepare();

        // Sharing reader.eglContext lets this context draw textures created on the caller's GL
        // thread.
        eglCore = new EglCore(reader.eglContext, 0);
        surface = eglCore.createOffscreenSurface(
                reader.width, reader.height);
        eglCore.makeCurrent(surface);

        filter = reader.filterMode == 0
                ? new GPUImageARGBFilter()
                : new GPUImageFilter();
        filter.init();
        filter.onOutputSizeChanged(reader.width, reader.height);

        // Built after Looper.prepare, so its messages run on this thread, with the context
        // current.
        handler = new RenderHandler(this);
        ready = true;
        synchronized (lock) {
            lock.notify();
        }

        Looper.loop();
    }
}
