/*
 * Presenter for the seller activity detail page; it keeps no state of its own.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.travel.common.base.BasePresenter;

/**
 * 达人活动详情页的页面逻辑
 */
final class ActivityDetailPresenter extends BasePresenter {

    ActivityDetailPresenter(SellerActivityDetailActivity activity) {
    }
}
