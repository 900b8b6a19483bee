/*
 * Fixes the order of the subclass hooks in onCreate, after BaseActivity's setup: first the views,
 * then the data. A false from bindData skips initData, and either false shows the no-data toast
 * and closes the screen.
 */
package com.peltemex.travel.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.peltemex.travel.R;

/**
 * 页面模板: onCreate 里先建界面 (initContentView / initView), 再绑定数据 (bindData / initData);
 * 数据不可用时提示并关闭页面. 子类实现其中一对即可.
 */
public abstract class BaseActivityWrapper extends BaseActivity {

    protected void initContentView() {
    }

    protected boolean bindData() {
        return true;
    }

    protected void initView() {
    }

    protected boolean initData() {
        return true;
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        // Because of the short-circuit, a screen whose bindData fails never has its initData
        // called.
        if (!bindData() || !initData()) {
            Toast.makeText(this, R.string.no_data_tips, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
