package com.peltemex.travel.common.base;

import android.os.Bundle;

import com.peltemex.travel.R;
import com.peltemex.utils.UiUtils;

public abstract class BaseActivityWrapper extends BaseActivity {


    abstract protected void initData();

    abstract protected boolean hasData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        if(!hasData()){
            UiUtils.showToast(this, R.string.no_data_tips);
            finish();
        }
    }
}
