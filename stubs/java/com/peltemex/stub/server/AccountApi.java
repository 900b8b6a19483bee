// Stand-in of the app's server for tests (login, profile, album, wallet, coupons, seller tools); start: java -cp <classes> com.peltemex.stub.server.StubServer [port, 0 = free] [seed file, default stubs/server/seed.txt]
package com.peltemex.stub.server;

import com.peltemex.stub.server.StubServer.Action;
import com.peltemex.stub.server.StubServer.Fail;
import com.peltemex.stub.server.StubServer.Req;
import com.peltemex.stub.server.Store.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.peltemex.stub.server.HomeApi.money;
import static com.peltemex.stub.server.HomeApi.st;
import static com.peltemex.stub.server.HomeApi.url;
import static com.peltemex.stub.server.OrderApi.jsonField;
import static com.peltemex.stub.server.OrderApi.num;

/** Actions of login and profile, of the wallet (coupons, income) and of the seller tools. */
final class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(Map<String, Action> m) {
        m.put("get_phone_passcode", AccountApi::passcode);
        m.put("login_by_phone", AccountApi::loginByPhone);
        m.put("get_login_type", AccountApi::loginType);
        m.put("GetGtgjToken", (r, x) -> x.ts("gtgjToken", "gt" + r.needUser().s("id"), "gtgjtoken", "gt" + r.needUser().s("id")));
        m.put("login_hbgj", (r, x) -> x.t("authcode", "auth" + r.needUser().s("id")));
        m.put("LoginByWechat", AccountApi::loginByWechat);
        m.put("UnBundlingWechat", (r, x) -> {
            r.needUser().set("wechat", "").set("wechatname", "");
            x.ts("succ", "1", "reason", "");
        });
        m.put("exit", (r, x) -> {
            Row s = r.session();
            if (s != null) {
                s.set("user", "");
            }
            x.ts("succ", "1", "reason", "");
        });
        m.put("update_user_info", AccountApi::updateUser);
        m.put("upload_user_head_img", AccountApi::headImage);
        m.put("GetAgeList", (r, x) -> {
            x.o("ageConditions");
            for (String age : new String[]{"70后", "80后", "90后", "00后"}) {
                x.el("condition", "text", age, "value", age);
            }
            x.c("ageConditions");
        });
        m.put("GetAlbum", AccountApi::album);
        m.put("UploadPhotoAlbumImage", AccountApi::uploadAlbum);
        m.put("DeletePhotoAlbumImage", (r, x) -> {
            Row u = r.needUser();
            Row img = st().get("album", r.s("imageid"));
            if (img == null || !img.s("user").equals(u.s("id"))) {
                throw new Fail(-2, "图片不存在");
            }
            st().remove("album", img.s("id"));
        });
        m.put("apply_for_host", AccountApi::applyHost);
        m.put("QueryMyWallet", AccountApi::wallet);
        m.put("QueryAccountCoupons", AccountApi::coupons);
        m.put("ExchangeCoupon", AccountApi::exchange);
        m.put("GetCouponDetail", (r, x) -> {
            Row c = st().get("coupon", r.s("couponid"));
            if (c == null || !c.s("user").equals(r.needUser().s("id"))) {
                throw new Fail(-2, "优惠券不存在");
            }
            coupon(x, c);
        });
        m.put("GetCashOutInfo", AccountApi::cashOutInfo);
        m.put("GetCashOutWay", AccountApi::cashOutWay);
        m.put("CommitCashOut", AccountApi::cashOut);
        m.put("GetAccountIncome", AccountApi::income);
        m.put("QuerySellerIncome", AccountApi::sellerIncome);
        m.put("GetAccountIncomeDetail", AccountApi::incomeDetail);
        m.put("GetAccountConsume", AccountApi::consume);
        m.put("GetAccountConsumeDetail", (r, x) -> consumeItem(r, x, OrderApi.order(r, false), null));
        m.put("SellerUploadImage", AccountApi::uploadImage);
        m.put("SellerModifyImage", AccountApi::uploadImage);
        m.put("FetchSellerUploadImage", AccountApi::sellerImages);
        m.put("QuerySellerCreatedActivity", AccountApi::sellerActivities);
        m.put("SellerCreatedNewActivity", AccountApi::createActivity);
        m.put("SellerFetchActivityDetail", (r, x) -> sellerActivity(r, x, own(r)));
        m.put("SellerModifyMenuAndPrice", AccountApi::menuAndPrice);
        m.put("SellerSetActivityAddr", (r, x) -> own(r).set("addr", r.s("address")).set("cnloc", r.s("cnloc")));
        m.put("SellerSetActivityTime", AccountApi::setTimes);
        m.put("set_activity_for_seller_activity_manager", (r, x) -> own(r).set("stopped", "1".equals(r.s("online")) ? "0" : "1").set("draft", ""));
        m.put("GetActivitySetting", (r, x) -> {
            Row a = own(r);
            x.ts("activityid", a.s("id"), "mode", a.s("bookmode").isEmpty() ? "0" : a.s("bookmode"), "online", a.is("stopped") ? "0" : "1");
        });
        m.put("SaveActivitySetting", (r, x) -> own(r).set("bookmode", r.s("mode")));
        m.put("get_sign_chat", AccountApi::signChat);
    }

    // ---- login ----

    private static void passcode(Req r, X x) {
        if (!r.s("phone").matches("1\\d{10}")) {
            throw new Fail(-3, "请输入正确的手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Row old = st().get("passcode", r.s("phone"));
        if (old != null) {
            st().remove("passcode", old.s("id"));
        }
        st().add("passcode", "id", r.s("phone"), "code", code, "time", Store.now());
        x.ts("succ", "1", "reason", "验证码已发送");
    }

    private static void loginByPhone(Req r, X x) {
        if (r.p.containsKey("gesture") && !r.p.containsKey("passcode")) {
            // gesture login: the pattern drawn must be the one the user set
            Row u = st().first("user", "phone", r.s("phone"));
            if (u == null || u.s("gesture").isEmpty() || !u.s("gesture").equals(r.s("gesture"))) {
                throw new Fail(-3, "手势密码错误");
            }
            HomeApi.bindUser(r, x, HomeApi.newSession(r.s("uid"), u.s("id")));
            return;
        }
        Row pc = st().get("passcode", r.s("phone"));
        if (pc == null || !pc.s("code").equals(r.s("passcode"))) {
            throw new Fail(-3, "验证码错误");
        }
        st().remove("passcode", pc.s("id"));
        Row u = st().first("user", "phone", r.s("phone"));
        Row me = r.user();
        if (me != null && me.s("phone").isEmpty() && u == null) {
            u = me.set("phone", r.s("phone"));
        } else if (u == null) {
            Row reg = st().first("register", "phone", r.s("phone"));
            u = st().add("user", "id", reg == null ? "" : reg.s("id"), "phone", r.s("phone"), "nickname", "用户" + r.s("phone").substring(7), "photo", "/img/avatar.png",
                    "sex", "0", "balance", "0", "gesture", "", "host", "0");
        }
        HomeApi.bindUser(r, x, HomeApi.newSession(r.s("uid"), u.s("id")));
    }

    private static void loginType(Req r, X x) {
        Row u = st().first("user", "phone", r.s("phone"));
        if (!r.s("phone").matches("1\\d{10}")) {
            throw new Fail(-3, "请输入正确的手机号");
        } else if (u == null) {
            // the id the new user gets when the phone's passcode login registers it
            Row reg = st().first("register", "phone", r.s("phone"));
            x.o("newuser").t("userid", (reg == null ? st().add("register", "phone", r.s("phone")) : reg).s("id")).c("newuser");
        } else {
            x.el("olduser", "userid", u.s("id"), "name", u.s("nickname"), "logintype", u.s("gesture").isEmpty() ? "1" : "2", "gesturetip", "");
        }
    }

    /** WeChat sign-in: the code names the WeChat account; a new account is a user without phone (loginstate 101). */
    private static void loginByWechat(Req r, X x) {
        if (r.s("wxcode").isEmpty()) {
            throw new Fail(-3, "微信授权失败");
        }
        Row me = r.user();
        Row u = st().first("user", "wechat", r.s("wxcode"));
        boolean bind = "bind".equals(r.s("type"));
        if (bind && (me == null || u != null && u != me)) {
            throw me == null ? new Fail(-401, "请先登录") : new Fail(-3, "该微信已绑定其他账号");
        }
        if (u == null && me != null) {
            u = me.set("wechat", r.s("wxcode")).set("wechatname", "微信用户");
        } else if (u == null) {
            u = st().add("user", "wechat", r.s("wxcode"), "wechatname", "微信用户", "nickname", "微信用户", "photo", "/img/avatar.png",
                    "sex", "0", "balance", "0", "gesture", "", "host", "0", "phone", "");
        }
        // type: 2 bound to the signed-in user, 1 signed in, 0 signed in but a phone is still to be bound
        x.t("type", bind ? "2" : u.s("phone").isEmpty() ? "0" : "1");
        HomeApi.bindUser(r, x, bind ? r.session() : HomeApi.newSession(r.s("uid"), u.s("id")));
    }

    private static void updateUser(Req r, X x) {
        Row u = r.needUser();
        String[][] keys = {{"nickname", "nickname"}, {"sex", "sex"}, {"personalprofile", "profile"}, {"contactnumber", "contact"},
                {"region", "region"}, {"age", "age"}, {"professional", "professional"}, {"gesture", "gesture"}};
        for (String[] k : keys) {
            // the app sends an empty nickname when it changes another field
            if (r.p.containsKey(k[0]) && !(k[0].equals("nickname") && r.s(k[0]).trim().isEmpty())) {
                u.set(k[1], r.s(k[0]));
            }
        }
        x.ts("succ", "1", "reason", "");
    }

    private static void headImage(Req r, X x) {
        Row u = r.needUser();
        if (r.body == null || r.body.length == 0) {
            throw new Fail(-3, "请选择图片");
        }
        Row f = st().add("file", "type", "image/jpeg", "name", "head.jpg");
        st().fileBytes.put(f.s("id"), r.body);
        u.set("photo", "/files/" + f.s("id"));
        HomeApi.bindUser(r, x, r.session());
    }

    private static void album(Req r, X x) {
        x.o("imglist");
        for (Row img : st().where("album", "user", r.s("userid"))) {
            x.el("img", "id", img.s("id"), "url", url(r, img.s("url")), "urlThumb", url(r, img.s("url")));
        }
        x.c("imglist");
    }

    private static void uploadAlbum(Req r, X x) {
        Row u = r.needUser();
        String path = r.saveFile("image");
        if (path.isEmpty()) {
            throw new Fail(-3, "请选择图片");
        }
        Row img = st().add("album", "user", u.s("id"), "url", path);
        x.el("img", "id", img.s("id"), "imgid", img.s("id"), "url", url(r, path), "urlThumb", url(r, path));
    }

    private static void applyHost(Req r, X x) {
        Row u = r.needUser();
        if (r.s("realname").trim().isEmpty()) {
            throw new Fail(-3, "请填写真实姓名");
        }
        // region: the id of a city of the list; sex: the code that users store (1 male, 2 female)
        Row city = st().get("city", r.s("region"));
        u.set("realname", r.s("realname")).set("host", "1").set("region", city == null ? r.s("region") : city.s("name"));
        if (!r.s("nickname").isEmpty()) {
            u.set("nickname", r.s("nickname"));
        }
        if (r.s("sex").matches("[12]")) {
            u.set("sex", r.s("sex"));
        }
        x.ts("jumplink", "weixinhllx://x?type=creatActivityList", "jumpLink", "weixinhllx://x?type=creatActivityList");
    }

    // ---- wallet ----

    private static void wallet(Req r, X x) {
        Row u = r.needUser();
        double cashedOut = 0;
        for (Row c : st().where("cashout", "user", u.s("id"))) {
            cashedOut += c.d("amount");
        }
        // top-up offered and its tip as the operators set them (config wallet)
        Row w = st().get("config", "wallet");
        x.ts("balance", money(u.d("balance")), "recharge", w == null ? "0" : w.s("recharge"), "rechargetip", w == null ? "" : w.s("rechargetip"));
        x.o("accountinfo").t("total", money(u.d("balance"))).t("income", money(u.d("income"))).t("crashout", money(cashedOut)).c("accountinfo");
        x.o("menus").o("group");
        String[][] menus = {{"w1", "优惠券", "weixinhllx://x?type=accountCoupons"}, {"w2", "兑换优惠券", "weixinhllx://x?type=exchangeCoupon"},
                {"w3", "消费记录", "weixinhllx://x?type=accountExpense"}};
        for (String[] mn : menus) {
            x.el("menu", "id", mn[0], "title", mn[1], "clickurl", mn[2], "icon", "", "count", "");
        }
        if (u.is("host")) {
            x.el("menu", "id", "w4", "title", "我的收入", "clickurl", "weixinhllx://x?type=accountIncome", "icon", "", "count", "");
        }
        x.c("group").c("menus");
    }

    /** status: 0 unused, 1 used (orderid: the order it paid), 2 expired. */
    private static void coupon(X x, Row c) {
        String status = !c.s("used").isEmpty() ? "1" : c.s("expire").compareTo(Store.today(0)) < 0 ? "2" : "0";
        x.el("coupon", "id", c.s("id"), "name", c.s("name"), "subname", c.d("min") > 0 ? "满" + c.s("min") + "元可用" : "无门槛",
                "price", "¥" + c.s("amount"), "expire", c.s("expire"), "tip", c.s("used").isEmpty() ? "" : "已使用", "status", status,
                "instruction", c.d("min") > 0 ? "订单满" + c.s("min") + "元时可抵扣" + c.s("amount") + "元" : "可抵扣" + c.s("amount") + "元",
                "orderid", c.s("used"));
    }

    private static void coupons(Req r, X x) {
        Row u = r.needUser();
        x.o("coupons");
        for (Row c : st().where("coupon", "user", u.s("id"))) {
            coupon(x, c);
        }
        x.c("coupons");
    }

    private static void exchange(Req r, X x) {
        Row u = r.needUser();
        Row c = r.s("code").isEmpty() ? null : st().first("coupon", "code", r.s("code").trim().toUpperCase());
        if (c == null) {
            throw new Fail(-3, "兑换码无效");
        }
        if (!c.s("user").isEmpty()) {
            throw new Fail(-3, "兑换码已被使用");
        }
        c.set("user", u.s("id"));
    }

    private static Row host(Req r) {
        Row u = r.needUser();
        if (!u.is("host")) {
            throw new Fail(-3, "仅达人可用");
        }
        return u;
    }

    /** CashDetailParser reads the amount from <name>/<value> and each tip as the text of <tips><n>. */
    private static void cashOutInfo(Req r, X x) {
        Row u = host(r);
        x.ts("name", "可提现金额", "value", money(u.d("income")));
        x.o("tips").t("n", "提现1-3个工作日到账").c("tips");
    }

    private static double checkMoney(Req r, Row u) {
        double money = num(r.s("money"));
        if (money <= 0 || money > u.d("income") + 0.001) {
            throw new Fail(-3, "提现金额不能超过" + money(u.d("income")) + "元");
        }
        return money;
    }

    /** Ways by type (alipay, card), each with the accounts the host bound: id, name (holder), number. */
    private static void cashOutWay(Req r, X x) {
        Row u = host(r);
        double money = checkMoney(r, u);
        double tax = money > 800 ? Math.round((money - 800) * 20) / 100.0 : 0;
        x.el("cash", "name", "提现金额", "value", money(money));
        x.el("tax", "name", "个人所得税", "value", money(tax));
        x.el("real", "name", "实际到账", "value", money(money - tax));
        x.o("methods");
        String[][] ways = {{"alipay", "支付宝"}, {"card", "银行卡"}};
        for (String[] w : ways) {
            x.o("method").ts("type", w[0], "name", w[1]).o("accounts");
            for (Row a : st().where("cashaccount", "user", u.s("id"), "type", w[0])) {
                x.el("account", "id", a.s("id"), "name", a.s("holder"), "number", a.s("number"));
            }
            x.c("accounts").c("method");
        }
        x.c("methods").o("tips").t("n", "超过800元部分按20%代扣个税").c("tips");
    }

    /** To a bound account (accountnum = its id) or to a new one (account = number, name = holder), which is bound then. */
    private static void cashOut(Req r, X x) {
        Row u = host(r);
        double money = checkMoney(r, u);
        Row a = st().get("cashaccount", r.s("accountnum"));
        if (a != null && !a.s("user").equals(u.s("id"))) {
            a = null;
        }
        if (a == null) {
            if (r.s("account").trim().isEmpty() || r.s("name").trim().isEmpty()) {
                throw new Fail(-3, "请填写收款账户和姓名");
            }
            a = st().add("cashaccount", "user", u.s("id"), "type", r.s("method"), "number", r.s("account").trim(), "holder", r.s("name").trim());
        }
        u.set("income", money(u.d("income") - money));
        Row c = st().add("cashout", "user", u.s("id"), "amount", money(money), "method", a.s("type"), "account", a.s("id"),
                "time", Store.now(), "status", "处理中");
        st().add("wallet", "user", u.s("id"), "kind", "cashout", "amount", money(-money), "order", c.s("id"), "time", c.s("time"));
        // type 0: a step done
        x.o("procedure");
        x.el("s", "title", "提交申请", "subtitle", c.s("time"), "type", "0");
        x.el("s", "title", "处理中", "subtitle", "", "type", "1");
        x.el("s", "title", "到账", "subtitle", "1-3个工作日", "type", "1");
        x.c("procedure");
    }

    /** Income of a host: per goods of their activities, the orders paid for it. */
    private static void income(Req r, X x) {
        Row u = host(r);
        double total = 0;
        int count = 0;
        X list = new X();
        for (Row g : st().all("goods")) {
            Row a = st().get("activity", g.s("activity"));
            if (a == null || !a.s("seller").equals(u.s("id"))) {
                continue;
            }
            List<Row> paid = paidOrders(g);
            if (!paid.isEmpty()) {
                double sum = 0;
                for (Row o : paid) {
                    sum += OrderApi.payable(o);
                    count += o.i("units");
                }
                total += sum;
                incomeItem(r, list, a, g, paid, sum, "activity");
            }
        }
        x.o("accountinfo").t("income", money(total)).t("goodscount", String.valueOf(count)).c("accountinfo");
        x.ts("withdrawal", u.d("income") > 0 ? "1" : "0", "withdrawallink", "weixinhllx://x?type=gotoCashApply");
        x.o("activitylist").raw(list).c("activitylist");
    }

    static List<Row> paidOrders(Row g) {
        List<Row> out = new ArrayList<>();
        for (Row o : st().where("order", "goods", g.s("id"))) {
            if (!o.s("paytime").isEmpty() && !OrderApi.REFUNDED.equals(o.s("status"))) {
                out.add(o);
            }
        }
        return out;
    }

    private static void incomeItem(Req r, X x, Row a, Row g, List<Row> paid, double sum, String tag) {
        int units = 0;
        for (Row o : paid) {
            units += o.i("units");
        }
        x.o(tag).ts("id", a.s("id"), "name", a.s("name"), "url", url(r, a.s("img")), "goodsid", g.s("id"), "activitydate", g.s("date"),
                "activitytime", g.s("time"), "count", String.valueOf(units), "price", money(sum));
        x.o("chargelist");
        for (Row o : paid) {
            x.el("charge", "title", st().get("user", o.s("user")).s("nickname") + " " + o.s("units") + "份", "desc", "¥" + money(OrderApi.payable(o)));
        }
        x.c("chargelist").c(tag);
    }

    private static void incomeDetail(Req r, X x) {
        Row u = host(r);
        Row g = st().get("goods", r.s("goodsid"));
        Row a = g == null ? null : st().get("activity", g.s("activity"));
        if (a == null || !a.s("seller").equals(u.s("id"))) {
            throw new Fail(-2, "记录不存在");
        }
        List<Row> paid = paidOrders(g);
        double sum = 0;
        for (Row o : paid) {
            sum += OrderApi.payable(o);
        }
        x.ts("payid", "", "paytime", "");
        X item = new X();
        incomeItem(r, item, a, g, paid, sum, "item");
        String s = item.toString();
        x.raw(s.substring(6, s.length() - 7));
    }

    private static void consume(Req r, X x) {
        Row u = r.needUser();
        double total = 0;
        int count = 0;
        x.o("activitylist");
        for (Row o : st().where("order", "user", u.s("id"))) {
            if (!o.s("paytime").isEmpty()) {
                total += OrderApi.payable(o);
                count += o.i("units");
                consumeItem(r, x, o, "activity");
            }
        }
        x.c("activitylist");
        x.o("accountinfo").t("consume", money(total)).t("goodscount", String.valueOf(count)).c("accountinfo");
    }

    private static void consumeItem(Req r, X x, Row o, String tag) {
        Row a = st().get("activity", o.s("activity"));
        Row g = st().get("goods", o.s("goods"));
        if (tag != null) {
            x.o(tag);
        }
        x.ts("id", a.s("id"), "orderid", o.s("id"), "name", a.s("name"), "url", url(r, a.s("img")), "goodsid", o.s("goods"),
                "activitydate", g == null ? "" : g.s("date"), "activitytime", g == null ? "" : g.s("time"), "count", o.s("units"),
                "price", money(OrderApi.payable(o)), "payid", o.s("payid"), "paytime", o.s("paytime"));
        x.o("paymentlist");
        Row p = st().get("payment", o.s("payid"));
        if (p != null) {
            x.el("payment", "title", "余额支付", "desc", "¥" + p.s("balance"));
            x.el("payment", "title", "优惠券", "desc", "¥" + p.s("couponamount"));
        }
        x.c("paymentlist");
        if (tag != null) {
            x.c(tag);
        }
    }

    // ---- seller tools ----

    private static Row own(Req r) {
        Row u = host(r);
        Row a = st().get("activity", r.s("activityid"));
        if (a == null || !a.s("seller").equals(u.s("id"))) {
            throw new Fail(-2, "活动不存在");
        }
        return a;
    }

    private static void sellerImage(Req r, X x, Row img, String tag) {
        x.o(tag).ts("id", img.s("id"), "url", url(r, img.s("url")), "urlThumb", url(r, img.s("url")), "title", img.s("title"),
                "desc", img.s("desc"), "type", img.s("type")).c(tag);
    }

    /** SellerUploadImage (image: a file part or Base64 text) and SellerModifyImage (imageid, optional new image). */
    private static void uploadImage(Req r, X x) {
        Row u = host(r);
        Row img;
        if ("SellerModifyImage".equals(r.action)) {
            img = st().get("sellerimg", r.s("imageid"));
            if (img == null || !img.s("user").equals(u.s("id"))) {
                throw new Fail(-2, "图片不存在");
            }
        } else {
            img = st().add("sellerimg", "user", u.s("id"));
        }
        String path = r.saveFile("image");
        if (!path.isEmpty()) {
            img.set("url", path);
        } else if (img.s("url").isEmpty()) {
            st().remove("sellerimg", img.s("id"));
            throw new Fail(-3, "请选择图片");
        }
        img.set("title", r.s("title")).set("desc", r.s("desc")).set("type", r.s("type"));
        x.ts("id", img.s("id"), "url", url(r, img.s("url")), "urlThumb", url(r, img.s("url")), "title", img.s("title"),
                "desc", img.s("desc"), "type", img.s("type"));
    }

    /** Without activityid: a new draft (offline, unfinished) answered as by SellerFetchActivityDetail; with it: saves name, introduce, cover and wall images. */
    private static void createActivity(Req r, X x) {
        Row u = host(r);
        Row a = r.s("activityid").isEmpty() ? null : own(r);
        if (a == null) {
            Row city = st().first("city", "name", u.s("region"));
            Row group = city == null ? null : st().first("group", "city", city.s("id"));
            a = st().add("activity", "city", city == null ? "" : city.s("id"), "group", group == null ? "" : group.s("id"), "type", "1",
                    "seller", u.s("id"), "stopped", "1", "draft", "1", "name", r.s("name"), "img", "", "pricedesc", "起");
            sellerActivity(r, x, a);
            return;
        }
        if (r.s("name").trim().isEmpty()) {
            throw new Fail(-3, "请填写活动名称");
        }
        a.set("name", r.s("name"));
        if (!r.s("introduce").isEmpty()) {
            a.set("content", r.s("introduce"));
        }
        Row cover = st().get("sellerimg", r.s("cover"));
        if (cover != null) {
            a.set("img", cover.s("url"));
        }
        List<String> ids = new ArrayList<>(), pics = new ArrayList<>();
        for (String id : r.s("images").split(",")) {
            Row img = st().get("sellerimg", id.trim());
            if (img != null) {
                ids.add(img.s("id"));
                pics.add(img.s("url"));
            }
        }
        a.set("wallimgs", String.join(",", ids)).set("pics", String.join(",", pics));
    }

    /** HttpResponseData_3705: priceDetail is the sellMode JSON last saved, time a JSON list of {date, times["HH:mm-HH:mm"]}. */
    private static void sellerActivity(Req r, X x, Row a) {
        Row city = st().get("city", a.s("city"));
        StringBuilder time = new StringBuilder("[");
        Map<String, List<String>> days = new java.util.TreeMap<>();
        for (Row g : HomeApi.goodsOf(a)) {
            if (!g.s("date").isEmpty()) {
                days.computeIfAbsent(g.s("date"), d -> new ArrayList<>()).add("\"" + slot(g) + "\"");
            }
        }
        for (Map.Entry<String, List<String>> day : days.entrySet()) {
            time.append(time.length() > 1 ? "," : "").append("{\"date\":\"").append(day.getKey()).append("\",\"times\":[")
                    .append(String.join(",", day.getValue())).append("]}");
        }
        x.ts("activityId", a.s("id"), "name", a.s("name"), "introduce", a.s("content"), "address", a.s("addr"), "location", a.s("cnloc"),
                "coverUrl", a.s("img").isEmpty() ? "" : url(r, a.s("img")), "city", city == null ? "" : city.s("name"));
        x.n("type", HomeApi.type(a)).n("priceModel", a.s("pricemode")).t("priceDetail", a.s("sellmode")).t("time", time.append("]"));
        x.bool("online", !a.is("stopped")).o("wallImages");
        for (String id : a.list("wallimgs")) {
            Row img = st().get("sellerimg", id);
            if (img != null) {
                sellerImage(r, x, img, "img");
            }
        }
        x.c("wallImages");
    }

    /** A goods' time slot as the seller set it, "start-end". */
    static String slot(Row g) {
        return g.s("time") + "-" + (g.s("endtime").isEmpty() ? g.s("time") : g.s("endtime"));
    }

    /** The host's activities: unfinished drafts first go through the creation steps. */
    private static void sellerActivities(Req r, X x) {
        Row u = host(r);
        x.o("activityList");
        for (Row a : st().where("activity", "seller", u.s("id"))) {
            x.o("activity").ts("activityId", a.s("id"), "name", a.s("name"), "coverUrl", a.s("img").isEmpty() ? "" : url(r, a.s("img")),
                    "finish", a.is("draft") ? "0" : "1").bool("online", !a.is("stopped")).c("activity");
        }
        x.c("activityList");
    }

    /** HttpResponseData_3707: the host's uploaded images, dishes (type 3), place (type 1) and others. */
    private static void sellerImages(Req r, X x) {
        Row u = host(r);
        String[][] lists = {{"3", "caipinImageList"}, {"1", "changdiImageList"}, {"", "otherImageList"}};
        for (String[] list : lists) {
            x.o(list[1]);
            for (Row img : st().where("sellerimg", "user", u.s("id"))) {
                String t = img.s("type");
                if (list[0].isEmpty() ? !t.equals("3") && !t.equals("1") : t.equals(list[0])) {
                    sellerImage(r, x, img, "img");
                }
            }
            x.c(list[1]);
        }
    }

    /** sellMode: MenuPersonSellMode (sellMode 0, sellPrice) or MenuTaocanSellMode (sellMode 1, menus[{price}]); the price goes to the goods. */
    private static void menuAndPrice(Req r, X x) {
        Row a = own(r);
        String mode = jsonField(r.s("sellMode"), "sellMode");
        String price = price(r.s("sellMode"));
        if (!mode.matches("[01]") || num(price) <= 0) {
            throw new Fail(-3, "请填写价格");
        }
        a.set("pricemode", mode).set("sellmode", r.s("sellMode"));
        for (Row g : st().where("goods", "activity", a.s("id"))) {
            g.set("price", price).set("prices", "");
        }
    }

    /** The price of a sellMode: the price per person, or that of the first set meal. */
    private static String price(String sellMode) {
        return jsonField(sellMode, "0".equals(jsonField(sellMode, "sellMode")) ? "sellPrice" : "price");
    }

    /** QuerySellerIncome: the host's income of paid orders; paid out is what reached the wallet. */
    private static void sellerIncome(Req r, X x) {
        Row u = host(r);
        double total = 0, paid = 0;
        for (Row o : st().where("order", "seller", u.s("id"))) {
            if (!o.s("paytime").isEmpty() && !OrderApi.REFUNDED.equals(o.s("status"))) {
                total += OrderApi.payable(o);
            }
        }
        for (Row w : st().where("wallet", "user", u.s("id"), "kind", "income")) {
            paid += w.d("amount");
        }
        x.ts("totalIncome", money(total), "paidAmount", money(paid), "unpaidAmount", money(Math.max(0, total - paid)));
    }

    /** type 1 sets, type 2 removes the slots of one day; timesInJson: {"date":"yyyy-MM-dd","times":["HH:mm-HH:mm",..]}; each slot is a goods. */
    private static void setTimes(Req r, X x) {
        Row a = own(r);
        String json = r.s("timesInJson"), date = jsonField(json, "date");
        if (!date.matches("\\d{4}-\\d\\d-\\d\\d") || !r.s("type").matches("[12]")) {
            throw new Fail(-3, "参数错误");
        }
        List<String> slots = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"times\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        if (m.find() && "1".equals(r.s("type"))) {
            for (String t : m.group(1).split(",")) {
                if (t.replace("\"", "").trim().matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) {
                    slots.add(t.replace("\"", "").trim());
                }
            }
        }
        // a new slot is priced as the menu and price step saved it, else like the activity's first session
        Row like = HomeApi.firstGoods(a);
        String price = a.s("sellmode").isEmpty() ? like == null ? "0" : like.s("price") : price(a.s("sellmode"));
        for (Row g : st().where("goods", "activity", a.s("id"), "date", date)) {
            if (!slots.remove(slot(g)) && st().where("order", "goods", g.s("id")).isEmpty()) {
                st().remove("goods", g.s("id"));
            }
        }
        for (String s : slots) {
            st().add("goods", "activity", a.s("id"), "date", date, "time", s.substring(0, 5), "endtime", s.substring(6), "goodstype", "0",
                    "price", price, "stock", "10");
        }
    }

    /** Check-in from a chat link: the buyer's paid order of that goods is checked in. */
    private static void signChat(Req r, X x) {
        Row u = r.needUser();
        String buyer = r.s("userid").isEmpty() ? u.s("id") : r.s("userid");
        for (Row o : st().where("order", "user", buyer, "goods", r.s("goodsid"), "status", OrderApi.PAID)) {
            if (o.s("user").equals(u.s("id")) || o.s("seller").equals(u.s("id"))) {
                OrderApi.checkIn(o);
                return;
            }
        }
        throw new Fail(-3, "没有可签到的订单");
    }
}
