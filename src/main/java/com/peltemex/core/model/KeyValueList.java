package com.peltemex.core.model;

import java.util.ArrayList;

/**
 * 键值对列表
 */
public class KeyValueList extends ArrayList<KeyValue> {
}
