/* Stand-in for the app's backend, written for this project: in-memory state seeded from seed.json and the answer to every ApiInterface call. */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Serves each request through call, which matches the path against a fixed set of routes:
 * registration, captcha and login routes answer without a token, and every other route first finds
 * the account whose token equals the request's, or throws Fail with NO_LOGIN. Errors leave as Fail
 * carrying a numeric code and a message, and unknown paths end in NOT_FOUND. Every id, whether of
 * a notice, bill, order, item, refund, message or food, comes from one shared seq counter, and
 * food() keeps one Food per date, meal type and meal so that foodIds stay stable between calls.
 * Orders and refunds go through place and refund, which set item status, change the balance only
 * on submit or approval, and add bills and messages. reset reloads seed.json, replays the seeded
 * orders and refunds through those same helpers, and then restores each seeded balance; call and
 * reset are synchronized on the instance.
 */
class Backend {
    static final int OK = 100000, FAIL = 100001, NEED_CARD = 100333, NO_LOGIN = 100401, NOT_BOUND = 100402, NOT_FOUND = 404;
    static final String PENDING = "待审核";
    static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Seed {
        List<School> schools;
        List<Relation> relations;
        Map<String, String> mealTypes;
        List<Meal> meals;
        Menu menu;
        List<Banner> banners;
        List<Notice> notices;
        Version version;
        Map<String, Page> pages;
        List<Account> accounts;
    }

    static class School { int id; String name; boolean trusteeship; List<Grade> grades; }
    static class Grade { int id; String name; List<Clazz> classes; }
    static class Clazz { int id; String name; List<Student> students; }
    static class Student { int id; String name, card, sex, birthday; }
    static class Relation { int id; String description; }
    static class Meal { int id; String name, description; BigDecimal price; double rate; int sold; }
    static class Menu { int days; List<Integer> disabled; List<String> trustTypes; Map<String, List<Integer>> types; }
    static class Banner { int id, type; String name, url; }
    static class Notice { int id, daysAgo; long time; String title, content; }
    static class Version { int code; String name, explain; }
    static class Page { String title, body; }
    static class Food { int id, meal; String date, type; }
    static class Line { int id, day, meal, count; String type; Food food; }
    static class Item { int id, day, meal, count, status; String type, comment; Integer star, refund; Food food; Order order; BigDecimal price; Refund rf; }
    static class Order { int id, daysAgo; long time; String number, way; BigDecimal total; List<Item> items; }
    static class Refund { int id, daysAgo; long time; boolean approved; String number, reason, status, option; BigDecimal amount; List<String> pics = new ArrayList<>(); List<Item> items = new ArrayList<>(); }
    static class Bill { int id, daysAgo; long time; String type, remark, serial; BigDecimal money; }
    static class Msg { int id, daysAgo; long time; boolean read; String title; }
    static class Trust { int id, days; String start; List<String> types; }

    static class Account {
        int id, student, relation;
        String mobile, password, token, icon;
        BigDecimal balance;
        long created, lastLogin;
        Trust trust;
        List<Line> cart = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Refund> refunds = new ArrayList<>();
        List<Bill> bills = new ArrayList<>();
        List<Msg> messages = new ArrayList<>();
        List<Map<String, Object>> feedbacks = new ArrayList<>();
        Set<Integer> readNotices = new HashSet<>();
    }

    /** One request: path without the leading slash, query parameters, token header, body, multipart parts. */
    static class Req {
        String path, token;
        Map<String, List<String>> query = new HashMap<>();
        JsonElement json;
        List<StubServer.Part> parts = new ArrayList<>();

        JsonObject obj() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0).trim();
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final String base;
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();
    Seed d;
    int seq;
    Map<Integer, Food> foods;
    Map<String, Food> foodKeys;
    Map<String, String> sms;

    Backend(String base) {
        this.base = base;
        reset();
    }

    synchronized void reset() {
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            d = gson.fromJson(r, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("stub seed.json not readable", e);
        }
        seq = 1000;
        foods = new HashMap<>();
        foodKeys = new HashMap<>();
        sms = new HashMap<>();
        files.clear();
        for (Notice n : d.notices) {
            n.id = ++seq;
            n.time = ago(n.daysAgo);
        }
        for (Account a : d.accounts) {
            BigDecimal balance = a.balance;
            a.created = ago(60);
            a.icon = base + "files/avatar-" + a.id + ".png";
            for (Bill b : a.bills) {
                b.id = ++seq;
                b.time = ago(b.daysAgo);
                b.serial = serial(b.time, b.id);
            }
            for (Line l : a.cart) {
                l.id = ++seq;
                l.food = food(day(l.day), l.type, l.meal);
            }
            for (Order o : a.orders) {
                for (Item i : o.items) {
                    i.food = food(day(i.day), i.type, i.meal);
                }
                place(a, o, ago(o.daysAgo));
            }
            for (int k = 0; k < a.refunds.size(); k++) {
                Refund f = a.refunds.get(k);
                for (Order o : a.orders) {
                    for (Item i : o.items) {
                        if (i.refund != null && i.refund == k) f.items.add(i);
                    }
                }
                refund(a, f, ago(f.daysAgo));
            }
            for (Msg m : a.messages) {
                m.id = ++seq;
                m.time = ago(m.daysAgo);
            }
            a.balance = balance;
        }
    }

    // ---- the calls ----

    synchronized Object call(Req q) {
        String p = q.path;
        JsonObject b = q.obj();
        String t;
        switch (p) {
            case "rs/login": return login(b);
            case "rs/dropDown/schoolList": return d.schools.stream().map(s -> m("schoolId", s.id, "schoolName", s.name)).collect(Collectors.toList());
            case "rs/dropDown/relation": return d.relations;
            case "rs/register/submit": return register(b);
            case "rs/register/captcha/verity":
                if (!s(b, "captcha").equals(sms.get(s(b, "userMobile")))) throw fail("验证码错误");
                return null;
            case "rs/register/binding": return bind(b);
            case "rs/register/password/find": {
                Account a = byMobile(s(b, "mobile"));
                if (a == null) throw fail("该手机号未注册");
                if (!s(b, "verificationCode").equals(sms.get(a.mobile))) throw fail("验证码错误");
                a.password = password(s(b, "newPassword"));
                return null;
            }
            case "rs/login/version/upgrade":
                return m("androidVersionCode", d.version.code, "androidVersionName", d.version.name,
                        "androidAddress", base + "files/app-release.apk", "updatedExplain", d.version.explain);
        }
        if ((t = after(p, "rs/dropDown/gradeList/")) != null) {
            List<Object> out = new ArrayList<>();
            for (School s : d.schools) for (Grade g : s.grades) if (s.id == num(t)) out.add(m("gradeId", g.id, "gradeName", g.name, "schoolId", s.id));
            return out;
        }
        if ((t = after(p, "rs/dropDown/classList/")) != null) {
            List<Object> out = new ArrayList<>();
            for (School s : d.schools) for (Grade g : s.grades) for (Clazz c : g.classes)
                if (g.id == num(t)) out.add(m("classId", c.id, "className", c.name, "gradeId", g.id, "schoolId", s.id));
            return out;
        }
        if ((t = after(p, "rs/register/captcha/get/")) != null) {
            if (!t.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            if (byMobile(t) != null) throw fail("该手机号已注册，请直接登录");
            return smsCode(t);
        }
        if ((t = after(p, "rs/register/captcha/find/")) != null) {
            if (byMobile(t) == null) throw fail("该手机号未注册");
            return smsCode(t);
        }
        Account a = d.accounts.stream().filter(x -> x.token.equals(q.token)).findFirst().orElse(null);
        if (a == null) throw new Fail(NO_LOGIN, "登录已失效，请重新登录");
        switch (p) {
            case "rs/appHome/banner": return banners(a);
            case "rs/appHome/home/status":
                return m("shoppingCount", a.cart.stream().mapToInt(l -> l.count).sum(), "messageCount", unread(a),
                        "displayTrusteeship", yn(school(a) != null && school(a).trusteeship), "trusteeshipOpen", yn(a.trust != null));
            case "rs/appHome/shopping/regulation": return changeCart(a, b);
            case "rs/appHome/food/list": return foodList(s(b, "planDate"), s(b, "mealType"));
            case "rs/appHome/date/reserve/list": return dates();
            case "rs/appHome/shopping/list": return groups(a.cart.stream().sorted(Comparator.comparing((Line l) -> l.food.date).thenComparing(l -> l.food.type))
                    .map(this::row).collect(Collectors.toList()));
            case "rs/appHome/shopping/clear": {
                Set<Integer> ids = ints(q.json);
                a.cart.removeIf(l -> ids.contains(l.id));
                return null;
            }
            case "rs/appHome/meal/comment": return comment(a, b);
            case "rs/my/feedback/submit": {
                String text = s(b, "ideaContent");
                if (text.isEmpty()) throw fail("反馈内容不能为空");
                a.feedbacks.add(0, m("date", time(now()), "id", ++seq, "title", text));
                return m("code", 0, "message", "", "list", a.feedbacks);
            }
            case "rs/my/info": return userInfo(a);
            case "rs/password/modify":
                if (!s(b, "oldPassWord").equals(a.password)) throw fail("原密码错误");
                a.password = password(s(b, "newPassWord"));
                return null;
            case "rs/my/message/app":
                return page(a.messages.stream().sorted(Comparator.comparingLong((Msg x) -> -x.time).thenComparingInt(x -> -x.id))
                        .map(x -> m("id", x.id, "title", x.title, "date", time(x.time), "read", yn(x.read))).collect(Collectors.toList()), b, false);
            case "rs/my/message/notice":
                return page(d.notices.stream().sorted(Comparator.comparingLong((Notice x) -> -x.time))
                        .map(x -> m("id", x.id, "title", x.title, "date", time(x.time), "read", yn(a.readNotices.contains(x.id)))).collect(Collectors.toList()), b, false);
            case "rs/my/message/read/all":
                a.messages.forEach(x -> x.read = true);
                d.notices.forEach(x -> a.readNotices.add(x.id));
                return null;
            case "rs/my/bill/list":
                return page(a.bills.stream().sorted(Comparator.comparingLong((Bill x) -> -x.time).thenComparingInt(x -> -x.id))
                        .map(x -> m("createTime", time(x.time), "expensesType", x.type, "id", x.id, "money", money(x.money), "remark", x.remark, "serailNumber", x.serial))
                        .collect(Collectors.toList()), b, false);
            case "rs/appOrder/reserve/date/list":
                return items(a).stream().filter(i -> st(i) != 3).map(i -> i.food.date).distinct().sorted().collect(Collectors.toList());
            case "rs/appOrder/reserve/list": {
                int status = num(s(b, "diningStatus"));
                Comparator<Item> c = byDate();
                return page(items(a).stream().filter(i -> st(i) == status).sorted(status == 1 ? c : c.reversed()).map(this::row).collect(Collectors.toList()), b, true);
            }
            case "rs/appOrder/apply/refund/list": {
                List<Map<String, Object>> rows = items(a).stream().filter(i -> st(i) == 1).sorted(byDate()).map(this::row).collect(Collectors.toList());
                return m("pageNumber", 1, "recordNumber", rows.size(), "totalPage", 1, "list", groups(rows));
            }
            case "rs/appOrder/refund/apply": return applyRefund(a, refundable(a, ints(q.json)));
            case "rs/appOrder/refund/submit": return submitRefund(a, q);
            case "rs/appOrder/submit": return submitOrder(a, b);
            case "rs/appOrder/inventory":
                return page(order(a, s(b, "orderNumber")).items.stream().sorted(byDate()).map(this::row).collect(Collectors.toList()), b, true);
            case "rs/my/returnMeal/list":
                return page(a.refunds.stream().sorted(Comparator.comparingLong((Refund x) -> -x.time).thenComparingInt(x -> -x.id))
                        .map(this::refundRow).collect(Collectors.toList()), b, false);
            case "rs/my/returnMeal/detail/list":
                return page(refundOf(a, num(s(b, "orderRefundId"))).items.stream().sorted(byDate()).map(this::row).collect(Collectors.toList()), b, true);
            case "rs/appOrder/record/list":
                return page(a.orders.stream().sorted(Comparator.comparingLong((Order x) -> -x.time).thenComparingInt(x -> -x.id))
                        .map(o -> m("createTime", time(o.time), "id", o.id, "orderNumber", o.number, "orderSource", "APP",
                                "orderWay", o.way, "paymentWay", "饭卡支付", "totalAmount", money(o.total))).collect(Collectors.toList()), b, false);
            case "rs/appHome/trusteeship/mealType": {
                offersTrust(a);
                return m("startDate", day(1), "mealTypes", d.menu.trustTypes.stream().map(x -> m("mealTypeId", x, "mealTypeName", d.mealTypes.get(x))).collect(Collectors.toList()));
            }
            case "rs/appHome/trusteeship/detail": {
                Trust tr = trust(a);
                return m("id", tr.id, "days", tr.days, "startDate", tr.start, "endDate", LocalDate.parse(tr.start).plusDays(tr.days - 1).toString(),
                        "mealTypes", tr.types.stream().map(x -> m("mealTypeId", x, "mealTypeName", d.mealTypes.get(x), "isSelect", true)).collect(Collectors.toList()));
            }
            case "rs/appHome/trusteeship/open":
                offersTrust(a);
                if (a.trust != null) throw fail("托管已开启");
                a.trust = trustOf(b);
                message(a, "托管服务已开启，自" + a.trust.start + "起共" + a.trust.days + "天");
                return null;
            case "rs/appHome/trusteeship/modify": {
                int id = trust(a).id;
                a.trust = trustOf(b);
                a.trust.id = id;
                message(a, "托管信息已修改，自" + a.trust.start + "起共" + a.trust.days + "天");
                return null;
            }
            case "rs/appHome/trusteeship/close":
                trust(a);
                a.trust = null;
                message(a, "托管服务已停止，之前系统已下订单不会撤销");
                return null;
            case "rs/my/icon/modify": {
                StubServer.Part f = q.parts.stream().filter(x -> x.filename != null && x.data.length > 0).findFirst().orElse(null);
                if (f == null) throw fail("请选择头像图片");
                String name = "avatar-" + a.id + "-" + (++seq) + ext(f.filename);
                files.put(name, f.data);
                a.icon = base + "files/" + name;
                return null;
            }
        }
        if ((t = after(p, "rs/appHome/food/view/")) != null) return foodDetails(meal(num(t)));
        if ((t = after(p, "rs/appHome/meal/comment/status/")) != null) return m("comment", yn(item(a, num(t)).star != null));
        if ((t = after(p, "rs/appHome/meal/comment/detail/")) != null) {
            Item i = item(a, num(t));
            if (i.star == null) throw fail("暂无点评");
            return m("content", i.comment == null ? "" : i.comment, "starLevel", i.star);
        }
        if ((t = after(p, "rs/my/message/app/read/")) != null || (t = after(p, "rs/my/message/notice/read/")) != null) {
            int id = num(t);
            boolean notice = p.contains("/notice/"); // each call reads its own kind
            Msg msg = notice ? null : a.messages.stream().filter(x -> x.id == id).findFirst().orElse(null);
            if (msg != null) msg.read = true;
            else if (notice && d.notices.stream().anyMatch(x -> x.id == id)) a.readNotices.add(id);
            else throw fail("消息不存在");
            return null;
        }
        if ((t = after(p, "rs/appOrder/reserve/list/")) != null) {
            String date = t.matches("\\d{8}") ? t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6) : t;
            return groups(items(a).stream().filter(i -> st(i) != 3 && i.food.date.equals(date)).sorted(byDate()).map(this::row).collect(Collectors.toList()));
        }
        if ((t = after(p, "rs/appOrder/view/")) != null) {
            Order o = order(a, t);
            return m("id", o.id, "orderNumber", o.number, "orderSource", "APP", "paymentWay", "饭卡支付", "totalAmount", money(o.total), "createTime", time(o.time));
        }
        if ((t = after(p, "rs/my/returnMeal/detail/")) != null) return refundRow(refundOf(a, num(t)));
        if ((t = after(p, "rs/my/returnMeal/cancel/")) != null) {
            Refund f = refundOf(a, num(t));
            if (!PENDING.equals(f.status)) throw fail("该退订申请已处理，无法取消");
            f.status = "已取消";
            f.option = "用户已取消申请";
            for (Item i : f.items) {
                if (i.rf == f) {
                    i.status = 1;
                    i.rf = null;
                }
            }
            message(a, "您的退订申请" + f.number + "已取消");
            return null;
        }
        if ((t = after(p, "rs/my/modifyGrade/")) != null) {
            String[] ids = t.split("/");
            Student s = student(a);
            School school = school(a);
            for (Grade g : school.grades) {
                for (Clazz c : g.classes) {
                    if (ids.length == 2 && g.id == num(ids[0]) && c.id == num(ids[1])) {
                        for (Grade g2 : school.grades) for (Clazz c2 : g2.classes) c2.students.remove(s);
                        c.students.add(s);
                        return null;
                    }
                }
            }
            throw fail("请选择正确的年级和班级");
        }
        throw new Fail(NOT_FOUND, "not found");
    }

    private Object login(JsonObject b) {
        Account a = byMobile(s(b, "userMobile"));
        if (a == null) throw fail("该手机号未注册");
        if (!a.password.equals(s(b, "password"))) throw fail("密码错误");
        a.lastLogin = now();
        Student st = find(a.student);
        return m("appUserId", a.id, "studentId", a.student, "schoolId", st == null ? 0 : school(a).id, "userMobile", a.mobile,
                "isBind", yn(st != null), "userIcon", a.icon, "accountMoney", money(a.balance), "shoppingCount", a.cart.stream().mapToInt(l -> l.count).sum(),
                "messageCount", unread(a), "createTime", a.created, "lastLoginTime", a.lastLogin, "token", a.token, "schoolName", st == null ? "" : school(a).name);
    }

    private Object register(JsonObject b) {
        String mobile = s(b, "userMobile");
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (byMobile(mobile) != null) throw fail("该手机号已注册，请直接登录");
        Account a = new Account();
        a.id = ++seq;
        a.mobile = mobile;
        a.password = password(s(b, "passWord"));
        a.token = "token-" + UUID.randomUUID();
        a.icon = base + "files/avatar-" + a.id + ".png";
        a.balance = BigDecimal.ZERO;
        a.created = now();
        d.accounts.add(a);
        message(a, "欢迎使用校园订餐");
        return m("appUserId", a.id, "userMobile", a.mobile);
    }

    private Object bind(JsonObject b) {
        int userId = num(s(b, "appUserId"));
        Account a = d.accounts.stream().filter(x -> x.id == userId).findFirst().orElseThrow(() -> fail("用户不存在，请重新注册"));
        School school = d.schools.stream().filter(x -> x.id == num(s(b, "schoolId"))).findFirst().orElseThrow(() -> fail("请选择所在学校"));
        if (d.relations.stream().noneMatch(r -> r.id == num(s(b, "relation")))) throw fail("请选择与绑定人关系");
        String card = s(b, "cardNumber");
        List<Student> found = new ArrayList<>();
        for (Grade g : school.grades) {
            for (Clazz c : g.classes) {
                for (Student st : c.students) {
                    boolean match = card.isEmpty()
                            ? st.name.equals(s(b, "name")) && (num(s(b, "gradeId")) == 0 || g.id == num(s(b, "gradeId"))) && (num(s(b, "classId")) == 0 || c.id == num(s(b, "classId")))
                            : st.card.equalsIgnoreCase(card);
                    if (match) found.add(st);
                }
            }
        }
        if (found.size() != 1) {
            if (!card.isEmpty()) throw fail("未找到该卡号对应的学生，请核对卡号");
            throw new Fail(NEED_CARD, "未能确定学生，请输入卡号绑定");
        }
        a.student = found.get(0).id;
        a.relation = num(s(b, "relation"));
        message(a, "您已成功绑定学生" + found.get(0).name);
        return null;
    }

    private Object banners(Account a) {
        List<Object> groups = new ArrayList<>();
        for (int type = 1; type <= 2; type++) {
            List<Object> list = new ArrayList<>();
            for (Banner n : d.banners) {
                if (n.type == type) {
                    list.add(m("bannerName", n.name, "bannerStatus", "Y", "id", n.id, "managerId", 1, "onlineTime", ago(30), "outTime", ago(-365),
                            "picture", base + "files/banner-" + n.id + ".png", "remark", "", "url", n.url.startsWith("http") ? n.url : base + n.url));
                }
            }
            groups.add(m("bannerType", type, "description", type == 1 ? "首页轮播" : "列表广告", "id", type, "operationTime", ago(30), "source", 2, "bannerList", list));
        }
        return m("trusteeshipOpen", yn(a.trust != null), "banner", groups);
    }

    private Object dates() {
        List<Object> types = new ArrayList<>();
        d.mealTypes.forEach((k, v) -> types.add(m("mealTypeId", k, "mealTypeName", v)));
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < d.menu.days; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            days.add(m("dateTime", day.toString(), "disable", yn(!orderable(day.toString())), "week", WEEK[day.getDayOfWeek().getValue() - 1]));
        }
        return m("mealTypes", types, "reserveDetes", days);
    }

    private List<Object> foodList(String date, String type) {
        List<Object> out = new ArrayList<>();
        List<Integer> meals = d.menu.types.get(type);
        if (!orderable(date) || meals == null) return out;
        int offset = (int) offset(date);
        for (int k = 0; k < meals.size(); k++) {
            Meal meal = meal(meals.get((k + offset) % meals.size()));
            out.add(m("foodId", food(date, type, meal.id).id, "mealId", meal.id, "mealName", meal.name, "picUrl", pic(meal.id, 1), "price", money(meal.price)));
        }
        return out;
    }

    private Object foodDetails(Meal meal) {
        List<Item> all = d.accounts.stream().flatMap(x -> items(x).stream()).filter(i -> i.food.meal == meal.id).collect(Collectors.toList());
        long rated = all.stream().filter(i -> i.star != null).count();
        long good = all.stream().filter(i -> i.star != null && i.star >= 4).count();
        double rate = (meal.rate * meal.sold + 100.0 * good) / (meal.sold + rated);
        return m("coverPicUrl", pic(meal.id, 1), "favorableRate", String.format(Locale.ROOT, "%.1f", rate), "foodId", 0, "mealId", meal.id, "mealName", meal.name,
                "price", money(meal.price), "sellCount", meal.sold + all.stream().filter(i -> st(i) != 3).mapToInt(i -> i.count).sum(),
                "picUrls", List.of(pic(meal.id, 1), pic(meal.id, 2), pic(meal.id, 3)));
    }

    private Object changeCart(Account a, JsonObject b) {
        Food f = foods.get(num(s(b, "foodId")));
        int count = num(s(b, "count"));
        if (f == null) throw fail("餐品不存在");
        Line line = a.cart.stream().filter(l -> l.food == f).findFirst().orElse(null);
        if (count > 0) {
            if (a.trust != null) throw fail("你已开启托管服务，无法自助点餐!");
            if (!orderable(f.date)) throw fail("该日期不可订餐");
            if (line == null) {
                line = new Line();
                line.id = ++seq;
                line.food = f;
                a.cart.add(line);
            }
        }
        if (line != null) {
            line.count += count;
            if (line.count <= 0) a.cart.remove(line);
        }
        return null;
    }

    private Object submitOrder(Account a, JsonObject b) {
        Order o = new Order();
        o.items = new ArrayList<>();
        for (JsonElement e : array(b, "orderDetails")) {
            JsonObject x = e.getAsJsonObject();
            Item i = new Item();
            i.food = foods.get(num(s(x, "foodId")));
            i.count = num(s(x, "count"));
            if (i.food == null || i.count <= 0) throw fail("餐品不存在");
            if (!orderable(i.food.date)) throw fail("包含不可预订日期的餐品，请删除后重试");
            o.items.add(i);
        }
        if (o.items.isEmpty()) throw fail("请选择要预订的餐品");
        BigDecimal total = o.items.stream().map(i -> meal(i.food.meal).price.multiply(BigDecimal.valueOf(i.count))).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (a.balance.compareTo(total) < 0) throw fail("饭卡余额不足，请充值后再试");
        place(a, o, now());
        a.balance = a.balance.subtract(o.total);
        for (Item i : o.items) {
            a.cart.stream().filter(l -> l.food == i.food).findFirst().ifPresent(l -> l.count -= i.count);
        }
        a.cart.removeIf(l -> l.count <= 0);
        message(a, "您的订单" + o.number + "已支付成功，共计￥" + money(o.total));
        return m("orderNumber", o.number, "orderDate", time(o.time), "paymentWay", "饭卡支付", "userMobile", a.mobile);
    }

    private Object comment(Account a, JsonObject b) {
        Item i = item(a, num(s(b, "id")));
        int star = num(s(b, "starLevel"));
        if (i.star != null) throw fail("您已点评过该餐品");
        if (st(i) == 3) throw fail("已退订的餐品无法点评");
        if (star < 1 || star > 5) throw fail("请选择您的星评");
        i.star = star;
        i.comment = s(b, "content");
        return null;
    }

    private Object applyRefund(Account a, List<Item> items) {
        BigDecimal total = BigDecimal.ZERO;
        int restricted = 0, free = 0;
        for (Item i : items) {
            total = total.add(i.price.multiply(BigDecimal.valueOf(i.count)));
            if (restricted(i)) restricted += i.count;
            else free += i.count;
        }
        return m("ids", items.stream().map(i -> i.id).collect(Collectors.toList()), "noRestrictionCount", String.valueOf(free),
                "restrictionCount", String.valueOf(restricted), "totalPrice", money(total),
                "refundRuleDesc", "提前两天及以上退订的餐品无需审核，退款直接返回饭卡；当天和次日的餐品需人工审核，审核时间24小时内。",
                "list", groups(items.stream().sorted(byDate()).map(this::row).collect(Collectors.toList())));
    }

    private Object submitRefund(Account a, Req q) {
        Set<Integer> ids = new HashSet<>();
        for (String v : q.query.getOrDefault("ids", List.of())) for (String x : v.split(",")) if (!x.trim().isEmpty()) ids.add(num(x));
        List<Item> items = refundable(a, ids);
        if (q.q("reason").isEmpty()) throw fail("请填写退订理由");
        Refund f = new Refund();
        f.reason = q.q("reason");
        f.items = items;
        f.approved = items.stream().noneMatch(this::restricted);
        int n = 0;
        f.id = ++seq;
        for (StubServer.Part part : q.parts) {
            if (part.filename != null && part.data.length > 0) {
                String name = "refund-" + f.id + "-" + (++n) + ext(part.filename);
                files.put(name, part.data);
                f.pics.add(base + "files/" + name);
            }
        }
        refund(a, f, now());
        return null;
    }

    // ---- state helpers ----

    private void place(Account a, Order o, long time) {
        o.id = ++seq;
        o.time = time;
        o.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time)) + String.format("%05d", o.id % 100000);
        o.way = "自助订餐";
        o.total = BigDecimal.ZERO;
        for (Item i : o.items) {
            i.id = ++seq;
            i.order = o;
            i.status = 1;
            i.price = meal(i.food.meal).price;
            o.total = o.total.add(i.price.multiply(BigDecimal.valueOf(i.count)));
        }
        if (!a.orders.contains(o)) a.orders.add(o);
        bill(a, "订餐消费", o.total.negate(), "订单号：" + o.number, time);
    }

    private void refund(Account a, Refund f, long time) {
        if (f.id == 0) f.id = ++seq;
        f.time = time;
        f.number = "TK" + serial(time, f.id);
        f.amount = BigDecimal.ZERO;
        for (Item i : f.items) {
            i.status = 3;
            i.rf = f;
            f.amount = f.amount.add(i.price.multiply(BigDecimal.valueOf(i.count)));
        }
        if (f.approved) {
            f.status = "审核通过";
            f.option = "符合退订规则，退款已返回饭卡";
            a.balance = a.balance.add(f.amount);
            bill(a, "退餐退款", f.amount, "退订单号：" + f.number, time);
        } else {
            f.status = PENDING;
            f.option = "";
        }
        if (!a.refunds.contains(f)) a.refunds.add(f);
        if (time >= now() - 60000) message(a, f.approved ? "您的退订申请已通过，￥" + money(f.amount) + "已返回饭卡" : "您的退订申请已提交，等待审核");
    }

    private void bill(Account a, String type, BigDecimal money, String remark, long time) {
        Bill b = new Bill();
        b.id = ++seq;
        b.time = time;
        b.type = type;
        b.money = money;
        b.remark = remark;
        b.serial = serial(time, b.id);
        a.bills.add(b);
    }

    private void message(Account a, String title) {
        Msg msg = new Msg();
        msg.id = ++seq;
        msg.time = now();
        msg.title = title;
        a.messages.add(msg);
    }

    private Object smsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, code);
        return m("code", code);
    }

    private Object userInfo(Account a) {
        Student st = student(a);
        School school = school(a);
        Grade grade = null;
        Clazz clazz = null;
        for (Grade g : school.grades) for (Clazz c : g.classes) if (c.students.contains(st)) {
            grade = g;
            clazz = c;
        }
        String relation = d.relations.stream().filter(r -> r.id == a.relation).map(r -> r.description).findFirst().orElse("");
        return m("userMobile", a.mobile, "accountMoney", money(a.balance), "userIconUrl", a.icon, "studentName", st.name, "gradeId", grade.id,
                "schoolId", school.id, "gradeName", grade.name, "studentBirthday", st.birthday, "className", clazz.name, "schoolName", school.name,
                "relation", relation, "classId", clazz.id, "studentSex", st.sex);
    }

    private Trust trustOf(JsonObject b) {
        Trust t = new Trust();
        t.id = ++seq;
        t.types = new ArrayList<>();
        for (JsonElement e : array(b, "mealTypes")) if (d.menu.trustTypes.contains(e.getAsString())) t.types.add(e.getAsString());
        t.days = num(s(b, "days"));
        t.start = s(b, "startDate");
        if (t.types.isEmpty()) throw fail("请选择每日吃饭类型");
        if (t.days <= 0) throw fail("请选择托管时间");
        if (!t.start.matches("\\d{4}-\\d{2}-\\d{2}") || t.start.compareTo(day(1)) < 0) throw fail("托管起始时间不能早于" + day(1));
        return t;
    }

    private Trust trust(Account a) {
        if (a.trust == null) throw fail("尚未开启托管");
        return a.trust;
    }

    private void offersTrust(Account a) {
        if (school(a) == null || !school(a).trusteeship) throw fail("所在学校暂未开通托管服务");
    }

    private List<Item> refundable(Account a, Set<Integer> ids) {
        if (ids.isEmpty()) throw fail("请选择要退订的餐品");
        List<Item> items = items(a).stream().filter(i -> ids.contains(i.id)).collect(Collectors.toList());
        if (items.size() != ids.size() || items.stream().anyMatch(i -> st(i) != 1)) throw fail("所选餐品不可退订");
        return items;
    }

    private boolean restricted(Item i) {
        return offset(i.food.date) <= 1;
    }

    private Map<String, Object> row(Item i) {
        Map<String, Object> r = row(i.food, i.count, i.id);
        r.put("price", money(i.price));
        r.put("diningStatus", st(i));
        r.put("orderNumber", i.order.number);
        r.put("orderId", i.order.id);
        return r;
    }

    private Map<String, Object> row(Line l) {
        return row(l.food, l.count, l.id);
    }

    private Map<String, Object> row(Food f, int count, int id) {
        Meal meal = meal(f.meal);
        return m("id", id, "foodId", f.id, "mealId", meal.id, "mealName", meal.name, "mealType", d.mealTypes.get(f.type),
                "reservationDate", f.date, "reservationCount", count, "price", money(meal.price));
    }

    private Map<String, Object> refundRow(Refund f) {
        return m("applyReason", f.reason, "refundAmount", money(f.amount), "id", f.id, "createTime", time(f.time), "transationNumber", f.number,
                "auditStatus", f.status, "auditOption", f.option, "pictures", f.pics);
    }

    /** Rows grouped by their reservationDate, in the order they come. */
    private List<Object> groups(List<Map<String, Object>> rows) {
        Map<String, List<Object>> byDate = new LinkedHashMap<>();
        for (Map<String, Object> r : rows) byDate.computeIfAbsent((String) r.get("reservationDate"), k -> new ArrayList<>()).add(r);
        List<Object> out = new ArrayList<>();
        byDate.forEach((date, list) -> out.add(m("date", date, "overdue", yn(date.compareTo(day(0)) < 0), "orderDetails", list)));
        return out;
    }

    /** ListInfo: page of pageSize rows (pageNumber from 1); grouped pages group their rows by date. */
    private Object page(List<Map<String, Object>> all, JsonObject b, boolean grouped) {
        int size = num(s(b, "pageSize")) > 0 ? num(s(b, "pageSize")) : 10;
        int page = Math.max(1, num(s(b, "pageNumber")));
        List<Map<String, Object>> rows = all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size()));
        return m("pageNumber", page, "recordNumber", all.size(), "totalPage", (all.size() + size - 1) / size, "list", grouped ? groups(rows) : rows);
    }

    Food food(String date, String type, int mealId) {
        return foodKeys.computeIfAbsent(date + "|" + type + "|" + mealId, k -> {
            Food f = new Food();
            f.id = ++seq;
            f.date = date;
            f.type = type;
            f.meal = mealId;
            foods.put(f.id, f);
            return f;
        });
    }

    Meal meal(int id) {
        return d.meals.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> fail("餐品不存在"));
    }

    private boolean orderable(String date) {
        long off = date.matches("\\d{4}-\\d{2}-\\d{2}") ? offset(date) : -1;
        return off >= 0 && off < d.menu.days && !d.menu.disabled.contains((int) off);
    }

    private List<Item> items(Account a) {
        return a.orders.stream().flatMap(o -> o.items.stream()).collect(Collectors.toList());
    }

    private Item item(Account a, int id) {
        return items(a).stream().filter(i -> i.id == id).findFirst().orElseThrow(() -> fail("订单不存在"));
    }

    private Order order(Account a, String number) {
        return a.orders.stream().filter(o -> o.number.equals(number)).findFirst().orElseThrow(() -> fail("订单不存在"));
    }

    private Refund refundOf(Account a, int id) {
        return a.refunds.stream().filter(f -> f.id == id).findFirst().orElseThrow(() -> fail("退订记录不存在"));
    }

    /** Dining status: 3 refunded, 2 eaten (a past day), 1 booked. */
    private int st(Item i) {
        return i.status == 3 ? 3 : i.food.date.compareTo(day(0)) < 0 ? 2 : 1;
    }

    private Comparator<Item> byDate() {
        return Comparator.comparing((Item i) -> i.food.date).thenComparing(i -> i.food.type).thenComparingInt(i -> i.id);
    }

    private int unread(Account a) {
        return (int) (a.messages.stream().filter(x -> !x.read).count() + d.notices.stream().filter(x -> !a.readNotices.contains(x.id)).count());
    }

    Student find(int id) {
        for (School s : d.schools) for (Grade g : s.grades) for (Clazz c : g.classes) for (Student st : c.students) if (st.id == id) return st;
        return null;
    }

    private Student student(Account a) {
        Student st = find(a.student);
        if (st == null) throw new Fail(NOT_BOUND, "请先绑定学生");
        return st;
    }

    private School school(Account a) {
        for (School s : d.schools) for (Grade g : s.grades) for (Clazz c : g.classes) for (Student st : c.students) if (st.id == a.student) return s;
        return null;
    }

    private Account byMobile(String mobile) {
        return d.accounts.stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
    }

    String page(String key) {
        Page p = d.pages.get(key);
        if (p != null) return StubServer.html(p.title, p.body);
        String t;
        if ((t = after(key, "meal/description/")) != null) {
            Meal meal = meal(num(t));
            return StubServer.html(meal.name, meal.description + "\n价格：￥" + money(meal.price));
        }
        if ((t = after(key, "notice/")) != null) {
            int id = num(t);
            Notice n = d.notices.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(NOT_FOUND, "not found"));
            return StubServer.html(n.title, time(n.time) + "\n" + n.content);
        }
        if (key.equals("notice")) return StubServer.html("公告", d.notices.stream().map(n -> n.title).collect(Collectors.joining("\n")));
        throw new Fail(NOT_FOUND, "not found");
    }

    // ---- small utilities ----

    static Fail fail(String message) {
        return new Fail(FAIL, message);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String after(String path, String prefix) {
        return path.startsWith(prefix) && path.length() > prefix.length() ? path.substring(prefix.length()) : null;
    }

    static String s(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    static JsonArray array(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static Set<Integer> ints(JsonElement e) {
        Set<Integer> out = new HashSet<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(num(x.getAsString()));
        return out;
    }

    static int num(String v) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String password(String p) {
        if (p.length() < 6) throw fail("密码至少为6位");
        return p;
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static long ago(int days) {
        return now() - days * 86400000L - 3600000L;
    }

    static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    static long offset(String date) {
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String serial(long t, int id) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t)) + String.format("%06d", id);
    }

    static String ext(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? ".png" : filename.substring(dot).toLowerCase();
    }

    String pic(int meal, int n) {
        return base + "files/meal-" + meal + "-" + n + ".png";
    }
}
