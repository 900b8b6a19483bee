// Stand-in of the app's server for tests (booking, insurance, orders, pay, refunds, reviews); start: java -cp <classes> com.peltemex.stub.server.StubServer [port, 0 = free] [seed file, default stubs/server/seed.txt]
package com.peltemex.stub.server;

import com.peltemex.stub.server.StubServer.Action;
import com.peltemex.stub.server.StubServer.Fail;
import com.peltemex.stub.server.StubServer.Req;
import com.peltemex.stub.server.Store.Row;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.peltemex.stub.server.HomeApi.money;
import static com.peltemex.stub.server.HomeApi.st;
import static com.peltemex.stub.server.HomeApi.url;

/**
 * Actions of booking, orders, refunds and reviews, and the pay API (/pay, pids 940, 952, 953, 956, 957). An order moves
 * unpaid -> paid -> checked in -> reviewed, or unpaid -> cancelled (by the user or on expiry, 30 min),
 * or paid -> refunding -> refunded; its buttons follow from its status.
 */
final class OrderApi {
    static final String UNPAID = "1", PAID = "2", CHECKED = "3", DONE = "4", CANCELLED = "5", REFUNDING = "6", REFUNDED = "7";
    private static final String[] STATUS_NAMES = {"", "待支付", "待参加", "待评价", "已完成", "已取消", "退款中", "已退款"};
    private static final String[] CANCEL_REASONS = {"行程有变", "信息填写有误", "不想去了"};
    /** The card types of insured persons: code, name (GetCardList; a policy shows the name). */
    private static final String[][] CARD_TYPES = {{"1", "身份证"}, {"2", "护照"}, {"3", "港澳通行证"}};
    /** The score texts of a review: the starlist of the host's order page and, as JSON {score, txt}, of the guest's review link. */
    private static final String[] STARS = {"很差", "较差", "一般", "满意", "非常满意"};
    private static final String STAR_LIST = txtList(STARS, "score", 1);
    /** The reasons and tips of the applyRefund link, JSON lists of {id, txt} (ApplyRefundActivity). */
    private static final String REFUND_LINK_LISTS = "&reasonlist=" + enc(txtList(CANCEL_REASONS, "id", 0)) + "&tips=" + enc(txtList(new String[]{"退款将在1-3个工作日内原路退回"}, "id", 0));

    /** Texts as a JSON list of {key: first + index, txt}. */
    private static String txtList(String[] texts, String key, int first) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < texts.length; i++) {
            b.append(i == 0 ? "" : ",").append("{\"").append(key).append("\":\"").append(first + i).append("\",\"txt\":\"").append(texts[i]).append("\"}");
        }
        return b.append(']').toString();
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(Map<String, Action> m) {
        m.put("query_activity_prince", OrderApi::priceList);
        m.put("GetInsureInfo", OrderApi::insureInfo);
        m.put("GetInsurePersonList", OrderApi::persons);
        m.put("GetCardList", (r, x) -> {
            r.needUser();
            x.o("cardlist");
            for (String[] c : CARD_TYPES) {
                x.el("card", "type", c[0], "name", c[1]);
            }
            x.c("cardlist");
        });
        m.put("AddInsurePerson", OrderApi::savePerson);
        m.put("EditInsurePerson", OrderApi::savePerson);
        m.put("RemoveInsurePerson", (r, x) -> st().remove("person", person(r).s("id")));
        m.put("book_activity", OrderApi::book);
        m.put("get_pay_id", OrderApi::payId);
        m.put("pay940", OrderApi::payPattern);
        m.put("pay956", OrderApi::submitPay);
        m.put("pay952", OrderApi::bankCards);
        m.put("pay953", OrderApi::verifyCard);
        m.put("pay957", (r, x) -> smsCode(payment(r, r.s("orderid"))));
        m.put("get_pay_result", OrderApi::payResult);
        m.put("get_order_list", OrderApi::orderList);
        m.put("get_order_detail", OrderApi::orderDetail);
        m.put("goods_order_detail", OrderApi::goodsOrderDetail);
        m.put("normal_btn_event", OrderApi::buttonEvent);
        m.put("ButtonAction", (r, x) -> x.t("link", r.s("param").startsWith("weixinhllx:") ? r.s("param") : "weixinhllx://x?type=" + r.s("type")));
        m.put("ApplyRefund", OrderApi::applyRefund);
        m.put("QueryGoodsOrderRefund", OrderApi::refundInfo);
        m.put("FetchRefundStatus", OrderApi::refundStatus);
        m.put("GetInsureDetail", OrderApi::insureDetail);
        m.put("modify_order_amount_for_seller_activity_manager", (r, x) -> modifyPrice(r, -Math.abs(num(r.s("couponAmount"))), false));
        m.put("HostModifyOrderPrice", (r, x) -> modifyPrice(r, num(r.s("orderprice")), true));
        m.put("GetGuestOrderDetail", OrderApi::guestOrderDetail);
        m.put("get_review_list", (r, x) -> {
            Row a = st().get("activity", r.s("activityid"));
            if (a == null) {
                throw new Fail(-2, "活动不存在");
            }
            x.t("activityid", a.s("id")).t("score", score(a));
            int[] stars = new int[6];
            for (Row rv : st().where("review", "activity", a.s("id"))) {
                stars[Math.max(1, Math.min(5, rv.i("score")))]++;
            }
            for (int i = 1; i <= 5; i++) {
                x.n("s" + i, stars[i]);
            }
            HomeApi.reviewList(r, x, "activity", a.s("id"), true);
        });
        m.put("get_review", OrderApi::userReviews);
        m.put("ActivityDetailReviewPraise", (r, x) -> HomeApi.like(r, "review", r.s("reviewid")));
        m.put("upload_order_comment", OrderApi::addReview);
        m.put("modify_order_comment", OrderApi::modifyReview);
        m.put("ReplyReview", OrderApi::replyReview);
        m.put("SellerGetOrderList", OrderApi::sellerOrders);
        m.put("get_seller_orders", OrderApi::activityOrders);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String jsonField(String obj, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)\"?").matcher(obj);
        return m.find() ? m.group(1).trim() : "";
    }

    /** The outermost objects of a JSON array (objects may hold objects). */
    static List<String> jsonObjects(String json) {
        List<String> out = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i < json.length(); i++) {
            char ch = json.charAt(i);
            if (ch == '{' && depth++ == 0) {
                start = i;
            } else if (ch == '}' && depth > 0 && --depth == 0) {
                out.add(json.substring(start, i + 1));
            }
        }
        return out;
    }

    static String score(Row a) {
        List<Row> reviews = st().where("review", "activity", a.s("id"));
        double sum = 0;
        for (Row rv : reviews) {
            sum += rv.d("score");
        }
        return reviews.isEmpty() ? "5" : String.format("%.1f", sum / reviews.size());
    }

    /** The price rows of a goods: "name:price:persons per unit" items, comma-separated (default: one row). */
    static List<String[]> prices(Row g) {
        List<String[]> out = new ArrayList<>();
        for (String p : g.list("prices")) {
            String[] f = p.split(":");
            out.add(new String[]{f[0], f.length > 1 ? f[1] : g.s("price"), f.length > 2 ? f[2] : "1"});
        }
        if (out.isEmpty()) {
            out.add(new String[]{g.s("name").isEmpty() ? "成人" : g.s("name"), g.s("price"), "1"});
        }
        return out;
    }

    /** What a price is per: a person, or for goods sold by quantity the activity's unit ("/盒"). */
    static String unit(Row a) {
        return !"4".equals(HomeApi.type(a)) ? "/人" : a.s("pricedesc").isEmpty() ? "/件" : a.s("pricedesc");
    }

    private static Row goods(Req r) {
        Row g = st().get("goods", r.s("goodsid"));
        if (g == null || (!r.s("activityid").isEmpty() && !g.s("activity").equals(r.s("activityid")))) {
            throw new Fail(-2, "该场次不存在");
        }
        return g;
    }

    // ---- booking ----

    /** The booking form of a goods (PriceListParser): type 1 by date / 4 by quantity, price rows, insurance, services. */
    private static void priceList(Req r, X x) {
        r.needUser();
        Row g = goods(r);
        Row a = st().get("activity", g.s("activity"));
        String type = HomeApi.type(a);
        x.ts("type", type, "title", "填写订单", "desc", a.s("subname"), "activitydate", g.s("date"), "activitytime", g.s("time"),
                "img", url(r, a.s("img")), "name", a.s("name"), "tips", a.s("booktips"));
        Row ins = st().get("insurance", a.s("insurance"));
        if (ins != null) {
            x.el("insurance", "id", ins.s("id"), "name", ins.s("name"), "price", ins.s("price"), "type", ins.s("type"));
        }
        x.o("services");
        for (Row s : st().where("service", "activity", a.s("id"))) {
            x.el("service", "id", s.s("id"), "title", s.s("title"), "desc", s.s("desc"), "price", s.s("price"),
                    "checked", s.is("checked") ? "1" : "0", "lock", s.is("lock") ? "1" : "0");
        }
        x.c("services").o("prices");
        boolean firstRow = true;
        for (String[] p : prices(g)) {
            int persons = Math.max(1, Integer.parseInt(p[2]));
            int max = Math.min(10, g.i("stock") / ("4".equals(type) ? 1 : persons));
            x.o("price").ts("name", p[0], "price", p[1], "desc", "", "pricedesc", unit(a));
            x.n("goodstype", g.s("goodstype")).n("min", firstRow && max > 0 ? 1 : 0).n("max", max).n("count", 0).n("inventory", persons).c("price");
            firstRow = false;
        }
        x.c("prices");
    }

    private static void insureInfo(Req r, X x) {
        Row ins = st().get("insurance", r.s("insuranceid"));
        if (ins == null) {
            throw new Fail(-2, "保险不存在");
        }
        x.ts("name", ins.s("name"), "logo", url(r, ins.s("logo")), "size", "60*60", "url", url(r, ins.s("url")),
                "text", ins.s("text"), "insuranceamount", ins.s("amount"));
    }

    private static void persons(Req r, X x) {
        Row u = r.needUser();
        x.o("insuredpersonlist");
        for (Row p : st().where("person", "user", u.s("id"))) {
            x.el("insuredperson", "personid", p.s("id"), "name", p.s("name"), "phone", p.s("phone"), "idcard", p.s("idcard"),
                    "idcardtype", p.s("idcardtype"));
        }
        x.c("insuredpersonlist");
    }

    private static Row person(Req r) {
        Row u = r.needUser();
        Row p = st().get("person", r.s("personid"));
        if (p == null || !p.s("user").equals(u.s("id"))) {
            throw new Fail(-2, "出行人不存在");
        }
        return p;
    }

    private static void savePerson(Req r, X x) {
        Row u = r.needUser();
        if (r.s("name").trim().isEmpty() || r.s("idcard").trim().isEmpty()) {
            throw new Fail(-3, "请填写姓名和证件号");
        }
        Row p = "EditInsurePerson".equals(r.action) ? person(r) : st().add("person", "user", u.s("id"));
        p.set("name", r.s("name")).set("phone", r.s("phone")).set("idcard", r.s("idcard")).set("idcardtype", r.s("idcardtype"));
        x.o("insuredperson").t("personid", p.s("id")).c("insuredperson");
    }

    private static void book(Req r, X x) {
        Row u = r.needUser();
        Row g = goods(r);
        Row a = st().get("activity", g.s("activity"));
        if (!"1".equals(HomeApi.status(a))) {
            throw new Fail(-3, "该活动暂不可预订");
        }
        boolean byQuantity = "4".equals(HomeApi.type(a));
        StringBuilder detail = new StringBuilder();
        double amount = 0;
        int units = 0, persons = 0;
        for (String obj : jsonObjects(r.s("detail"))) {
            int count = (int) num(jsonField(obj, "count"));
            for (String[] p : prices(g)) {
                if (count > 0 && p[0].equals(jsonField(obj, "name"))) {
                    amount += count * num(p[1]);
                    units += count;
                    persons += count * Integer.parseInt(p[2]);
                    detail.append(detail.length() == 0 ? "" : ",").append(p[0]).append(':').append(p[1]).append(':').append(count);
                }
            }
        }
        int need = byQuantity ? units : persons;
        if (need <= 0) {
            throw new Fail(-3, "请选择数量");
        }
        if (need > g.i("stock")) {
            throw new Fail(-4, "库存不足，仅剩" + g.i("stock"));
        }
        StringBuilder services = new StringBuilder();
        for (String obj : jsonObjects(r.s("servicesdetail"))) {
            Row s = st().get("service", jsonField(obj, "id"));
            if (s != null && s.s("activity").equals(a.s("id"))) {
                amount += s.d("price");
                services.append(services.length() == 0 ? "" : ",").append(s.s("id"));
            }
        }
        Row ins = st().get("insurance", r.s("insuranceid"));
        int insured = jsonObjects(r.s("insurancedetail")).size();
        double insAmount = ins != null && "2".equals(ins.s("type")) ? insured * ins.d("price") : 0;
        amount += insAmount;
        g.set("stock", g.i("stock") - need);
        Row o = st().add("order", "user", u.s("id"), "activity", a.s("id"), "goods", g.s("id"), "seller", a.s("seller"),
                "type", byQuantity ? "2" : "1", "status", UNPAID, "amount", money(amount), "coupon", "0", "detail", detail,
                "units", units, "persons", persons, "used", need, "services", services, "insurance", ins == null ? "" : ins.s("id"),
                "insured", insured, "insamount", money(insAmount), "insdetail", r.s("insurancedetail"), "time", Store.now(),
                "expire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 30 * 60000L)), "remark", r.s("remark"));
        order(r, x, o);
    }

    /** The order of the signed-in user (or of the seller of its activity); unpaid orders past expiry are cancelled first. */
    static Row order(Req r, boolean sellerToo) {
        Row u = r.needUser();
        Row o = st().get("order", r.s("orderid"));
        if (o == null || !(o.s("user").equals(u.s("id")) || sellerToo && o.s("seller").equals(u.s("id")))) {
            throw new Fail(-2, "订单不存在");
        }
        expire(o);
        return o;
    }

    static void expire(Row o) {
        if (UNPAID.equals(o.s("status")) && o.s("expire").compareTo(Store.now()) < 0) {
            cancel(o, "超时未支付");
        }
    }

    static void cancel(Row o, String reason) {
        o.set("status", CANCELLED).set("reason", reason).set("expire", "");
        Row g = st().get("goods", o.s("goods"));
        if (g != null) {
            g.set("stock", g.i("stock") + o.i("used"));
        }
    }

    static String statusName(Row o) {
        return STATUS_NAMES[Integer.parseInt(o.s("status"))];
    }

    /** Money the user owes: amount less coupon discount and the seller's change. */
    static double payable(Row o) {
        return Math.max(0, o.d("amount") + o.d("change") - o.d("coupon"));
    }

    /** ms of the goods' date and time (ActivityOrderModel.OrderActivity.time is a long). */
    static long when(Row g) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(g.s("date") + " " + (g.s("time").isEmpty() ? "00:00" : g.s("time"))).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static void priceRows(X x, Row o, String goodstype) {
        String unit = unit(st().get("activity", o.s("activity")));
        x.o("pricelist");
        for (String item : o.list("detail")) {
            String[] f = item.split(":");
            x.o("price").ts("name", f[0], "price", f[1], "pricedesc", unit).n("count", f[2]).n("goodstype", goodstype).c("price");
        }
        x.c("pricelist");
    }

    private static void buttons(X x, Row o, boolean seller) {
        x.o("btns");
        writeButtons(x, o, seller, "btn");
        x.c("btns");
    }

    /** The cancel reasons, as the cancel buttons and the refund page read them. */
    private static X reasonList(X x) {
        x.o("reasonlist");
        for (int i = 0; i < CANCEL_REASONS.length; i++) {
            x.o("reason").t("text", CANCEL_REASONS[i]).n("type", i).c("reason");
        }
        return x.c("reasonlist");
    }

    static void writeButtons(X x, Row o, boolean seller, String tag) {
        String s = o.s("status");
        if (!seller && UNPAID.equals(s)) {
            reasonList(x.o(tag).ts("name", "取消订单", "type", "0", "param", "cancel")).c(tag);
        }
        if (!seller && PAID.equals(s)) {
            x.o(tag).ts("name", "申请退款", "type", "3", "link", "weixinhllx://x?type=" + ("2".equals(o.s("type")) ? "goodsApplyRefund" : "applyRefund")
                    + "&orderid=" + o.s("id") + ("2".equals(o.s("type")) ? "" : REFUND_LINK_LISTS)).c(tag);
        }
        if (!seller && CHECKED.equals(s)) {
            // the guest reviews the host (reviewSeller), with the texts of the scores
            x.o(tag).ts("name", "评价", "type", "3", "link", "weixinhllx://x?type=reviewSeller&orderid=" + o.s("id") + "&activityid=" + o.s("activity")
                    + "&starlist=" + enc(STAR_LIST)).c(tag);
        }
        if (seller && PAID.equals(s)) {
            x.o(tag).ts("name", "确认签到", "type", "3", "param", "checkin", "link", "").c(tag);
        }
        if (!seller && !o.s("insurance").isEmpty() && o.i("insured") > 0) {
            x.o(tag).ts("name", "保单详情", "type", "3", "link", "weixinhllx://x?type=insureDetail&orderid=" + o.s("id")
                    + "&insuranceid=" + o.s("insurance")).c(tag);
        }
        if (REFUNDING.equals(s) || REFUNDED.equals(s)) {
            x.o(tag).ts("name", "退款进度", "type", "3", "link", "weixinhllx://x?type=refundProcessing&orderid=" + o.s("id")).c(tag);
        }
    }

    private static void statusList(X x, Row o) {
        x.o("statuslist");
        String[][] steps = {{UNPAID, "下单"}, {PAID, "支付"}, {CHECKED, "签到"}, {DONE, "评价"}};
        for (String[] st : steps) {
            x.el("status", "name", st[1], "type", st[0].equals(o.s("status")) ? st[0] : "", "expiretime", UNPAID.equals(st[0]) ? o.s("expire") : "");
        }
        x.c("statuslist");
    }

    private static void processList(X x, Row o) {
        x.o("processlist");
        x.el("process", "name", "下单成功", "type", "1", "time", o.s("time"), "sub", "");
        if (!o.s("paytime").isEmpty()) {
            x.el("process", "name", "支付成功", "type", "2", "time", o.s("paytime"), "sub", "");
        }
        if (!o.s("checkintime").isEmpty()) {
            x.el("process", "name", "已签到", "type", "3", "time", o.s("checkintime"), "sub", "");
        }
        if (CANCELLED.equals(o.s("status"))) {
            x.el("process", "name", "订单已取消", "type", "5", "time", "", "sub", o.s("reason"));
        }
        if (!o.s("refundtime").isEmpty()) {
            x.el("process", "name", REFUNDED.equals(o.s("status")) ? "已退款" : "退款申请中", "type", o.s("status"), "time", o.s("refundtime"),
                    "sub", o.s("refundreason"));
        }
        x.c("processlist");
    }

    /** ActivityOrderModel (book_activity, get_order_detail). */
    private static void order(Req r, X x, Row o) {
        Row a = st().get("activity", o.s("activity"));
        Row g = st().get("goods", o.s("goods"));
        boolean unpaid = UNPAID.equals(o.s("status"));
        x.ts("orderid", o.s("id"), "status", statusName(o), "statusdesc", unpaid ? "请在30分钟内完成支付" : statusName(o),
                "payid", o.s("payid"), "goodsid", o.s("goods"), "coupon_amount", money(payable(o)), "payable", unpaid ? "1" : "0",
                "discuss", PAID.equals(o.s("status")) || CHECKED.equals(o.s("status")) ? "1" : "0", "expiretime", unpaid ? o.s("expire") : "",
                "serverCurrentTime", Store.now(), "cstatus", o.s("status"));
        statusList(x, o);
        buttons(x, o, false);
        x.o("activity").ts("activityid", a.s("id"), "name", a.s("name"), "cnloc", a.s("cnloc"), "addr", a.s("addr"), "url", url(r, a.s("img")),
                "txt", g == null ? "" : g.s("date") + " " + g.s("time"));
        x.n("desc", g == null ? 0 : when(g));
        // the host with the phone the buyer may call
        Row seller = st().get("user", a.s("seller"));
        x.o("seller").ts("userid", seller.s("id"), "name", seller.s("nickname"), "photo", url(r, seller.s("photo")),
                "professional", seller.s("professional"), "phone", seller.s("contact")).n("sex", seller.s("sex")).c("seller");
        x.c("activity");
        priceRows(x, o, g == null ? "0" : g.s("goodstype"));
        processList(x, o);
    }

    // ---- pay ----

    private static void payId(Req r, X x) {
        Row u = r.needUser();
        if (r.s("orderid").isEmpty() && r.p.containsKey("amount")) {
            // a top-up of the wallet: a payment of the amount that belongs to no order
            if (num(r.s("amount")) <= 0) {
                throw new Fail(-3, "请输入充值金额");
            }
            Row p = st().add("payment", "order", "", "user", u.s("id"), "status", "2", "amount", money(num(r.s("amount"))));
            x.ts("payid", p.s("id"), "hbgjtoken", "auth" + u.s("id"), "hbgjuserid", u.s("id"));
            return;
        }
        Row o = order(r, false);
        if (!UNPAID.equals(o.s("status"))) {
            throw new Fail(-3, "订单" + statusName(o) + "，无需支付");
        }
        if (o.s("payid").isEmpty()) {
            o.set("payid", st().add("payment", "order", o.s("id"), "user", u.s("id"), "status", "2", "amount", money(payable(o))).s("id"));
        }
        x.ts("payid", o.s("payid"), "hbgjtoken", "auth" + u.s("id"), "hbgjuserid", u.s("id"));
    }

    private static Row payment(Req r, String id) {
        Row p = st().get("payment", id);
        if (p == null) {
            throw new Fail(-2, "支付单不存在");
        }
        return p;
    }

    /** 940: what the user can pay with: the wallet balance and own unused coupons (not for a top-up); Alipay and WeChat are listed too. */
    private static void payPattern(Req r, X x) {
        Row p = payment(r, r.s("orderid"));
        Row u = st().get("user", p.s("user"));
        boolean topUp = p.s("order").isEmpty();
        double total = topUp ? p.d("amount") : payable(st().get("order", p.s("order")));
        // deduct: the whole yuan of the balance that this order can take off (none on a top-up)
        x.o("pay").ts("payparam", p.s("id"), "sumtotal", money(total), "deduct", topUp ? "0" : String.valueOf((long) Math.min(u.d("balance"), total)));
        x.o("payable");
        for (String[] w : new String[][]{{"alipay", "支付宝"}, {"alipaywap", "支付宝网页支付"}, {"weixinpay", "微信支付"}, {"flypay", "银行卡支付"}}) {
            x.el("payway", "type", w[0], "title", w[1], "txt", w[1], "desc", "", "default", "0", "isactive", "1");
        }
        x.c("payable");
        x.el("avail", "amount", money(u.d("balance")), "txt", "账户余额", "isactive", !topUp && u.d("balance") > 0 ? "1" : "0",
                "default", !topUp && u.d("balance") > 0 ? "1" : "0");
        x.o("coupons").t("txt", "优惠券");
        for (Row c : topUp ? new ArrayList<Row>() : st().where("coupon", "user", u.s("id"), "used", "")) {
            x.el("coupon", "id", c.s("id"), "name", c.s("name"), "amount", c.s("amount"), "endtime", c.s("expire"),
                    "isactive", c.d("min") <= total ? "1" : "0", "default", "0");
        }
        x.c("coupons");
        bankCardList(x, u);
        banks(x).c("pay");
    }

    private static final String[][] BANKS = {{"ICBC", "工商银行"}, {"CMB", "招商银行"}, {"CCB", "建设银行"}};

    private static X banks(X x) {
        x.o("banks");
        for (String[] b : BANKS) {
            x.el("bank", "id", b[0], "name", b[1]);
        }
        return x.c("banks");
    }

    /** The user's saved bank cards (940 and 952 write the card type under different names). */
    private static void bankCardList(X x, Row u) {
        x.o("cards");
        for (Row c : st().where("bankcard", "user", u.s("id"))) {
            x.el("card", "cdid", c.s("id"), "type", c.s("type"), "cdtype", c.s("type"), "tail", c.s("tail"), "shortno", "**** " + c.s("tail"),
                    "holdername", c.s("holder"), "bankid", c.s("bank"), "bank", c.s("bankname"), "isnewuser", c.s("isnewuser"));
        }
        x.c("cards");
    }

    /** 952: the saved cards to pay the payment with. */
    private static void bankCards(Req r, X x) {
        bankCardList(x, st().get("user", payment(r, r.s("orderid")).s("user")));
    }

    /** 953: a card number of 12 to 19 digits is accepted; 4/5 at the start is a credit card (type 0), else a debit card. */
    private static void verifyCard(Req r, X x) {
        String no = r.s("cardnumber").replace(" ", "");
        if (!no.matches("\\d{12,19}")) {
            throw new Fail(-3, "暂不支持这张银行卡");
        }
        String[] bank = BANKS[Math.abs(no.hashCode()) % BANKS.length];
        x.o("card").ts("bankid", bank[0], "type", no.startsWith("4") || no.startsWith("5") ? "0" : "1").c("card").t("issupported", "1");
        banks(x);
    }

    /** A new SMS code for a card payment (read by tests from the payment row). */
    private static void smsCode(Row p) {
        p.set("smscode", String.format("%06d", new java.util.Random().nextInt(1000000)));
    }

    /** 956: balance and coupons are taken at once; when they cover the price the order is paid, else the outside payment is started and stays unpaid. */
    private static void submitPay(Req r, X x) {
        Row p = payment(r, r.s("orderid"));
        Row o = st().get("order", p.s("order"));
        Row u = st().get("user", p.s("user"));
        if (o != null) {
            expire(o);
            if (!UNPAID.equals(o.s("status"))) {
                throw new Fail(-3, "订单" + statusName(o));
            }
        }
        double due = o == null ? p.d("amount") : payable(o), balance = 0;
        Row coupon = null;
        for (String obj : o == null ? new ArrayList<String>() : jsonObjects(r.s("consume"))) {
            if ("0".equals(jsonField(obj, "type"))) {
                balance = Math.min(num(jsonField(obj, "count")), u.d("balance"));
            } else if ("1".equals(jsonField(obj, "type"))) {
                coupon = st().get("coupon", jsonField(obj, "quanid"));
                if (coupon == null || !coupon.s("user").equals(u.s("id")) || !coupon.s("used").isEmpty()) {
                    throw new Fail(-3, "优惠券不可用");
                }
            }
        }
        double couponAmount = coupon == null ? 0 : Math.min(coupon.d("amount"), due);
        balance = Math.min(balance, due - couponAmount);
        if (due - couponAmount - balance > 0.001) {
            // the rest would go through Alipay, WeChat or the bank, which never pay here: the payment stays unpaid (0)
            String rest = money(due - couponAmount - balance), type = r.s("paytype");
            p.set("status", "0").set("paytype", type);
            x.t("status", "2").t("orderid", p.s("order"));
            // A real WeChat Pay request carries a prepayid issued by WeChat and a sign computed
            // over its fields, and an Alipay order string also carries a partner and a signature.
            // The branches below write only fixed or payment-id-derived values with no signature,
            // so neither SDK could complete a payment with them.
            if ("1".equals(type) || "5".equals(type)) {
                // the order string the Alipay SDK is started with
                x.t("content", "out_trade_no=\"" + p.s("id") + "\"&total_fee=\"" + rest + "\"");
            } else if ("2".equals(type)) {
                x.t("alipayurl", r.base + "/h5/alipaywap?payid=" + p.s("id"));
            } else if ("9".equals(type)) {
                // the fields of WeChat's PayReq
                x.ts("partner", "stub_partner", "prepayid", "wx" + p.s("id"), "noncestr", p.s("id"), "timestamp", System.currentTimeMillis() / 1000,
                        "sign", "stub");
            } else if ("7".equals(type) || "8".equals(type)) {
                // bank card: first an SMS code to the card's phone, then the payment is handed to the bank
                if (r.s("dynvalidcode").isEmpty()) {
                    // No SMS is sent here. The code is only stored on the payment row, even though
                    // the reply tells the client that it went to the card's phone.
                    smsCode(p);
                    x.ts("issupported", "1", "needSMS", "1", "smsparam", p.s("id"), "txt", "验证码已发送至银行预留手机");
                } else if (!r.s("dynvalidcode").equals(p.s("smscode"))) {
                    throw new Fail(-3, "验证码错误");
                } else {
                    p.set("smsverified", "1");
                    x.ts("issupported", "1", "needSMS", "0");
                }
            }
            return;
        }
        if (coupon != null) {
            coupon.set("used", o.s("id"));
            o.set("coupon", money(couponAmount));
        }
        u.set("balance", money(u.d("balance") - balance));
        st().add("wallet", "user", u.s("id"), "kind", "pay", "amount", money(-balance), "order", o.s("id"), "time", Store.now());
        p.set("status", "1").set("balance", money(balance)).set("couponamount", money(couponAmount));
        o.set("status", PAID).set("paytime", Store.now()).set("expire", "");
        x.t("status", "1").t("orderid", o.s("id"));
    }

    private static void payResult(Req r, X x) {
        Row p = payment(r, r.s("payid"));
        x.ts("status", p.s("status"), "orderid", p.s("order"), "errdesc", "1".equals(p.s("status")) ? "" : "支付未完成");
    }

    // ---- orders ----

    private static void orderList(Req r, X x) {
        Row u = r.needUser();
        List<Row> mine = st().where("order", "user", u.s("id"));
        Collections.reverse(mine);
        List<Row> going = new ArrayList<>(), over = new ArrayList<>();
        for (Row o : mine) {
            expire(o);
            (UNPAID.equals(o.s("status")) || PAID.equals(o.s("status")) || CHECKED.equals(o.s("status")) ? going : over).add(o);
        }
        x.o("orderGroups");
        orderGroup(r, x, "1", "进行中", going);
        orderGroup(r, x, "2", "已结束", over);
        x.c("orderGroups");
    }

    private static void orderGroup(Req r, X x, String id, String name, List<Row> orders) {
        x.o("group").ts("id", id, "name", name, "noresultmsg", "暂无订单");
        List<Row> page = HomeApi.page(r, orders, x, false);
        x.o("orderList");
        for (Row o : page) {
            Row g = st().get("goods", o.s("goods"));
            x.o("order").ts("orderid", o.s("id"), "status", statusName(o), "type", o.s("type"), "cstatus", o.s("status"),
                    "desc", (g == null ? "" : g.s("date") + " " + g.s("time")) + "\n" + "共" + o.s("units") + "份 ¥" + money(payable(o)),
                    "time", o.s("time"), "activitydate", g == null ? "" : g.s("date"), "activitytime", g == null ? "" : g.s("time"),
                    "isgiftorder", "0", "delete", "0", "serverCurrentTime", Store.now(), "link", "");
            HomeApi.activity(r, x, st().get("activity", o.s("activity")), "activity", false);
            x.c("order");
        }
        x.c("orderList").c("group");
    }

    private static void orderDetail(Req r, X x) {
        order(r, x, order(r, false));
    }

    private static void goodsOrderDetail(Req r, X x) {
        Row o = order(r, false);
        Row a = st().get("activity", o.s("activity"));
        boolean unpaid = UNPAID.equals(o.s("status"));
        x.n("statusCode", o.s("status")).ts("amount", money(payable(o)), "orderid", o.s("id"), "payid", o.s("payid"),
                "payable", unpaid ? "1" : "0", "goodsid", o.s("goods"), "status", statusName(o), "showstatus", "1",
                "expiretime", unpaid ? o.s("expire") : "", "serverCurrentTime", Store.now(), "cstatus", o.s("status"));
        x.o("processlist");
        String[][] steps = {{"1", "下单"}, {"2", "支付"}, {"3", "使用"}};
        for (String[] s : steps) {
            x.o("process").t("name", s[1]).n("type", Integer.parseInt(s[0]) <= Math.min(3, Integer.parseInt(o.s("status"))) ? 1 : 0).c("process");
        }
        x.c("processlist").o("vouchercodes");
        if (PAID.equals(o.s("status")) || CHECKED.equals(o.s("status"))) {
            x.o("vouchercode").t("status", PAID.equals(o.s("status")) ? "未使用" : "已使用").n("cstatus", PAID.equals(o.s("status")) ? 0 : 1)
                    .n("line", 0).t("code", "V" + o.s("id")).c("vouchercode");
        }
        x.c("vouchercodes");
        if ((PAID.equals(o.s("status")) || CHECKED.equals(o.s("status"))) && !a.s("invite").isEmpty()) {
            // the invitation of a paid order to bring friends to the shop, with the goods page to share
            x.o("inviteuser").ts("desc", a.s("invite"), "shopname", st().get("user", a.s("seller")).s("nickname"), "address", a.s("addr"));
            HomeApi.share(r, x, a.s("name"), a.s("invite"), a.s("img"), "/h5/activity" + a.s("id"));
            x.c("inviteuser");
        }
        Row g = st().get("goods", o.s("goods"));
        // the goods with the order's quantity as its count (数量 of the pay page)
        HomeApi.activity(r, x, g == null ? a : g, "activity", false, o.s("units"));
        x.o("orderinfo");
        for (String[] kv : new String[][]{{"订单号", o.s("id")}, {"下单时间", o.s("time")}, {"数量", o.s("units")}}) {
            x.el("info", "name", kv[0], "value", kv[1]);
        }
        x.c("orderinfo").o("btns");
        writeButtons(x, o, false, "btn");
        x.c("btns");
        priceRows(x, o, g == null ? "0" : g.s("goodstype"));
        x.o("warmtips").t("warmtip", "请在有效期内使用").c("warmtips").o("guidelines");
        for (String line : (a.s("guidelines").isEmpty() ? "凭凭证码到店使用" : a.s("guidelines")).split(";")) {
            x.t("guideline", line);
        }
        x.c("guidelines");
    }

    /**
     * A button of an order page: "cancel" by the buyer while unpaid, "checkin" by the seller of a paid order
     * (O AddReview sends {"type":"checkinstatus"}: the buyer's own check-in).
     */
    private static void buttonEvent(Req r, X x) {
        Row u = r.needUser();
        Row o = order(r, true);
        String param = r.s("param");
        if (param.equals("cancel") && (o.s("user").equals(u.s("id")) || o.s("seller").equals(u.s("id"))) && UNPAID.equals(o.s("status"))) {
            cancel(o, r.s("reason").isEmpty() ? (o.s("user").equals(u.s("id")) ? "用户取消" : "达人取消") : r.s("reason"));
        } else if ((param.equals("checkin") && o.s("seller").equals(u.s("id")) || param.contains("checkinstatus"))
                && PAID.equals(o.s("status"))) {
            checkIn(o);
        } else {
            throw new Fail(-3, "订单" + statusName(o) + "，无法操作");
        }
        x.ts("succ", "1", "reason", o.s("reason"));
    }

    /** Checked in: the seller is credited with what the buyer paid. */
    static void checkIn(Row o) {
        o.set("status", CHECKED).set("checkintime", Store.now());
        Row seller = st().get("user", o.s("seller"));
        seller.set("income", money(seller.d("income") + payable(o)));
        st().add("wallet", "user", seller.s("id"), "kind", "income", "amount", money(payable(o)), "order", o.s("id"), "time", Store.now());
    }

    private static void applyRefund(Req r, X x) {
        Row o = order(r, false);
        if (!PAID.equals(o.s("status"))) {
            throw new Fail(-3, "订单" + statusName(o) + "，不能退款");
        }
        if (r.s("reason").isEmpty()) {
            throw new Fail(-3, "请选择退款原因");
        }
        double amount = r.p.containsKey("amount") ? Math.min(num(r.s("amount")), payable(o)) : payable(o);
        o.set("status", REFUNDING).set("refundreason", r.s("reason") + (r.s("explain").isEmpty() ? "" : "：" + r.s("explain")))
                .set("refundamount", money(amount)).set("refundtime", Store.now());
        x.desc = "退款申请已提交，¥" + money(amount) + "将在1-3个工作日内原路退回";
    }

    private static void refundInfo(Req r, X x) {
        Row o = order(r, false);
        Row g = st().get("goods", o.s("goods"));
        HomeApi.activity(r, x, g == null ? st().get("activity", o.s("activity")) : g, "activity", false);
        x.t("price", money(o.i("units") > 0 ? payable(o) / o.i("units") : payable(o))).n("max", o.i("units")).n("min", 1)
                .ts("orderid", o.s("id"), "serverCurrentTime", Store.now());
        reasonList(x.o("warmtips").t("warmtip", "退款将原路退回").c("warmtips"));
    }

    private static void refundStatus(Req r, X x) {
        Row o = order(r, true);
        Row a = st().get("activity", o.s("activity"));
        // 1 refunding, 2 agreed (refunded), 3 refused
        x.t("status", REFUNDED.equals(o.s("status")) ? "2" : "1").o("order").t("name", a.s("name")).o("items");
        kv(x, "订单号", o.s("id"));
        kv(x, "退款金额", "¥" + o.s("refundamount"));
        x.c("items").c("order").o("guestrefund").o("items");
        kv(x, "申请时间", o.s("refundtime"));
        kv(x, "退款原因", o.s("refundreason"));
        x.c("items").c("guestrefund").o("sellerrefund").o("items");
        kv(x, "处理结果", REFUNDED.equals(o.s("status")) ? "已同意" : "处理中");
        x.c("items").c("sellerrefund").o("tips").t("tip", "退款将在1-3个工作日内原路退回").c("tips");
    }

    static void kv(X x, String title, String desc) {
        x.el("item", "title", title, "desc", desc);
    }

    private static void insureDetail(Req r, X x) {
        Row o = order(r, false);
        Row ins = st().get("insurance", o.s("insurance"));
        if (ins == null) {
            throw new Fail(-2, "该订单未购买保险");
        }
        x.ts("name", ins.s("name"), "logo", url(r, ins.s("logo")), "size", "60*60", "price", ins.s("price"), "url", url(r, ins.s("url")),
                "insurancetype", "2".equals(ins.s("type")) ? "付费保险" : "赠送保险");
        x.o("insurancelist");
        int i = 0;
        for (String obj : jsonObjects(o.s("insdetail"))) {
            String card = jsonField(obj, "cardType");
            for (String[] c : CARD_TYPES) {
                card = c[0].equals(card) ? c[1] : card;
            }
            x.o("insurance").ts("id", o.s("id") + "-" + (++i), "name", jsonField(obj, "name"), "phone", jsonField(obj, "phone"),
                    "idcard", jsonField(obj, "cardId"), "idcardtype", card, "price", ins.s("price"),
                    "status", PAID.equals(o.s("status")) || CHECKED.equals(o.s("status")) ? "已生效" : "未生效", "type", ins.s("type"), "color", "1")
                    .c("insurance");
        }
        x.c("insurancelist");
    }

    /** The seller changes what an unpaid order costs: by a discount (couponAmount < 0) or to a new total. */
    private static void modifyPrice(Req r, double value, boolean total) {
        Row u = r.needUser();
        Row o = order(r, true);
        if (!o.s("seller").equals(u.s("id")) || !UNPAID.equals(o.s("status"))) {
            throw new Fail(-3, "只能修改自己活动中待支付的订单");
        }
        double change = total ? value - o.d("amount") + o.d("coupon") : value;
        if (o.d("amount") + change - o.d("coupon") < 0) {
            throw new Fail(-3, "金额不能小于0");
        }
        o.set("change", money(change));
        if (!o.s("payid").isEmpty()) {
            st().get("payment", o.s("payid")).set("amount", money(payable(o)));
        }
    }

    /** The seller's view of an order (OrderDetailParser). */
    private static void guestOrderDetail(Req r, X x) {
        Row u = r.needUser();
        Row o = order(r, true);
        Row a = st().get("activity", o.s("activity"));
        Row g = st().get("goods", o.s("goods"));
        boolean seller = o.s("seller").equals(u.s("id"));
        x.ts("serverCurrentTime", Store.now(), "orderid", o.s("id"), "status", statusName(o), "cstatus", o.s("status"),
                "expiretime", UNPAID.equals(o.s("status")) ? o.s("expire") : "", "goodsid", o.s("goods"), "amount", money(payable(o)),
                "coupon_amount", money(o.d("change")), "modifyorderprice", seller && UNPAID.equals(o.s("status")) ? "1" : "0",
                "saytoseller", o.s("remark"));
        x.el("activity", "activityid", a.s("id"), "url", url(r, a.s("img")), "name", a.s("name"), "subname", a.s("subname"),
                "activitydate", g == null ? "" : g.s("date"), "activitytime", g == null ? "" : g.s("time"));
        HomeApi.user(r, x, "user", st().get("user", o.s("user")));
        priceRows(x, o, g == null ? "0" : g.s("goodstype"));
        processList(x, o);
        statusList(x, o);
        if (!seller) {
            writeButtons(x, o, false, "btn");
        } else if (UNPAID.equals(o.s("status"))) {
            // the host's actions: a discount (type 1 opens OrderModifyActivity); cancelling with a reason, checking in (bottom, type 0)
            x.el("btn", "name", "修改优惠", "type", "1");
            reasonList(x.o("checkbtns").o("btn").ts("name", "取消订单", "type", "0", "param", "cancel")).c("btn").c("checkbtns");
        } else if (PAID.equals(o.s("status"))) {
            x.o("checkbtns").el("btn", "name", "确认签到", "type", "0", "param", "checkin").c("checkbtns");
        } else if ((CHECKED.equals(o.s("status")) || DONE.equals(o.s("status"))) && st().first("review", "order", o.s("id"), "user", u.s("id")) == null) {
            // type 2 opens AddReviewActivity: the host reviews the guest
            x.el("btn", "name", "评价", "type", "2");
        }
        x.o("reviews");
        for (Row rv : st().where("review", "order", o.s("id"))) {
            HomeApi.review(r, x, rv, true);
        }
        x.c("reviews").o("starlist");
        for (int i = 0; i < STARS.length; i++) {
            x.el("star", "score", String.valueOf(i + 1), "txt", STARS[i]);
        }
        x.c("starlist");
    }

    // ---- reviews ----

    private static void userReviews(Req r, X x) {
        List<Row> rows = new ArrayList<>();
        for (Row rv : st().all("review")) {
            Row a = st().get("activity", rv.s("activity"));
            if (!rv.s("activity").isEmpty() && (rv.s("user").equals(r.s("userid")) || a != null && a.s("seller").equals(r.s("userid")))) {
                rows.add(rv);
            }
        }
        List<Row> page = HomeApi.page(r, rows, x, false);
        x.o("reviews");
        for (Row rv : page) {
            HomeApi.review(r, x, rv, true);
        }
        x.c("reviews");
    }

    /** Files image1..n of a multipart upload, stored; their URL paths comma-separated. */
    static String images(Req r) {
        StringBuilder out = new StringBuilder();
        for (String key : new ArrayList<>(r.p.keySet())) {
            if (key.startsWith("image") && !key.equals("imageid")) {
                String path = r.saveFile(key);
                if (!path.isEmpty()) {
                    out.append(out.length() == 0 ? "" : ",").append(path);
                }
            }
        }
        return out.toString();
    }

    private static void addReview(Req r, X x) {
        Row u = r.needUser();
        Row o = order(r, true);
        // the seller reviews the guest once after check-in; that review has no activity, so it stays out of the activity's lists
        boolean seller = o.s("seller").equals(u.s("id"));
        if (seller ? !CHECKED.equals(o.s("status")) && !DONE.equals(o.s("status")) : !CHECKED.equals(o.s("status"))) {
            throw new Fail(-3, "订单" + statusName(o) + "，暂不能评价");
        }
        if (seller && st().first("review", "order", o.s("id"), "user", u.s("id")) != null) {
            throw new Fail(-3, "已评价");
        }
        int score = r.i("score", 0);
        if (score < 1 || score > 5) {
            throw new Fail(-3, "请打分");
        }
        st().add("review", "activity", seller ? "" : o.s("activity"), "order", o.s("id"), "user", u.s("id"), "score", score,
                "text", HomeApi.unb64(r.s("text")), "time", Store.now(), "imgs", images(r));
        if (!seller) {
            o.set("status", DONE);
        }
        Row packet = seller ? null : st().first("redpacket", "activity", o.s("activity"));
        if (packet != null) {
            x.el("redPacket", "title", packet.s("title"), "msg", packet.s("msg"), "btntxt", packet.s("btntxt"), "link", url(r, packet.s("link")));
        }
    }

    private static void modifyReview(Req r, X x) {
        Row u = r.needUser();
        Row rv = st().get("review", r.s("reviewid"));
        if (rv == null || !rv.s("user").equals(u.s("id")) || !rv.s("order").equals(r.s("orderid"))) {
            throw new Fail(-2, "评价不存在");
        }
        List<String> imgs = rv.list("imgs");
        imgs.removeAll(java.util.Arrays.asList(r.s("removeimgids").split(",")));
        String added = images(r);
        rv.set("score", r.i("score", rv.i("score"))).set("text", HomeApi.unb64(r.s("text")))
                .set("imgs", String.join(",", imgs) + (added.isEmpty() || imgs.isEmpty() ? "" : ",") + added).set("time", Store.now());
    }

    private static void replyReview(Req r, X x) {
        Row u = r.needUser();
        Row rv = st().get("review", r.s("reviewid"));
        Row a = rv == null ? null : st().get("activity", rv.s("activity"));
        if (a == null || !a.s("seller").equals(u.s("id"))) {
            throw new Fail(-3, "只能回复自己活动的评价");
        }
        rv.set("reply", HomeApi.unb64(r.s("text"))).set("replytime", Store.now());
        x.ts("succ", "1", "reason", "");
    }

    /** SellerActivityOrdersModel: one activity of the host, its goods (mode 0 to come, 1 past) with the orders booked, in two groups. */
    private static void activityOrders(Req r, X x) {
        Row u = r.needUser();
        Row a = st().get("activity", r.s("activityid"));
        if (a == null || !a.s("seller").equals(u.s("id"))) {
            throw new Fail(-2, "活动不存在");
        }
        x.ts("url", url(r, a.s("img")), "name", a.s("name")).bool("online", !a.is("stopped")).o("goodslist");
        String today = Store.today(0);
        for (Row g : st().where("goods", "activity", a.s("id"))) {
            List<Row> going = new ArrayList<>(), over = new ArrayList<>();
            int count = 0;
            for (Row o : st().where("order", "goods", g.s("id"))) {
                expire(o);
                boolean live = UNPAID.equals(o.s("status")) || PAID.equals(o.s("status"));
                (live ? going : over).add(o);
                count += live || CHECKED.equals(o.s("status")) || DONE.equals(o.s("status")) ? o.i("persons") : 0;
            }
            x.o("goods").ts("activitydate", g.s("date"), "activitytime", g.s("time")).n("count", count)
                    .n("mode", g.s("date").isEmpty() || g.s("date").compareTo(today) >= 0 ? 0 : 1).o("groups");
            String[] names = {"待处理", "已结束"};
            List<List<Row>> lists = java.util.Arrays.asList(going, over);
            for (int i = 0; i < 2; i++) {
                x.o("group").t("name", names[i]).n("count", lists.get(i).size()).t("msg", "0").o("orderlist");
                for (Row o : lists.get(i)) {
                    x.o("order").t("orderid", o.s("id")).t("name", st().get("user", o.s("user")).s("nickname")).n("count", o.s("persons"))
                            .t("status", statusName(o)).c("order");
                }
                x.c("orderlist").c("group");
            }
            x.c("groups").c("goods");
        }
        x.c("goodslist");
    }

    /** The seller's orders of one activity, grouped like the buyer's list (SellerOrderListParser). */
    private static void sellerOrders(Req r, X x) {
        Row u = r.needUser();
        List<Row> going = new ArrayList<>(), over = new ArrayList<>();
        for (Row o : st().where("order", "seller", u.s("id"))) {
            if (!r.s("activityid").isEmpty() && !o.s("activity").equals(r.s("activityid"))) {
                continue;
            }
            expire(o);
            (UNPAID.equals(o.s("status")) || PAID.equals(o.s("status")) ? going : over).add(o);
        }
        x.o("orderGroups");
        String[][] groups = {{"1", "待处理"}, {"2", "已结束"}};
        for (String[] grp : groups) {
            if (!r.s("groupid").isEmpty() && !r.s("groupid").equals(grp[0])) {
                continue;
            }
            x.o("group").ts("id", grp[0], "name", grp[1]);
            List<Row> page = HomeApi.page(r, "1".equals(grp[0]) ? going : over, x, false);
            x.o("orderList");
            for (Row o : page) {
                Row a = st().get("activity", o.s("activity"));
                Row g = st().get("goods", o.s("goods"));
                Row buyer = st().get("user", o.s("user"));
                x.o("order").ts("orderid", o.s("id"), "status", statusName(o), "statusrgb", UNPAID.equals(o.s("status")) ? "#ff6600" : "#999999",
                        "totalprice", money(payable(o)), "count", o.s("units"), "sellmode", HomeApi.type(a), "activitydate", g == null ? "" : g.s("date"),
                        "activitytime", g == null ? "" : g.s("time"), "img", url(r, a.s("img")), "name", a.s("name"));
                x.el("user", "userid", buyer.s("id"), "name", buyer.s("nickname"), "photo", url(r, buyer.s("photo"))).c("order");
            }
            x.c("orderList").c("group");
        }
        x.c("orderGroups");
    }
}
