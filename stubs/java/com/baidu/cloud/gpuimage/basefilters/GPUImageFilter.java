// Stand-in for the GPU image filter (GLES shaders that draw a texture through an MVP matrix): there is no GPU here,
// so it draws nothing.
package com.baidu.cloud.gpuimage.basefilters;

public class GPUImageFilter {

    public void init() {
    }

    public void onOutputSizeChanged(int width, int height) {
    }

    public void setMVPMatrix(float[] matrix) {
    }

    public void draw(int textureId, int frameBuffer) {
    }

    public void release() {
    }
}
