/*
 * Replacement of the app's API server (see ApiServer): its data, held in memory, and one handler per path the app
 * calls. Each reply is {"errno","errmsg","data"} in the shape the calling task parses (the upload reply is bare), and
 * is computed from what earlier calls stored. Only the item catalogue, the topics and the config are fixed data.
 */
package apiserver;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class Api {

    static final Gson GSON = new Gson();
    private static final String DOMAIN = ".picshare.example";
    private static final String UPLOAD_URL = "http://up" + DOMAIN + "/upload";
    private static final long DAY = 86400000L;

    /** The item catalogue: id, category bits, price mode, starcoin price, credit price, memeda score; name; unit.
     *  Each item is sold singly: a price buys one (unitcoin and unitcredit 1). */
    private static final Object[][] CATALOG = {
            {1, 8, 2, 0, 10, 0, "鲜花", "朵"},
            {11, 1, 3, 1, 20, 0, "棒棒糖", "个"}, {12, 1, 3, 5, 100, 0, "巧克力", "盒"},
            {13, 1, 1, 20, 0, 0, "香水", "瓶"}, {14, 1, 1, 99, 0, 0, "钻戒", "枚"},
            {21, 2, 2, 0, 10, 1, "轻吻", "个"}, {22, 2, 3, 2, 50, 5, "热吻", "个"}, {23, 2, 1, 10, 0, 20, "深吻", "个"},
            {31, 4, 3, 5, 100, 0, "证件照请求", "次"}, {32, 4, 1, 20, 0, 0, "加急证件照请求", "次"},
            {101, 16, 0, 0, 0, 0, "一星龙珠", "颗"}, {102, 16, 0, 0, 0, 0, "二星龙珠", "颗"},
            {103, 16, 0, 0, 0, 0, "三星龙珠", "颗"}, {104, 16, 0, 0, 0, 0, "四星龙珠", "颗"},
            {105, 16, 0, 0, 0, 0, "五星龙珠", "颗"}, {106, 16, 0, 0, 0, 0, "六星龙珠", "颗"},
            {107, 16, 0, 0, 0, 0, "七星龙珠", "颗"}};
    /** Banks by id, as the app's bank/bankid arrays list them: the contract keeps the bank's name. */
    private static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行",
            "中国邮政储蓄银行", "中信银行", "中国光大银行", "中国民生银行", "兴业银行", "浦发银行", "平安银行", "华夏银行", "广发银行"};
    /** Topics: tag (a photo joins the topic whose "#tag#" its text holds), title, description. */
    private static final String[][] TOPICS = {
            {"自拍", "今日自拍", "晒出你今天的样子"}, {"旅行", "在路上", "旅途中的风景和你"}, {"美食", "美食时光", "好吃的都在这里"}};
    /** Daily tasks: name, times to do, credit reward. */
    private static final Object[][] TASKS = {
            {"signin", 1, 10}, {"like", 5, 10}, {"comment", 3, 10}, {"memeda", 1, 20}, {"flower", 1, 10}, {"share", 1, 10}};
    private static final int FREE_FLOWERS = 5;

    static final class Params {
        final Map<String, String> v;
        final Map<String, byte[]> files;

        Params(Map<String, String> v, Map<String, byte[]> files) {
            this.v = v;
            this.files = files;
        }

        String s(String key) {
            return v.getOrDefault(key, "");
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return "true".equals(s(key)) ? 1 : 0;
            }
        }

        int i(String key) {
            return (int) d(key);
        }

        long l(String key) {
            return (long) d(key);
        }

        int limit() {
            return i("limit") > 0 ? i("limit") : 20;
        }

        List<Integer> ints(String key) {
            List<Integer> out = new ArrayList<>();
            for (String part : s(key).split(",")) {
                try {
                    out.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
            return out;
        }
    }

    /** A refused call: the reply carries this errno. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class U {
        int id, flag, gender, province, city, refuid, starcoin, credit;
        long created, mobile, contractAt, flowerDay = -1, cashAt;
        boolean model, giftbagGiven;
        double withdrawn;
        Double lon, lat;
        String name, avatar = "", impresa = "", openId, platform, birthday = "", realname = "", qq = "", wechat = "",
                bank = "", cardno = "", push = "";
        final Map<Integer, Integer> hold = new TreeMap<>();
        final Map<Integer, Long> read = new HashMap<>();
        final Set<String> rewarded = new HashSet<>();
        final List<Long> shares = new ArrayList<>();
    }

    private static final class Ph {
        int id, userid, topicid, touid, idrequestid, width, height, flag;
        long created;
        double micro;
        String text, atuids, uri, hash, mime;
        final Map<Integer, Long> likers = new LinkedHashMap<>();
        Map<String, Object> memeda, kiss;
    }

    private static final class Cm {
        int id, userid, replyid, replyuserid, photoid;
        long created;
        double micro;
        String text;
    }

    /** Something of value a user gave a model: a flower, gift, memeda or ID photo (src). */
    private static final class Ev {
        int id, from, to, itemid, count, value;
        long time;
        String src;
    }

    private static final class Rq {
        int id, userid, modelid, photoid, itemid, flag, status = 64;
        long created, responded, expire;
        String text;
    }

    /** A tuhao message (msgtype 1 gift, 2 ID photo) or a system message (msgtype 0-4, to touid, opening uri). */
    private static final class Msg {
        int id, msgtype, userid, modelid, intdata1, intdata2;
        long created;
        double micro;
        String text, uri;
    }

    private final Map<Integer, U> users = new LinkedHashMap<>();
    private final Map<String, U> sessions = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Ph> photos = new ArrayList<>();
    private final List<Cm> comments = new ArrayList<>();
    private final List<Ev> events = new ArrayList<>();
    private final List<Rq> requests = new ArrayList<>();
    private final Map<Long, Map<String, Object>> follows = new LinkedHashMap<>();
    private final List<Msg> tuhaoMsgs = new ArrayList<>();
    private final List<Msg> sysMsgs = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    final Map<String, String> smsCodes = new HashMap<>();

    String pushIds(int userId) {
        U u = users.get(userId);
        return u == null ? null : u.push;
    }
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<Integer, Map<String, Object>> orders = new HashMap<>();
    private final Random random = new Random();
    /**
     * The latest release, from the system property api.release, "name,code[,downloadurl]" (read as the server starts
     * and at each reset); by default the app's own versionName and versionCode (AndroidManifest.xml). The download
     * is served by this server at its URL, by default on the dl host.
     */
    private final String[] release = System.getProperty("api.release", "1.0,1").split(",", 3);
    private final int releaseCode = Integer.parseInt(release[1].trim());
    private final String releaseUrl = release.length > 2 ? release[2].trim()
            : "http://dl" + DOMAIN + "/shaishai-" + release[0] + ".apk";
    private final long started = now();
    private int nextId = 1;
    private double lastMicro;
    /** The app's official account: the system messages come from it. */
    private final U official = official();

    private U official() {
        U u = new U();
        u.id = nextId++;
        u.created = started;
        u.name = "官方账号";
        users.put(u.id, u);
        return u;
    }

    Object handle(String label, String path, Params p, String session, String token) {
        U me = session == null ? null : sessions.get(session);
        if (me != null && !tokens.get(session).equals(token)) {
            me = null;
        }
        try {
            if (releaseUrl.equals("http://" + label + DOMAIN + path)) {
                // Bytes standing for the release's package.
                return ("shaishai " + release[0] + " (" + releaseCode + ")")
                        .getBytes(StandardCharsets.UTF_8);
            }
            switch (label) {
                case "img":
                    return images.get(path.substring(1));
                case "sysimg":
                    return systemImage(path);
                case "up":
                    return upload(p);
                default:
                    return route(label + path, p, me, session);
            }
        } catch (Fail f) {
            return err(f.code, f.getMessage());
        }
    }

    private Object route(String route, Params p, U me, String session) {
        switch (route) {
            case "config/config/get":
                return ok(m("domain", DOMAIN, "version", releaseCode));
            case "config/config/version":
                return ok(m("name", release[0], "code", releaseCode, "description", "", "updateurl", "",
                        "downloadurl", releaseUrl));
            case "i/user/info":
                return ok(user(need(me), me));
            case "i/user/byid":
                return ok(user(find(p.i("uid")), null));
            case "i/user/logout":
                need(me);
                sessions.remove(session);
                return ok(true);
            case "i/user/thirdpart/login":
                return login(p);
            case "i/user/thirdpart/register":
                return register(p);
            case "i/user/set/avatar":
                need(me).avatar = p.s("avatar");
                return ok(m("avatar", me.avatar));
            case "i/user/set/birthday":
                need(me).birthday = p.s("birthday");
                return ok(m("birthday", me.birthday));
            case "i/user/set/district":
                need(me).province = p.i("province");
                me.city = p.i("city");
                return ok(m("province", me.province, "city", me.city));
            case "i/user/set/impresa":
                need(me).impresa = p.s("impresa");
                return ok(m("impresa", me.impresa));
            case "i/user/set/mobile":
                return setMobile(need(me), p);
            case "i/user/unset/mobile":
                need(me).mobile = 0;
                me.flag &= ~1;
                return ok(true);
            case "i/user/contract/sign":
                return signContract(need(me), p);
            case "i/user/contract/bankinfo":
                checkSms(p.s("action"), need(me).mobile, p.s("smscode"));
                me.bank = BANKS[p.i("bankid") - 1];
                me.cardno = p.s("cardno");
                return ok(modelEx(me));
            case "i/user/contract/contact":
                need(me).qq = p.s("qq");
                me.wechat = p.s("wechat");
                return ok(modelEx(me));

            case "feed/upload/token": {
                need(me);
                String t = Long.toHexString(random.nextLong());
                uploadTokens.add(t);
                return ok(m("token", t, "url", UPLOAD_URL));
            }
            case "feed/photo/add":
                return addPhoto(need(me), p);
            case "feed/photo/list/latest":
                return ok(byScore(x -> true, p, me));
            case "feed/photo/list/fresh":
                return ok(byScore(x -> fresher(users.get(x.userid)), p, me));
            case "feed/photo/list/id":
                return ok(byScore(x -> x.idrequestid > 0, p, me));
            case "feed/photo/list/following": {
                U viewer = need(me);
                return ok(byScore(x -> follows(viewer.id, x.userid), p, me));
            }
            case "feed/photo/list/userid": {
                // uid 0 asks for the ID photos the caller received (VipIDPhotoFragment)
                int uid = p.i("uid") > 0 ? p.i("uid") : need(me).id;
                return ok(byScore(x -> x.idrequestid > 0 && x.touid == uid, p, me));
            }
            case "feed/photo/list/featured":
                return ok(byPage(hot(x -> !x.likers.isEmpty()), p, me));
            case "feed/photo/list/hotid":
                return ok(byPage(hot(x -> x.idrequestid > 0), p, me));
            case "feed/photo/list/memeda":
                return ok(byPage(latest(x -> x.memeda != null && (int) x.memeda.get("kisser") == p.i("uid")), p, me));
            case "feed/photo/list/model":
                return ok(byPage(latest(x -> x.userid == p.i("mid") && (p.i("idphoto") == 0 || x.idrequestid > 0)), p,
                        me));
            case "feed/photo/list/topic/hot":
                return ok(byPage(hot(x -> x.topicid == p.i("tid")), p, me));
            case "feed/photo/list/topic/latest":
                return ok(byPage(latest(x -> x.topicid == p.i("tid")), p, me));
            case "feed/hot/freshers":
                return ok(page(hotItems(x -> fresher(users.get(x.userid)), 2), p.i("start"), p.limit()));
            case "feed/hot/models":
                return ok(page(hotItems(x -> users.get(x.userid).model, 3), p.i("start"), p.limit()));
            case "feed/recommend":
                return ok(home());
            case "feed/covergirl/latest":
                return covergirl();
            case "feed/photo/info": {
                Ph photo = photo(p.i("photoid"));
                return ok(m("photo", photo(photo, me), "users", users(photoUsers(List.of(photo)), me)));
            }
            case "feed/photo/like": {
                need(me);
                Ph photo = photo(p.i("photoid"));
                photo.likers.putIfAbsent(me.id, now());
                return ok(m("photoid", photo.id, "count", photo.likers.size()));
            }
            case "feed/photo/kissed":
                return kiss(need(me), p);
            case "feed/comment/list":
                return ok(commentBundle(p.i("photoid"), c -> p.i("score") <= 0 || c.id > p.i("score"), p.limit(), me));
            case "feed/comment/earliest":
                return ok(commentBundle(p.i("photoid"), c -> true, p.limit(), me));
            case "feed/comment/replies":
                return ok(commentBundle(p.i("photoid"), c -> c.id == p.i("cid") || c.replyid == p.i("cid"),
                        Integer.MAX_VALUE, me));
            case "feed/comment/add":
                return addComment(need(me), p);
            case "feed/msg/at":
                return atMessages(need(me), p);
            case "feed/msg/new":
                return newMessages(need(me), p.i("type"));
            case "feed/msg/new/types": {
                need(me);
                Map<String, Boolean> flags = new LinkedHashMap<>();
                for (int type = 1; type <= 8; type <<= 1) {
                    flags.put(String.valueOf(type), latestFor(me, type) > me.read.getOrDefault(type, 0L));
                }
                return ok(flags);
            }
            case "feed/msg/new/read":
                need(me);
                for (int type = 1; type <= 8; type <<= 1) {
                    if ((p.i("type") & type) != 0) {
                        me.read.put(type, now());
                    }
                }
                return ok(p.i("type"));
            case "feed/follow/op":
                return follow(need(me), p);
            case "feed/follow/list": {
                List<Integer> ids = following(need(me).id);
                return ok(m("count", ids.size(), "users", users(page(ids, p.i("start"), p.limit()), me)));
            }
            case "feed/user/search":
                return search(me, p);
            case "feed/chat/check":
                return chatCheck(need(me), p);
            case "feed/counter/user": {
                U u = p.i("uid") > 0 ? find(p.i("uid"))
                        : users.values().stream().filter(x -> x.name.equals(p.s("uname"))).findFirst().orElse(null);
                return ok(profile(need404(u), me));
            }
            case "feed/counter/model":
            case "feed/counter/vip":
                // uid 0 asks for the caller's own profile (the "mine" tab, the account screens)
                return ok(profile(p.i("uid") > 0 ? find(p.i("uid")) : need(me), me));
            case "feed/counter/vipcounter":
                return ok(vipCounter(find(p.i("uid"))));
            case "feed/counter/models":
                return ok(users(p.ints("uids"), me));
            case "feed/counter/vips":
                return ok(m("vips", users(p.ints("uids"), me),
                        "idphotos", p.i("idphoto") == 1 ? idPhotoUris(p.ints("uids")) : null));
            case "feed/location/update":
                need(me).lon = p.d("longitude");
                me.lat = p.d("latitude");
                return ok(true);
            case "feed/location/near":
                return nearUsers(me, p);

            case "feed/rank/model/info":
                return ok(topLists(new String[]{"topmodels", "glamour", "topfreshers", "fresh", "topflowers", "flower",
                        "topmemedas", "memeda"}, "models", me));
            case "feed/rank/model/list":
                return ok(rankPage(modelRank(p.s("rankname"), p.s("ranktype")), p, "models", me));
            case "feed/rank/model/mine":
                return ok(myRank(modelRank(p.s("rankname"), p.s("ranktype")), need(me), "models"));
            case "feed/rank/model/nearby":
                return ok(nearbyRank(modelRank(p.s("rankname"), "all"), p, true, me));
            case "feed/rank/vip/info": {
                Map<String, Object> info = topLists(new String[]{"toptuhaos", "tuhao", "topvips", "glamour"}, "vips", me);
                info.put("idphotos", idPhotoUris(rankUserIds(info, "toptuhaos", "topvips")));
                return ok(info);
            }
            case "feed/rank/vip/list": {
                Map<String, Object> list = rankPage(vipRank(p.s("rankname"), p.s("ranktype")), p, "vips", me);
                list.put("idphotos", idPhotoUris(rankUserIds(list, "rankitems")));
                return ok(list);
            }
            case "feed/rank/vip/mine": {
                Map<String, Object> mine = myRank(vipRank(p.s("rankname"), p.s("ranktype")), need(me), "vips");
                mine.put("idphotos", idPhotoUris(rankUserIds(mine, "rankitems")));
                return ok(mine);
            }
            case "feed/rank/vip/nearby":
                return ok(nearbyRank(vipRank(p.s("rankname"), "all"), p, false, me));
            case "feed/rank/romantic/info":
                return ok(romantic(0, 10, "month", me));
            case "feed/rank/romantic/list":
                return ok(romantic(p.i("start"), p.limit(), p.s("ranktype"), me));
            case "feed/rank/supporter/list":
                return ok(rankPage(supporterRank(p.i("mid"), p.s("ranktype")), p, "supporters", me));
            case "feed/rank/supporter/mine":
                return ok(myRank(supporterRank(p.i("mid"), p.s("ranktype")), need(me), "supporters"));

            case "feed/topic/list": {
                List<Object> topics = new ArrayList<>();
                for (int id = 1; id <= TOPICS.length; id++) {
                    topics.add(topic(id));
                }
                return ok(page(topics, p.i("start"), p.limit()));
            }
            case "feed/topic/detail": {
                int id = p.i("id");
                if (id < 1 || id > TOPICS.length) {
                    throw new Fail(404, "no such topic");
                }
                return ok(topic(id));
            }
            case "feed/tuhao/list": {
                List<Msg> msgs = tuhaoMsgs.stream().filter(x -> p.d("score") <= 0 || x.micro < p.d("score"))
                        .sorted(Comparator.comparingDouble((Msg x) -> -x.micro)).limit(p.limit())
                        .collect(Collectors.toList());
                return ok(tuhaoResult(msgs, me));
            }
            case "feed/tuhao/vip": {
                List<Msg> msgs = tuhaoMsgs.stream().filter(x -> x.userid == p.i("uid"))
                        .sorted(Comparator.comparingDouble((Msg x) -> -x.micro)).collect(Collectors.toList());
                return ok(tuhaoResult(page(msgs, p.i("start"), p.limit()), me));
            }
            case "feed/task/daily":
                return ok(tasks(need(me)));
            case "feed/task/share":
                need(me).shares.add(now());
                return ok(tasks(me));
            case "matrix/task/reward":
                return reward(need(me), p.s("task"));
            case "feed/feedback":
            case "feed/report": {
                Map<String, Object> entry = new LinkedHashMap<>(p.v);
                entry.put("userid", need(me).id);
                entry.put("createtime", fmt(now()));
                feedback.add(entry);
                return ok(true);
            }

            case "matrix/items": {
                List<Map<String, Object>> items = new ArrayList<>();
                List<Map<String, Object>> extras = new ArrayList<>();
                for (Object[] item : CATALOG) {
                    if (p.i("category") == 0 || ((int) item[1] & p.i("category")) != 0) {
                        items.add(item(item));
                        if ((int) item[5] > 0) {
                            extras.add(m("itemid", item[0], "memedaphotouri", "memeda/" + item[0] + ".png",
                                    "memedascore", item[5]));
                        }
                    }
                }
                return ok(m("items", items, "memedaitems", extras, "version", 1));
            }
            case "matrix/item":
                return ok(item(catalog(p.i("itemid"))));
            case "matrix/memeda/items": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Object[] item : CATALOG) {
                    if (((int) item[1] & 2) != 0) {
                        Map<String, Object> memeda = item(item);
                        memeda.putAll(m("itemid", item[0], "memedaphotouri", "memeda/" + item[0] + ".png",
                                "memedascore", item[5]));
                        items.add(memeda);
                    }
                }
                return ok(items);
            }
            case "matrix/memeda/get": {
                Ph photo = photo(p.i("photoid"));
                return ok(m("memeda", photo.memeda, "photoid", photo.id,
                        "kisser", photo.memeda == null ? null : user(users.get((int) photo.memeda.get("kisser")), me)));
            }
            case "matrix/memeda/add":
                return addMemeda(need(me), p);
            case "matrix/hold/flower":
                return ok(holdItem(refill(need(me)), 1));
            case "matrix/hold/items": {
                List<Object> items = new ArrayList<>();
                refill(need(me)).hold.forEach((itemid, count) -> {
                    int category = (int) catalog(itemid)[1];
                    if (count > 0 && (p.i("category") == 0 || (category & p.i("category")) != 0)
                            && (itemid != 1 || p.i("flower") != 0)) {
                        items.add(holdItem(me, itemid));
                    }
                });
                return ok(items);
            }
            case "matrix/hold/byids": {
                Map<String, Object> items = new LinkedHashMap<>();
                refill(need(me));
                for (int itemid : p.ints("ids")) {
                    items.put(String.valueOf(itemid), holdItem(me, itemid));
                }
                return ok(items);
            }
            case "matrix/hold/buy":
                return buy(need(me), p);
            case "matrix/wealth":
                return ok(wealth(need(me)));
            case "matrix/send/flower":
                return sendFlower(need(me), p);
            case "matrix/send/gift":
                return sendGift(need(me), p);
            case "matrix/modelbank/list":
                return ok(bankList(p.i("mid"), p.i("start"), p.limit(), me));
            case "matrix/model/account":
                return modelAccount(need(me), p);
            case "matrix/model/fact": {
                int mid = p.i("mid") > 0 ? p.i("mid") : need(me).id;
                Ev gift = null;
                for (Ev e : events) {
                    if (e.to == mid && "gift".equals(e.src)) {
                        gift = e;
                    }
                }
                return ok(m("latestgift", gift == null ? null : item(catalog(gift.itemid)),
                        "idrequestcount", requests.stream().filter(r -> r.modelid == mid && r.status == 64).count()));
            }
            case "matrix/withdraw/overview":
                return ok(account(need(me), p.i("type")));
            case "matrix/withdraw/bank":
                return withdraw(need(me), p.i("count"), 0);
            case "matrix/withdraw/starcoin":
                return withdraw(need(me), p.i("count"), 1);
            case "matrix/idrequest/add":
                return addRequest(need(me), p);
            case "matrix/idrequest/respond": {
                need(me);
                Rq r = requests.stream().filter(x -> x.id == p.i("rid")).findFirst().orElseThrow(() -> new Fail(404,
                        "no such request"));
                if (r.modelid != me.id) {
                    throw new Fail(403, "not your request");
                }
                r.flag = 1;
                return ok(request(r));
            }
            case "matrix/idrequest/model":
            case "matrix/idrequest/user":
                return requestList(need(me), route.endsWith("model"), p);

            case "ccps/sms/code": {
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(p.s("action") + ":" + p.l("mobile"), code);
                // no SMS leaves this machine: the code is shown on the console instead
                System.out.println("[api server] SMS code for " + p.l("mobile") + ": " + code);
                return ok(m("interval", 60));
            }
            case "msg/push/sync":
                need(me).push = p.s("appid") + "/" + p.s("pushuid") + "/" + p.s("channelid");
                return ok(true);
            case "pay/order/info": {
                need(me);
                int id = nextId++;
                String info = "out_trade_no=" + id + "&total_fee=" + p.i("amount") + "&platform=" + p.i("platform");
                orders.put(id, m("userid", me.id, "amount", p.i("amount"), "paid", false));
                return ok(m("orderinfo", info, "sign", sha1(info.getBytes()), "signtype", "SHA1"));
            }
            case "pay/order/alipay/sync": {
                need(me);
                String data = p.s("data");
                int id = data.matches("(?s).*out_trade_no=\"?\\d+.*")
                        ? Integer.parseInt(data.replaceFirst("(?s).*out_trade_no=\"?(\\d+).*", "$1")) : 0;
                Map<String, Object> order = orders.get(id);
                if (order == null || (int) order.get("userid") != me.id) {
                    throw new Fail(404, "no such order");
                }
                // No payment service stands behind the server: an order is never paid.
                return ok(m("wealth", wealth(me), "orderid", id, "haspain", order.get("paid")));
            }
            default:
                return null;
        }
    }

    // ---- accounts

    private Object login(Params p) {
        U u = users.values().stream().filter(x -> p.s("c").equals(x.platform) && p.s("u").equals(x.openId))
                .findFirst().orElse(null);
        if (u == null) {
            String suggestion = p.s("c") + "用户" + p.s("u").substring(Math.max(0, p.s("u").length() - 4));
            return ok(m("U", "", "T", "", "sugname", suggestion, "sugvalid", named(suggestion) == null));
        }
        return ok(newSession(u));
    }

    private Object register(Params p) {
        if (users.values().stream().anyMatch(x -> p.s("c").equals(x.platform) && p.s("u").equals(x.openId))) {
            return login(p);
        }
        String name = p.s("name").trim();
        if (name.isEmpty()) {
            throw new Fail(400, "name is empty");
        }
        if (named(name) != null) {
            throw new Fail(4031, "name is taken");
        }
        U u = new U();
        u.id = nextId++;
        u.created = now();
        u.name = name;
        u.gender = p.i("gender");
        // women (gender 2) are the models; they sign the contract later
        u.model = u.gender == 2;
        u.platform = p.s("c");
        u.openId = p.s("u");
        users.put(u.id, u);
        return ok(newSession(u));
    }

    private Map<String, Object> newSession(U u) {
        String session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        String token = Long.toHexString(random.nextLong());
        sessions.put(session, u);
        tokens.put(session, token);
        return m("U", session, "T", token, "user", user(u, u), "sugvalid", false);
    }

    private U named(String name) {
        return users.values().stream().filter(x -> x.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private void checkSms(String action, long mobile, String code) {
        String sent = smsCodes.get(action + ":" + mobile);
        if (sent == null || !sent.equals(code)) {
            throw new Fail(4012, "wrong sms code");
        }
        smsCodes.remove(action + ":" + mobile);
    }

    private boolean mobileTaken(U me, long mobile) {
        return users.values().stream().anyMatch(x -> x != me && x.mobile == mobile);
    }

    private Object setMobile(U me, Params p) {
        long mobile = p.l("mobile");
        checkSms(p.s("action"), mobile, p.s("sval"));
        if (mobileTaken(me, mobile)) {
            throw new Fail(403, "mobile is taken");
        }
        me.mobile = mobile;
        me.flag |= 1;
        Map<String, Object> giftbag = null;
        List<Object> items = new ArrayList<>();
        if (!me.giftbagGiven) {
            // A validated mobile earns a gift bag once.
            me.giftbagGiven = true;
            me.starcoin += 20;
            me.credit += 100;
            me.hold.merge(1, 10, Integer::sum);
            giftbag = m("starcoin", 20, "credit", 100, "items", m("1", 10));
            items.add(item(catalog(1)));
        }
        return ok(m("mobileno", mobile, "giftbag", giftbag, "items", items));
    }

    private Object signContract(U me, Params p) {
        // a validated mobile is sent neither with a number nor a code: she signs with it
        boolean validated = (me.flag & 1) != 0 && p.l("mobile") == 0;
        long mobile = validated ? me.mobile : p.l("mobile");
        if (!validated) {
            checkSms(p.s("action"), mobile, p.s("smscode"));
        }
        if (mobileTaken(me, mobile)) {
            throw new Fail(4032, "mobile is taken");
        }
        U ref = null;
        if (p.l("refmobile") != 0) {
            ref = users.values().stream().filter(x -> x.mobile == p.l("refmobile")).findFirst()
                    .orElseThrow(() -> new Fail(4051, "referrer not found"));
            if (!ref.model) {
                throw new Fail(4052, "referrer is no model");
            } else if (ref == me) {
                throw new Fail(4053, "referrer is yourself");
            } else if (ref.refuid == me.id) {
                throw new Fail(4054, "you referred the referrer");
            }
            me.refuid = ref.id;
            sysMsg(ref.id, 4, me.name + " 由你推荐签约", "model:" + me.id);
        }
        me.model = true;
        me.contractAt = now();
        me.mobile = mobile;
        me.flag |= 1 | 16;
        me.realname = p.s("name");
        me.qq = p.s("qq");
        me.wechat = p.s("wechat");
        sysMsg(me.id, 1, "签约已通过", "model:" + me.id);
        boolean hasPhoto = photos.stream().anyMatch(x -> x.userid == me.id);
        return ok(m("code", hasPhoto ? 1 : 2, "user", user(me, me)));
    }

    private Object search(U me, Params p) {
        String keyword = p.s("keyword").toLowerCase();
        List<Integer> ids = users.values().stream()
                .filter(x -> x.name.toLowerCase().contains(keyword) && (p.i("mode") == 0 || me == null || x != me)
                        && (p.i("strictfollower") == 0 || me != null && follows(me.id, x.id)))
                .map(x -> x.id).collect(Collectors.toList());
        return ok(m("count", ids.size(), "users", users(page(ids, p.i("start"), p.limit()), me)));
    }

    // ---- photos

    private Object upload(Params p) {
        byte[] bytes = p.files.get("file");
        if (!uploadTokens.remove(p.s("token")) || bytes == null) {
            return err(401, "token is invalid");
        }
        String hash = sha1(bytes);
        String mime = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? "image/png"
                : bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' ? "image/gif" : "image/jpeg";
        String uri = "photo/" + hash.substring(0, 20) + "." + mime.substring(6);
        images.put(uri, bytes);
        int width = 0;
        int height = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException ignored) {
            // not an image ImageIO reads: stored with no size
        }
        return m("uri", uri, "hash", hash, "width", width, "height", height, "mimetype", mime);
    }

    private Object addPhoto(U me, Params p) {
        if (!images.containsKey(p.s("uri"))) {
            throw new Fail(404, "no such upload");
        }
        Ph photo = new Ph();
        photo.id = nextId++;
        photo.userid = me.id;
        photo.created = now();
        photo.micro = micro();
        photo.text = p.s("text");
        photo.uri = p.s("uri");
        photo.hash = p.s("hash");
        photo.width = p.i("width");
        photo.height = p.i("height");
        photo.mime = p.s("mimetype");
        photo.atuids = p.ints("atuids").stream().map(String::valueOf).collect(Collectors.joining(","));
        photo.touid = p.i("touid");
        for (int id = 1; id <= TOPICS.length; id++) {
            if (photo.text.contains("#" + TOPICS[id - 1][0] + "#")) {
                photo.topicid = id;
            }
        }
        int rid = p.i("idrequestid");
        if (rid > 0) {
            Rq r = requests.stream().filter(x -> x.id == rid).findFirst().orElseThrow(() -> new Fail(404,
                    "no such request"));
            if (r.modelid != me.id || r.status != 64) {
                throw new Fail(403, "request is not open to you");
            }
            r.status = 0;
            r.photoid = photo.id;
            r.responded = now();
            photo.idrequestid = rid;
            photo.touid = r.userid;
            event(r.userid, me.id, r.itemid, 1, "idphoto");
            tuhaoMsg(2, r.userid, me.id, photo.id, 1);
        }
        photos.add(photo);
        // flag 1: the photo is out, but a model earns from it only once she has signed
        return ok(m("id", photo.id, "flag", me.model && (me.flag & 16) == 0 ? 1 : photo.flag));
    }

    private Ph photo(int id) {
        return photos.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(404, "no such photo"));
    }

    private List<Ph> latest(Predicate<Ph> filter) {
        return photos.stream().filter(filter).sorted(Comparator.comparingDouble((Ph x) -> -x.micro))
                .collect(Collectors.toList());
    }

    private List<Ph> hot(Predicate<Ph> filter) {
        return photos.stream().filter(filter)
                .sorted(Comparator.comparingInt((Ph x) -> -x.likers.size()).thenComparingDouble(x -> -x.micro))
                .collect(Collectors.toList());
    }

    private Map<String, Object> byScore(Predicate<Ph> filter, Params p, U me) {
        double score = p.d("score");
        return listData(latest(filter.and(x -> score <= 0 || x.micro < score)).stream().limit(p.limit())
                .collect(Collectors.toList()), me);
    }

    private Map<String, Object> byPage(List<Ph> sorted, Params p, U me) {
        return listData(page(sorted, p.i("start"), p.limit()), me);
    }

    private Map<String, Object> listData(List<Ph> list, U me) {
        return m("users", users(photoUsers(list), me),
                "photos", list.stream().map(x -> photo(x, me)).collect(Collectors.toList()));
    }

    private static Set<Integer> photoUsers(List<Ph> list) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Ph photo : list) {
            ids.add(photo.userid);
            if (photo.touid > 0) {
                ids.add(photo.touid);
            }
        }
        return ids;
    }

    private Map<String, Object> photo(Ph x, U me) {
        int comments = (int) this.comments.stream().filter(c -> c.photoid == x.id).count();
        return m("id", x.id, "userid", x.userid, "createtime", fmt(x.created), "updatetime", fmt(x.created),
                "createmicrotime", x.micro - x.created / 1000, "text", x.text, "topicid", x.topicid, "touid", x.touid,
                "idrequestid", x.idrequestid, "atuids", x.atuids, "uri", x.uri, "hash", x.hash, "width", x.width,
                "height", x.height, "mimetype", x.mime, "flag", x.flag, "status", 0,
                "hasLiked", me != null && x.likers.containsKey(me.id),
                "counter", m("p1", x.likers.size(), "p2", comments,
                        "p3", x.memeda == null ? 0 : x.memeda.get("score")),
                "kissphoto", x.kiss);
    }

    private boolean fresher(U u) {
        return u != null && u.model && now() - u.contractAt < 30 * DAY;
    }

    private List<Object> hotItems(Predicate<Ph> filter, int type) {
        List<Object> items = new ArrayList<>();
        List<Ph> list = hot(filter);
        for (int i = 0; i < list.size(); i++) {
            Ph x = list.get(i);
            items.add(m("id", x.id, "createtime", fmt(x.created), "updatetime", fmt(x.created), "status", 0,
                    "photoid", x.id, "modelid", x.userid, "position", i + 1, "photouri", x.uri,
                    "description", x.text, "hottype", type));
        }
        return items;
    }

    /** The cover girl is the model with the most glamour this week; her covers are her latest photos. */
    private U coverGirl() {
        List<Object[]> rank = modelRank("glamour", "week");
        return rank.isEmpty() ? null : users.get((int) rank.get(0)[0]);
    }

    private Map<String, Object> coverInfo(U girl) {
        return m("id", girl.id, "modelid", girl.id, "description", girl.impresa, "status", 0,
                "startdate", fmt(girl.contractAt).substring(0, 10), "createtime", fmt(girl.contractAt),
                "updatetime", fmt(now()));
    }

    /** The first cover shows big (flag 2), the rest small (flag 1). */
    private List<Object> covers(U girl) {
        List<Object> covers = new ArrayList<>();
        for (Ph x : page(latest(x -> x.userid == girl.id), 0, 5)) {
            covers.add(m("id", x.id, "covergirlid", girl.id, "flag", covers.isEmpty() ? 2 : 1, "photouri", x.uri,
                    "description", x.text, "status", 0, "createtime", fmt(x.created), "updatetime", fmt(x.created)));
        }
        return covers;
    }

    private Object covergirl() {
        U girl = coverGirl();
        if (girl == null) {
            throw new Fail(404, "no cover girl yet");
        }
        return ok(m("id", girl.id, "covergirl", coverInfo(girl), "covers", covers(girl)));
    }

    private Map<String, Object> home() {
        U girl = coverGirl();
        List<Object> topics = new ArrayList<>();
        List<Object> focus = new ArrayList<>();
        for (int id = 1; id <= TOPICS.length; id++) {
            Map<String, Object> topic = topic(id);
            topics.add(topic);
            focus.add(m("rduri2", "topic:" + id, "photouri", topic.get("photouri"), "createtime",
                    topic.get("createtime"), "updatetime", topic.get("updatetime"), "description", TOPICS[id - 1][2],
                    "os", "android", "id", id, "position", id, "status", 0, "version", 1));
        }
        return m("girl", girl == null ? null : coverInfo(girl), "hottopics", topics, "focuslist", focus,
                "hotidphotos", page(hotItems(x -> x.idrequestid > 0, 1), 0, 6),
                "hotfreshers", page(hotItems(x -> fresher(users.get(x.userid)), 2), 0, 6),
                "hotmodels", page(hotItems(x -> users.get(x.userid).model, 3), 0, 6),
                "girlalbums", girl == null ? null : covers(girl));
    }

    private Map<String, Object> topic(int id) {
        List<Ph> list = latest(x -> x.topicid == id);
        String created = fmt(started);
        return m("id", id, "createtime", created, "updatetime", list.isEmpty() ? created : fmt(list.get(0).created),
                "tag", TOPICS[id - 1][0], "photouri", list.isEmpty() ? "" : list.get(0).uri, "title", TOPICS[id - 1][1],
                "description", TOPICS[id - 1][2], "priority", TOPICS.length - id, "flag", 0, "status", 0);
    }

    /** A memeda item sent to a photo: held, or bought on the spot when force is set. */
    private Object addMemeda(U me, Params p) {
        Ph photo = photo(p.i("photoid"));
        Object[] item = catalog(p.i("itemid"));
        if (((int) item[1] & 2) == 0) {
            throw new Fail(400, "no memeda item");
        }
        if (photo.kiss != null) {
            return ok(m("code", 1, "memeda", photo.memeda, "memedascore", photo.memeda.get("score"),
                    "item", holdItem(me, (int) item[0]), "itemid", item[0]));
        }
        if (me.hold.getOrDefault((int) item[0], 0) < 1) {
            if (p.i("force") == 0) {
                throw new Fail(4032, "no memeda item held");
            }
            pay(me, item, 1, (int) item[4] > 0 && (int) item[2] != 1 ? 1 : 2);
            me.hold.merge((int) item[0], 1, Integer::sum);
        }
        me.hold.merge((int) item[0], -1, Integer::sum);
        int score = (photo.memeda == null ? 0 : (int) photo.memeda.get("score")) + (int) item[5];
        photo.memeda = m("photoid", photo.id, "createtime", fmt(now()), "updatetime", fmt(now()), "modelid",
                photo.userid, "creator", me.id, "kisser", me.id, "maxscore", Math.max(score, (int) item[5]),
                "score", score, "status", 0);
        event(me.id, photo.userid, (int) item[0], 1, "memeda");
        return ok(m("code", 0, "memeda", photo.memeda, "memedascore", score, "item", holdItem(me, (int) item[0]),
                "itemid", item[0]));
    }

    private Object kiss(U me, Params p) {
        Ph photo = photo(p.i("pid"));
        if (photo.memeda == null || (int) photo.memeda.get("kisser") != me.id) {
            throw new Fail(403, "no memeda of yours on this photo");
        }
        photo.flag |= 1;
        photo.kiss = m("photoid", photo.id, "createtime", fmt(now()), "updatetime", fmt(now()), "kissuri", photo.uri,
                "kisser", me.id, "kisstype", 1, "pinx", p.i("pinx"), "piny", p.i("piny"), "status", 0);
        return ok(photo.kiss);
    }

    // ---- comments and messages

    private Map<String, Object> commentBundle(int photoid, Predicate<Cm> filter, int limit, U me) {
        List<Cm> list = comments.stream().filter(c -> c.photoid == photoid).filter(filter).limit(limit)
                .collect(Collectors.toList());
        return m("photoid", photoid, "comments", comments(list), "users",
                users(list.stream().map(c -> c.userid).collect(Collectors.toSet()), me));
    }

    private static List<Object> comments(List<Cm> list) {
        return list.stream().map(c -> (Object) m("id", c.id, "userid", c.userid, "replyid", c.replyid, "replyuserid",
                c.replyuserid, "createtime", fmt(c.created), "updatetime", fmt(c.created), "createmicrotime", c.micro - c.created / 1000,
                "photoid", c.photoid, "text", c.text, "status", 0)).collect(Collectors.toList());
    }

    private Object addComment(U me, Params p) {
        Ph photo = photo(p.i("photoid"));
        if (p.s("text").trim().isEmpty()) {
            throw new Fail(400, "text is empty");
        }
        Cm c = new Cm();
        c.id = nextId++;
        c.userid = me.id;
        c.photoid = photo.id;
        c.created = now();
        c.micro = micro();
        c.text = p.s("text");
        c.replyid = p.i("replyid");
        comments.stream().filter(x -> x.id == c.replyid).findFirst().ifPresent(x -> c.replyuserid = x.userid);
        comments.add(c);
        int bound = p.i("boundid");
        Map<String, Object> later = commentBundle(photo.id, x -> x.id > bound, Integer.MAX_VALUE, me);
        return ok(m("count", comments.stream().filter(x -> x.photoid == photo.id).count(),
                "comment", comments(List.of(c)).get(0),
                "comments", bound > 0 ? later.get("comments") : null, "users", later.get("users")));
    }

    /** @-messages of a user: photos that @ them ("a_"), comments that reply to them ("c_"), system messages ("s_"). */
    private Object atMessages(U me, Params p) {
        double score = p.d("score");
        List<Object[]> entries = new ArrayList<>();
        for (Ph x : photos) {
            if (("," + x.atuids + ",").contains("," + me.id + ",")) {
                entries.add(new Object[]{"a_" + x.id, x.micro, x});
            }
        }
        for (Cm c : comments) {
            if (c.replyuserid == me.id && c.userid != me.id) {
                entries.add(new Object[]{"c_" + c.id, c.micro, c});
            }
        }
        for (Msg s : sysMsgs) {
            if (s.modelid == me.id) {
                entries.add(new Object[]{"s_" + s.id, s.micro, s});
            }
        }
        entries.removeIf(e -> score > 0 && (double) e[1] >= score);
        entries.sort(Comparator.comparingDouble(e -> -(double) e[1]));
        List<Object> msgs = new ArrayList<>();
        List<Ph> atPhotos = new ArrayList<>();
        List<Cm> atComments = new ArrayList<>();
        List<Msg> sys = new ArrayList<>();
        for (Object[] e : page(entries, 0, p.limit())) {
            msgs.add(m("msgid", e[0], "score", e[1]));
            if (e[2] instanceof Ph) {
                atPhotos.add((Ph) e[2]);
            } else if (e[2] instanceof Cm) {
                Cm reply = (Cm) e[2];
                atComments.add(reply);
                // the comment it answers goes along: the row shows both
                comments.stream().filter(c -> c.id == reply.replyid).forEach(atComments::add);
                atPhotos.add(photo(reply.photoid));
            } else {
                sys.add((Msg) e[2]);
            }
        }
        Set<Integer> ids = photoUsers(atPhotos);
        atComments.forEach(c -> ids.add(c.userid));
        sys.forEach(s -> ids.add(s.userid));
        return ok(m("msgs", msgs, "comments", comments(new ArrayList<>(new LinkedHashSet<>(atComments))),
                "photos", atPhotos.stream().distinct().map(x -> photo(x, me)).collect(Collectors.toList()),
                "users", users(ids, me), "sysmsgs", sys.stream().map(this::sysMsg).collect(Collectors.toList())));
    }

    /** The time of the newest thing of a kind (1 following photo, 2 @, 4 tuhao message, 8 ID request) for a user. */
    private long latestFor(U me, int type) {
        long latest = 0;
        for (Ph x : photos) {
            if (type == 1 && follows(me.id, x.userid) || type == 2 && ("," + x.atuids + ",").contains("," + me.id + ",")) {
                latest = Math.max(latest, x.created);
            }
        }
        for (Cm c : comments) {
            if (type == 2 && c.replyuserid == me.id && c.userid != me.id) {
                latest = Math.max(latest, c.created);
            }
        }
        for (Msg s : type == 2 ? sysMsgs : type == 4 ? tuhaoMsgs : List.<Msg>of()) {
            if (type == 4 || s.modelid == me.id) {
                latest = Math.max(latest, s.created);
            }
        }
        for (Rq r : type == 8 ? requests : List.<Rq>of()) {
            latest = Math.max(latest, r.modelid == me.id ? r.created : r.userid == me.id ? r.responded : 0);
        }
        return latest;
    }

    private Object newMessages(U me, int type) {
        Map<String, Object> bundle = m("type", type);
        Set<Integer> ids = new LinkedHashSet<>();
        if ((type & 1) != 0) {
            latest(x -> follows(me.id, x.userid)).stream().findFirst().ifPresent(x -> {
                bundle.put("followingphoto", photo(x, me));
                ids.add(x.userid);
            });
        }
        if ((type & 2) != 0) {
            latest(x -> ("," + x.atuids + ",").contains("," + me.id + ",")).stream().findFirst().ifPresent(x -> {
                bundle.put("atphoto", photo(x, me));
                ids.add(x.userid);
            });
            comments.stream().filter(c -> c.replyuserid == me.id && c.userid != me.id)
                    .reduce((a, b) -> b).ifPresent(c -> {
                        bundle.put("atcomment", comments(List.of(c)).get(0));
                        ids.add(c.userid);
                    });
            sysMsgs.stream().filter(s -> s.modelid == me.id).reduce((a, b) -> b)
                    .ifPresent(s -> {
                        bundle.put("atsysmsg", sysMsg(s));
                        ids.add(s.userid);
                    });
        }
        if ((type & 4) != 0 && !tuhaoMsgs.isEmpty()) {
            Msg t = tuhaoMsgs.get(tuhaoMsgs.size() - 1);
            bundle.put("tuhaomsg", tuhaoMsg(t));
            ids.add(t.userid);
            ids.add(t.modelid);
        }
        bundle.put("users", users(ids, me));
        return ok(bundle);
    }

    /** A new message of a type from a user to a model (or the user a system message goes to), made now. */
    private Msg msg(int type, int userid, int modelid) {
        Msg msg = new Msg();
        msg.id = nextId++;
        msg.msgtype = type;
        msg.userid = userid;
        msg.modelid = modelid;
        msg.created = now();
        msg.micro = micro();
        return msg;
    }

    private void sysMsg(int touid, int type, String text, String uri) {
        Msg s = msg(type, official.id, touid);
        s.text = text;
        s.uri = uri;
        sysMsgs.add(s);
    }

    private Map<String, Object> sysMsg(Msg s) {
        return m("id", s.id, "createtime", fmt(s.created), "updatetime", fmt(s.created),
                "expiretime", fmt(s.created + 30 * DAY), "fromuid", s.userid, "touid", s.modelid, "msg", s.text,
                "msgtype", s.msgtype, "msguri", s.uri, "status", 0);
    }

    private void tuhaoMsg(int type, int userid, int modelid, int data1, int data2) {
        Msg t = msg(type, userid, modelid);
        t.intdata1 = data1;
        t.intdata2 = data2;
        tuhaoMsgs.add(t);
    }

    private Map<String, Object> tuhaoMsg(Msg t) {
        return m("id", t.id, "createtime", fmt(t.created), "updatetime", fmt(t.created), "createmicrotime", t.micro - t.created / 1000,
                "msgtype", t.msgtype, "userid", t.userid, "modelid", t.modelid, "intdata1", t.intdata1,
                "intdata2", t.intdata2, "status", 0);
    }

    private Map<String, Object> tuhaoResult(List<Msg> msgs, U me) {
        Set<Integer> ids = new LinkedHashSet<>();
        List<Object> photoList = new ArrayList<>();
        for (Msg t : msgs) {
            ids.add(t.userid);
            ids.add(t.modelid);
            if (t.msgtype == 2) {
                photoList.add(photo(photo(t.intdata1), me));
            }
        }
        return m("msgs", msgs.stream().map(this::tuhaoMsg).collect(Collectors.toList()), "users", users(ids, me),
                "photos", photoList);
    }

    // ---- users, follows, places

    private static U need(U me) {
        if (me == null) {
            throw new Fail(403, "not logged in");
        }
        return me;
    }

    private static U need404(U u) {
        if (u == null) {
            throw new Fail(404, "no such user");
        }
        return u;
    }

    private U find(int id) {
        return need404(users.get(id));
    }

    private boolean follows(int follower, int following) {
        return follows.containsKey((long) follower << 32 | following);
    }

    private List<Integer> following(int follower) {
        List<Integer> ids = new ArrayList<>();
        for (Map<String, Object> f : follows.values()) {
            if ((int) f.get("followerid") == follower) {
                ids.add((int) f.get("followingid"));
            }
        }
        return ids;
    }

    private Object follow(U me, Params p) {
        U target = find(p.i("fid"));
        if (target == me) {
            throw new Fail(400, "cannot follow yourself");
        }
        long key = (long) me.id << 32 | target.id;
        if (p.i("op") == 1) {
            follows.computeIfAbsent(key, k -> m("id", nextId++, "createtime", fmt(now()), "updatetime", fmt(now()),
                    "followingid", target.id, "followerid", me.id, "status", 0));
        } else if (p.i("op") == 2) {
            // the removed record comes back (none if there was none): the pages read op 2 with it as unfollowed
            return ok(m("follower", follows.remove(key), "op", 2));
        } else {
            throw new Fail(400, "unknown op");
        }
        return ok(m("follower", follows.get(key), "op", p.i("op")));
    }

    /** Chat needs both users to follow each other; autofollow first follows the other user. */
    private Object chatCheck(U me, Params p) {
        U other = find(p.i("touid"));
        if (p.i("autofollow") != 0 && other != me && !follows(me.id, other.id)) {
            long key = (long) me.id << 32 | other.id;
            follows.put(key, m("id", nextId++, "createtime", fmt(now()), "updatetime", fmt(now()),
                    "followingid", other.id, "followerid", me.id, "status", 0));
        }
        boolean mine = follows(me.id, other.id);
        boolean theirs = follows(other.id, me.id);
        if (mine && theirs) {
            return ok(0);
        }
        throw new Fail(!mine && !theirs ? 4030 : !mine ? 4031 : 4032, "not following each other");
    }

    private List<Object> users(Collection<Integer> ids, U me) {
        List<Object> list = new ArrayList<>();
        for (int id : ids) {
            U u = users.get(id);
            if (u != null) {
                list.add(user(u, me));
            }
        }
        return list;
    }

    private Map<String, Object> user(U u, U me) {
        return m("id", u.id, "createtime", fmt(u.created), "updatetime", fmt(u.created), "name", u.name,
                "avatar", u.avatar, "impresa", u.impresa, "thirdpartid", u.openId, "thirdparttype", u.platform,
                "ismodel", u.model ? 1 : 0, "userflag", u.flag, "status", 0, "modelcounter", modelCounter(u),
                "vipcounter", vipCounter(u), "hasFollowed", me != null && follows(me.id, u.id));
    }

    private Map<String, Object> modelCounter(U u) {
        double glamour = 0;
        int flowers = 0;
        int memedas = 0;
        int memedaScore = 0;
        for (Ev e : events) {
            if (e.to == u.id) {
                glamour += e.value;
                flowers += "flower".equals(e.src) ? e.count : 0;
                memedas += "memeda".equals(e.src) ? 1 : 0;
                memedaScore += "memeda".equals(e.src) ? e.value : 0;
            }
        }
        return m("m1", glamour, "m2", follows.values().stream().filter(f -> (int) f.get("followingid") == u.id).count(),
                "m3", photos.stream().filter(x -> x.userid == u.id).count(),
                "m4", photos.stream().filter(x -> x.userid == u.id && x.idrequestid > 0).count(),
                "m5", flowers, "m6", memedas, "m7", memedaScore);
    }

    private Map<String, Object> vipCounter(U u) {
        List<Ph> idPhotos = photos.stream().filter(x -> x.touid == u.id && x.idrequestid > 0)
                .collect(Collectors.toList());
        List<Object[]> week = vipRank("tuhao", "week");
        boolean tuhao = week.stream().limit(3).anyMatch(r -> (int) r[0] == u.id);
        return m("v1", vipGlamour(u.id, 0), "v2", idPhotos.size(),
                "v3", idPhotos.stream().map(x -> x.userid).distinct().count(),
                "v4", events.stream().filter(e -> e.from == u.id).mapToInt(e -> e.value).sum(), "v5", tuhao ? 1 : 0);
    }

    /** A vip's glamour: the likes (given since a time) on their photos and the ID photos made for them. */
    private int vipGlamour(int uid, long since) {
        int likes = 0;
        for (Ph x : photos) {
            if (x.userid == uid || x.idrequestid > 0 && x.touid == uid) {
                likes += (int) x.likers.values().stream().filter(t -> t >= since).count();
            }
        }
        return likes;
    }

    private Map<String, Object> profile(U u, U me) {
        boolean self = u == me;
        Map<String, Object> userex = m("userid", u.id, "createtime", fmt(u.created), "updatetime", fmt(u.created),
                "mobileno", self ? u.mobile : 0, "email", "", "gender", u.gender, "birthday", u.birthday, "version", 0,
                "country", 0, "province", u.province, "city", u.city);
        return m("user", user(u, me), "userex", userex, "modelex", self && u.model ? modelEx(u) : null);
    }

    private Map<String, Object> modelEx(U u) {
        double refRevenue = users.values().stream().filter(x -> x.refuid == u.id).mapToDouble(this::revenue).sum() / 10;
        return m("userid", u.id, "createtime", fmt(u.contractAt), "updatetime", fmt(now()), "realname", u.realname,
                "qq", u.qq, "wechat", u.wechat, "idcardno", "", "address", "", "bank", u.bank, "bankcardno", u.cardno,
                "bankmobileno", u.mobile, "revenue", revenue(u), "refuid", u.refuid, "refrevenue", refRevenue,
                "flag", u.flag, "status", 0);
    }

    /** For each user, the uris of the latest ID photos made for them. */
    private List<Object> idPhotoUris(Collection<Integer> uids) {
        List<Object> list = new ArrayList<>();
        for (int uid : new LinkedHashSet<>(uids)) {
            list.add(m("userid", uid, "uris", latest(x -> x.idrequestid > 0 && x.touid == uid).stream().limit(3)
                    .map(x -> x.uri).collect(Collectors.toList())));
        }
        return list;
    }

    private Object nearUsers(U me, Params p) {
        List<Object[]> near = new ArrayList<>();
        for (U u : users.values()) {
            if (u != me && u.lon != null && (p.i("type") != 1 || u.gender == 2)) {
                near.add(new Object[]{u.id, distance(p.d("latitude"), p.d("longitude"), u.lat, u.lon)});
            }
        }
        near.sort(Comparator.comparingDouble(x -> (double) x[1]));
        List<Object[]> part = page(near, p.i("start"), p.limit());
        return ok(m("nears", part.stream().map(x -> m("userid", x[0], "dist", x[1])).collect(Collectors.toList()),
                "users", users(part.stream().map(x -> (int) x[0]).collect(Collectors.toList()), me)));
    }

    /** Metres between two points on the earth. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- ranks: [id, score] lists, highest score first, computed from the events and likes of a time range

    private long since(String range) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return "day".equals(range) ? day.getTimeInMillis() : "week".equals(range) ? now() - 7 * DAY
                : "month".equals(range) ? now() - 30 * DAY : 0;
    }

    private static List<Object[]> sorted(Map<Integer, Double> scores) {
        List<Object[]> list = new ArrayList<>();
        scores.forEach((id, score) -> {
            if (score > 0) {
                list.add(new Object[]{id, score});
            }
        });
        list.sort(Comparator.comparingDouble((Object[] x) -> -(double) x[1]).thenComparingInt(x -> (int) x[0]));
        return list;
    }

    /** Model ranks: glamour (the value of all given), fresh (glamour of models who signed in the last 30 days),
     *  flower (flowers) and memeda (memeda scores). */
    private List<Object[]> modelRank(String name, String range) {
        long since = since(range);
        Map<Integer, Double> scores = new HashMap<>();
        for (Ev e : events) {
            U model = users.get(e.to);
            if (e.time >= since && model.model && ("glamour".equals(name) || "fresh".equals(name) && fresher(model)
                    || name.equals(e.src))) {
                scores.merge(e.to, (double) ("flower".equals(name) ? e.count : e.value), Double::sum);
            }
        }
        return sorted(scores);
    }

    /** Vip ranks: tuhao (the value a user gave) and glamour (see vipGlamour; VIPs only). */
    private List<Object[]> vipRank(String name, String range) {
        long since = since(range);
        Map<Integer, Double> scores = new HashMap<>();
        if ("tuhao".equals(name)) {
            events.stream().filter(e -> e.time >= since).forEach(e -> scores.merge(e.from, (double) e.value, Double::sum));
        } else {
            users.values().stream().filter(u -> !u.model)
                    .forEach(u -> scores.put(u.id, (double) vipGlamour(u.id, since)));
        }
        return sorted(scores);
    }

    private List<Object[]> supporterRank(int mid, String range) {
        long since = since(range);
        Map<Integer, Double> scores = new HashMap<>();
        events.stream().filter(e -> e.to == mid && e.time >= since)
                .forEach(e -> scores.merge(e.from, (double) e.value, Double::sum));
        return sorted(scores);
    }

    private Map<String, Object> romantic(int start, int limit, String range, U me) {
        long since = since(range);
        Map<Long, Double> pairs = new HashMap<>();
        events.stream().filter(e -> e.time >= since)
                .forEach(e -> pairs.merge((long) e.from << 32 | e.to, (double) e.value, Double::sum));
        List<Map.Entry<Long, Double>> list = new ArrayList<>(pairs.entrySet());
        list.sort(Comparator.comparingDouble((Map.Entry<Long, Double> x) -> -x.getValue())
                .thenComparingLong(Map.Entry::getKey));
        List<Object> romantics = new ArrayList<>();
        Set<Integer> ids = new LinkedHashSet<>();
        for (Map.Entry<Long, Double> pair : page(list, start, limit)) {
            int vip = (int) (pair.getKey() >> 32);
            int model = (int) (long) pair.getKey();
            romantics.add(m("vipid", vip, "modelid", model, "score", pair.getValue()));
            ids.add(vip);
            ids.add(model);
        }
        return m("users", users(ids, me), "romantics", romantics);
    }

    private static List<Object> items(List<Object[]> rank) {
        return rank.stream().map(x -> (Object) m("id", x[0], "score", x[1])).collect(Collectors.toList());
    }

    private static List<Integer> ids(List<Object[]> rank) {
        return rank.stream().map(x -> (int) x[0]).collect(Collectors.toList());
    }

    /** A page of a rank; reverse asks for the ranks up to start (0-based) instead of those from it. */
    private Map<String, Object> rankPage(List<Object[]> rank, Params p, String usersKey, U me) {
        int start = p.i("start");
        int from = p.i("reverse") == 1 ? Math.max(0, start - p.limit() + 1) : start;
        int to = p.i("reverse") == 1 ? start + 1 : start + p.limit();
        List<Object[]> part = page(rank, from, to - from);
        return m("firstrank", from, "rankitems", items(part), usersKey, users(ids(part), me));
    }

    /** The window of a rank around the user's own place (userrank, 0-based; -1 when unranked). */
    private Map<String, Object> myRank(List<Object[]> rank, U me, String usersKey) {
        int mine = ids(rank).indexOf(me.id);
        int from = mine < 0 ? 0 : Math.max(0, mine - 10);
        List<Object[]> part = mine < 0 ? List.of() : page(rank, from, 20);
        return m("userrank", mine, "firstrank", from, "rankitems", items(part), usersKey, users(ids(part), me));
    }

    private Map<String, Object> topLists(String[] keysAndNames, String usersKey, U me) {
        Map<String, Object> lists = new LinkedHashMap<>();
        Set<Integer> ids = new LinkedHashSet<>();
        for (int i = 0; i < keysAndNames.length; i += 2) {
            List<Object[]> top = page("toptuhaos".equals(keysAndNames[i]) || "topvips".equals(keysAndNames[i])
                    ? vipRank(keysAndNames[i + 1], "week") : modelRank(keysAndNames[i + 1], "week"), 0, 10);
            lists.put(keysAndNames[i], items(top));
            ids.addAll(ids(top));
        }
        lists.put(usersKey, users(ids, me));
        return lists;
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> rankUserIds(Map<String, Object> lists, String... keys) {
        List<Integer> ids = new ArrayList<>();
        for (String key : keys) {
            ((List<Map<String, Object>>) lists.get(key)).forEach(x -> ids.add((int) x.get("id")));
        }
        return ids;
    }

    /** Ranked users with a known place, nearest 50 km, in rank order (rank 1-based). */
    private Object nearbyRank(List<Object[]> rank, Params p, boolean models, U me) {
        List<Object> list = new ArrayList<>();
        Map<Integer, Double> scores = new HashMap<>();
        rank.forEach(x -> scores.put((int) x[0], (double) x[1]));
        List<U> near = users.values().stream().filter(u -> u.lon != null && u.model == models).filter(u ->
                distance(p.d("latitude"), p.d("longitude"), u.lat, u.lon) <= 50000)
                .sorted(Comparator.comparingDouble((U u) -> -scores.getOrDefault(u.id, 0.0)).thenComparingInt(u -> u.id))
                .collect(Collectors.toList());
        for (int i = 0; i < near.size(); i++) {
            U u = near.get(i);
            list.add(m("userid", u.id, "distance", distance(p.d("latitude"), p.d("longitude"), u.lat, u.lon),
                    "rank", i + 1));
        }
        return list;
    }

    // ---- items, wealth, gifts

    private static Object[] catalog(int id) {
        for (Object[] item : CATALOG) {
            if ((int) item[0] == id) {
                return item;
            }
        }
        throw new Fail(404, "no such item");
    }

    private Map<String, Object> item(Object[] item) {
        return m("id", item[0], "createtime", fmt(started), "updatetime", fmt(started), "name", item[6], "description", item[6],
                "unit", item[7], "photouri", "item/" + item[0] + ".png", "disableduri", "item/" + item[0] + "_off.png",
                "category", item[1], "pricemode", item[2], "starcoin", item[3], "unitcoin", 1,
                "credit", item[4], "unitcredit", 1, "status", 0);
    }

    /** The value of an item: ten points a starcoin, one a ten credits. */
    private static int value(Object[] item) {
        return (int) item[3] > 0 ? (int) item[3] * 10 : Math.max(1, (int) item[4] / 10);
    }

    private Map<String, Object> holdItem(U u, int itemid) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(since("day") + DAY);
        return m("id", u.id * 1000 + itemid, "createtime", fmt(u.created), "updatetime", fmt(now()),
                "autotime", itemid == 1 ? fmt(tomorrow.getTimeInMillis()) : "", "ownerid", u.id, "itemid", itemid,
                "itemcount", u.hold.getOrDefault(itemid, 0));
    }

    /** Each day a user's flowers are topped up to FREE_FLOWERS. */
    private U refill(U u) {
        long day = since("day");
        if (u.flowerDay != day) {
            u.flowerDay = day;
            u.hold.merge(1, 0, Math::max);
            u.hold.put(1, Math.max(FREE_FLOWERS, u.hold.get(1)));
        }
        return u;
    }

    private Map<String, Object> wealth(U u) {
        return m("userid", u.id, "createtime", fmt(u.created), "updatetime", fmt(now()), "starcoin", u.starcoin,
                "credit", u.credit);
    }

    /** Pays for count items: saletype 1 in credit, 2 in starcoin, 3 in both, as the item's price mode allows. */
    private void pay(U me, Object[] item, int count, int saletype) {
        int mode = (int) item[2];
        boolean allowed = saletype == 1 ? mode == 2 || mode == 3 : saletype == 2 ? mode == 1 || mode == 3
                : saletype == 3 && mode == 4;
        if (!allowed || count <= 0) {
            throw new Fail(400, "not for sale so");
        }
        int starcoin = saletype == 1 ? 0 : (int) item[3] * count;
        int credit = saletype == 2 ? 0 : (int) item[4] * count;
        if (me.starcoin < starcoin || me.credit < credit) {
            throw new Fail(4031, "not enough starcoin or credit");
        }
        me.starcoin -= starcoin;
        me.credit -= credit;
    }

    /** A balance too low for the purchase buys nothing: the answer holds item count 0 and the sale type that lacks. */
    private Object buy(U me, Params p) {
        Object[] item = catalog(p.i("itemid"));
        int count = p.i("itemcount");
        try {
            pay(me, item, count, p.i("saletype"));
            me.hold.merge((int) item[0], count, Integer::sum);
        } catch (Fail f) {
            if (f.code != 4031) {
                throw f;
            }
            count = 0;
        }
        return ok(m("itemid", item[0], "itemcount", count, "saletype", p.i("saletype"), "wealth", wealth(me)));
    }

    private void event(int from, int to, int itemid, int count, String src) {
        Ev e = new Ev();
        e.id = nextId++;
        e.from = from;
        e.to = to;
        e.itemid = itemid;
        e.count = count;
        e.src = src;
        e.time = now();
        Object[] item = catalog(itemid);
        e.value = "memeda".equals(src) ? (int) item[5] * count : "flower".equals(src) ? count : value(item) * count;
        events.add(e);
    }

    private U model(int id) {
        U model = find(id);
        if (!model.model) {
            throw new Fail(404, "no such model");
        }
        return model;
    }

    private Object sendFlower(U me, Params p) {
        U model = model(p.i("modelid"));
        int count = p.i("count");
        if (count <= 0) {
            throw new Fail(400, "no flowers");
        }
        int held = refill(me).hold.get(1);
        if (held < count) {
            if (p.i("force") == 0 || me.credit < (count - held) * (int) catalog(1)[4]) {
                throw new Fail(403, "not enough flowers");
            }
            pay(me, catalog(1), count - held, 1);
            me.hold.put(1, count);
        }
        me.hold.merge(1, -count, Integer::sum);
        event(me.id, model.id, 1, count, "flower");
        return ok(m("modelid", model.id, "itemcount", count, "holdFlower", holdItem(me, 1)));
    }

    /** Held gifts go first; the rest is paid in starcoin. Not enough starcoin sends nothing (credit 0). */
    private Object sendGift(U me, Params p) {
        U model = model(p.i("modelid"));
        Object[] item = catalog(p.i("itemid"));
        int count = p.i("itemcount");
        if (((int) item[1] & 1) == 0 || count <= 0) {
            throw new Fail(400, "no gift");
        }
        int fromHold = Math.min(count, me.hold.getOrDefault((int) item[0], 0));
        int cost = (int) item[3] * (count - fromHold);
        int credit = 0;
        if (fromHold == count || (int) item[3] > 0 && me.starcoin >= cost) {
            me.starcoin -= cost;
            me.hold.merge((int) item[0], -fromHold, Integer::sum);
            event(me.id, model.id, (int) item[0], count, "gift");
            tuhaoMsg(1, me.id, model.id, (int) item[0], count);
            credit = value(item) * count;
        }
        return ok(m("credit", credit, "itemcount", count, "itemid", item[0], "modelid", model.id,
                "wealth", wealth(me)));
    }

    /** A model's revenue: a tenth of the value given to them. */
    private double revenue(U u) {
        return events.stream().filter(e -> e.to == u.id).mapToInt(e -> e.value).sum() / 10.0;
    }

    private Map<String, Object> bankList(int mid, int start, int limit, U me) {
        List<Ev> list = new ArrayList<>();
        events.stream().filter(e -> e.to == mid).forEach(e -> list.add(0, e));
        List<Ev> part = page(list, start, limit);
        return m("bankitems", part.stream().map(e -> m("id", e.id, "createtime", fmt(e.time), "updatetime",
                        fmt(e.time), "modelid", e.to, "userid", e.from, "itemid", e.itemid, "itemcount", e.count,
                        "src", e.src, "status", 0)).collect(Collectors.toList()),
                "users", users(part.stream().map(e -> e.from).collect(Collectors.toSet()), me),
                "gifts", part.stream().map(e -> e.itemid).distinct().map(id -> item(catalog(id)))
                        .collect(Collectors.toList()));
    }

    private Object modelAccount(U me, Params p) {
        if (!me.model) {
            throw new Fail(403, "no model");
        }
        long today = since("day");
        int daily = (int) (events.stream().filter(e -> e.to == me.id && e.time >= today).mapToInt(e -> e.value).sum()
                / 10.0);
        return ok(m("balance", (int) (revenue(me) - me.withdrawn), "daily", daily,
                "sharing", (int) (double) (Double) modelEx(me).get("refrevenue"),
                "profile", p.i("withprofile") == 1 ? profile(me, me) : null,
                "gifts", p.i("withgift") == 1 ? bankList(me.id, 0, 20, me) : null));
    }

    /** type 0 is cash to the bank (100 at least, once a month), 1 starcoin. */
    private Map<String, Object> account(U me, int type) {
        if (!me.model) {
            throw new Fail(403, "no model");
        }
        double balance = revenue(me) - me.withdrawn;
        boolean drawn = type == 0 && me.cashAt >= now() - 30 * DAY;
        int threshold = type == 0 ? 100 : 1;
        return m("userid", me.id, "createtime", fmt(me.contractAt), "updatetime", fmt(now()), "balance", balance,
                "value", balance, "threshold", threshold, "drawable", balance >= threshold && !drawn,
                "startday", 1, "endday", 31, "hasdrawn", drawn);
    }

    private Object withdraw(U me, int count, int type) {
        Map<String, Object> account = account(me, type);
        if (count <= 0 || count > (double) account.get("balance")) {
            throw new Fail(4031, "balance is too low");
        }
        if (!(boolean) account.get("drawable") || count < (int) account.get("threshold")) {
            throw new Fail(403, "cannot withdraw now");
        }
        me.withdrawn += count;
        if (type == 0) {
            me.cashAt = now();
            return ok(m("account", account(me, type), "count", count));
        }
        me.starcoin += count;
        return ok(m("count", count, "wealth", wealth(me), "account", account(me, type)));
    }

    // ---- ID photo requests

    private Object addRequest(U me, Params p) {
        U model = model(p.i("mid"));
        Object[] item = catalog(p.i("itemid"));
        if (((int) item[1] & 4) == 0) {
            throw new Fail(400, "no ID photo item");
        }
        if (me.hold.getOrDefault((int) item[0], 0) < 1) {
            throw new Fail(4032, "item not held");
        }
        me.hold.merge((int) item[0], -1, Integer::sum);
        Rq r = new Rq();
        r.id = nextId++;
        r.userid = me.id;
        r.modelid = model.id;
        r.itemid = (int) item[0];
        r.text = p.s("text");
        r.created = now();
        r.expire = (now() + 7 * DAY) / 1000;
        requests.add(r);
        return ok(request(r));
    }

    private Map<String, Object> request(Rq r) {
        if (r.status == 64 && r.expire * 1000 < now()) {
            r.status = -64;
        }
        return m("id", r.id, "createtime", fmt(r.created), "updatetime", fmt(Math.max(r.created, r.responded)),
                "responsetime", r.responded == 0 ? "" : fmt(r.responded), "userid", r.userid, "modelid", r.modelid,
                "photoid", r.photoid, "itemid", r.itemid, "text", r.text, "flag", r.flag, "status", r.status,
                "expiretime", r.expire);
    }

    private Object requestList(U me, boolean asModel, Params p) {
        List<Rq> list = new ArrayList<>();
        requests.stream().filter(r -> (asModel ? r.modelid : r.userid) == me.id).forEach(r -> list.add(0, r));
        List<Rq> part = page(list, p.i("start"), p.limit());
        Set<Integer> others = part.stream().map(r -> asModel ? r.userid : r.modelid)
                .collect(Collectors.toCollection(LinkedHashSet::new));
        Map<String, Object> result = m("requests", part.stream().map(this::request).collect(Collectors.toList()),
                "items", part.stream().map(r -> r.itemid).distinct().map(id -> item(catalog(id)))
                        .collect(Collectors.toList()),
                asModel ? "users" : "models", users(others, me));
        if (asModel) {
            long month = since("month");
            result.put("romantics", others.stream().map(uid -> m("userid", uid,
                    "month", events.stream().filter(e -> e.from == uid && e.to == me.id && e.time >= month)
                            .mapToInt(e -> e.value).sum(),
                    "all", events.stream().filter(e -> e.from == uid && e.to == me.id).mapToInt(e -> e.value).sum()))
                    .collect(Collectors.toList()));
        }
        return ok(result);
    }

    // ---- daily tasks

    private List<Object> tasks(U me) {
        long today = since("day");
        List<Object> list = new ArrayList<>();
        for (Object[] task : TASKS) {
            String name = (String) task[0];
            long done = "signin".equals(name) ? 1
                    : "like".equals(name) ? photos.stream().filter(x -> x.likers.getOrDefault(me.id, 0L) >= today).count()
                    : "comment".equals(name) ? comments.stream().filter(c -> c.userid == me.id && c.created >= today).count()
                    : "share".equals(name) ? me.shares.stream().filter(t -> t >= today).count()
                    : events.stream().filter(e -> e.from == me.id && name.equals(e.src) && e.time >= today).count();
            list.add(m("task", m("name", name, "count", task[1], "reward", task[2]), "count", done,
                    "rewarded", me.rewarded.contains(today + name)));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private Object reward(U me, String name) {
        long today = since("day");
        for (Object task : tasks(me)) {
            Map<String, Object> progress = (Map<String, Object>) task;
            Map<String, Object> info = (Map<String, Object>) progress.get("task");
            if (name.equals(info.get("name"))) {
                if ((boolean) progress.get("rewarded") || (long) progress.get("count") < (int) info.get("count")) {
                    throw new Fail(403, "task not done or already rewarded");
                }
                me.rewarded.add(today + name);
                me.credit += (int) info.get("reward");
                return ok(m("credit", me.credit, "increment", info.get("reward"), "taskname", name));
            }
        }
        throw new Fail(404, "no such task");
    }

    // ---- helpers

    /** A plain picture for each catalogue item (system image host): a square in the item's colour, grey when off. */
    private static byte[] systemImage(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.matches("\\d+(_off)?\\.png")) {
            return null;
        }
        int id = Integer.parseInt(name.replaceAll("\\D", ""));
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = name.contains("_off") ? 0x9E9E9E : path.startsWith("/memeda") ? 0xE91E63 : 0x3F51B5 + id * 0x1F3D;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static <T> List<T> page(List<T> list, int start, int limit) {
        int from = Math.max(0, Math.min(start, list.size()));
        return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), (long) from + Math.max(0, limit))));
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** Creation times in seconds with a fraction; each is later than the one before. Replies carry the part beyond
     *  createtime's whole seconds as createmicrotime, which the app adds back (Photo.getCreateMicroTime). */
    private double micro() {
        lastMicro = Math.max(now() / 1000.0, lastMicro + 0.000001);
        return lastMicro;
    }

    private static String fmt(long millis) {
        // the app reads the server's times as Shanghai time (DateUtils)
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(millis));
    }

    static Map<String, Object> m(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object data) {
        return m("errno", 0, "errmsg", "", "data", data);
    }

    private static Map<String, Object> err(int errno, String message) {
        return m("errno", errno, "errmsg", message);
    }
}
