package com.peltemex.travel.common.base;

/**
 * 选图结果回调，path为本地图片路径
 */
public interface ImagePickCallback {
    void onImagePicked(String path);
}
