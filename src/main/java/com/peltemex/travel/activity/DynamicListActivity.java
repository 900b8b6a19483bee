package com.peltemex.travel.activity;

/**
 * 动态广场. 代码只以类名向它发消息 (353 列表更新, 363 关注, 201 登录变化), 没有页面打开它.
 */
public class DynamicListActivity extends BaseActivity {
}
