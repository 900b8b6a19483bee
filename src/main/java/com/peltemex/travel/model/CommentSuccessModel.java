package com.peltemex.travel.model;

/**
 * 话题评论成功 (CommentTopic) 的返回, 只有 code/desc
 */
public class CommentSuccessModel extends BaseModel {

}
