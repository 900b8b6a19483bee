package com.peltemex.utils;

import com.peltemex.travel.R;

/**
 * 认证用户（vip 为 "1"）的标识图标.
 */
public class VipUtils {

    /**
     * 非认证用户返回透明图.
     */
    public static int getVipIconRes(String vip) {
        return "1".equals(vip) ? R.drawable.icon_vip : R.drawable.trans;
    }
}
