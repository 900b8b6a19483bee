package com.peltemex.core.model;

import java.util.HashMap;

/**
 * 字符串键值表
 */
public class StringMap extends HashMap<String, String> {
}
