/*
 * Part of the backend stand-in (see Backend): live rooms and the home screens' lists. A room exists
 * only while its anchor is live (live/startlive until live/endlive); lists, rankings, gift history,
 * search, follows and room blacklists are computed from this state. Gifts are recorded through
 * giftSent by whatever sends them (the room's gift handler).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveEndpoints {
    /** A live room: open from its anchor's start-live call until the end-live call. */
    public static class Room {
        public int uid;
        public int rid;
        public String title = "";
        public String cover = "";
        public String password = "";
        public String language = "";
        public String gameType = "";
        public String longitude = "";
        public String latitude = "";
        public String address = "";
        public long startTime;
        public final Set<Integer> viewers = ConcurrentHashMap.newKeySet();
    }

    /** One gift: who sent it to whom, its value in coins and when. */
    public static class Gift {
        public int from;
        public int to;
        public long coins;
        public String name;
        public long time;
    }

    private final Backend backend;
    private final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    final Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();
    final Map<String, Set<Integer>> roomLists = new ConcurrentHashMap<>();
    private final Set<Integer> hiddenFromRank = ConcurrentHashMap.newKeySet();
    private final List<Gift> gifts = new CopyOnWriteArrayList<>();
    private final Map<Integer, Long> lastSeen = new ConcurrentHashMap<>();
    private int nextRid = 1;

    LiveEndpoints(Backend b) {
        backend = b;
        b.on("live/startlive", this::startLive);
        b.on("live/endlive", this::endLive);
        b.on("live/livelist", r -> {
            seen(r);
            List<Object> list = new ArrayList<>();
            for (Room room : listed(r.get("posi", "rm"), r.getInt("uid"), r.get("language", ""))) list.add(liveModel(room));
            int limit = r.getInt("limit");
            return Backend.okList(limit > 0 && list.size() > limit ? list.subList(0, limit) : list);
        });
        b.on("live/newFollowList", r -> {
            List<Object> list = new ArrayList<>();
            for (Room room : listed("gz", r.getInt("uid"), "")) list.add(liveModel(room));
            return Backend.okList(list);
        });
        b.on("live/nearbyList", r -> {
            List<Object> list = new ArrayList<>();
            for (Room room : listed("xx", r.getInt("uid"), "")) {
                Accounts.User u = backend.accounts.user(room.uid);
                list.add(Backend.map("uid", String.valueOf(room.uid), "host", Backend.map("username", u.nickname, "avatar", u.avatar),
                        "lbs", Backend.map("address", room.address), "distance", "", "state", "", "online", 1, "online_live", 1));
            }
            return Backend.okList(list);
        });
        // The catalogue names a banner's picture and page by their path on this server.
        b.on("q100/lunbo", r -> {
            List<Object> list = new ArrayList<>();
            for (Object o : backend.list("banners")) {
                @SuppressWarnings("unchecked") Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
                m.put("img", backend.url() + m.get("img"));
                m.put("href", backend.url() + m.get("href"));
                list.add(m);
            }
            return Backend.okList(list);
        });
        b.on("v4/qiyu420/pkChartList", r -> Backend.ok(Backend.map("list", new ArrayList<>())));
        b.on("live/groupmanage", this::groupManage);
        // The anchor's (uid) room managers, on the list live/groupmanage keeps: the card's 設為房管 adds one (adminUid).
        b.on("live/groupadmin", r -> {
            int who = r.getInt("adminUid");
            if (backend.accounts.user(who) == null) return Backend.fail(500, "no such user");
            roomLists.computeIfAbsent(r.get("uid", "") + "/manager", k -> ConcurrentHashMap.newKeySet()).add(who);
            return Backend.ok(userModel(who));
        });
        b.on("live/userIsManager", r -> roomLists.getOrDefault(r.get("auid", "") + "/manager", Set.of()).contains(r.getInt("uid"))
                ? Backend.ok(null) : Backend.fail(500, "not a room manager"));
        b.on("live/enterroom", this::enterRoom);
        b.on("q100/follow", this::follow);
        b.on("q101/chart", this::chart);
        b.on("v4/qiyu/setHideRank", r -> hideRank(r, true));
        b.on("v4/qiyu/cancelHideRank", r -> hideRank(r, false));
        b.on("luckylive/friendSendDetail", this::giftHistory);
        b.on("q101/activecolumn", r -> Backend.okList(backend.list("activeColumn")));
        b.on("v1/qlive16/getOnlieUserLists", this::onlineUsers);
        b.on("v4/qiyu/liveListStatistics", r -> Backend.ok(null));
        // The share texts by where the share starts (posi), from the catalogue.
        b.on("v4/qiyu/wxShareTitle", r -> Backend.ok(((Map<?, ?>) backend.catalogue.get("shareTexts")).get(r.get("posi"))));
        b.on("v1/qlive14/isLiveOrChat", r -> Backend.ok(null));
        b.on("q100/searchRecommendedAnchor", r -> {
            int uid = r.getInt("uid");
            List<Object> list = new ArrayList<>();
            for (Room room : listed("rm", uid, "")) if (room.uid != uid) list.add(searchModel(uid, backend.accounts.user(room.uid)));
            return Backend.okList(list);
        });
        b.on("q100/searchResult", r -> {
            int uid = r.getInt("uid");
            String kws = r.get("kws", "").trim();
            List<Object> list = new ArrayList<>();
            if (!kws.isEmpty()) {
                // Accounts hands out uids one after another from 10001.
                for (int id = 10001; backend.accounts.user(id) != null; id++) {
                    Accounts.User u = backend.accounts.user(id);
                    if (String.valueOf(u.uid).equals(kws) || (u.nickname != null && u.nickname.contains(kws))) {
                        list.add(searchModel(uid, u));
                    }
                }
            }
            return Backend.okList(list);
        });
    }

    /** Records a gift sent from one user to another, for the rankings and the gift history. */
    public void giftSent(int from, int to, long coins, String name) {
        Gift g = new Gift();
        g.from = from;
        g.to = to;
        g.coins = coins;
        g.name = name;
        g.time = System.currentTimeMillis();
        gifts.add(g);
        if (backend.room != null) backend.room.giftSent(to);
    }

    /** Every gift recorded so far, oldest first. */
    public List<Gift> gifts() {
        return gifts;
    }

    public Room room(int uid) {
        return rooms.get(uid);
    }

    /** The rooms live now. */
    public java.util.Collection<Room> rooms() {
        return rooms.values();
    }

    public boolean follows(int uid, int anchor) {
        return follows.getOrDefault(uid, Set.of()).contains(anchor);
    }

    private void seen(Backend.Req r) {
        Accounts.User u = backend.accounts.session(r);
        if (u != null) lastSeen.put(u.uid, System.currentTimeMillis());
    }

    private Object startLive(Backend.Req r) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        Room room = new Room();
        room.uid = u.uid;
        synchronized (this) {
            room.rid = nextRid++;
        }
        room.title = r.get("title", "");
        room.cover = r.get("cover", u.avatar);
        room.password = r.get("secret", "");
        room.language = r.get("language", "");
        room.gameType = r.get("game_type", "");
        room.longitude = r.get("longitude", "");
        room.latitude = r.get("latitude", "");
        room.address = r.get("address", "");
        room.startTime = System.currentTimeMillis();
        rooms.put(u.uid, room);
        Map<String, Object> m = Backend.map("rid", room.rid, "pushres", backend.url() + "push/" + room.rid,
                "steamurl", streams(room), "game_type", room.gameType);
        m.put("vip_level", "0");
        return Backend.ok(m);
    }

    private Object endLive(Backend.Req r) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        Room room = rooms.remove(u.uid);
        if (room == null) return Backend.fail(500, "not live");
        long gain = 0;
        for (Gift g : gifts) if (g.to == u.uid && g.time >= room.startTime) gain += g.coins;
        return Backend.ok(Backend.map("shareNum", "0", "currentLiveGain", String.valueOf(gain),
                "todayTimeSpan", String.valueOf((System.currentTimeMillis() - room.startTime) / 1000)));
    }

    private List<String> streams(Room room) {
        List<String> s = new ArrayList<>();
        s.add(backend.url() + "stream/" + room.rid + ".flv");
        return s;
    }

    /** The rooms of a home list: rm by viewers, xx newest first, gz only anchors the user follows. */
    private List<Room> listed(String posi, int uid, String language) {
        List<Room> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            if ("gz".equals(posi) && !follows(uid, room.uid)) continue;
            if (!language.isEmpty() && !language.equals(room.language)) continue;
            list.add(room);
        }
        if ("xx".equals(posi)) list.sort(Comparator.comparingLong((Room x) -> x.startTime).reversed());
        else list.sort(Comparator.comparingInt((Room x) -> x.viewers.size()).reversed().thenComparingLong(x -> x.startTime));
        return list;
    }

    /** A room as the app's LiveModel reads it. */
    Map<String, Object> liveModel(Room room) {
        Accounts.User u = backend.accounts.user(room.uid);
        Map<String, Object> m = Backend.map("uid", String.valueOf(room.uid), "userId", String.valueOf(room.uid),
                "name", u.nickname, "title", room.title, "cover", room.cover,
                "host", Backend.map("uid", String.valueOf(room.uid), "avatar", u.avatar, "username", u.nickname));
        // The room's IM group and link-mic peer are named after its anchor.
        m.put("avRoomId", String.valueOf(room.uid));
        m.put("chatRoomId", String.valueOf(room.uid));
        m.put("group_id", String.valueOf(room.uid));
        m.put("watchCount", String.valueOf(room.viewers.size()));
        m.put("createTime", String.valueOf(room.startTime / 1000));
        m.put("secret", !room.password.isEmpty());
        m.put("game_type", room.gameType);
        m.put("lbs", Backend.map("address", room.address, "longitude", room.longitude, "latitude", room.latitude));
        m.put("level", backend.accounts.level(u.exp));
        // A password room's stream is given only on entering.
        m.put("steamurl", room.password.isEmpty() ? streams(room) : new ArrayList<>());
        return m;
    }

    private Map<String, Object> searchModel(int uid, Accounts.User u) {
        return Backend.map("uid", String.valueOf(u.uid), "avatar", u.avatar, "nickname", u.nickname,
                "level", backend.accounts.level(u.exp), "isFollow", follows(uid, u.uid));
    }

    /** Room lists kept by an anchor (command "blacklist", "manager", ...): search, add (answers the user added), del, get. */
    private Object groupManage(Backend.Req r) {
        String key = r.get("adminUid", r.get("uid", "")) + "/" + r.get("command", "");
        Set<Integer> set = roomLists.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
        int who = r.getInt("dellUid");
        List<Object> found = new ArrayList<>();
        switch (r.get("type", r.get("managerType", "get"))) {
            case "add":
                set.add(who);
                return Backend.ok(userModel(who));
            case "del":
                set.remove(who);
                return Backend.ok(userModel(who));
            case "search":
                if (set.contains(who)) found.add(userModel(who));
                return Backend.okList(found);
            default:
                break;
        }
        for (int id : set) found.add(userModel(id));
        return Backend.okList(found);
    }

    /** The game a room plays as the rooms read it (0 three kingdoms, 1 dragon/tiger, 2 the card game) from the code the anchor's app sends. */
    static int game(String code) {
        return Math.max(0, List.of("sg", "lhd", "zjh").indexOf(code));
    }

    private Map<String, Object> userModel(int uid) {
        Accounts.User u = backend.accounts.user(uid);
        return Backend.map("uid", String.valueOf(uid), "nickname", u == null ? "" : u.nickname, "avatar", u == null ? "" : u.avatar);
    }

    private Object enterRoom(Backend.Req r) {
        seen(r);
        int uid = r.getInt("uid");
        Room room = rooms.get(r.getInt("auid"));
        String rid = r.get("rid", room == null ? "" : String.valueOf(room.rid));
        if (room == null || !(String.valueOf(room.rid).equals(rid) || String.valueOf(room.uid).equals(rid))) {
            return Backend.fail(500, "直播已结束");
        }
        if (roomLists.getOrDefault(room.uid + "/blacklist", Set.of()).contains(uid)) return Backend.fail(500, "blacklisted");
        if (!room.password.isEmpty() && !room.password.equals(r.get("secret", ""))) return Backend.fail(500, "wrong password");
        if (uid != room.uid) room.viewers.add(uid);
        Map<String, Object> m = Backend.map("steamurl", streams(room), "followed", follows(uid, room.uid),
                "ismanager", roomLists.getOrDefault(room.uid + "/manager", Set.of()).contains(uid),
                "game_type", game(room.gameType));
        m.put("anchor", String.valueOf(room.uid));
        long shells = 0;
        for (Gift g : gifts) if (g.to == room.uid && g.time >= room.startTime) shells += g.coins;
        m.put("gifShellValue", String.valueOf(shells));
        Accounts.User viewer = backend.accounts.user(uid);
        m.put("myLevel", String.valueOf(viewer == null ? 1 : backend.accounts.level(viewer.exp)));
        m.put("vipLevel", "0");
        m.put("uidWatchMin", backend.room.watchedToday(uid));
        // The first-recharge page (the web host's recharge page).
        m.put("wapurl", backend.url() + "func/lkpay");
        return Backend.ok(m);
    }

    private Object follow(Backend.Req r) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        int anchor = r.getInt("followuid");
        if (anchor == u.uid || backend.accounts.user(anchor) == null) return Backend.fail(500, "no such user");
        Set<Integer> mine = follows.computeIfAbsent(u.uid, k -> ConcurrentHashMap.newKeySet());
        boolean follow = !"unfollow".equals(r.get("type")) && !"cancel".equals(r.get("type"));
        boolean changed = follow ? mine.add(anchor) : mine.remove(anchor);
        return Backend.map("code", 200, "message", "", "data", changed, "yaMedals", false);
    }

    /** consume: anchors by what they received; recharge: senders by what they sent; daily/week/month. */
    private Object chart(Backend.Req r) {
        boolean byReceiver = "consume".equals(r.get("posi"));
        long since = since(r.get("type", "daily"));
        Map<Integer, Long> sums = new LinkedHashMap<>();
        for (Gift g : gifts) {
            if (g.time < since) continue;
            int who = byReceiver ? g.to : g.from;
            if (!byReceiver && hiddenFromRank.contains(who)) continue;
            sums.merge(who, g.coins, Long::sum);
        }
        List<Map.Entry<Integer, Long>> order = new ArrayList<>(sums.entrySet());
        order.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : order) {
            Map<String, Object> m = userModel(e.getKey());
            m.put("numval", String.valueOf(e.getValue()));
            list.add(m);
        }
        return Backend.okList(list);
    }

    private static long since(String type) {
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        switch (type) {
            case "week":
                return now - 7 * day;
            case "month":
                return now - 30 * day;
            default:
                return now - day;
        }
    }

    private Object hideRank(Backend.Req r, boolean hide) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        if (hide) hiddenFromRank.add(u.uid);
        else hiddenFromRank.remove(u.uid);
        return Backend.ok(null);
    }

    /** send: what the user sent, each row naming the receiver; receive: what the user got, naming the sender. */
    private Object giftHistory(Backend.Req r) {
        int uid = r.getInt("uid");
        boolean sent = !"receive".equals(r.get("type"));
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Object> list = new ArrayList<>();
        for (int i = gifts.size() - 1; i >= 0; i--) {
            Gift g = gifts.get(i);
            if ((sent ? g.from : g.to) != uid) continue;
            int other = sent ? g.to : g.from;
            Map<String, Object> m = userModel(other);
            m.put("desctxt", (sent ? "→ " : "← ") + m.get("nickname") + ": " + g.name + " (" + g.coins + ")");
            m.put("init_time", fmt.format(new Date(g.time)));
            list.add(m);
        }
        return Backend.okList(list);
    }

    /** Users seen in the last ten minutes besides the caller: status 1 free for a call, 2 busy (live). */
    private Object onlineUsers(Backend.Req r) {
        seen(r);
        int uid = r.getInt("uid");
        long after = System.currentTimeMillis() - 10 * 60 * 1000;
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : lastSeen.entrySet()) {
            if (e.getKey() == uid || e.getValue() < after) continue;
            Accounts.User u = backend.accounts.user(e.getKey());
            list.add(Backend.map("id", String.valueOf(u.uid), "status", rooms.containsKey(u.uid) ? 2 : 1,
                    "nickname", u.nickname, "avatar", u.avatar));
        }
        return Backend.okList(list);
    }
}
