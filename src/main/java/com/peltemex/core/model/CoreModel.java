package com.peltemex.core.model;

import java.io.Serializable;

/**
 * 弹窗按钮等可选项的基类
 */
public class CoreModel implements Serializable {
}
