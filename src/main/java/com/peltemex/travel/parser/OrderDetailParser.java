/*
 * Plain text fields are handled in onText by matching full <res><bd> paths. In onChild, each
 * repeated element (process, status, price, buttons, reviews, star descriptions) goes to a fresh
 * sub-parser, and its result is appended to a list on the order detail. The guest user and the
 * insurance block are parsed the same way but stored as single objects. All results go into one
 * GuestOrderDetail_3721 instance, returned by both getOrderDetail and toModel.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.GuestOrderDetail_3721;
import com.peltemex.travel.model.InsureInfoModel;
import com.peltemex.travel.model.OrderButtonModel;
import com.peltemex.travel.model.OrderProcessModel;
import com.peltemex.travel.model.OrderStatusModel;
import com.peltemex.travel.model.PriceModel;
import com.peltemex.travel.model.ReviewScoreDescModel;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.model.UserModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Maps the order detail response onto GuestOrderDetail_3721; text fields are stored as the raw
 * strings received.
 */
public class OrderDetailParser extends BaseParser {

    private GuestOrderDetail_3721 orderDetail = new GuestOrderDetail_3721();

    public GuestOrderDetail_3721 getOrderDetail() {
        return orderDetail;
    }

    @Override
    protected void onText(String context, String data, String value) {
        super.onText(context, data, value);

        //获取服务器当前时间
        if ("<res><bd><serverCurrentTime>".equals(context)){
            orderDetail.setServerCurTime(value);
        }
        //订单id
        if ("<res><bd><orderid>".equals(context)) {
            orderDetail.setOrderId(value);
        }
        //订单状态
        else if ("<res><bd><status>".equals(context)) {
            orderDetail.setStatus(value);
        }
        //订单状态颜色
        else if ("<res><bd><cstatus>".equals(context)) {
            orderDetail.setColorStatus(value);
        }
        //保留到期时间
        else if ("<res><bd><expiretime>".equals(context)) {
            orderDetail.setExpireTime(value);
        }
        //活动ID
        else if ("<res><bd><activity><activityid>".equals(context)) {
            orderDetail.setActivityId(value);
        }
        //活动图片
        else if ("<res><bd><activity><url>".equals(context)) {
            orderDetail.setActivityImageUrl(value);
        }
        //活动名称
        else if ("<res><bd><activity><name>".equals(context)) {
            orderDetail.setActivityName(value);
        }
        //活动副标题
        else if ("<res><bd><activity><subname>".equals(context)) {
            orderDetail.setActivitySubName(value);
        }
        //活动日期
        else if ("<res><bd><activity><activitydate>".equals(context)) {
            orderDetail.setActivityDate(value);
        }
        //活动时间
        else if ("<res><bd><activity><activitytime>".equals(context)) {
            orderDetail.setActivityTime(value);
        }
        //对商户的留言
        else if ("<res><bd><saytoseller>".equals(context)) {
            orderDetail.setGuestLiuYan(value);
        }
        //服务ID
        else if ("<res><bd><goodsid>".equals(context)){
            orderDetail.setGoodsId(value);
        }
        else if("<res><bd><amount>".equals(context)){
            orderDetail.setAmount(value);
        }
        else if("<res><bd><coupon_amount>".equals(context)){
            orderDetail.setCouponAmount(value);
        }
        else if("<res><bd><modifyorderprice>".equals(context)){
            // The modify-price flag is kept as the received string, so callers decide how to read
            // its value.
            orderDetail.setCanModifyPrice(value);
        }
    }

    @Override
    protected void onChild(String context, String data, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
        super.onChild(context, data, parser);
        //订单流程列表
        if ("<res><bd><processlist><process>".equals(context)) {
            if (orderDetail.getProcessList() == null) {
                orderDetail.setProcessList(new ArrayList<>());
            }
            // Each process element gets a new OrderProcessParser, so no parsing state is shared
            // between entries.
            orderDetail.getProcessList().add((OrderProcessModel) new OrderProcessParser().parse(parser));
        }
        //订单状态列表
        else if ("<res><bd><statuslist><status>".equals(context)) {
            if (orderDetail.getStatusList() == null) {
                orderDetail.setStatusList(new ArrayList<>());
            }
            orderDetail.getStatusList().add((OrderStatusModel) new OrderStatusParser().parse(parser));
        }
        //订单价格列表
        else if (TextUtils.equals("<res><bd><pricelist><price>", context)){
            if (orderDetail.getPriceList() == null){
                orderDetail.setPriceList(new ArrayList<>());
            }
            orderDetail.getPriceList().add((PriceModel) new PriceParser().parse(parser));
        }
        //订单相关操作按钮列表
        else if ("<res><bd><btn>".equals(context)) {
            if (orderDetail.getButtonList() == null) {
                orderDetail.setButtonList(new ArrayList<>());
            }
            orderDetail.getButtonList().add((OrderButtonModel) new OrderButtonParser().parse(parser));
        }
        //勾选类按钮列表
        else if ("<res><bd><checkbtns><btn>".equals(context)) {
            if (orderDetail.getSpecialButtonList() == null) {
                orderDetail.setSpecialButtonList(new ArrayList<>());
            }
            orderDetail.getSpecialButtonList().add((OrderButtonModel) new OrderButtonParser().parse(parser));
        }
        //订单的评论列表
        else if ("<res><bd><reviews><review>".equals(context)) {
            if (orderDetail.getReviewList() == null) {
                orderDetail.setReviewList(new ArrayList<>());
            }
            orderDetail.getReviewList().add((ReviewinfoModel) new ReviewParser().parse(parser));
        }
        //客人的信息
        else if ("<res><bd><user>".equals(context)) {
            // The guest is a single object, so a second user element would replace the first
            // rather than add to it.
            orderDetail.setGuest((UserModel)new UserParser().parse(parser));
        }
        else if ("<res><bd><starlist><star>".equals(context)) {
            if (orderDetail.getScoreDescList() == null) {
                orderDetail.setScoreDescList(new ArrayList<>());
            }
            orderDetail.getScoreDescList().add((ReviewScoreDescModel) new ReviewScoreDescParser().parse(parser));
        }
        //订单保险
        else if (TextUtils.equals("<res><bd><insurance>", context)){
            // Insurance is stored as one object and is replaced if the element appears again.
            orderDetail.setInsureInfo((InsureInfoModel)new InsuranceInfoParser().parse(parser));
       }
    }

    @Override
    public BaseModel toModel() {
        return getOrderDetail();
    }

}
