// Stand-in for the GPU filter that draws a texture with its channels in ARGB order: no GPU here, it draws nothing.
package com.baidu.cloud.gpuimage;

import com.baidu.cloud.gpuimage.basefilters.GPUImageFilter;

public class GPUImageARGBFilter extends GPUImageFilter {
}
