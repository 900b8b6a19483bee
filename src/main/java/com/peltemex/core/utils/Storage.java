package com.peltemex.core.utils;

import java.io.InputStream;

/**
 * 存储接口
 */
public interface Storage {
    /**
     * 获取存储的根目录
     */
    String getRootPath();

    /**
     * 判断资源文件是否存在
     */
    boolean exists(String filePath);

    /**
     * 保存文件
     *
     * @param filePath 要保存资源文件的路径
     * @param fileStream 资源文件输入流
     */
    boolean save(String filePath, InputStream fileStream);

    /**
     * 打开指定的资源文件
     *
     * @param filePath 源文件路径
     */
    InputStream open(String filePath);
}
