/*
 * Part of the backend stand-in (see Backend): gifts, the coin balance, the backpack (a starting set from the
 * catalogue, used up one prop at a time), the recharge pages opened, room red packets,
 * the room games (dragon/tiger, the three-camp card game and the three-kingdoms game) and the room's moderation (bans,
 * mutes). Coins are the users'
 * balances in Accounts; a gift moves its price from the sender to the receiver's income (shells)
 * and is recorded with LiveEndpoints.giftSent; a red packet takes its amount from the sender and is
 * shared out at random among the members who open it; a game round lasts 60 seconds of the server
 * clock: bets are taken in seconds 3-42, the cards are dealt at 43 and the winners are paid twice
 * their stake. Dragon/tiger rooms get the round's notices (betting open, the cards) in their group each round.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GiftEndpoints {
    /** One room red packet: what is left of it and who opened it for how much. */
    public static class Redpack {
        public String flag;
        public int from;
        public int room;
        public long left;
        public int count;
        public long endTs;
        public final Map<Integer, Long> opened = new LinkedHashMap<>();
    }

    /** One round of a room game: the bets by camp and user, and once dealt, the cards and the winner. */
    static class Round {
        final long start;
        final Map<String, Map<Integer, Long>> bets = new ConcurrentHashMap<>();
        List<Object> cards;
        List<Object> categories;
        int winner;
        final Map<Integer, Long> paid = new ConcurrentHashMap<>();
        /** Whether the room was told that betting opened, and the cards. */
        boolean betNoticed;
        boolean cardNoticed;

        Round(long start) {
            this.start = start;
        }
    }

    /** A report or a ban as the room's managers send them. */
    public static class Moderation {
        public String what;
        public int by;
        public int target;
        public String detail;
    }

    static final long ROUND_MS = 60_000;
    private static final String[] SUITS = {"W", "X", "Y", "Z"};
    /** The three-kingdoms game's generals and their camps (1 Wei, 2 Shu, 3 Wu); the app names their art after them. */
    private static final String[][] GENERALS = {{"simayi", "1"}, {"zhugeliang", "2"}, {"zhouyu", "3"}};

    private final Backend backend;
    private final Random random = new Random();
    private final Map<Integer, Long> shells = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicLong redpackSeq = new java.util.concurrent.atomic.AtomicLong();
    private final java.util.Set<String> receipts = ConcurrentHashMap.newKeySet();
    private final Map<String, Redpack> redpacks = new ConcurrentHashMap<>();
    private final Map<String, Round> rounds = new ConcurrentHashMap<>();
    private final Map<String, List<Integer>> winners = new ConcurrentHashMap<>();
    /** Each game's last dealt round. */
    private final Map<String, Round> dealt = new ConcurrentHashMap<>();
    /** The props each user holds by prid, from the catalogue's starting set. */
    private final Map<Integer, Map<String, Map<String, Object>>> backpacks = new ConcurrentHashMap<>();
    /** The recharge pages opened, by user and where from. */
    private final Map<String, Integer> recharges = new ConcurrentHashMap<>();
    public final List<Moderation> moderation = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "game-clock");
        t.setDaemon(true);
        return t;
    });

    GiftEndpoints(Backend b) {
        backend = b;
        b.on("q102/allgrab", this::giftList);
        b.on("q101/mycoinremain", r -> {
            Accounts.User u = backend.accounts.session(r);
            if (u == null) return Backend.fail(401, "login expired");
            return Backend.ok(Backend.map("coin_ramin", String.valueOf(u.coins)));
        });
        b.on("q100/buygrab", this::buyGift);
        b.on("q102/qygoogleorderlist", r -> Backend.ok(Backend.map("list", backend.list("coinPacks"))));
        b.on("q100/googlepaytransaction", this::googlePurchase);
        // The gift bags by sign (the first-recharge bag EX_GIFT), from the catalogue; status: still on offer to the user.
        b.on("activity/getInfo", r -> {
            Accounts.User u = backend.accounts.session(r);
            if (u == null) return Backend.fail(401, "login expired");
            Object bag = giftBags().get(r.get("sign", ""));
            return bag == null ? Backend.fail(500, "no such gift bag") : Backend.ok(Backend.map("status", !u.exGift, "info", bag));
        });
        b.on("q101/rucksack", r -> {
            Accounts.User u = backend.accounts.session(r);
            if (u == null) return Backend.fail(401, "login expired");
            return Backend.okList(backpack(u.uid));
        });
        b.on("q101/useprop", this::useProp);
        b.on("q102/rechargeStatistics", r -> {
            Accounts.User u = backend.accounts.session(r);
            if (u == null) return Backend.fail(401, "login expired");
            return Backend.ok(String.valueOf(recharges.merge(u.uid + ":" + r.get("type", ""), 1, Integer::sum)));
        });
        b.on("q102/sendRoomRedPack", this::sendRedpack);
        b.on("q102/openRoomRedPack", this::openRedpack);
        b.on("live/roomGameTime", r -> {
            long sec = second(round("lhd", r.get("auid", "")));
            return Backend.ok(Backend.map("is_order", sec >= 3 && sec < 43 ? 1 : 0, "seconds", (int) Math.max(0, 43 - sec)));
        });
        b.on("q102/lhdchipininfo", r -> stakes(r, "lhd", 3));
        b.on("q102/lhdchipin", r -> bet(r, "lhd", 3));
        b.on("q102/lhdshowgain", r -> gain(r, "lhd", 3));
        b.on("luckylive/roomLhdRankLog", r -> history(r));
        b.on("luckylive/lhdRankLog", r -> Backend.okList(rank("lhd")));
        b.on("q102/sgstart", r -> stakes(r, "sg", 3));
        b.on("q102/sgchipin", r -> bet(r, "sg", 3));
        b.on("q102/sgdisplay", r -> display(r, "sg", 3));
        b.on("q102/sgshowgain", r -> gain(r, "sg", 3));
        b.on("q102/sglog", r -> Backend.ok(Backend.map("coin", winners.getOrDefault(key("sg", ""), List.of()))));
        b.on("q102/zjhRankLog", r -> Backend.okList(rank("sg")));
        b.on("q102/newsgstart", r -> stakes(r, "newsg", 3));
        b.on("q102/newsgchipin", r -> bet(r, "newsg", 3));
        b.on("q102/newsgdisplay", r -> display(r, "newsg", 3));
        b.on("q102/newsgshowgain", r -> gain(r, "newsg", 3));
        b.on("q102/newsglog", r -> Backend.ok(winners.getOrDefault(key("newsg", ""), List.of())));
        b.on("q102/newsgLastWinList", r -> {
            Round last = dealt.get(key("newsg", r.get("auid", "")));
            return Backend.ok(users(last == null ? Map.of() : last.paid));
        });
        b.on("q102/getsgchipin", r -> Backend.ok(users(round("newsg", r.get("auid", "")).bets.getOrDefault(r.get("camp", ""), Map.of()))));
        b.on("q102/wallet", r -> {
            Accounts.User u = backend.accounts.session(r);
            if (u == null) return Backend.fail(401, "login expired");
            return Backend.ok(Backend.map("coin_remain", String.valueOf(u.coins)));
        });
        // The target goes as uid, the acting manager as delluid.
        b.on("q101/setnologin", r -> moderate(r, "ban", r.get("uid", "0"), ""));
        b.on("live/setnospeaking", r -> moderate(r, "mute", r.get("uid", "0"), r.get("crid", "")));
        clock.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    void stop() {
        clock.shutdownNow();
    }

    /**
     * Each second: in the rooms playing dragon/tiger (game type 1) the round's notices go to the room's group,
     * betting open (canBet) from second 3, and at second 43 the dealt cards and the winning camp.
     */
    private void tick() {
        for (LiveEndpoints.Room room : backend.live.rooms()) {
            if (LiveEndpoints.game(room.gameType) != 1) continue;
            String auid = String.valueOf(room.uid);
            Round round = round("lhd", auid);
            long sec = second(round);
            if (sec >= 3 && sec < 43 && !round.betNoticed) {
                round.betNoticed = true;
                backend.room.send(room.uid, "normal_LHDBet", Backend.map("canBet", 1));
            } else if (sec >= 43 && !round.cardNoticed) {
                round.cardNoticed = true;
                deal(round, "lhd", auid, 3);
                backend.room.send(room.uid, "normal_lhdCard",
                        Backend.map("cards", Backend.map("coin", round.cards), "win", Backend.map("coin", round.winner)));
            }
        }
    }

    public Redpack redpack(String flag) {
        return redpacks.get(flag);
    }

    /** The winning camp of a game's last dealt round (0 before any). */
    public int lastWinner(String game, String auid) {
        List<Integer> log = winners.getOrDefault(key(game, auid), List.of());
        return log.isEmpty() ? 0 : log.get(0);
    }

    /** How often a user opened a recharge page from a place (the app's recharge type). */
    public int recharges(int uid, String type) {
        return recharges.getOrDefault(uid + ":" + type, 0);
    }

    /** A user's backpack: the props held, each with its count (num). */
    public List<Map<String, Object>> backpack(int uid) {
        return new ArrayList<>(props(uid).values());
    }

    /** A user's props by prid; a new user gets the catalogue's starting set. */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> props(int uid) {
        return backpacks.computeIfAbsent(uid, k -> {
            Map<String, Map<String, Object>> m = new LinkedHashMap<>();
            for (Object o : backend.list("backpack")) {
                Map<String, Object> prop = new LinkedHashMap<>((Map<String, Object>) o);
                prop.put("num", ((Number) prop.get("num")).intValue());
                m.put((String) prop.get("prid"), prop);
            }
            return Collections.synchronizedMap(m);
        });
    }

    /** Uses up one of the user's props (by prid); the last one leaves the backpack. */
    private Object useProp(Backend.Req r) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        Map<String, Map<String, Object>> props = props(u.uid);
        String prid = r.get("prid", "");
        synchronized (props) {
            Map<String, Object> prop = props.get(prid);
            if (prop == null) return Backend.fail(500, "no such prop");
            int num = (Integer) prop.get("num") - 1;
            if (num > 0) prop.put("num", num);
            else props.remove(prid);
        }
        return Backend.ok(null);
    }

    /** The income (shells) gifts have brought a user. */
    public long shells(int uid) {
        return shells.getOrDefault(uid, 0L);
    }

    private Object giftList(Backend.Req r) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        Map<String, Object> m = Backend.map(
                "capital", Backend.map("coin_remain", String.valueOf(u.coins), "diamond_remain", "0", "silver_remain", "0"),
                "special", Backend.map("dice", ""),
                "multiLick", new ArrayList<>(backend.list("giftCounts")),
                "grabs", backend.list("gifts"),
                "isMember", false,
                "viplevel", 0);
        return Backend.ok(m);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> gift(String id) {
        for (Object g : backend.list("gifts")) {
            if (id.equals(((Map<String, Object>) g).get("id"))) return (Map<String, Object>) g;
        }
        return null;
    }

    private Object buyGift(Backend.Req r) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        Map<String, Object> gift = gift(r.get("grabid", ""));
        Accounts.User to = backend.accounts.user(r.getInt("auid"));
        int num = Math.max(1, r.getInt("num"));
        if (gift == null || to == null) return Backend.fail(500, "no such gift or receiver");
        long cost = (long) Double.parseDouble((String) gift.get("grab_price")) * num;
        synchronized (backend.accounts) {
            if (u.coins < cost) return Backend.fail(500, "not enough coins");
            u.coins -= cost;
            u.exp += cost;
        }
        shells.merge(to.uid, cost, Long::sum);
        backend.live.giftSent(u.uid, to.uid, cost, (String) gift.get("grab_name"));
        return Backend.ok(Backend.map("mutil", "0", "medals", "", "number_remain", 0, "showMsg", "",
                "grabid", gift.get("id"), "chargeAssign", "", "remainCoins", String.valueOf(u.coins)));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> giftBags() {
        return (Map<String, Map<String, Object>>) backend.catalogue.get("giftBags");
    }

    /** Credits a store purchase once per receipt with the coins of the pack (or gift bag) it bought; the bag is marked bought. */
    @SuppressWarnings("unchecked")
    private Object googlePurchase(Backend.Req r) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        String receipt = r.get("receipt", "");
        Object exGift = giftBags().get("EX_GIFT").get("amount");
        List<Object> packs = new ArrayList<>(backend.list("coinPacks"));
        packs.add(exGift);
        for (Object o : packs) {
            Map<String, Object> pack = (Map<String, Object>) o;
            if (!pack.get("google_id").equals(r.get("google_id"))) continue;
            if (receipt.isEmpty() || !receipts.add(receipt)) return Backend.fail(500, "receipt already used");
            synchronized (backend.accounts) {
                u.coins += Long.parseLong((String) pack.get("coin"));
                if (pack == exGift) u.exGift = true;
            }
            return Backend.ok(Backend.map("coin", String.valueOf(u.coins)));
        }
        return Backend.fail(500, "no such product");
    }

    private Object sendRedpack(Backend.Req r) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        long amount = Long.parseLong(r.get("amount", "0").trim());
        int count = Integer.parseInt(r.get("count", "0").trim());
        if (amount <= 0 || count <= 0 || amount < count) return Backend.fail(500, "amount and count are wrong");
        synchronized (backend.accounts) {
            if (u.coins < amount) return Backend.fail(500, "not enough coins");
            u.coins -= amount;
        }
        Redpack p = new Redpack();
        // The app reads the sender back out of the flag: two letters, the sender's uid, eleven digits.
        p.flag = "rp" + u.uid + String.format("%011d", redpackSeq.incrementAndGet());
        p.from = u.uid;
        p.room = r.getInt("auid");
        p.left = amount;
        p.count = count;
        // Opened at once, for the 15 seconds the room shows the open button.
        p.endTs = System.currentTimeMillis() / 1000 + 15;
        redpacks.put(p.flag, p);
        return Backend.ok(Backend.map("flag", p.flag, "endTS", String.valueOf(p.endTs), "type", 0, "isOpen", 0));
    }

    private Object openRedpack(Backend.Req r) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        Redpack p = redpacks.get(r.get("flag", ""));
        if (p == null) return Backend.fail(500, "no such red packet");
        long share;
        synchronized (p) {
            if (p.opened.containsKey(u.uid)) return Backend.fail(501, "already opened");
            int left = p.count - p.opened.size();
            if (left <= 0 || p.left <= 0) return Backend.fail(502, "all taken");
            // The last one takes what is left; others get a random share that leaves a coin for each.
            share = left == 1 ? p.left : 1 + (long) (random.nextDouble() * (p.left - left));
            p.left -= share;
            p.opened.put(u.uid, share);
        }
        synchronized (backend.accounts) {
            u.coins += share;
        }
        return Backend.ok(Backend.map("coin", String.valueOf(share)));
    }

    private static String key(String game, String auid) {
        // The three-camp games are one game for all rooms: most of their calls name no room.
        return game.endsWith("sg") ? game : game + ":" + auid;
    }

    /** The round running now in a room: a new one begins every minute of the server clock. */
    private Round round(String game, String auid) {
        long now = System.currentTimeMillis();
        long start = now - now % ROUND_MS;
        return rounds.compute(key(game, auid), (k, old) -> old != null && old.start == start ? old : new Round(start));
    }

    private static long second(Round round) {
        return (System.currentTimeMillis() - round.start) / 1000;
    }

    private Object stakes(Backend.Req r, String game, int camps) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        Round round = round(game, r.get("auid", ""));
        boolean bet = false;
        for (Map<Integer, Long> bets : round.bets.values()) bet |= bets.containsKey(u.uid);
        return Backend.ok(Backend.map("chip", chip(round, u, camps), "coin", String.valueOf(u.coins), "ischipin", bet));
    }

    /** A round's stakes by camp: everybody's total and the user's own. */
    private Map<String, Object> chip(Round round, Accounts.User u, int camps) {
        List<Object> coin = new ArrayList<>();
        for (int c = 1; c <= camps; c++) {
            Map<Integer, Long> bets = round.bets.getOrDefault(String.valueOf(c), Map.of());
            long total = 0;
            for (long v : bets.values()) total += v;
            coin.add(Backend.map("total", String.valueOf(total), "user", String.valueOf(bets.getOrDefault(u.uid, 0L))));
        }
        return Backend.map("coin", coin);
    }

    private Object bet(Backend.Req r, String game, int camps) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        Round round = round(game, r.get("auid", ""));
        String camp = r.get("camp", r.get("type", ""));
        long amount = Long.parseLong(r.get("amount", r.get("coin", "0")).trim());
        long sec = second(round);
        if (sec < 3 || sec >= 43) return Backend.fail(500, "betting is closed");
        if (amount <= 0 || !camp.matches("[1-" + camps + "]")) return Backend.fail(500, "no such bet");
        synchronized (backend.accounts) {
            if (u.coins < amount) return Backend.fail(500, "余额不足请充值");
            u.coins -= amount;
        }
        round.bets.computeIfAbsent(camp, c -> new ConcurrentHashMap<>()).merge(u.uid, amount, Long::sum);
        return Backend.ok(Backend.map("remain", String.valueOf(u.coins), "newX", 0, "chip", chip(round, u, camps)));
    }

    /**
     * Deals the round once betting is over: random cards, the best hand wins; winners are paid
     * twice their stake. Dragon/tiger deals one card to camps 1 (dragon) and 3 (tiger); equal ranks
     * make camp 2 (the tie) win. The three-kingdoms game deals each camp one general with a rank.
     */
    private synchronized void deal(Round round, String game, String auid, int camps) {
        if (round.cards != null) return;
        List<Object> cards = new ArrayList<>();
        List<Object> categories = new ArrayList<>();
        int best = 0;
        long bestScore = -1;
        for (int c = 1; c <= camps; c++) {
            if (game.equals("lhd") && c == 2) continue;
            List<Object> hand = new ArrayList<>();
            long score = 0;
            for (int i = 0; i < (game.equals("sg") ? 3 : 1); i++) {
                int rank = 1 + random.nextInt(13);
                hand.add(List.of(SUITS[random.nextInt(4)], String.valueOf(rank)));
                score = score * 100 + rank;
            }
            if (game.equals("newsg")) {
                // One general a camp's card, drawn from all camps' generals; the highest rank wins.
                String[] general = GENERALS[random.nextInt(GENERALS.length)];
                cards.add(Backend.map("camp", Integer.parseInt(general[1]), "name", general[0]));
            } else {
                cards.add(game.equals("lhd") ? hand.get(0) : hand);
            }
            categories.add(6);
            if (score > bestScore) {
                bestScore = score;
                best = c;
            } else if (score == bestScore && game.equals("lhd")) {
                best = 2;
            }
        }
        round.cards = cards;
        round.categories = categories;
        round.winner = best;
        Map<Integer, Long> bets = round.bets.getOrDefault(String.valueOf(best), Map.of());
        for (Map.Entry<Integer, Long> e : bets.entrySet()) {
            Accounts.User w = backend.accounts.user(e.getKey());
            long win = e.getValue() * 2;
            synchronized (backend.accounts) {
                w.coins += win;
            }
            round.paid.put(w.uid, win);
        }
        List<Integer> log = winners.computeIfAbsent(key(game, auid), k -> Collections.synchronizedList(new ArrayList<>()));
        log.add(0, best);
        dealt.put(key(game, auid), round);
    }

    /** Users with their coins (a stake or a win), most first, as the game's lists show them. */
    private List<Object> users(Map<Integer, Long> coins) {
        List<Object> list = new ArrayList<>();
        coins.entrySet().stream().sorted(Map.Entry.<Integer, Long>comparingByValue().reversed()).forEach(e -> {
            Accounts.User w = backend.accounts.user(e.getKey());
            list.add(Backend.map("uid", String.valueOf(w.uid), "nickname", w.nickname, "coin", String.valueOf(e.getValue())));
        });
        return list;
    }

    private Object display(Backend.Req r, String game, int camps) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        String auid = r.get("auid", "");
        Round round = round(game, auid);
        if (second(round) < 43) return Backend.ok(Backend.map("cards", null));
        deal(round, game, auid, camps);
        return Backend.ok(Backend.map("cards", Backend.map("coin", round.cards),
                "cardCatgory", Backend.map("coin", round.categories),
                "win", Backend.map("coin", round.winner),
                "coin_remain", String.valueOf(u.coins)));
    }

    private Object gain(Backend.Req r, String game, int camps) {
        Accounts.User u = backend.accounts.session(r);
        if (u == null) return Backend.fail(401, "login expired");
        String auid = r.get("auid", "");
        Round round = round(game, auid);
        if (second(round) >= 43) deal(round, game, auid, camps);
        return Backend.ok(Backend.map("gain", Backend.map("coin", String.valueOf(round.paid.getOrDefault(u.uid, 0L))),
                "remain", Backend.map("coin", String.valueOf(u.coins))));
    }

    private Object history(Backend.Req r) {
        List<Object> rows = new ArrayList<>();
        for (int w : winners.getOrDefault(key("lhd", r.get("auid", "")), List.of())) {
            rows.add(List.of(w == 1 ? "胜" : "负", w == 3 ? "胜" : "负"));
        }
        return Backend.ok(rows);
    }

    private List<Object> rank(String game) {
        Map<Integer, Long> won = new LinkedHashMap<>();
        for (Map.Entry<String, Round> e : rounds.entrySet()) {
            if (e.getKey().startsWith(game)) e.getValue().paid.forEach((uid, v) -> won.merge(uid, v, Long::sum));
        }
        List<Object> list = new ArrayList<>();
        won.entrySet().stream().sorted(Map.Entry.<Integer, Long>comparingByValue().reversed()).forEach(e -> {
            Accounts.User w = backend.accounts.user(e.getKey());
            list.add(Backend.map("nickname", w.nickname, "uid", String.valueOf(w.uid), "amount", String.valueOf(e.getValue())));
        });
        return list;
    }

    private Object moderate(Backend.Req r, String what, String target, String detail) {
        // uid names the target here, so the signed-in manager is delluid with the session's token.
        Accounts.User u = backend.accounts.user(Integer.parseInt(r.get("delluid", "0").trim()));
        if (u == null || !u.token.equals(r.get("token", r.headers.get("authorizecode")))) return Backend.fail(401, "login expired");
        Moderation m = new Moderation();
        m.what = what;
        m.by = u.uid;
        m.target = Integer.parseInt(target.trim());
        m.detail = detail;
        moderation.add(m);
        return Backend.ok(null);
    }
}
