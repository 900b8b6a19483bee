/*
 * Its only field, review, holds the ReviewinfoModel that the server returns.
 */
package com.peltemex.travel.model;

/**
 * 话题评论成功 (CommentTopic) 的返回: 新发表的评论
 */
public class CommentSuccessModel extends BaseModel {

    public ReviewinfoModel review;
}
