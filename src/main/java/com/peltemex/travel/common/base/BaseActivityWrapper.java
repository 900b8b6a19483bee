/*
 * Base for screens that supply their own status bar handling and a data check. After the shared
 * setup, onCreate calls the subclass's applyStatusBarPadding; when hasData is false, it shows a
 * no-data toast and finishes at once.
 */
package com.peltemex.travel.common.base;

import android.os.Bundle;

import com.peltemex.travel.R;
import com.peltemex.utils.UiUtils;

public abstract class BaseActivityWrapper extends BaseActivity {


    // 绑定视图等初始化，子类实现
    abstract protected void applyStatusBarPadding();

    abstract protected boolean hasData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarPadding();
        if(!hasData()){
            UiUtils.showToast(this, R.string.no_data_tips);
            finish();
        }
    }
}
