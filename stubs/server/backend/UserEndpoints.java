/*
 * Part of the backend stand-in (see Backend): the user centre's endpoints (setting centre, profile
 * edit and avatar, level, fans rank, VIP honour, feedback, phone binding, password, blacklists,
 * do-not-disturb). Users are Accounts' users; everything else is kept here in memory.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserEndpoints {
    private final Backend backend;
    private final Accounts accounts;
    /** Users each user has put on the blacklist (live/blacklist). */
    private final Map<Integer, Set<Integer>> blacklists = new ConcurrentHashMap<>();
    /** Users an anchor has blocked from the rooms (q100/anchor_black_list). */
    private final Map<Integer, Set<Integer>> anchorBlacklists = new ConcurrentHashMap<>();
    /** Coins each fan has spent on an anchor, by anchor: the fans rank. */
    private final Map<Integer, Map<Integer, Long>> contributions = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();
    /** Feedback as it reached the server: problem reports and the settings' feedback. */
    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();

    UserEndpoints(Backend b) {
        backend = b;
        accounts = b.accounts;
        b.on("q102/settingcenter", r -> withUser(r, u -> Backend.ok(settingCenter(u))));
        b.on("q100/homepage", r -> {
            Accounts.User u = accounts.user(Integer.parseInt(r.get("uid", "0").trim()));
            return u == null ? Backend.fail(500, "no such user") : Backend.ok(homePage(u, r.getInt("muid")));
        });
        b.on("q100/updateUserInfo", r -> withUser(r, u -> {
            if (r.files.containsKey("avatar")) {
                u.avatar = backend.store(r.files.get("avatar"), "avatar" + u.uid + ".jpg");
                return Backend.ok(Backend.map("avatar", u.avatar));
            }
            if (r.get("nickname", "").trim().isEmpty()) return Backend.fail(500, "nickname missing");
            u.nickname = r.get("nickname");
            u.age = r.get("age", u.age);
            u.sign = r.get("sign", u.sign);
            u.sex = r.get("sex", u.sex);
            u.constellation = r.get("constellation", u.constellation);
            return Backend.ok(null);
        }));
        b.on("q100/ulevel", r -> withUser(r, u ->
                Backend.ok(Backend.map("lev", accounts.level(u.exp), "exp", u.exp, "nextexp", accounts.nextExp(u.exp)))));
        b.on("q101/newguardlist", r -> Backend.okList(fansRank(Integer.parseInt(r.get("uid", "0").trim()))));
        b.on("q101/newviphonor", r -> withUser(r, u -> Backend.ok(Backend.map("viphonor",
                Backend.map("level", "0", "img", "", "expire_time", "", "vip_level", "0")))));
        b.on("q103/qy_wx", r -> Backend.okList(new ArrayList<>()));
        b.on("v1/qlive14/setUserDisturbance", r -> withUser(r, u -> {
            u.disturbance = r.getInt("is_open");
            return Backend.ok(null);
        }));
        b.on("v4/qiyu/liveListStatistics", r -> Backend.ok(null));
        b.on("q100/imgUpt", r -> {
            byte[] photo = r.files.get("photo");
            if (photo == null) return Backend.fail(500, "no picture");
            String url = backend.store(photo, "feedback.jpg");
            return Backend.ok(Backend.map("img_url", url.substring(backend.url().length()), "domain", backend.url()));
        });
        b.on("q100/problemFeedback", r -> withUser(r, u -> {
            feedback.add(Backend.map("uid", u.uid, "description", r.get("description", ""), "img", r.get("img", ""),
                    "device", r.get("device", ""), "sys_info", r.get("sys_info", "")));
            return Backend.ok(null);
        }));
        b.on("q101/feedBack", r -> withUser(r, u -> {
            if (r.get("content", "").trim().isEmpty()) return Backend.fail(500, "content missing");
            feedback.add(Backend.map("uid", u.uid, "contact", r.get("contact", ""), "content", r.get("content")));
            return Backend.ok(null);
        }));
        b.on("q100/bindMobilePhone", r -> withUser(r, u -> {
            String phone = r.get("cellphone", "");
            if (phone.isEmpty() || !r.get("code", "").equals(accounts.lastSmsCode(phone))) {
                return Backend.fail(500, "wrong verification code");
            }
            u.cellphone = phone;
            u.areaCode = r.get("areacode", "");
            return Backend.ok(null);
        }));
        b.on("auth/checkPassword", r -> withUser(r, u -> u.password != null && u.password.equals(r.get("password"))
                ? Backend.ok(null) : Backend.fail(500, "wrong password")));
        b.on("auth/resetPassword", r -> withUser(r, u -> {
            if (u.password != null && !u.password.equals(r.get("password"))) return Backend.fail(500, "wrong password");
            if (r.get("newPassword", "").isEmpty()) return Backend.fail(500, "password missing");
            u.password = r.get("newPassword");
            return Backend.ok(null);
        }));
        b.on("live/blacklist", r -> withUser(r, u -> Backend.ok(Backend.map("list",
                users(blacklists.getOrDefault(u.uid, Set.of()), "uid"), "inx", r.getInt("inx") + 1, "seq", Long.parseLong(r.get("seq", "0"))))));
        b.on("live/dellblacklist", r -> withUser(r, u -> {
            Set<Integer> list = blacklists.computeIfAbsent(u.uid, k -> ConcurrentHashMap.newKeySet());
            if ("add".equals(r.get("command"))) list.add(r.getInt("buid"));
            else list.remove(r.getInt("buid"));
            return Backend.ok(null);
        }));
        b.on("q100/anchor_black_list", r -> withUser(r, u ->
                Backend.okList(users(anchorBlacklists.getOrDefault(u.uid, Set.of()), "auid"))));
        b.on("q100/anchor_black_action", r -> withUser(r, u -> {
            Set<Integer> list = anchorBlacklists.computeIfAbsent(u.uid, k -> ConcurrentHashMap.newKeySet());
            if ("add".equals(r.get("action"))) list.add(r.getInt("ouid"));
            else list.remove(r.getInt("ouid"));
            return Backend.ok(null);
        }));
    }

    interface UserHandler {
        Object handle(Accounts.User u) throws Exception;
    }

    private Object withUser(Backend.Req r, UserHandler h) throws Exception {
        Accounts.User u = accounts.session(r);
        return u == null ? Backend.fail(401, "login expired") : h.handle(u);
    }

    /** Records coins a fan spent on an anchor (gifts), which the fans rank shows. */
    public void contribute(int fan, int anchor, long coins) {
        contributions.computeIfAbsent(anchor, k -> new ConcurrentHashMap<>()).merge(fan, coins, Long::sum);
    }

    public void follow(int fan, int target) {
        follows.computeIfAbsent(fan, k -> ConcurrentHashMap.newKeySet()).add(target);
    }

    public void blacklist(int uid, int other) {
        blacklists.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(other);
    }

    private int fans(int uid) {
        int n = 0;
        for (Set<Integer> s : follows.values()) if (s.contains(uid)) n++;
        return n;
    }

    private List<Object> fansRank(int anchor) {
        List<Map.Entry<Integer, Long>> sorted = new ArrayList<>(contributions.getOrDefault(anchor, Map.of()).entrySet());
        sorted.sort((a, c) -> Long.compare(c.getValue(), a.getValue()));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : sorted) {
            Accounts.User f = accounts.user(e.getKey());
            if (f == null) continue;
            out.add(Backend.map("uid", String.valueOf(f.uid), "nickname", f.nickname, "avatar", f.avatar,
                    "numval", String.valueOf(e.getValue()), "level", accounts.level(f.exp)));
        }
        return out;
    }

    private List<Object> users(Set<Integer> uids, String idKey) {
        List<Object> out = new ArrayList<>();
        for (int id : uids) {
            Accounts.User o = accounts.user(id);
            if (o != null) out.add(Backend.map(idKey, String.valueOf(o.uid), "nickname", o.nickname, "avatar", o.avatar));
        }
        return out;
    }

    /** The user as the setting centre (UserInfo) reads it. */
    private Map<String, Object> settingCenter(Accounts.User u) {
        List<String> investers = new ArrayList<>();
        for (Object o : fansRank(u.uid)) {
            if (investers.size() == 3) break;
            investers.add((String) ((Map<?, ?>) o).get("avatar"));
        }
        Map<String, Object> m = Backend.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "avatar", u.avatar,
                "sex", u.sex, "coin", String.valueOf(u.coins), "shell", "0", "level", accounts.level(u.exp), "sign", u.sign);
        m.put("concern", String.valueOf(follows.getOrDefault(u.uid, Set.of()).size()));
        m.put("fans", String.valueOf(fans(u.uid)));
        m.put("cellphone", u.cellphone);
        m.put("user_type", 0);
        m.put("invester", investers);
        m.put("is_agent", false);
        m.put("medals", Backend.map("img", "", "onimg", ""));
        return m;
    }

    private Map<String, Object> homePage(Accounts.User u, int viewer) {
        Map<String, Object> m = Backend.map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "sex", u.sex,
                "level", accounts.level(u.exp), "sign", u.sign, "age", u.age, "constellation", u.constellation);
        m.put("fans", String.valueOf(fans(u.uid)));
        m.put("concern", String.valueOf(follows.getOrDefault(u.uid, Set.of()).size()));
        m.put("myconcern", follows.getOrDefault(viewer, Set.of()).contains(u.uid));
        m.put("coin", u.coins);
        return m;
    }
}
