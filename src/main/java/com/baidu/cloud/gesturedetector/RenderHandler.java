/*
 * Executes RenderThread's messages on that thread's Looper, where the EGL context is current.
 * Message 1 draws the texture in arg1 into the offscreen surface, reads it into the reader's pixel
 * buffer, copies the pixels out for the callback and keeps running averages of read and callback
 * times. Message 2 releases the GL resources, logs the averages and quits the Looper.
 */
package com.baidu.cloud.gesturedetector;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class RenderHandler extends Handler {

    final RenderThread renderThread;

    RenderHandler(RenderThread renderThread) {
        super();
        this.renderThread = renderThread;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // While busy, RenderThread.requestDraw refuses new frames, so frames arriving
                // during a draw are skipped rather than queued.
                renderThread.busy = true;

                int textureId = msg.arg1;
                renderThread.drawStartMillis = System.currentTimeMillis();
                renderThread.eglCore.makeCurrent(renderThread.surface);
                renderThread.filter.draw(textureId, 0);
                renderThread.eglCore.swapBuffers(renderThread.surface);
                // Reads the whole buffer-sized surface as RGBA bytes.
                GLES20.glReadPixels(0, 0, renderThread.reader.width, renderThread.reader.height,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, renderThread.reader.pixelBuffer);

                renderThread.drawEndMillis = System.currentTimeMillis();
                renderThread.elapsedMillis = (int)(renderThread.drawEndMillis - renderThread.drawStartMillis);
                ++renderThread.drawCount;
                // Running mean: with an average of 10 over 2 draws and 16 ms now, drawCount
                // becomes 3 and the average becomes (10*2+16)/3 = 12.
                renderThread.averageReadTime = (renderThread.averageReadTime * (renderThread.drawCount - 1) + renderThread.elapsedMillis) / renderThread.drawCount;

                if (renderThread.reader.callback != null) {
                    renderThread.drawStartMillis = System.currentTimeMillis();
                    // The callback runs on this thread, so its time delays the next draw. The direct
                    // buffer has no accessible array of its own: its pixels are copied out.
                    byte[] pixels = new byte[renderThread.reader.pixelBuffer.capacity()];
                    renderThread.reader.pixelBuffer.rewind();
                    renderThread.reader.pixelBuffer.get(pixels).rewind();
                    renderThread.reader.callback.onPixelRead(pixels, renderThread.reader.width, renderThread.reader.height);
                    renderThread.drawEndMillis = System.currentTimeMillis();
                    renderThread.elapsedMillis = (int)(renderThread.drawEndMillis - renderThread.drawStartMillis);

                    // Zero-millisecond callbacks are left out, and callbackCount grows only when
                    // one is counted: an average of 20 over 4 calls plus 30 ms gives (80+30)/5 =
                    // 22.
                    if (renderThread.elapsedMillis > 0) {
                        renderThread.averageTrackTime = (renderThread.averageTrackTime * renderThread.callbackCount + renderThread.elapsedMillis) / ++renderThread.callbackCount;
                    }
                }

                renderThread.busy = false;
                break;
            case 2:
                // Clearing ready first marks the thread as no longer usable before its resources
                // go.
                renderThread.ready = false;

                // The filter is released while the context is still current; the surface and EGL
                // core are released only after nothing is current.
                renderThread.filter.release();
                renderThread.eglCore.makeNothingCurrent();
                renderThread.eglCore.releaseSurface(renderThread.surface);
                renderThread.eglCore.release();

                Log.d("GLPixelReader", String.format("(averageTrackTime, averageReadTime) = (%f, %f)", renderThread.averageTrackTime, renderThread.averageReadTime));
                // Quitting ends Looper.loop in RenderThread.run, letting the thread finish so that
                // release() can join it.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }
}
