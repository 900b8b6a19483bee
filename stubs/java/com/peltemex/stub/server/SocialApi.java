// Stand-in of the app's server for tests (users, follows, dynamics, chat groups, messages, notices); start: java -cp <classes> com.peltemex.stub.server.StubServer [port, 0 = free] [seed file, default stubs/server/seed.txt]
package com.peltemex.stub.server;

import com.peltemex.stub.server.StubServer.Action;
import com.peltemex.stub.server.StubServer.Fail;
import com.peltemex.stub.server.StubServer.Req;
import com.peltemex.stub.server.Store.Row;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.peltemex.stub.server.HomeApi.st;
import static com.peltemex.stub.server.HomeApi.url;

/** Actions of users, follows and dynamics, and of chat groups, messages and notices. */
final class SocialApi {

    static void register(Map<String, Action> m) {
        m.put("PersonalInfoPageNew", SocialApi::personalPage);
        m.put("get_more_activity_personal_info_page", (r, x) -> {
            List<Row> acts = st().where("activity", "seller", r.s("userid"));
            HomeApi.activities(r, x, "activitylist", HomeApi.page(r, acts, x, false));
            x.n("activitycount", acts.size());
        });
        m.put("GetFollowList", (r, x) -> follows(r, x, "user", "target"));
        m.put("GetFanList", (r, x) -> follows(r, x, "target", "user"));
        m.put("SetFollow", SocialApi::setFollow);
        m.put("DynamicHomePage", SocialApi::dynamicList);
        m.put("GetDynamicDetail", (r, x) -> dynamicBody(r, x, dynamic(r)));
        m.put("PraiseDynamic", (r, x) -> HomeApi.like(r, "dynamic", dynamic(r).s("id")));
        m.put("GetDynamicPraisedUser", SocialApi::praisedUsers);
        m.put("GetDynamicReview", SocialApi::dynamicReviews);
        m.put("ReviewDynamic", SocialApi::reviewDynamic);
        m.put("RemoveDynamicReview", SocialApi::removeDynamicReview);
        m.put("DeleteDynamic", (r, x) -> {
            Row d = dynamic(r);
            if (!d.s("user").equals(r.needUser().s("id"))) {
                throw new Fail(-3, "只能删除自己的动态");
            }
            st().remove("dynamic", d.s("id"));
        });
        m.put("GetNewDynamicPraise", SocialApi::newPraises);
        m.put("GetNewDynamicReview", SocialApi::newReviews);
        m.put("GetSharableActivity", SocialApi::sharable);
        m.put("PublishDynamic", SocialApi::publish);
        m.put("get_unread_groups", SocialApi::unreadGroups);
        m.put("get_search_group_info", (r, x) -> group(r, x, member(r, r.s("groupid"))));
        m.put("get_download_group_msg", SocialApi::messages);
        m.put("send_new_message", SocialApi::send);
        m.put("private_chat", SocialApi::privateChat);
        m.put("create_group_chat", SocialApi::groupChat);
        m.put("search_user_by_keyword", SocialApi::searchUsers);
        m.put("add_users_into_group", (r, x) -> changeMembers(r, true));
        m.put("remove_group_users", (r, x) -> changeMembers(r, false));
        m.put("exit_group", (r, x) -> {
            Row g = member(r, r.s("groupid"));
            if (g.s("host").equals(r.uid())) {
                throw new Fail(-3, "群主不能退出群聊");
            }
            leave(g, r.uid());
            system(g, r.needUser().s("nickname") + " 退出了群聊");
        });
        m.put("modify_group_name", (r, x) -> {
            Row g = member(r, r.s("groupid"));
            if (r.s("name").trim().isEmpty()) {
                throw new Fail(-3, "群名称不能为空");
            }
            g.set("name", r.s("name").trim());
            system(g, r.needUser().s("nickname") + " 修改群名为 " + g.s("name"));
        });
        m.put("setting_msg_notify", (r, x) -> {
            Row g = member(r, r.s("groupid"));
            Row off = st().first("mute", "chat", g.s("id"), "user", r.uid());
            // optype 1: do-not-disturb on (the app's switch is checked when distractionfreezone is 1)
            if ("1".equals(r.s("optype")) && off == null) {
                st().add("mute", "chat", g.s("id"), "user", r.uid());
            } else if ("0".equals(r.s("optype")) && off != null) {
                st().remove("mute", off.s("id"));
            }
        });
        m.put("GetNotificationList", SocialApi::notices);
        m.put("EditGroupNotice", SocialApi::editNotice);
        m.put("DeleteNotice", (r, x) -> {
            Row g = member(r, r.s("groupid"));
            Row n = st().get("chatnotice", r.s("noticeid"));
            if (n == null || !n.s("chat").equals(g.s("id")) || !g.s("host").equals(r.uid())) {
                throw new Fail(-3, "只有群主能删除公告");
            }
            st().remove("chatnotice", n.s("id"));
        });
    }

    static long ms(String time) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(time).getTime();
            } catch (ParseException e) {
                // next format
            }
        }
        return 0;
    }

    /** A message's time in ms: exact for messages sent while running, from the seed's text otherwise. */
    static long msgTime(Row msg) {
        return msg.s("ms").isEmpty() ? ms(msg.s("time")) : Long.parseLong(msg.s("ms"));
    }

    // ---- users and follows ----

    /** A SimpleUser (XStream alias user / SimpleUserParser). */
    static void simpleUser(Req r, X x, String tag, Row u) {
        Row me = r.user();
        x.o(tag).ts("userid", u.s("id"), "name", u.s("nickname"), "nickname", u.s("nickname"), "photo", url(r, u.s("photo")),
                "professional", u.s("professional"), "v", u.s("vip"), "host", u.is("host") ? "1" : "0",
                "count", String.valueOf(st().where("activity", "seller", u.s("id")).size()),
                "follow", me != null && st().first("follow", "user", me.s("id"), "target", u.s("id")) != null ? "1" : "0").c(tag);
    }

    private static Row user(Req r) {
        Row u = st().get("user", r.s("userid"));
        if (u == null) {
            throw new Fail(-2, "用户不存在");
        }
        return u;
    }

    private static void personalPage(Req r, X x) {
        Row u = r.s("userid").isEmpty() ? r.needUser() : user(r);
        Row me = r.user();
        Row city = st().first("city", "name", u.s("region"));
        x.ts("userid", u.s("id"), "nickname", u.s("nickname"), "realname", u.s("realname"), "coverimg", url(r, u.s("cover")),
                "sex", u.s("sex"), "age", u.s("age"), "region", u.s("region"), "title", u.s("title"), "v", u.s("vip"),
                "introduce", u.s("profile"), "personalprofile", u.s("profile"), "contactnumber", u.s("contact"),
                "follow", String.valueOf(st().where("follow", "user", u.s("id")).size()),
                "fans", String.valueOf(st().where("follow", "target", u.s("id")).size()),
                "isfollow", me != null && st().first("follow", "user", me.s("id"), "target", u.s("id")) != null ? "1" : "0");
        x.o("taglist");
        for (String t : Arrays.asList(u.s("professional"), u.s("region"))) {
            if (!t.isEmpty()) {
                x.o("tag").t("name", t).n("type", 0).c("tag");
            }
        }
        x.c("taglist").o("articlelist");
        List<Row> album = st().where("album", "user", u.s("id"));
        if (!album.isEmpty()) {
            x.o("article").t("name", "相册").o("imglist");
            for (Row img : album) {
                x.el("img", "id", img.s("id"), "url", url(r, img.s("url")), "urlThumb", url(r, img.s("url")));
            }
            x.c("imglist").c("article");
        }
        x.c("articlelist");
        List<Row> acts = st().where("activity", "seller", u.s("id"));
        if (u.is("host")) {
            int pv = 0;
            for (Row a : acts) {
                pv += a.i("pv");
            }
            x.el("seller", "city", city == null ? u.s("region") : city.s("name"), "eventstotal", String.valueOf(acts.size()),
                    "jointime", "", "pv", String.valueOf(pv));
            x.o("activitytab").ts("name", "活动", "type", "1");
            HomeApi.activities(r, x, "activitylist", HomeApi.page(r, acts, x, false));
            x.c("activitytab");
        }
        List<Row> dyns = dynamicsOf(u.s("id"));
        x.o("dynamictab").t("name", "动态");
        List<Row> page = HomeApi.page(r, dyns, x, false);
        x.o("dynamiclist");
        for (Row d : page) {
            dynamicItem(r, x, d);
        }
        x.c("dynamiclist").c("dynamictab");
        List<Row> reviews = new ArrayList<>();
        for (Row rv : st().all("review")) {
            Row a = st().get("activity", rv.s("activity"));
            if (a != null && a.s("seller").equals(u.s("id"))) {
                reviews.add(rv);
            }
        }
        x.o("reviewtab").ts("name", "评价", "reviewCount", String.valueOf(reviews.size()), "score", "5");
        page = HomeApi.page(r, reviews, x, false);
        x.o("reviewList");
        for (Row rv : page) {
            HomeApi.review(r, x, rv, true);
        }
        x.c("reviewList").c("reviewtab");
    }

    /** GetFollowList (mine = user, theirs = target) and GetFanList (the other way round): UserListParser2. */
    private static void follows(Req r, X x, String mine, String theirs) {
        Row u = r.s("userid").isEmpty() ? r.needUser() : user(r);
        List<Row> rows = st().where("follow", mine, u.s("id"));
        List<Row> page = HomeApi.page(r, rows, x, false);
        x.o("users");
        for (Row f : page) {
            simpleUser(r, x, "user", st().get("user", f.s(theirs)));
        }
        x.c("users");
    }

    private static void setFollow(Req r, X x) {
        Row me = r.needUser();
        Row u = user(r);
        if (u.s("id").equals(me.s("id"))) {
            throw new Fail(-3, "不能关注自己");
        }
        Row f = st().first("follow", "user", me.s("id"), "target", u.s("id"));
        if ("1".equals(r.s("optype")) && f == null) {
            st().add("follow", "user", me.s("id"), "target", u.s("id"), "from", r.s("followfrom"), "time", Store.now());
        } else if ("0".equals(r.s("optype")) && f != null) {
            st().remove("follow", f.s("id"));
        }
    }

    // ---- dynamics ----

    private static Row dynamic(Req r) {
        Row d = st().get("dynamic", r.s("dynamicid"));
        if (d == null) {
            throw new Fail(-2, "动态已删除");
        }
        return d;
    }

    private static List<Row> dynamicsOf(String userId) {
        List<Row> out = st().where("dynamic", "user", userId);
        Collections.reverse(out);
        return out;
    }

    /** The feed: one user's dynamics, or (no userid) those of the people the caller follows and their own, else all. */
    private static void dynamicList(Req r, X x) {
        List<Row> rows;
        Row me = r.user();
        if (!r.s("userid").isEmpty()) {
            rows = dynamicsOf(r.s("userid"));
        } else {
            rows = new ArrayList<>();
            for (Row d : st().all("dynamic")) {
                if (me == null || d.s("user").equals(me.s("id")) || st().first("follow", "user", me.s("id"), "target", d.s("user")) != null) {
                    rows.add(d);
                }
            }
            if (rows.isEmpty()) {
                rows.addAll(st().all("dynamic"));
            }
            Collections.reverse(rows);
        }
        List<Row> page = HomeApi.page(r, rows, x, false);
        x.o("dynamiclist");
        for (Row d : page) {
            dynamicItem(r, x, d);
        }
        x.c("dynamiclist");
    }

    static void dynamicItem(Req r, X x, Row d) {
        x.o("dynamic");
        dynamicBody(r, x, d);
        x.c("dynamic");
    }

    /** The fields of a DynamicModel (also the whole <bd> of GetDynamicDetail). */
    /** DynamicModel; clickurl is an H5 page the app opens instead of its own detail, empty for plain posts. */
    private static void dynamicBody(Req r, X x, Row d) {
        Row me = r.user();
        List<Row> likes = st().where("like", "kind", "dynamic", "target", d.s("id"));
        List<Row> reviews = st().where("dynreview", "dynamic", d.s("id"));
        x.ts("dynamicid", d.s("id"), "digest", d.s("content").length() > 20 ? d.s("content").substring(0, 20) : d.s("content"),
                "content", d.s("content"), "clickurl", d.s("url"), "time", d.s("time"),
                "follow", me != null && st().first("follow", "user", me.s("id"), "target", d.s("user")) != null ? "1" : "0",
                "liked", me != null && st().first("like", "kind", "dynamic", "target", d.s("id"), "user", me.s("id")) != null ? "1" : "0",
                "like", String.valueOf(likes.size()), "review", String.valueOf(reviews.size()), "reservefield", reviews.size() <= 3 ? "" : "3");
        x.bool("isfinish", reviews.size() <= 3);
        simpleUser(r, x, "user", st().get("user", d.s("user")));
        Row a = st().get("activity", d.s("activity"));
        if (a != null) {
            Row g = st().get("goods", d.s("goods"));
            Row city = st().get("city", a.s("city"));
            x.el("activity", "activityid", a.s("id"), "goodsid", d.s("goods"), "name", a.s("name"), "city", city == null ? "" : city.s("name"),
                    "activitytime", g == null ? "" : g.s("date") + " " + g.s("time"), "img", url(r, a.s("img")));
        }
        x.o("imglist");
        for (String img : d.list("imgs")) {
            x.el("img", "url", url(r, img), "urlThumb", url(r, img));
        }
        x.c("imglist").o("reviewlist");
        for (Row rv : reviews.subList(0, Math.min(3, reviews.size()))) {
            dynamicReview(r, x, rv);
        }
        x.c("reviewlist").o("likeuserlist");
        for (Row l : likes) {
            likeUser(r, x, l, false);
        }
        x.c("likeuserlist");
    }

    /** One liker (PraiseUserForDynamic, alias likeuser; SimpleUserParser for UserListParser). */
    private static void likeUser(Req r, X x, Row like, boolean withDynamic) {
        Row u = st().get("user", like.s("user"));
        x.o("likeuser").ts("userid", u.s("id"), "name", u.s("nickname"), "nickname", u.s("nickname"),
                "photo", url(r, u.s("photo")), "v", u.s("vip"), "time", like.s("time"));
        if (withDynamic) {
            x.o("dynamic");
            dynamicBody(r, x, st().get("dynamic", like.s("target")));
            x.c("dynamic");
        }
        x.c("likeuser");
    }

    /** A review of a dynamic, plain text (ReviewinfoModel / ReviewForDynamicModel). */
    private static void dynamicReview(Req r, X x, Row rv) {
        x.o("review").ts("id", rv.s("id"), "text", rv.s("text"), "time", rv.s("time"));
        HomeApi.user(r, x, "user", st().get("user", rv.s("user")));
        if (!rv.s("replyuser").isEmpty() && st().get("user", rv.s("replyuser")) != null) {
            HomeApi.user(r, x, "replyuser", st().get("user", rv.s("replyuser")));
        }
        x.c("review");
    }

    private static void praisedUsers(Req r, X x) {
        Row d = dynamic(r);
        for (Row l : HomeApi.page(r, st().where("like", "kind", "dynamic", "target", d.s("id")), x, false)) {
            likeUser(r, x, l, false);
        }
    }

    private static void dynamicReviews(Req r, X x) {
        Row d = dynamic(r);
        List<Row> page = HomeApi.page(r, st().where("dynreview", "dynamic", d.s("id")), x, true);
        x.o("reviewlist");
        for (Row rv : page) {
            dynamicReview(r, x, rv);
        }
        x.c("reviewlist");
    }

    private static void reviewDynamic(Req r, X x) {
        Row u = r.needUser();
        Row d = dynamic(r);
        if (r.s("text").trim().isEmpty()) {
            throw new Fail(-3, "评论内容不能为空");
        }
        Row rv = st().add("dynreview", "dynamic", d.s("id"), "user", u.s("id"), "text", r.s("text"), "replyuser", r.s("replyuserid"),
                "time", Store.now());
        dynamicReview(r, x, rv);
    }

    private static void removeDynamicReview(Req r, X x) {
        Row u = r.needUser();
        Row rv = st().get("dynreview", r.s("reviewid"));
        Row d = dynamic(r);
        if (rv == null || !rv.s("dynamic").equals(d.s("id")) || !(rv.s("user").equals(u.s("id")) || d.s("user").equals(u.s("id")))) {
            throw new Fail(-3, "不能删除该评论");
        }
        st().remove("dynreview", rv.s("id"));
    }

    /** Likes of the caller's dynamics by others, newest first; reading them marks them seen. */
    private static void newPraises(Req r, X x) {
        Row u = r.needUser();
        List<Row> rows = new ArrayList<>();
        for (Row l : st().where("like", "kind", "dynamic")) {
            Row d = st().get("dynamic", l.s("target"));
            if (d != null && d.s("user").equals(u.s("id")) && !l.s("user").equals(u.s("id"))) {
                rows.add(l.set("seen", "1"));
            }
        }
        Collections.reverse(rows);
        List<Row> page = HomeApi.page(r, rows, x, true);
        x.o("likeuserlist");
        for (Row l : page) {
            likeUser(r, x, l, true);
        }
        x.c("likeuserlist");
    }

    private static void newReviews(Req r, X x) {
        Row u = r.needUser();
        List<Row> rows = new ArrayList<>();
        for (Row rv : st().all("dynreview")) {
            Row d = st().get("dynamic", rv.s("dynamic"));
            if (d != null && (d.s("user").equals(u.s("id")) || rv.s("replyuser").equals(u.s("id"))) && !rv.s("user").equals(u.s("id"))) {
                rows.add(rv.set("seen", "1"));
            }
        }
        Collections.reverse(rows);
        List<Row> page = HomeApi.page(r, rows, x, true);
        x.o("reviewlist");
        for (Row rv : page) {
            x.o("review").ts("id", rv.s("id"), "text", rv.s("text"), "time", rv.s("time"),
                    "link", "weixinhllx://x?type=dynamicDetail&dynamicid=" + rv.s("dynamic"));
            HomeApi.user(r, x, "user", st().get("user", rv.s("user")));
            x.o("dynamic");
            dynamicBody(r, x, st().get("dynamic", rv.s("dynamic")));
            x.c("dynamic").c("review");
        }
        x.c("reviewlist");
    }

    /** Activities the caller took part in (paid orders), which a new dynamic can point at. */
    private static void sharable(Req r, X x) {
        Row u = r.needUser();
        List<Row> goods = new ArrayList<>();
        for (Row o : st().where("order", "user", u.s("id"))) {
            Row g = st().get("goods", o.s("goods"));
            if (!o.s("paytime").isEmpty() && g != null && !goods.contains(g)) {
                goods.add(g);
            }
        }
        x.ts("title", "选择参加过的活动", "isfinish", "1", "reservefield", "");
        HomeApi.activities(r, x, "activitylist", goods);
    }

    private static void publish(Req r, X x) {
        Row u = r.needUser();
        String imgs = OrderApi.images(r);
        if (r.s("content").trim().isEmpty() && imgs.isEmpty()) {
            throw new Fail(-3, "写点什么吧");
        }
        Row g = st().get("goods", r.s("goodsid"));
        st().add("dynamic", "user", u.s("id"), "content", r.s("content"), "imgs", imgs, "goods", g == null ? "" : g.s("id"),
                "activity", g == null ? "" : g.s("activity"), "time", Store.now());
    }

    // ---- chat ----

    static Row member(Req r, String groupId) {
        Row u = r.needUser();
        Row g = st().get("chat", groupId);
        if (g == null || !g.list("members").contains(u.s("id"))) {
            throw new Fail(-2, "你不在该群中");
        }
        return g;
    }

    private static void leave(Row g, String userId) {
        List<String> members = g.list("members");
        members.remove(userId);
        g.set("members", String.join(",", members));
    }

    static Row system(Row g, String text) {
        return st().add("msg", "chat", g.s("id"), "user", "", "type", "0", "text", text, "sys", "1", "time", Store.now(),
                "ms", System.currentTimeMillis());
    }

    /** Groups of the caller with messages newer than the timeline (ms), plus the new likes / reviews of their dynamics. */
    private static void unreadGroups(Req r, X x) {
        Row u = r.needUser();
        long since = Long.parseLong(r.s("timeline").matches("\\d+") ? r.s("timeline") : "0");
        long now = System.currentTimeMillis();
        x.n("timeline", now);
        int likes = 0, reviews = 0;
        for (Row l : st().where("like", "kind", "dynamic")) {
            Row d = st().get("dynamic", l.s("target"));
            likes += d != null && d.s("user").equals(u.s("id")) && !l.is("seen") && !l.s("user").equals(u.s("id")) ? 1 : 0;
        }
        for (Row rv : st().all("dynreview")) {
            Row d = st().get("dynamic", rv.s("dynamic"));
            reviews += d != null && d.s("user").equals(u.s("id")) && !rv.is("seen") && !rv.s("user").equals(u.s("id")) ? 1 : 0;
        }
        x.n("dynamiclikecount", likes).n("dynamicreviewcount", reviews).n("dynamiccount", 0);
        x.o("gs");
        for (Row g : st().all("chat")) {
            if (!g.list("members").contains(u.s("id"))) {
                continue;
            }
            for (Row msg : st().where("msg", "chat", g.s("id"))) {
                if (msgTime(msg) > since) {
                    x.o("g").t("gid", g.s("id")).c("g");
                    break;
                }
            }
        }
        x.c("gs");
    }

    /** A chat group (XStream UserGroup). */
    static void group(Req r, X x, Row g) {
        Row a = st().get("activity", g.s("activity"));
        boolean host = g.s("host").equals(r.uid());
        // a private chat is named after, and shows, the other member
        Row other = null;
        for (String id : "1".equals(g.s("type")) ? g.list("members") : new ArrayList<String>()) {
            other = id.equals(r.uid()) ? other : st().get("user", id);
        }
        // delete: the member may leave and drop the group (the app enables its exit row by it), as exit
        String leave = host || "1".equals(g.s("type")) ? "0" : "1";
        List<Row> notices = st().where("chatnotice", "chat", g.s("id"));
        x.ts("groupid", g.s("id"), "groupname", other == null ? g.s("name") : other.s("nickname"),
                "groupicon", url(r, other == null ? g.s("icon") : other.s("photo")), "grouptype", g.s("type"),
                "activityid", g.s("activity"), "activityname", a == null ? "" : a.s("name"), "goodsid", g.s("goods"),
                "address", a == null ? "" : a.s("addr"), "cnloc", a == null ? "" : a.s("cnloc"), "ishost", host ? "1" : "0",
                "add", "2".equals(g.s("type")) ? "1" : "0", "delete", leave, "exit", leave,
                "hongbao", "0", "checkinstatus", "", "checkinbtntxt", "",
                "distractionfreezone", st().first("mute", "chat", g.s("id"), "user", r.uid()) == null ? "0" : "1");
        x.n("newnotice", notices.size()).n("groupnoticecount", notices.size()).n("unreadCount", 0);
        x.o("users");
        for (String id : g.list("members")) {
            Row m = st().get("user", id);
            if (m != null) {
                simpleUser(r, x, "user", m);
            }
        }
        x.c("users");
    }

    private static void messages(Req r, X x) {
        Row g = member(r, r.s("groupid"));
        long from = r.s("starttime").matches("\\d+") ? Long.parseLong(r.s("starttime")) : 0;
        long to = r.s("endtime").matches("\\d+") ? Long.parseLong(r.s("endtime")) : Long.MAX_VALUE;
        x.n("timeline", System.currentTimeMillis()).o("messages");
        // newest first: the app takes the first as the group's last message
        List<Row> msgs = st().where("msg", "chat", g.s("id"));
        Collections.reverse(msgs);
        for (Row msg : msgs) {
            long t = msgTime(msg);
            if (t > from && t <= to) {
                x.o("msg").ts("id", msg.s("id"), "groupid", g.s("id"), "userid", msg.s("user"), "time", String.valueOf(t),
                        "msgtype", msg.s("type"), "text", HomeApi.b64(msg.s("text")), "flag", "0", "thumb", url(r, msg.s("img")),
                        "imgurl", url(r, msg.s("img")), "imgsize", msg.s("img").isEmpty() ? "" : "160*100", "link", "",
                        "issysmsg", msg.is("sys") ? "1" : "0", "audio", "", "audiourl", url(r, msg.s("audio")), "duration", msg.s("duration"))
                        .c("msg");
            }
        }
        x.c("messages");
    }

    /** A text (Base64), picture or voice message under the client's msgguid as its id (the sync finds the local copy); a resend is idempotent. */
    private static void send(Req r, X x) {
        Row u = r.needUser();
        Row g = member(r, r.s("groupid"));
        Row old = r.s("msgguid").isEmpty() ? null : st().first("msg", "guid", r.s("msgguid"));
        if (old == null) {
            String img = r.files.containsKey("image") ? r.saveFile("image") : "";
            String audio = r.files.containsKey("audio") ? r.saveFile("audio") : "";
            String text = HomeApi.unb64(r.s("text"));
            if (text.isEmpty() && img.isEmpty() && audio.isEmpty()) {
                throw new Fail(-3, "消息为空");
            }
            old = st().add("msg", "id", r.s("msgguid"), "chat", g.s("id"), "user", u.s("id"), "type", r.s("msgtype"), "text", text, "img", img, "audio", audio,
                    "duration", r.s("duration"), "guid", r.s("msgguid"), "time", Store.now(), "ms", System.currentTimeMillis());
        }
        x.t("msgid", old.s("id"));
    }

    private static void privateChat(Req r, X x) {
        Row u = r.needUser();
        Row to = st().get("user", r.s("touserid"));
        if (to == null || to.s("id").equals(u.s("id"))) {
            throw new Fail(-2, "用户不存在");
        }
        for (Row g : st().where("chat", "type", "1")) {
            List<String> members = g.list("members");
            if (members.size() == 2 && members.contains(u.s("id")) && members.contains(to.s("id"))) {
                group(r, x, g);
                return;
            }
        }
        Row g = st().add("chat", "name", to.s("nickname"), "type", "1", "host", to.s("id"), "members", to.s("id") + "," + u.s("id"),
                "icon", to.s("photo"));
        group(r, x, g);
    }

    /** The group of an activity's goods: the seller and the buyers of paid orders; the caller must be one of them. */
    private static void groupChat(Req r, X x) {
        Row u = r.needUser();
        Row g = st().get("goods", r.s("goodsid"));
        Row a = g == null ? st().get("activity", r.s("activityid")) : st().get("activity", g.s("activity"));
        if (a == null) {
            throw new Fail(-2, "活动不存在");
        }
        Row chat = g == null ? st().first("chat", "activity", a.s("id"), "type", "2") : st().first("chat", "goods", g.s("id"), "type", "2");
        boolean allowed = a.s("seller").equals(u.s("id"));
        for (Row o : st().where("order", "user", u.s("id"), "activity", a.s("id"))) {
            allowed |= !o.s("paytime").isEmpty() && (g == null || o.s("goods").equals(g.s("id")));
        }
        if (!allowed) {
            throw new Fail(-3, "支付后才能加入活动群");
        }
        if (chat == null) {
            chat = st().add("chat", "name", a.s("name"), "type", "2", "activity", a.s("id"), "goods", g == null ? "" : g.s("id"),
                    "host", a.s("seller"), "members", a.s("seller"), "icon", a.s("img"));
        }
        if (!chat.list("members").contains(u.s("id"))) {
            chat.set("members", chat.s("members") + "," + u.s("id"));
            system(chat, u.s("nickname") + " 加入了群聊");
        }
        group(r, x, chat);
    }

    private static void searchUsers(Req r, X x) {
        Row me = r.needUser();
        Row g = st().get("chat", r.s("groupid"));
        String kw = r.s("keyword").trim();
        List<Row> found = new ArrayList<>();
        for (Row u : st().all("user")) {
            boolean inGroup = g != null && g.list("members").contains(u.s("id"));
            boolean wanted = "1".equals(r.s("searchtype")) ? inGroup : !inGroup;
            if (wanted && !u.s("id").equals(me.s("id")) && (kw.isEmpty() || u.s("nickname").contains(kw) || u.s("phone").equals(kw))) {
                found.add(u);
            }
        }
        for (String tag : new String[]{"users", "userList"}) {
            x.o(tag);
            for (Row u : found) {
                simpleUser(r, x, "user", u);
            }
            x.c(tag);
        }
    }

    private static void changeMembers(Req r, boolean add) {
        Row me = r.needUser();
        Row g = member(r, r.s("groupid"));
        if (!add && !g.s("host").equals(me.s("id"))) {
            throw new Fail(-3, "只有群主能移除成员");
        }
        List<String> names = new ArrayList<>();
        for (String id : r.s("userids").split(",")) {
            Row u = st().get("user", id.trim());
            if (u == null || u.s("id").equals(g.s("host"))) {
                continue;
            }
            if (add && !g.list("members").contains(u.s("id"))) {
                g.set("members", g.s("members") + "," + u.s("id"));
                names.add(u.s("nickname"));
            } else if (!add && g.list("members").contains(u.s("id"))) {
                leave(g, u.s("id"));
                names.add(u.s("nickname"));
            }
        }
        if (names.isEmpty()) {
            throw new Fail(-3, "请选择成员");
        }
        system(g, me.s("nickname") + (add ? " 邀请 " : " 移除了 ") + String.join("、", names) + (add ? " 加入了群聊" : ""));
    }

    private static void notice(Req r, X x, Row n) {
        x.o("notice").ts("id", n.s("id"), "title", n.s("title"), "content", n.s("content"), "new", "0").n("time", ms(n.s("time")));
        x.o("imglist");
        for (String img : n.list("imgs")) {
            x.el("img", "id", img, "url", url(r, img), "urlThumb", url(r, img));
        }
        x.c("imglist").c("notice");
    }

    private static void notices(Req r, X x) {
        Row g = member(r, r.s("groupid"));
        List<Row> rows = st().where("chatnotice", "chat", g.s("id"));
        Collections.reverse(rows);
        x.t("add", g.s("host").equals(r.uid()) ? "1" : "0");
        List<Row> page = HomeApi.page(r, rows, x, false);
        x.o("notices");
        for (Row n : page) {
            notice(r, x, n);
        }
        x.c("notices");
    }

    private static void editNotice(Req r, X x) {
        Row g = member(r, r.s("groupid"));
        if (!g.s("host").equals(r.uid())) {
            throw new Fail(-3, "只有群主能发布公告");
        }
        if (r.s("title").trim().isEmpty()) {
            throw new Fail(-3, "请填写标题");
        }
        Row n = r.s("noticeid").isEmpty() ? st().add("chatnotice", "chat", g.s("id")) : st().get("chatnotice", r.s("noticeid"));
        if (n == null || !n.s("chat").equals(g.s("id"))) {
            throw new Fail(-2, "公告不存在");
        }
        List<String> imgs = new ArrayList<>();
        for (String id : r.s("imgids").split(",")) {
            if (n.list("imgs").contains(id.trim())) {
                imgs.add(id.trim());
            }
        }
        String added = OrderApi.images(r);
        if (!added.isEmpty()) {
            imgs.add(added);
        }
        n.set("title", r.s("title")).set("content", r.s("content")).set("imgs", String.join(",", imgs)).set("time", Store.now());
        system(g, "群公告：" + n.s("title"));
        notice(r, x, n);
    }
}
