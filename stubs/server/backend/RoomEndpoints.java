/*
 * Part of the backend stand-in (see Backend): what happens inside a live room. Rooms are
 * LiveEndpoints' rooms, named by their anchor's uid (the rid the room screens send); viewers are
 * in a room from entering (live/enterroom) until they leave (live/outroom) or their heartbeat
 * stops. Members, hot rank, the anchor's shells, coins, paid danmaku and play/push URLs are
 * computed from that state and from the gifts LiveEndpoints records. Heartbeats while in a room add
 * up to the day's watch time, which finishes the daily watch tasks (catalogue "watchTasks").
 */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RoomEndpoints {
    /** Price in coins of one full-site danmaku ("barrage") and one portal danmaku ("transfer"). */
    static final long BARRAGE_PRICE = 10;
    static final long TRANSFER_PRICE = 20;
    /** A viewer whose last heartbeat is older than this has left. */
    static final long HEARTBEAT_TIMEOUT = 60_000;

    private final Backend backend;
    private final Map<Integer, Long> heartbeats = new ConcurrentHashMap<>();
    /** Milliseconds each user watched live rooms on a day ("uid/date"), and the watch tasks claimed ("uid/date/flag"). */
    public final Map<String, Long> watched = new ConcurrentHashMap<>();
    private final java.util.Set<String> claimed = ConcurrentHashMap.newKeySet();

    RoomEndpoints(Backend b) {
        backend = b;
        b.on("live/heartbeat", r -> {
            int uid = r.getInt("uid");
            long now = System.currentTimeMillis();
            Long last = heartbeats.put(uid, now);
            // The time between two heartbeats of a viewer in a live room is watched time.
            if (last != null && now - last < HEARTBEAT_TIMEOUT && backend.live.rooms().stream().anyMatch(x -> x.viewers.contains(uid))) {
                watched.merge(uid + "/" + LocalDate.now(), now - last, Long::sum);
            }
            return Backend.ok(null);
        });
        b.on("q102/roomtask", r -> Backend.ok(Backend.map("dailyTask", watchTasks(r.getInt("uid")))));
        // Claims a finished watch task's coins, once a day.
        b.on("q102/finishroomtask", r -> {
            Accounts.User u = backend.accounts.user(r.getInt("uid"));
            if (u == null) return Backend.fail(401, "login expired");
            for (Map<String, Object> task : watchTasks(u.uid)) {
                if (!task.get("flag").equals(r.get("flag")) || (int) task.get("status") != 1) continue;
                claimed.add(u.uid + "/" + LocalDate.now() + "/" + task.get("flag"));
                synchronized (backend.accounts) {
                    u.coins += (int) task.get("coin");
                }
                return Backend.ok(Backend.map("dailyTask", watchTasks(u.uid)));
            }
            return Backend.fail(500, "task not finished");
        });
        b.on("live/roommember", this::members);
        b.on("live/outroom", r -> {
            LiveEndpoints.Room room = backend.live.room(r.getInt("rid"));
            if (room != null) room.viewers.remove(r.getInt("uid"));
            return Backend.ok(null);
        });
        b.on("live/enterexception", r -> Backend.ok(null));
        // The same path answers the home screen's activity popup: both answers go in one object.
        Backend.Handler activity = b.route("q102/newhotrank");
        b.on("q102/newhotrank", r -> {
            Map<String, Object> answer = hotRank(r);
            if (activity != null) {
                Object other = ((Map<?, ?>) activity.handle(r)).get("data");
                if (other instanceof Map) {
                    @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) answer.get("data");
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) other).entrySet()) data.putIfAbsent((String) e.getKey(), e.getValue());
                }
            }
            return answer;
        });
        b.on("q103/guardweek", this::guard);
        b.on("q102/getDailyShell", r -> Backend.ok(Backend.map("shell", String.valueOf(received(r.getInt("uid"), since(24L * 3600 * 1000))))));
        b.on("q101/mycoinremain", r -> {
            Accounts.User u = backend.accounts.user(r.getInt("uid"));
            return Backend.ok(Backend.map("coin_ramin", String.valueOf(u == null ? 0 : u.coins)));
        });
        b.on("q100/announce", r -> Backend.okList(new ArrayList<>()));
        b.on("v4/qiyu420/refreshState", r -> Backend.ok(Backend.map("showNewAdorable", "0", "showGrowfund", "0", "isNewAdorable", false)));
        b.on("q100/allprice", r -> Backend.ok(prices()));
        b.on("q100/useprop", this::useProp);
        b.on("q103/isSendWhisper", r -> Backend.ok(null));
        b.on("q103/whisperStatistics", r -> Backend.ok(null));
        b.on("q102/transfer", r -> Backend.ok(null));
        b.on("q102/finishtasklog", r -> Backend.ok(null));
        b.on("luckylive/gameGuide", r -> Backend.ok("0"));
        b.on("v4/qiyu/isPrivateMsgAndSmPush", r -> Backend.ok(null));
        b.on("slive/rtmpaccurl", this::playUrl);
        b.on("slive/smpushurl", r -> Backend.ok(Backend.map("pushUrl", backend.url() + "lkpush/" + r.get("suid", ""),
                "playUrl", backend.url() + "lkplay/" + r.get("suid", ""))));
        b.on("slive/mixlmstream", r -> Backend.ok(null));
        b.on("slive/mypushurl", r -> {
            LiveEndpoints.Room room = backend.live.room(r.getInt("uid"));
            if (room == null) return Backend.fail(500, "not live");
            return Backend.ok(Backend.map("pushUrl", backend.url() + "lkpush/" + room.rid, "playUrl", backend.url() + "stream/" + room.rid));
        });
        b.on("live/destroyGroup", r -> Backend.ok("ok"));
        b.on("luckylive/anchorCanPlayLhd", r -> Backend.ok("1"));
        b.on("luckylive/changeGameType", r -> {
            LiveEndpoints.Room room = backend.live.room(r.getInt("auid"));
            if (room == null) return Backend.fail(500, "not live");
            room.gameType = r.get("type", room.gameType);
            return Backend.ok(room.gameType);
        });
        b.on("live/canPKLiveAnchorList", this::pkAnchors);
        // The PKs running now, each with both rooms, as the home PK tab reads them.
        b.on("live/pkListNew", r -> {
            List<Object> list = new ArrayList<>();
            for (Pk pk : pks) {
                LiveEndpoints.Room left = backend.live.room(pk.a);
                LiveEndpoints.Room right = backend.live.room(pk.b);
                if (pk.winner != null || left == null || right == null) continue;
                Map<String, Object> m = Backend.map("id", pk.a + "-" + pk.start);
                pkSide(m, "left_", left);
                pkSide(m, "right_", right);
                list.add(m);
            }
            return Backend.okList(list);
        });
        b.on("v4/qiyu423/randCanPKLiveAnchor", r -> {
            int uid = r.getInt("uid");
            List<Object> free = new ArrayList<>();
            for (int id : liveAnchors()) if (id != uid && pkOf(id) == null) free.add(anchorBean(id));
            if (free.isEmpty()) return Backend.fail(500, "no anchor");
            return Backend.ok(free.get(new java.util.Random().nextInt(free.size())));
        });
        b.on("live/sendPKRequest", r -> {
            int uid = r.getInt("uid");
            int peer = r.getInt("ruid");
            if (backend.live.room(peer) == null || pkOf(peer) != null) return Backend.fail(500, "主播正忙");
            invites.put(uid, peer);
            return Backend.ok(null);
        });
        b.on("live/cancelPKRequest", r -> {
            invites.remove(r.getInt("uid"), r.getInt("ruid"));
            return Backend.ok(null);
        });
        b.on("live/receivePKRequest", this::answerPk);
        // One result per side of the mix (left, right), each with its code as the stream cloud answers.
        b.on("slive/mixpkstream", r -> {
            List<Object> results = new ArrayList<>();
            for (String side : new String[]{"left", "right"}) {
                boolean live = backend.live.room(r.getInt(side)) != null;
                results.add(Backend.map("uid", r.get(side, ""), "code", live ? 0 : 1, "message", live ? "ok" : "not live"));
            }
            return Backend.okList(results);
        });
        b.on("live/getPKBuyGrabTopUid", r -> {
            int uid = r.getInt("auid");
            Pk pk = pkOf(uid);
            if (pk == null) return Backend.fail(500, "no pk");
            int other = pk.a == uid ? pk.b : pk.a;
            Map<String, Object> m = Backend.map("timeout", pk.end / 1000, "suid", String.valueOf(other), "onPunishment", false);
            m.put("thisUidData", side(pk, uid));
            m.put("otherUidData", side(pk, other));
            LiveEndpoints.Room room = backend.live.room(other);
            m.put("otherUidLiveRoom", room != null ? backend.live.liveModel(room)
                    : Backend.map("uid", String.valueOf(other), "avRoomId", String.valueOf(other), "chatRoomId", String.valueOf(other)));
            return Backend.ok(m);
        });
        b.on("live/endPKRequest", r -> {
            Pk pk = pkOf(r.getInt("auid"));
            if (pk == null) return Backend.fail(500, "no pk");
            finish(pk, "1".equals(r.get("is_abnormal")));
            return Backend.ok(null);
        });
    }

    /** A PK between two anchors: from its start until end (server time, ms); gifts in between count. */
    public static class Pk {
        public int a;
        public int b;
        public long start;
        public long end;
        public Integer winner;
    }

    /** Requester to invited anchor, while the invitation is open. */
    private final Map<Integer, Integer> invites = new ConcurrentHashMap<>();
    private final List<Pk> pks = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Length of a PK round. */
    static long PK_MILLIS = 5 * 60 * 1000;
    /** Length of the punishment phase after a PK. */
    static final long PUNISH_MILLIS = 60 * 1000;

    public Pk pkOf(int uid) {
        for (Pk pk : pks) if (pk.winner == null && (pk.a == uid || pk.b == uid)) return pk;
        return null;
    }

    private List<Integer> liveAnchors() {
        List<Integer> list = new ArrayList<>();
        for (int id = 10001; backend.accounts.user(id) != null; id++) if (backend.live.room(id) != null) list.add(id);
        return list;
    }

    private Map<String, Object> anchorBean(int uid) {
        Accounts.User u = backend.accounts.user(uid);
        Map<String, Object> m = Backend.map("uid", String.valueOf(uid), "nickname", u.nickname, "avatar", u.avatar);
        m.put("level", backend.accounts.level(u.exp));
        return m;
    }

    private void pkSide(Map<String, Object> m, String side, LiveEndpoints.Room room) {
        Map<String, Object> live = backend.live.liveModel(room);
        m.put(side + "uid", live.get("uid"));
        m.put(side + "nickname", live.get("name"));
        m.put(side + "cover", live.get("cover"));
        m.put(side + "secret", room.password.isEmpty() ? 0 : 1);
        m.put(side + "steam_url", live.get("steamurl"));
    }

    /** type 0: anchors live now, 1: those the caller follows; search_uid narrows to one id. */
    private Object pkAnchors(Backend.Req r) {
        int uid = r.getInt("uid");
        String search = r.get("search_uid", "");
        List<Object> list = new ArrayList<>();
        for (int id : liveAnchors()) {
            if (id == uid) continue;
            if (r.getInt("type") == 1 && !backend.live.follows(uid, id)) continue;
            if (!search.isEmpty() && !search.equals(String.valueOf(id))) continue;
            list.add(anchorBean(id));
        }
        return Backend.okList(list);
    }

    /** The invited anchor (ruid) answers uid's invitation: status 1 accepts and starts the PK. */
    private Object answerPk(Backend.Req r) {
        int uid = r.getInt("ruid");
        int from = r.getInt("uid");
        if (!invites.remove(from, uid)) return Backend.fail(500, "邀請已失效");
        if (r.getInt("status") != 1) return Backend.ok(null);
        Pk pk = new Pk();
        pk.a = from;
        pk.b = uid;
        pk.start = System.currentTimeMillis();
        pk.end = pk.start + PK_MILLIS;
        pks.add(pk);
        Map<String, Object> data = Backend.map("timeout", pk.end / 1000, "pk_type", 1);
        notice(pk, "normal_pkstart", Backend.map("data", data));
        return Backend.ok(null);
    }

    /** Shells (gift coins) one side received since the PK started, and its three best givers. */
    private Map<String, Object> side(Pk pk, int uid) {
        Map<Integer, Long> givers = new LinkedHashMap<>();
        long total = 0;
        for (LiveEndpoints.Gift g : backend.live.gifts()) {
            if (g.to != uid || g.time < pk.start || g.time > pk.end) continue;
            total += g.coins;
            givers.merge(g.from, g.coins, Long::sum);
        }
        List<Map.Entry<Integer, Long>> order = new ArrayList<>(givers.entrySet());
        order.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        List<Object> top = new ArrayList<>();
        for (int i = 0; i < order.size() && i < 3; i++) {
            Accounts.User u = backend.accounts.user(order.get(i).getKey());
            top.add(Backend.map("uid", u.uid, "avatar", u.avatar));
        }
        return Backend.map("uid", String.valueOf(uid), "other_uid", String.valueOf(uid == pk.a ? pk.b : pk.a),
                "all_shell", (double) total, "topUid", top);
    }

    /** Called when a gift is recorded: the PK's scores go to both rooms. */
    public void giftSent(int to) {
        Pk pk = pkOf(to);
        if (pk == null) return;
        if (System.currentTimeMillis() > pk.end) {
            finish(pk, false);
            return;
        }
        for (int uid : new int[]{pk.a, pk.b}) {
            Map<String, Object> data = Backend.map("thisUidData", side(pk, uid), "otherUidData", side(pk, uid == pk.a ? pk.b : pk.a));
            send(uid, "normal_pkprocess", Backend.map("data", data));
        }
    }

    /** Ends the PK: the side with more shells wins (the first anchor on a draw of zero is no winner). */
    public void finish(Pk pk, boolean abnormal) {
        double a = (double) side(pk, pk.a).get("all_shell");
        double b = (double) side(pk, pk.b).get("all_shell");
        pk.winner = a > b ? pk.a : b > a ? pk.b : 0;
        pk.end = Math.min(pk.end, System.currentTimeMillis());
        // The timeout of the final notice is the end of the punishment phase that follows the PK.
        Map<String, Object> data = Backend.map("type", 1, "is_abnormal", abnormal ? 1 : 0, "timeout", (pk.end + PUNISH_MILLIS) / 1000,
                "suid", String.valueOf(pk.winner));
        data.put("shellOne", Backend.map("uid", String.valueOf(pk.a), "shell", a));
        data.put("shellTwo", Backend.map("uid", String.valueOf(pk.b), "shell", b));
        notice(pk, "normal_pkfinal", Backend.map("data", data));
    }

    private void notice(Pk pk, String type, Map<String, Object> body) {
        send(pk.a, type, body);
        send(pk.b, type, body);
    }

    /** A room notice as the rooms decode them: base64 of {"type", "msgBody"} in a custom group system message. */
    void send(int roomUid, String type, Map<String, Object> body) {
        String json = Backend.GSON.toJson(Backend.map("type", type, "msgBody", Backend.GSON.toJson(body)));
        String line = java.util.Base64.getEncoder().encodeToString(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        backend.messaging.groupSystem(String.valueOf(roomUid), 255, "admin", line);
    }

    /** Seconds the user watched live rooms today. */
    public long watchedToday(int uid) {
        return watched.getOrDefault(uid + "/" + LocalDate.now(), 0L) / 1000;
    }

    /** The catalogue's watch tasks as the daily tasks read them: status 0 open, 1 watched long enough, 2 claimed. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> watchTasks(int uid) {
        long minutes = watchedToday(uid) / 60;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : backend.list("watchTasks")) {
            Map<String, Object> t = (Map<String, Object>) o;
            int target = ((Number) t.get("target")).intValue();
            boolean done = claimed.contains(uid + "/" + LocalDate.now() + "/" + t.get("flag"));
            Map<String, Object> m = Backend.map("type", "watch", "flag", t.get("flag"), "desc", "Watch live rooms for " + target + " min",
                    "complete", (int) Math.min(minutes, target), "target", target, "coin", ((Number) t.get("coin")).intValue(), "exp", 0);
            m.put("status", done ? 2 : minutes >= target ? 1 : 0);
            list.add(m);
        }
        return list;
    }

    private static long since(long span) {
        return System.currentTimeMillis() - span;
    }

    /** Coins the anchor received in gifts since the given time. */
    long received(int anchor, long since) {
        long sum = 0;
        for (LiveEndpoints.Gift g : backend.live.gifts()) if (g.to == anchor && g.time >= since) sum += g.coins;
        return sum;
    }

    /** The viewers of the room whose heartbeat has not stopped. */
    private List<Integer> present(LiveEndpoints.Room room) {
        List<Integer> list = new ArrayList<>();
        long after = since(HEARTBEAT_TIMEOUT);
        for (int uid : room.viewers) {
            Long seen = heartbeats.get(uid);
            if (seen != null && seen < after) {
                room.viewers.remove(uid);
                continue;
            }
            list.add(uid);
        }
        return list;
    }

    private Object members(Backend.Req r) {
        LiveEndpoints.Room room = backend.live.room(r.getInt("rid"));
        List<Object> list = new ArrayList<>();
        if (room != null) {
            for (int uid : present(room)) {
                Accounts.User u = backend.accounts.user(uid);
                if (u == null) continue;
                Map<String, Object> m = Backend.map("uid", String.valueOf(uid), "nickname", u.nickname, "avatar", u.avatar, "img", "");
                m.put("level", backend.accounts.level(u.exp));
                m.put("vip_level", "0");
                list.add(m);
            }
        }
        Map<String, Object> answer = Backend.okList(list);
        answer.put("count", (long) list.size());
        return answer;
    }

    /** Live anchors by the coins they received today; current is the asked-for anchor's place. */
    private Map<String, Object> hotRank(Backend.Req r) {
        int anchor = r.getInt("uid");
        long today = since(24L * 3600 * 1000);
        List<Integer> anchors = new ArrayList<>();
        for (int id = 10001; backend.accounts.user(id) != null; id++) if (backend.live.room(id) != null) anchors.add(id);
        anchors.sort(Comparator.comparingLong((Integer id) -> received(id, today)).reversed());
        List<Object> list = new ArrayList<>();
        Map<String, Object> current = null;
        for (int i = 0; i < anchors.size(); i++) {
            Map<String, Object> m = rankRow(anchors.get(i), i + 1, today);
            list.add(m);
            if (anchors.get(i) == anchor) current = m;
        }
        if (current == null) current = rankRow(anchor, 0, today);
        return Backend.ok(Backend.map("current", current, "list", list));
    }

    private Map<String, Object> rankRow(int uid, int place, long since) {
        Accounts.User u = backend.accounts.user(uid);
        Map<String, Object> m = Backend.map("uid", String.valueOf(uid), "username", u == null ? "" : u.nickname,
                "avatar", u == null ? "" : u.avatar, "myinx", place, "total", String.valueOf(received(uid, since)));
        m.put("level", u == null ? 0 : backend.accounts.level(u.exp));
        return m;
    }

    /** The anchor's guard: whoever gave the anchor most in the last week. */
    private Object guard(Backend.Req r) {
        int anchor = r.getInt("uid");
        long week = since(7L * 24 * 3600 * 1000);
        Map<Integer, Long> sums = new LinkedHashMap<>();
        for (LiveEndpoints.Gift g : backend.live.gifts()) if (g.to == anchor && g.time >= week) sums.merge(g.from, g.coins, Long::sum);
        int top = 0;
        long best = 0;
        for (Map.Entry<Integer, Long> e : sums.entrySet()) if (e.getValue() > best) {
            best = e.getValue();
            top = e.getKey();
        }
        Accounts.User u = backend.accounts.user(top);
        return Backend.ok(Backend.map("uid", u == null ? "" : String.valueOf(u.uid), "nickname", u == null ? "" : u.nickname,
                "avatar", u == null ? "" : u.avatar));
    }

    private static Map<String, Object> prices() {
        return Backend.map("barrage", String.valueOf(BARRAGE_PRICE), "transfer", String.valueOf(TRANSFER_PRICE),
                "freeTimes", Backend.map("barrage", "0", "transfer", "0"));
    }

    /** A paid danmaku: type "barrage" or "transfer", paid from the sender's coins. */
    private Object useProp(Backend.Req r) {
        Accounts.User u = backend.accounts.user(r.getInt("uid"));
        if (u == null) return Backend.fail(401, "login expired");
        long price = "transfer".equals(r.get("field")) ? TRANSFER_PRICE : BARRAGE_PRICE;
        synchronized (u) {
            if (u.coins < price) return Backend.fail(500, "金幣不足");
            u.coins -= price;
        }
        return Backend.ok(prices());
    }

    /** The play URL of muid's live stream (the link-mic mix while a viewer is linked). */
    private Object playUrl(Backend.Req r) {
        LiveEndpoints.Room room = backend.live.room(r.getInt("muid"));
        if (room == null) return Backend.fail(500, "直播已结束");
        return Backend.ok(Backend.map("playUrl", backend.url() + "stream/" + room.rid, "pushUrl", ""));
    }
}
