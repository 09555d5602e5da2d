/*
 * Part of the backend stand-in (see Backend): one-to-one paid video chat. A user with a chat price
 * (setLiver, as the server's staff would set it) is a chat anchor: the "auid" of a call, paid per
 * started minute by the other side from the first deduction on. A call is made by the access
 * check, its invitation outcome reported by connectChating, charged by the deduction, heartbeat and
 * process checks, and ended by the first brokenChating, which answers the call's record. Gifts of
 * the call (category 9) move coins from sender to receiver and count for the call between them.
 * The close-chat list names the chat anchors with their price and whether they are in a call.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeiliaoEndpoints {
    /** One call between a paying user (uid) and an anchor (auid). */
    public static class Call {
        public String flag;
        public String checkCode;
        public String channelId;
        public int uid;
        public int auid;
        public long price;
        public boolean connected;
        public String outcome = "";
        public boolean closed;
        public long start;
        public long end;
        public long chatCoins;
        public long giftCoins;
        public String evalLevel;
        public String evalTags;
        public String evalText;

        boolean open() {
            return end == 0 && !closed;
        }
    }

    /** A report of one user about another. */
    public static class Report {
        public int from;
        public int to;
        public int reason;
        public String content;
        public String photo;
    }

    private static final String GIFT_CATEGORY = "9";
    private static final String[] REASONS = {"色情低俗", "辱骂骚扰", "欺诈骗钱", "政治敏感", "其他"};
    private static final String[][] TAGS = {
            {"态度冷淡", "画面不清"}, {"话题无聊", "回应慢"}, {"一般般", "还可以"}, {"聊得开心", "很有礼貌"}, {"超有趣", "声音好听", "颜值很高"}};

    private final Backend backend;
    private final Map<Integer, Long> prices = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    public final List<Report> reports = new CopyOnWriteArrayList<>();

    PeiliaoEndpoints(Backend b) {
        backend = b;
        gifts.add(gift("901", "玫瑰", 10));
        gifts.add(gift("902", "爱心", 50));
        gifts.add(gift("903", "跑车", 500));
        b.on("qlive/checkChatAccess", this::checkAccess);
        b.on("qlive/chatUserDetail", this::userDetail);
        b.on("qlive/connectChating", this::connect);
        b.on("qlive/closeChatList", this::closeChatList);
        b.on("luckylive/chattingDeduction", r -> charge(r.get("flag"), true));
        b.on("luckylive/heartbeat", r -> charge(r.get("flag"), false));
        b.on("qlive/checkChatProcess", r -> charge(r.get("flag"), false));
        b.on("qlive/brokenChating", this::endCall);
        b.on("luckylive/allgrab", r -> Backend.ok(Backend.map("grabs", gifts, "isMember", false, "viplevel", 0)));
        Backend.Handler buy = b.route("q100/buygrab");
        b.on("q100/buygrab", r -> GIFT_CATEGORY.equals(r.get("category")) || buy == null ? buyGift(r) : buy.handle(r));
        if (b.route("q101/mycoinremain") == null) {
            b.on("q101/mycoinremain", r -> {
                Accounts.User u = backend.accounts.user(r.getInt("uid"));
                return u == null ? Backend.fail(2001, "no such user") : Backend.ok(Backend.map("coin_ramin", String.valueOf(u.coins)));
            });
        }
        b.on("v1/qlive16/getEvalList", r -> Backend.ok(evalTags()));
        b.on("v1/qlive16/evalAfterChating", r -> {
            Call c = calls.get(r.get("flag", ""));
            if (c == null) return Backend.fail(500, "no such call");
            c.evalLevel = r.get("level_id");
            c.evalTags = r.get("level_tags");
            c.evalText = r.get("contents");
            return Backend.ok(null);
        });
        b.on("qlive/reportReasons", r -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < REASONS.length; i++) list.add(Backend.map("id", i + 1, "name", REASONS[i]));
            return Backend.okList(list);
        });
        b.on("qlive/reportUser", r -> {
            Report rep = new Report();
            rep.from = r.getInt("fromuid");
            rep.to = r.getInt("touid");
            rep.reason = r.getInt("reasonid");
            rep.content = r.get("report_content", "");
            rep.photo = r.get("photo", "");
            if (backend.accounts.user(rep.to) == null) return Backend.fail(2001, "no such user");
            reports.add(rep);
            return Backend.ok(null);
        });
    }

    /** Makes uid a chat anchor at price coins a minute. */
    public void setLiver(int uid, long price) {
        prices.put(uid, price);
    }

    public Call call(String flag) {
        return calls.get(flag);
    }

    private static Map<String, Object> gift(String id, String name, long price) {
        return Backend.map("id", id, "grab_name", name, "grab_price", String.valueOf(price), "comment", name,
                "category", GIFT_CATEGORY, "cid", "1", "img", "", "svga", "", "is_luck", "0", "silver", "0");
    }

    private boolean busy(int uid) {
        for (Call c : calls.values()) {
            if (c.connected && c.open() && (c.uid == uid || c.auid == uid)) return true;
        }
        return false;
    }

    /** The chat anchors other than the asker, by uid: status 1 free, 2 in a call. */
    private Object closeChatList(Backend.Req r) {
        int uid = r.getInt("uid");
        List<Object> list = new ArrayList<>();
        for (int auid : new java.util.TreeSet<>(prices.keySet())) {
            Accounts.User u = backend.accounts.user(auid);
            if (auid == uid || u == null) continue;
            list.add(Backend.map("uid", String.valueOf(auid), "nickname", u.nickname, "pic", u.avatar,
                    "price", prices.get(auid), "status", busy(auid) ? "2" : "1"));
        }
        return Backend.okList(list);
    }

    private Object checkAccess(Backend.Req r) {
        int sender = r.getInt("sender");
        int receiver = r.getInt("receiver");
        Accounts.User from = backend.accounts.user(sender);
        Accounts.User to = backend.accounts.user(receiver);
        if (from == null || to == null) return Backend.fail(2001, "对方用户不存在");
        int auid;
        if (prices.containsKey(receiver)) auid = receiver;
        else if (prices.containsKey(sender)) auid = sender;
        else return Backend.fail(2004, "对方未开启视频聊天");
        int uid = auid == receiver ? sender : receiver;
        if (busy(sender) || busy(receiver)) return Backend.fail(2002, "对方正在连线");
        long price = prices.get(auid);
        if (backend.accounts.user(uid).coins < price) return Backend.fail(2006, "余额不足");
        Call c = new Call();
        c.flag = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        c.checkCode = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        c.channelId = "peiliao_" + c.flag;
        c.uid = uid;
        c.auid = auid;
        c.price = price;
        calls.put(c.flag, c);
        return Backend.ok(Backend.map("flag", c.flag, "checkCode", c.checkCode, "channelId", c.channelId,
                "uid", String.valueOf(uid), "auid", String.valueOf(auid)));
    }

    private Object userDetail(Backend.Req r) {
        int uid = r.getInt("uid");
        int to = r.getInt("toUid");
        Accounts.User u = backend.accounts.user(to);
        if (u == null) return Backend.fail(2001, "对方用户不存在");
        int fans = 0;
        int concern = 0;
        for (int id = 10001; backend.accounts.user(id) != null; id++) {
            if (backend.live.follows(id, to)) fans++;
            if (backend.live.follows(to, id)) concern++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", to);
        m.put("nickname", u.nickname);
        m.put("avatar", u.avatar);
        m.put("chat_price", String.valueOf(prices.getOrDefault(to, 0L)));
        m.put("toUserType", prices.containsKey(to) ? 1 : 0);
        m.put("UserType", prices.containsKey(uid) ? 1 : 0);
        m.put("is_flow", backend.live.follows(uid, to));
        m.put("is_flowed", backend.live.follows(to, uid));
        m.put("fans", String.valueOf(fans));
        m.put("concern", String.valueOf(concern));
        return Backend.ok(m);
    }

    /** The outcome of the invitation: 1001 accepted; any other code ends a call never connected. */
    private Object connect(Backend.Req r) {
        Call c = null;
        for (Call call : calls.values()) if (call.checkCode.equals(r.get("checkCode"))) c = call;
        if (c == null) return Backend.fail(500, "no such call");
        String code = r.get("code", "");
        synchronized (c) {
            if ("1001".equals(code) && c.open()) c.connected = true;
            else if (!c.connected) c.closed = true;
            c.outcome = code;
        }
        return Backend.ok(Backend.map());
    }

    /**
     * Charges the minutes started so far (the first deduction starts the clock); a call its payer
     * can't pay for any more is ended and answers 400.
     */
    private Object charge(String flag, boolean first) {
        Call c = calls.get(flag == null ? "" : flag);
        if (c == null) return Backend.fail(500, "no such call");
        synchronized (c) {
            if (!c.connected || !c.open()) return Backend.fail(400, "通话已结束");
            if (c.start == 0) {
                if (!first) return Backend.ok(null);
                c.start = System.currentTimeMillis();
            }
            if (!settle(c, System.currentTimeMillis())) {
                c.end = System.currentTimeMillis();
                return Backend.fail(first ? 2006 : 400, "余额不足");
            }
        }
        return Backend.ok(null);
    }

    private boolean settle(Call c, long now) {
        long minutes = Math.max(1, (now - c.start + 59999) / 60000);
        long due = minutes * c.price - c.chatCoins;
        if (due <= 0) return true;
        Accounts.User payer = backend.accounts.user(c.uid);
        Accounts.User anchor = backend.accounts.user(c.auid);
        if (payer.coins < due) return false;
        payer.coins -= due;
        anchor.coins += due;
        c.chatCoins += due;
        return true;
    }

    private Object endCall(Backend.Req r) {
        Call c = calls.get(r.get("flag", ""));
        if (c == null) return Backend.fail(500, "no such call");
        synchronized (c) {
            if (c.end == 0) {
                long now = System.currentTimeMillis();
                if (c.start != 0) settle(c, now);
                c.end = now;
            }
        }
        long seconds = c.start == 0 ? 0 : (c.end - c.start) / 1000;
        return Backend.ok(Backend.map(
                "live_gain", String.valueOf(c.giftCoins),
                "chatting_gain", String.valueOf(c.chatCoins),
                "total_gain", String.valueOf(c.giftCoins + c.chatCoins),
                "time_span", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)));
    }

    private Object buyGift(Backend.Req r) {
        Accounts.User from = backend.accounts.user(r.getInt("uid"));
        Accounts.User to = backend.accounts.user(r.getInt("auid"));
        if (from == null || to == null) return Backend.fail(2001, "对方用户不存在");
        Map<String, Object> gift = null;
        for (Map<String, Object> g : gifts) if (g.get("id").equals(r.get("grabid"))) gift = g;
        if (gift == null) return Backend.fail(500, "no such gift");
        long num = Math.max(1, r.getInt("num"));
        long coins = Long.parseLong((String) gift.get("grab_price")) * num;
        synchronized (this) {
            if (from.coins < coins) return Backend.fail(2006, "余额不足");
            from.coins -= coins;
            to.coins += coins;
        }
        for (Call c : calls.values()) {
            if (c.connected && c.open() && ((c.uid == from.uid && c.auid == to.uid) || (c.auid == from.uid && c.uid == to.uid))) {
                if (to.uid == c.auid) c.giftCoins += coins;
            }
        }
        backend.live.giftSent(from.uid, to.uid, coins, (String) gift.get("grab_name"));
        return Backend.ok(Backend.map("coin", String.valueOf(from.coins)));
    }

    private Map<String, Object> evalTags() {
        Map<String, Object> m = new LinkedHashMap<>();
        int id = 1;
        for (int level = 0; level < TAGS.length; level++) {
            List<Object> list = new ArrayList<>();
            for (String t : TAGS[level]) {
                list.add(Backend.map("id", String.valueOf(id++), "level_id", String.valueOf(level + 1), "tag_contnet", t, "status", "1"));
            }
            m.put("level_" + (level + 1), list);
        }
        return m;
    }
}
