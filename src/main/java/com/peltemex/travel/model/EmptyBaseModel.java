package com.peltemex.travel.model;

/**
 * BaseModel@xml里面可能没有携带数据,为空网络请求调用时使用
 */
public class EmptyBaseModel extends BaseModel {
}
