package com.peltemex.travel.discovery.activity;

import com.peltemex.travel.common.base.EventHandler;

/**
 * 预订数量页面的消息处理，该页面没有要处理的消息
 */
class BookCountEventHandler extends EventHandler {

    BookCountEventHandler(ActivityBookCountActivity activity) {
    }
}
