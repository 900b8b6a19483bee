// Stand-in of the app's server for tests (start-up, home, lists, detail, favourites, topics); start: java -cp <classes> com.peltemex.stub.server.StubServer [port, 0 = free] [seed file, default stubs/server/seed.txt]
package com.peltemex.stub.server;

import com.peltemex.stub.server.StubServer.Action;
import com.peltemex.stub.server.StubServer.Fail;
import com.peltemex.stub.server.StubServer.Req;
import com.peltemex.stub.server.Store.Row;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Actions of start-up and the home screen plus the activity and goods detail, and the shared writers of users and activities. */
final class HomeApi {
    static final int PAGE = 10;

    static void register(Map<String, Action> m) {
        m.put("get_uid", HomeApi::getUid);
        m.put("get_userid", HomeApi::getUserid);
        m.put("login_by_ua", HomeApi::loginByUa);
        m.put("check_version", HomeApi::checkVersion);
        m.put("UpdateSettingFile", HomeApi::settingFile);
        m.put("LauncherImage", HomeApi::launcher);
        m.put("upload_token", (r, x) -> st().add("pushtoken", "ua", r.s("ua"), "uid", r.s("uid"), "token", r.s("token")));
        m.put("UploadClickAnalysis", (r, x) -> st().add("click", "uid", r.s("uid"), "type", r.s("type"), "url", r.s("url")));
        m.put("TrackPush", (r, x) -> st().add("pushtrack", "uid", r.s("uid"), "msgids", r.s("msgids"), "optype", r.s("optype")));
        m.put("SetItemReaded", (r, x) -> st().add("menuread", "who", who(r), "menu", r.s("menuid")));
        m.put("get_citylist", HomeApi::cityList);
        m.put("ActivityTypeLabel", HomeApi::homeTabs);
        m.put("ActivityHomePage", HomeApi::homePage);
        m.put("ActivitySearch", HomeApi::search);
        m.put("FetchActivitiesByLocation", HomeApi::byLocation);
        m.put("FetchHostMoreActivities", HomeApi::hostMore);
        m.put("QueryMyFavourActivities", HomeApi::favours);
        m.put("CollectActivity", HomeApi::collect);
        m.put("GetJingXuanNotify", HomeApi::notice);
        m.put("RemoveJingXuanNotify", (r, x) -> st().add("noticeoff", "who", who(r), "notice", r.s("noticeid")));
        m.put("GoodsDetail", (r, x) -> detail(r, x, false));
        m.put("get_activity_detail", (r, x) -> detail(r, x, true));
        m.put("FetchTopic", HomeApi::topic);
        m.put("MoreTopicComment", (r, x) -> reviewList(r, x, "topic", r.s("topicid"), false));
        m.put("CommentTopic", HomeApi::commentTopic);
        m.put("DeleteTopicComment", HomeApi::deleteTopicComment);
        m.put("PraiseTopicComment", (r, x) -> like(r, "review", r.s("reviewid")));
    }

    static Store st() {
        return StubServer.store;
    }

    /** An absolute URL for a path of this server ("/img/x.png"); other values stay as they are. */
    static String url(Req r, String v) {
        return v.startsWith("/") ? r.base + v : v;
    }

    /** The signed-in user id, else the device uid: whose marks (read menus, removed notices) these are. */
    static String who(Req r) {
        String u = r.uid();
        return u.isEmpty() ? "d" + r.s("uid") : u;
    }

    static String b64(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    static String unb64(String text) {
        try {
            return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Rows [from, from + PAGE) of a list, with reservefield (the next offset) and isfinish ("1"/"0"). */
    static <T> List<T> page(Req r, List<T> all, X x, boolean boolFinish) {
        int from = Math.min(r.page(), all.size());
        int to = Math.min(from + PAGE, all.size());
        if (boolFinish) {
            x.bool("isfinish", to >= all.size());
        } else {
            x.t("isfinish", to >= all.size() ? "1" : "0");
        }
        x.t("reservefield", to >= all.size() ? "" : String.valueOf(to));
        return all.subList(from, to);
    }

    // ---- start-up ----

    private static void getUid(Req r, X x) {
        if (r.s("uuid").isEmpty()) {
            throw new Fail(-1, "no uuid");
        }
        Row device = st().get("device", r.s("uuid"));
        if (device == null) {
            device = st().add("device", "id", r.s("uuid"), "uid", "9" + (st().all("device").size() + 1000001), "mac", r.s("mac"));
        }
        x.t("uid", device.s("uid"));
    }

    /** The binding of a device: its last session, or a new guest session with a fresh ua. */
    private static void getUserid(Req r, X x) {
        List<Row> sessions = st().where("session", "device", r.s("uid"));
        Row s = sessions.isEmpty() ? newSession(r.s("uid"), "") : sessions.get(sessions.size() - 1);
        bindUser(r, x, s);
    }

    static Row newSession(String device, String user) {
        return st().add("session", "id", "ua" + UUID.randomUUID().toString().replace("-", ""), "device", device, "user", user);
    }

    private static void loginByUa(Req r, X x) {
        Row s = r.session();
        if (s == null) {
            throw new Fail(-401, "登录已失效，请重新登录");
        }
        bindUser(r, x, s);
    }

    /**
     * The bound user, flat under <bd> (read by BindUserResponseParser): loginstate 100 = guest, 1 = signed in; groups
     * are the rows of the "me" page (<menus><group><menu>).
     */
    static void bindUser(Req r, X x, Row session) {
        Row u = session.s("user").isEmpty() ? null : st().get("user", session.s("user"));
        x.t("ua", session.s("id"));
        if (u == null) {
            x.n("loginstate", 100).t("userid", "").n("sex", 0).n("guest", 1).t("seller", "0");
        } else {
            x.n("loginstate", u.s("phone").isEmpty() ? 101 : 1).ts("userid", u.s("id"), "phone", u.s("phone"), "nickname", u.s("nickname"),
                    "photo", url(r, u.s("photo")), "age", u.s("age"), "region", u.s("region"), "professional", u.s("professional"),
                    "personalprofile", u.s("profile"), "contactnumber", u.s("contact"), "gesture", u.s("gesture"),
                    "v", u.s("vip"), "seller", u.is("host") ? "1" : "0",
                    "wechatname", u.s("wechatname"), "bindingwechat", u.s("wechatname").isEmpty() ? "0" : "1");
            // guest: 1 for a guest session (read by the old account tab)
            x.n("sex", u.s("sex")).n("guest", 0);
        }
        x.o("menus");
        String group = null;
        for (Row m : st().all("menu")) {
            if (m.is("host") && (u == null || !u.is("host"))) {
                continue;
            }
            if (!m.s("group").equals(group)) {
                if (group != null) {
                    x.c("group");
                }
                x.o("group");
                group = m.s("group");
            }
            String read = u == null ? "d" + session.s("device") : u.s("id");
            boolean isNew = m.is("new") && st().first("menuread", "who", read, "menu", m.s("id")) == null;
            x.el("menu", "id", m.s("id"), "title", m.s("title"), "icon", url(r, m.s("icon")), "clickurl", url(r, m.s("url")),
                    "count", isNew ? "new" : "", "tips", m.s("tips"), "hint", m.s("hint"));
        }
        if (group != null) {
            x.c("group");
        }
        x.c("menus");
    }

    private static void checkVersion(Req r, X x) {
        Row v = st().get("config", "version");
        x.ts("clientversion", v == null ? r.s("curversion") : v.s("client"), "updateinfo", v == null ? "" : v.s("info"),
                "downloadurl", v == null ? "" : url(r, v.s("url")));
        x.n("maxshowcount", v == null ? 0 : v.s("maxshow")).n("minshowtime", v == null ? 0 : v.s("minshow"))
                .bool("forceupdate", v != null && v.is("force"));
    }

    /** The setting file, a document of its own (root <setting>); an empty one when the client has the current version. */
    private static void settingFile(Req r, X x) {
        x.document = true;
        x.o("setting");
        Row s = st().get("config", "setting");
        if (s != null && !s.s("version").equals(r.s("fileversion"))) {
            String host = r.base.substring(7, r.base.lastIndexOf(':') > 6 ? r.base.lastIndexOf(':') : r.base.length());
            x.ts("version", s.s("version"), "wxid", s.s("wxid"), "privatechatwelcome", s.s("welcome"),
                    "safedomain", host + "|127.0.0.1|10.0.2.2");
            x.o("imglist");
            for (Row img : st().all("settingimg")) {
                x.el("img", "id", img.s("id"), "url", url(r, img.s("url")), "urlThumb", url(r, img.s("url")),
                        "size", img.s("size"), "desc", img.s("desc"), "link", url(r, img.s("link")));
            }
            x.c("imglist").o("imgtypelist");
            for (Row t : st().all("imgtype")) {
                x.el("imgtype", "type", t.s("id"), "name", t.s("name"));
            }
            x.c("imgtypelist");
            Row app = st().get("config", "appshare");
            if (app != null) {
                share(r, x, app.s("title"), app.s("msg"), app.s("img"), app.s("page"));
            }
        }
        x.c("setting");
    }

    private static void launcher(Req r, X x) {
        List<Row> ads = new ArrayList<>(st().all("launcher"));
        if (ads.isEmpty()) {
            throw new Fail(-1, "no ad");
        }
        Row ad = ads.get(ads.size() - 1);
        x.ts("adnum", ad.s("id"), "adtype", ad.s("type"), "img", url(r, ad.s("img")), "url", url(r, ad.s("url")),
                "showtime", ad.s("showtime"), "showcount", ad.s("showcount"), "clickevt", ad.s("clickevt"));
    }

    /** Cities as <cityList><city>{cityId, cityName, cityPy, cityJp, cnloc} (the element names are the CityModel fields). */
    private static void cityList(Req r, X x) {
        x.o("cityList");
        for (Row c : st().all("city")) {
            x.el("city", "cityId", c.s("id"), "cityName", c.s("name"), "cityPy", c.s("py"), "cityJp", c.s("jp"),
                    "cnloc", c.s("cnloc"));
        }
        x.c("cityList");
    }

    // ---- home ----

    private static void homeTabs(Req r, X x) {
        Row city = st().get("city", r.s("cityid"));
        List<Row> groups = st().where("group", "city", r.s("cityid"));
        if (city == null || groups.isEmpty()) {
            throw new Fail(-1, "该城市暂未开通");
        }
        x.o("grouplist");
        for (Row g : groups) {
            x.el("group", "id", g.s("id"), "name", g.s("name"));
        }
        x.c("grouplist").o("hotwordlist");
        for (String w : city.list("hotwords")) {
            x.t("hotword", w);
        }
        // the map is offered when an activity of the city has a place, the search when the city has activities
        List<Row> acts = st().where("activity", "city", city.s("id"));
        boolean placed = false;
        for (Row a : acts) {
            placed |= !a.s("cnloc").isEmpty();
        }
        x.c("hotwordlist").ts("showmap", placed ? "1" : "0", "showsearch", acts.isEmpty() ? "0" : "1", "searchboxtips", city.s("searchtip"),
                "defaultGroup", groups.get(0).s("id"));
    }

    private static void homePage(Req r, X x) {
        Row g = st().get("group", r.s("groupid"));
        Row boutique = st().get("boutique", r.s("groupid"));
        if (g == null && boutique != null) {
            // a boutique (BoutiqueListActivity) lists the activities of its group
            g = st().get("group", boutique.s("group"));
        }
        if (g == null || !g.s("city").equals(r.s("cityid"))) {
            throw new Fail(-1, "no group");
        }
        List<Row> subtabs = st().where("subtab", "group", g.s("id"));
        boolean tabbed = !r.s("tabid").isEmpty() && st().get("subtab", r.s("tabid")) != null;
        List<Row> acts = tabbed ? st().where("activity", "group", g.s("id"), "subtab", r.s("tabid")) : st().where("activity", "group", g.s("id"));
        x.ts("pageTitle", g.s("title"), "title", g.s("name"), "id", g.s("id"));
        if (!subtabs.isEmpty()) {
            x.o("tablist");
            for (Row t : subtabs) {
                x.el("tab", "id", t.s("id"), "name", t.s("name"));
            }
            x.c("tablist");
        }
        boolean first = r.page() == 0;
        List<Row> page = page(r, acts, x, false);
        List<Row> banners = st().where("banner", "group", g.s("id"));
        if (first && !banners.isEmpty()) {
            x.o("ad").t("bgimg", "").o("imglist");
            for (Row b : banners) {
                x.el("img", "id", b.s("id"), "url", url(r, b.s("img")), "link", url(r, b.s("link")));
            }
            x.c("imglist").n("width", 750).n("height", 300).n("imglistwidth", 690).n("imglistheight", 280).c("ad");
        }
        List<Row> boutiques = st().where("boutique", "group", g.s("id"));
        if (first && !boutiques.isEmpty()) {
            x.o("boutiquelist");
            for (Row b : boutiques) {
                x.o("boutique").t("id", b.s("id")).o("img").ts("url", url(r, b.s("img")), "size", "690*280", "link", url(r, b.s("link")))
                        .c("img").c("boutique");
            }
            x.c("boutiquelist");
        }
        x.o("activitylist");
        for (Row ht : first ? st().where("hometopic", "group", g.s("id")) : new ArrayList<Row>()) {
            // a topic row (type 2) heads the first page
            Row t = st().get("topic", ht.s("topic"));
            x.o("activity").ts("id", t.s("id"), "type", "2").o("topic").ts("id", t.s("id"), "title", t.s("title"),
                    "img", url(r, t.s("img")), "size", "750*400", "url", url(r, t.s("url"))).c("topic").c("activity");
        }
        for (Row a : page) {
            activity(r, x, a, "activity", false);
        }
        x.c("activitylist").t("noresultmsg", "暂无活动");
    }

    static void activities(Req r, X x, String tag, List<Row> acts) {
        x.o(tag);
        for (Row a : acts) {
            activity(r, x, a, "activity", false);
        }
        x.c(tag);
    }

    private static void search(Req r, X x) {
        String kw = r.s("keyword").trim();
        List<Row> found = new ArrayList<>();
        for (Row a : st().where("activity", "city", r.s("cityid"))) {
            if (!kw.isEmpty() && (a.s("name") + a.s("subname") + a.s("addr") + a.s("tags")).contains(kw)) {
                found.add(a);
            }
        }
        activities(r, x, "searchlist", page(r, found, x, false));
        if (found.isEmpty()) {
            List<Row> all = st().where("activity", "city", r.s("cityid"));
            activities(r, x, "recommendedlist", all.subList(0, Math.min(3, all.size())));
        }
        st().add("searchlog", "who", who(r), "keyword", kw, "found", found.size());
    }

    private static void byLocation(Req r, X x) {
        Row city = st().get("city", r.s("cityid"));
        if (city == null) {
            throw new Fail(-1, "no city");
        }
        List<Row> acts = st().where("activity", "city", city.s("id"));
        // a located user (la, lo) is the map's centre and gets the locate button; else the city's centre
        boolean located = !r.s("la").isEmpty() && !r.s("lo").isEmpty();
        x.ts("cnloc", located ? r.s("la") + "," + r.s("lo") : city.s("cnloc"), "showfocus", located ? "1" : "0").n("activitycount", acts.size());
        activities(r, x, "activitylist", acts);
        x.ts("isfinish", "1", "reservefield", "");
    }

    private static void hostMore(Req r, X x) {
        List<Row> acts = new ArrayList<>();
        for (Row a : st().where("activity", "seller", r.s("sellerid"))) {
            if (!a.s("id").equals(r.s("activityid"))) {
                acts.add(a);
            }
        }
        Row seller = st().get("user", r.s("sellerid"));
        String title = seller == null ? "" : seller.s("nickname") + "的更多活动";
        x.ts("pageTitle", title, "title", title, "id", r.s("sellerid"));
        activities(r, x, "activitylist", page(r, acts, x, false));
        x.t("noresultmsg", "暂无更多活动");
    }

    // ---- favourites ----

    private static void favours(Req r, X x) {
        Row u = r.needUser();
        x.o("groups");
        String[][] groups = {{"1", "活动"}, {"4", "商品"}};
        for (String[] g : groups) {
            List<Row> rows = new ArrayList<>();
            for (Row f : st().where("favor", "user", u.s("id"))) {
                Row a = st().get("activity", f.s("activity"));
                if (a != null && ("4".equals(g[0]) == "4".equals(a.s("type")))) {
                    rows.add(a);
                }
            }
            x.o("group").ts("id", g[0], "name", g[1], "isfinish", "1", "reservefield", "", "noresultmsg", "还没有收藏").o("activitylist");
            for (Row a : rows) {
                Row goods = firstGoods(a);
                x.el("activity", "id", a.s("id"), "name", a.s("name"), "desc", a.s("subname"), "url", url(r, a.s("img")),
                        "goodsid", goods == null ? "" : goods.s("id"), "type", type(a));
            }
            for (Row f : "1".equals(g[0]) ? st().where("favor", "user", u.s("id")) : new ArrayList<Row>()) {
                Row t = st().get("topic", f.s("topic"));
                if (t != null) {
                    x.el("activity", "id", t.s("id"), "name", t.s("title"), "desc", t.s("toptitle"), "url", url(r, t.s("img")),
                            "goodsid", "", "type", "2");
                }
            }
            x.c("activitylist").c("group");
        }
        x.c("groups");
    }

    /** A wish of an activity or goods, or of a topic (activitytype 2). */
    private static void collect(Req r, X x) {
        Row u = r.needUser();
        String kind = "2".equals(r.s("activitytype")) ? "topic" : "activity";
        if (st().get(kind, r.s("activityid")) == null) {
            throw new Fail(-2, "topic".equals(kind) ? "专题不存在" : "活动不存在");
        }
        Row f = st().first("favor", "user", u.s("id"), kind, r.s("activityid"));
        if ("1".equals(r.s("optype")) && f == null) {
            st().add("favor", "user", u.s("id"), kind, r.s("activityid"), "goods", r.s("goodsid"), "time", Store.now());
        } else if ("0".equals(r.s("optype")) && f != null) {
            st().remove("favor", f.s("id"));
        }
    }

    /** The notice bar of the home screen: the user's oldest unpaid order, unless its notice was removed. */
    private static void notice(Req r, X x) {
        Row u = r.user();
        if (u == null) {
            return;
        }
        for (Row o : st().where("order", "user", u.s("id"), "status", OrderApi.UNPAID)) {
            String id = "n" + o.s("id");
            if (st().first("noticeoff", "who", u.s("id"), "notice", id) == null) {
                Row a = st().get("activity", o.s("activity"));
                x.el("notice", "noticeid", id, "orderid", o.s("id"), "title", "您有一笔订单待支付",
                        "subtitle", a == null ? "" : a.s("name"), "url", "weixinhllx://x?type=orderDetail&orderid=" + o.s("id"),
                        "expiretime", o.s("expire"), "serverCurrentTime", Store.now(), "delete", "1");
                return;
            }
        }
    }

    // ---- activities and goods ----

    static String type(Row a) {
        return a.s("type").isEmpty() ? "1" : a.s("type");
    }

    /** The goods of an activity still on sale (dated ones from today on), in seed order. */
    static List<Row> goodsOf(Row a) {
        List<Row> out = new ArrayList<>();
        String today = Store.today(0);
        for (Row g : st().where("goods", "activity", a.s("id"))) {
            if (g.s("date").isEmpty() || g.s("date").compareTo(today) >= 0) {
                out.add(g);
            }
        }
        return out;
    }

    static Row firstGoods(Row a) {
        List<Row> gs = goodsOf(a);
        return gs.isEmpty() ? null : gs.get(0);
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    /** 1 on sale, 2 sold out, 3 stopped, 4 not open yet. */
    static String status(Row a) {
        if (a.is("stopped")) {
            return "3";
        }
        List<Row> gs = goodsOf(a);
        if (gs.isEmpty()) {
            return "4";
        }
        for (Row g : gs) {
            if (g.i("stock") > 0) {
                return "1";
            }
        }
        return "2";
    }

    static void user(Req r, X x, String tag, Row u) {
        x.o(tag);
        userFields(r, x, u);
        x.c(tag);
    }

    private static void userFields(Req r, X x, Row u) {
        if (u != null) {
            x.ts("userid", u.s("id"), "name", u.s("nickname"), "nickname", u.s("nickname"), "photo", url(r, u.s("photo")),
                    "v", u.s("vip"), "title", u.s("title"), "professional", u.s("professional"));
            x.n("sex", u.s("sex"));
        }
    }

    /** The host of an activity: the user fields plus contact, intro, follow state and counts (UserParser / UserModel). */
    private static void seller(Req r, X x, Row s) {
        x.o("seller");
        if (s != null) {
            userFields(r, x, s);
            Row me = r.user();
            x.ts("contactnumber", s.s("contact"), "personalprofile", s.s("profile"),
                    "isfollow", me != null && st().first("follow", "user", me.s("id"), "target", s.s("id")) != null ? "1" : "0",
                    "eventscount", String.valueOf(st().where("activity", "seller", s.s("id")).size()),
                    "fans", String.valueOf(st().where("follow", "target", s.s("id")).size()));
        }
        x.c("seller");
    }

    /** Paid, checked-in and done orders of a goods: who booked it (bookinguser) and how many persons (bcount). */
    private static void booked(Req r, X x, Row goods) {
        int persons = 0;
        x.o("bookinguser");
        for (Row o : st().where("order", "goods", goods.s("id"))) {
            if (OrderApi.PAID.equals(o.s("status")) || OrderApi.CHECKED.equals(o.s("status")) || OrderApi.DONE.equals(o.s("status"))) {
                Row u = st().get("user", o.s("user"));
                persons += o.i("persons");
                x.o("user").ts("userid", o.s("user"), "name", u == null ? "" : u.s("nickname"), "nickname", u == null ? "" : u.s("nickname"),
                        "photo", u == null ? "" : url(r, u.s("photo")), "count", o.s("persons")).c("user");
            }
        }
        x.c("bookinguser").t("bcount", String.valueOf(persons));
    }

    /** Start of a dated goods in ms, or 0. */
    private static long startMillis(Row g) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(g.s("date") + " " + g.s("time")).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** The share channels of a page (ShareListModel: weixin, friendcircle, weibo; ShareModel: title, msg, icon, url). */
    static void share(Req r, X x, String title, String msg, String img, String page) {
        x.o("share");
        for (String ch : new String[]{"weixin", "friendcircle", "weibo"}) {
            x.el(ch, "title", title, "msg", msg, "icon", url(r, img), "url", url(r, page));
        }
        x.c("share");
    }

    /**
     * One activity (XStream ActivityModel / ActivityParser). A goods row given in place of an activity writes the
     * goods as an item of its activity (goodsid, date, time, price, stock of that goods).
     */
    static void activity(Req r, X x, Row a, String tag, boolean detail) {
        activity(r, x, a, tag, detail, null);
    }

    /** One activity as above; an order's item also tells its quantity (count), when given. */
    static void activity(Req r, X x, Row a, String tag, boolean detail, String count) {
        Row goods = null;
        if (a.containsKey("activity")) {
            goods = a;
            a = st().get("activity", goods.s("activity"));
        }
        Row first = goods != null ? goods : firstGoods(a);
        double min = 0;
        for (Row g : goodsOf(a)) {
            min = min == 0 || g.d("price") < min ? g.d("price") : min;
        }
        Row u = r.user();
        int favors = st().where("favor", "activity", a.s("id")).size();
        Row city = st().get("city", a.s("city"));
        x.o(tag).ts("id", a.s("id"), "activityid", a.s("id"), "goodsid", first == null ? "" : first.s("id"), "type", type(a),
                "url", url(r, a.s("img")), "name", goods != null && !goods.s("name").isEmpty() ? goods.s("name") : a.s("name"),
                "subname", a.s("subname"), "price", money(goods != null ? goods.d("price") : min), "addr", a.s("addr"),
                "cnloc", a.s("cnloc"), "city", city == null ? "" : city.s("name"), "status", goods != null
                        ? (goods.i("stock") > 0 ? "1" : "2") : status(a),
                "wish", u != null && st().first("favor", "user", u.s("id"), "activity", a.s("id")) != null ? "1" : "0",
                "wishcount", String.valueOf(a.i("wishcount") + favors), "pv", String.valueOf(a.i("pv")),
                "activitydate", first == null ? "" : first.s("date"), "activitytime", first == null ? "" : first.s("time"),
                "pricedesc", a.s("pricedesc"), "orderBtnText", goods != null && goods.i("stock") <= 0 ? "已售罄"
                        : "1".equals(status(a)) ? "立即预订" : "暂不可订");
        x.n("goodstype", goods != null ? goods.s("goodstype") : a.s("goodstype"));
        if (goods != null) {
            long start = startMillis(goods);
            x.ts("orderType", goods.i("stock") > 0 ? "1" : "0",
                    "time", start == 0 ? "" : String.valueOf(start), "endtime", start == 0 ? "" : String.valueOf(start + 3 * 3600000L),
                    "orderEndTime", start == 0 ? "" : "预订截止：" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(start - 24 * 3600000L));
            booked(r, x, goods);
            // a goods tells how many it seats, whether a whole table can be booked and the insurance of its activity
            x.ts("personcount", goods.s("personcount"), "bookdesk", goods.s("desk"));
            Row ins = st().get("insurance", a.s("insurance"));
            if (ins != null) {
                x.o("insurelist").el("tag", "name", ins.s("name"), "url", url(r, ins.s("url"))).c("insurelist");
            }
        }
        x.o("taglist");
        for (String t : a.list("tags")) {
            x.o("tag").t("name", t).n("type", 0).c("tag");
        }
        x.c("taglist");
        Row seller = st().get("user", a.s("seller"));
        seller(r, x, seller);
        if (detail) {
            x.ts("title", a.s("name"), "content", a.s("content"), "orderType", "1".equals(status(a)) ? "1" : "0", "serverCurrentTime", Store.now());
            if (!a.s("ad").isEmpty()) {
                x.o("ad").t("bgimg", url(r, a.s("ad"))).c("ad");
            }
            x.o("piclist");
            for (String p : a.list("pics").isEmpty() ? a.list("img") : a.list("pics")) {
                x.el("pic", "url", url(r, p), "urlThumb", url(r, p));
            }
            x.c("piclist").o("highlights");
            for (Row h : st().where("highlight", "activity", a.s("id"))) {
                x.el("highlight", "title", h.s("title"), "desc", h.s("desc"), "image", url(r, h.s("image")), "size", h.s("size"));
            }
            x.c("highlights").o("menupics");
            for (Row p : st().where("menupic", "activity", a.s("id"))) {
                x.el("pic", "url", url(r, p.s("url")), "urlThumb", url(r, p.s("url")), "name", p.s("name"));
            }
            x.c("menupics");
            if ("4".equals(type(a)) && seller != null) {
                // a goods page tells of its shop and the story of its host
                x.el("restaurant", "title", seller.s("nickname"), "titleen", seller.s("title"), "desc", seller.s("professional"));
                if (!seller.s("cover").isEmpty()) {
                    x.o("restaurantstory").t("content", seller.s("profile")).el("img", "url", url(r, seller.s("cover")), "urlThumb", url(r, seller.s("cover")))
                            .o("highlights");
                    for (Row h : st().where("highlight", "activity", a.s("id"))) {
                        x.el("highlight", "title", h.s("title"), "desc", h.s("desc"), "image", url(r, h.s("image")), "size", h.s("size"));
                    }
                    x.c("highlights").c("restaurantstory");
                }
            }
            x.o("guidelines");
            for (String gl : a.s("guidelines").split(";")) {
                if (!gl.isEmpty()) {
                    x.t("guideline", gl);
                }
            }
            x.c("guidelines").o("menulist");
            for (String menu : a.s("menu").split("/")) {
                int colon = menu.indexOf(':');
                if (colon > 0) {
                    x.o("menu").t("menutype", menu.substring(0, colon)).o("dishlist");
                    for (String dish : menu.substring(colon + 1).split(";")) {
                        x.t("dish", dish);
                    }
                    x.c("dishlist").c("menu");
                }
            }
            x.c("menulist");
            List<Row> reviews = st().where("review", "activity", a.s("id"));
            int texts = 0;
            double score = 0;
            for (Row rv : reviews) {
                texts += rv.s("text").isEmpty() ? 0 : 1;
                score += rv.d("score");
            }
            x.o("reviewinfo").n("totalcount", reviews.size()).n("textcount", texts)
                    .t("score", reviews.isEmpty() ? "5" : String.format("%.1f", score / reviews.size()));
            x.o("reviews");
            for (Row rv : reviews.subList(0, Math.min(3, reviews.size()))) {
                review(r, x, rv, true);
            }
            x.c("reviews").ts("isfinish", reviews.size() <= 3 ? "1" : "0", "reservefield", reviews.size() <= 3 ? "" : "3").c("reviewinfo");
        }
        if (count != null) {
            x.n("count", count);
        }
        x.c(tag);
    }

    /** A review (XStream ReviewinfoModel / ReviewParser); the text and reply of order reviews go out in Base64. */
    static void review(Req r, X x, Row rv, boolean base64) {
        Row u = r.user();
        x.o("review").ts("id", rv.s("id"), "reviewid", rv.s("id"), "score", rv.s("score"),
                "text", base64 ? b64(rv.s("text")) : rv.s("text"), "time", millis(rv.s("time")),
                "reply", rv.s("reply").isEmpty() ? "" : base64 ? b64(rv.s("reply")) : rv.s("reply"), "replytime", millis(rv.s("replytime")),
                "replyTime", millis(rv.s("replytime")),
                "likecount", String.valueOf(st().where("like", "kind", "review", "target", rv.s("id")).size()),
                "like", u != null && st().first("like", "kind", "review", "target", rv.s("id"), "user", u.s("id")) != null ? "1" : "0",
                "update", u != null && u.s("id").equals(rv.s("user")) ? "1" : "0");
        user(r, x, "user", st().get("user", rv.s("user")));
        if (!rv.s("replyuser").isEmpty()) {
            user(r, x, "replyuser", st().get("user", rv.s("replyuser")));
        }
        x.o("imglist");
        for (String img : rv.list("imgs")) {
            x.el("img", "id", img, "url", url(r, img), "urlThumb", url(r, img));
        }
        x.c("imglist").c("review");
    }

    /** A stored "yyyy-MM-dd HH:mm[:ss]" as the epoch ms the review lists read; empty stays empty. */
    static String millis(String dateTime) {
        try {
            return dateTime.isEmpty() ? "" : String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime());
        } catch (java.text.ParseException e) {
            return dateTime;
        }
    }

    /** Toggles a like of the signed-in user (optype 1 like, 0 unlike). */
    static void like(Req r, String kind, String target) {
        Row u = r.needUser();
        Row l = st().first("like", "kind", kind, "target", target, "user", u.s("id"));
        if (!"0".equals(r.s("optype")) && l == null) {
            st().add("like", "kind", kind, "target", target, "user", u.s("id"), "time", Store.now());
        } else if ("0".equals(r.s("optype")) && l != null) {
            st().remove("like", l.s("id"));
        }
    }

    /** GoodsDetail (XStream, goods items as <goodsList><activity>) and get_activity_detail (parser, <goodslist><goods>). */
    private static void detail(Req r, X x, boolean parser) {
        Row a = st().get("activity", r.s("activityid"));
        if (a == null) {
            Row g = st().get("goods", r.s("goodsid"));
            a = g == null ? null : st().get("activity", g.s("activity"));
        }
        if (a == null) {
            throw new Fail(-2, "活动不存在或已下线");
        }
        a.set("pv", a.i("pv") + 1);
        activity(r, x, a, "activity", true);
        x.o("goodsdatelist");
        String date = null;
        for (Row g : goodsOf(a)) {
            if (!g.s("date").equals(date)) {
                if (date != null) {
                    x.c(parser ? "goodslist" : "goodsList").c("goodsdate");
                }
                date = g.s("date");
                x.o("goodsdate").ts("time", date, "day", date.isEmpty() ? "" : weekday(date)).o(parser ? "goodslist" : "goodsList");
            }
            activity(r, x, g, parser ? "goods" : "activity", false);
        }
        if (date != null) {
            x.c(parser ? "goodslist" : "goodsList").c("goodsdate");
        }
        x.c("goodsdatelist").o("recommendedlist");
        int n = 0;
        for (Row other : st().where("activity", "city", a.s("city"))) {
            if (!other.s("id").equals(a.s("id")) && n++ < 3) {
                activity(r, x, other, "activity", false);
            }
        }
        x.c("recommendedlist");
        share(r, x, a.s("name"), a.s("subname"), a.s("img"), "/h5/activity" + a.s("id"));
    }

    static String weekday(String date) {
        try {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date));
            return "周" + "日一二三四五六".charAt(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    // ---- topics ----

    private static void topic(Req r, X x) {
        Row t = st().get("topic", r.s("topicid"));
        if (t == null) {
            throw new Fail(-2, "专题不存在");
        }
        t.set("pv", t.i("pv") + 1);
        x.o("topic").ts("id", t.s("id"), "title", t.s("title"), "toptitle", t.s("toptitle"), "img", url(r, t.s("img")),
                "content", t.s("content"), "url", url(r, t.s("url")), "pv", t.s("pv"), "size", "750*400",
                "wish", r.user() != null && st().first("favor", "user", r.user().s("id"), "topic", t.s("id")) != null ? "1" : "0");
        x.n("wishcount", st().where("favor", "topic", t.s("id")).size()).c("topic");
        List<Row> acts = new ArrayList<>();
        for (String id : t.list("activities")) {
            if (st().get("activity", id) != null) {
                acts.add(st().get("activity", id));
            }
        }
        activities(r, x, "activitylist", acts);
        x.o("reviewinfo");
        reviewList(r, x, "topic", t.s("id"), false);
        x.c("reviewinfo");
    }

    /** A ReviewListModel: totalcount, isfinish, reservefield, reviews. */
    static void reviewList(Req r, X x, String key, String value, boolean base64) {
        List<Row> all = st().where("review", key, value);
        x.n("totalcount", all.size());
        List<Row> page = page(r, all, x, false);
        x.o("reviews");
        for (Row rv : page) {
            review(r, x, rv, base64);
        }
        x.c("reviews");
    }

    private static void commentTopic(Req r, X x) {
        Row u = r.needUser();
        if (st().get("topic", r.s("topicid")) == null) {
            throw new Fail(-2, "专题不存在");
        }
        if (r.s("text").trim().isEmpty()) {
            throw new Fail(-3, "评论内容不能为空");
        }
        Row rv = st().add("review", "topic", r.s("topicid"), "user", u.s("id"), "text", r.s("text"), "time", Store.now(),
                "replyuser", r.s("replyuserid"), "replyto", r.s("reviewid"));
        review(r, x, rv, false);
    }

    private static void deleteTopicComment(Req r, X x) {
        Row u = r.needUser();
        Row rv = st().get("review", r.s("reviewid"));
        if (rv == null || !rv.s("topic").equals(r.s("topicid")) || !rv.s("user").equals(u.s("id"))) {
            throw new Fail(-3, "只能删除自己的评论");
        }
        st().remove("review", rv.s("id"));
    }
}
