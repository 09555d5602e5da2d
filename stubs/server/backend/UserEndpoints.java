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
    /** Who follows whom: the follows LiveEndpoints keeps (q100/follow). */
    private final Map<Integer, Set<Integer>> follows;
    /** Pearls (shell) each user holds; they come from gifts received and turn into coins. */
    public final Map<Integer, Long> pearls = new ConcurrentHashMap<>();
    /** Photos and videos of each user's album, newest last. */
    private final Map<Integer, List<Map<String, Object>>> albums = new ConcurrentHashMap<>();
    private int nextMediaId = 1;
    /** Users who are anchors (user type 2, the login answer's utype): their home page shows the anchor's profile. */
    public final Set<Integer> anchors = ConcurrentHashMap.newKeySet();
    /** Circle posts, newest last; likes by post id. */
    private final List<Map<String, Object>> circles = new CopyOnWriteArrayList<>();
    private final Map<String, Set<Integer>> circleLikes = new ConcurrentHashMap<>();
    /** Pearls to coins: the packs the exchange offers (ten pearls a coin). */
    private static final long[][] PEARL_PACKS = {{100, 10}, {500, 50}, {1000, 100}, {5000, 500}};
    /** Feedback as it reached the server: problem reports and the settings' feedback. */
    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();

    UserEndpoints(Backend b) {
        backend = b;
        accounts = b.accounts;
        follows = b.live.follows;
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
        b.on("q101/newguardlist", r -> {
            List<Object> rank = fansRank(Integer.parseInt(r.get("uid", "0").trim()));
            // The page's header shows the total: the sum of the listed contributions.
            long total = 0;
            for (Object o : rank) total += Long.parseLong((String) ((Map<?, ?>) o).get("numval"));
            Map<String, Object> answer = Backend.okList(rank);
            answer.put("total", String.valueOf(total));
            return answer;
        });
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
            else if ("cancel".equals(r.get("command"))) list.remove(r.getInt("buid"));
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
        b.on("q100/getFansList", r -> {
            int uid = r.getInt("uid");
            List<Integer> fans = new ArrayList<>();
            for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) if (e.getValue().contains(uid)) fans.add(e.getKey());
            return page(r, fans, uid);
        });
        b.on("q100/getMyConcernList", r -> {
            int uid = r.getInt("uid");
            return page(r, new ArrayList<>(follows.getOrDefault(uid, Set.of())), uid);
        });
        b.on("q102/wallet", r -> withUser(r, u -> Backend.ok(Backend.map("coin_remain", String.valueOf(u.coins),
                "shell_remain", String.valueOf(pearls.getOrDefault(u.uid, 0L))))));
        b.on("q100/shell2coinList", r -> {
            List<Object> packs = new ArrayList<>();
            for (long[] p : PEARL_PACKS) packs.add(Backend.map("shell", String.valueOf(p[0]), "coin", String.valueOf(p[1])));
            return Backend.okList(packs);
        });
        b.on("q100/shell2coin", r -> withUser(r, u -> {
            long shell = Long.parseLong(r.get("shell", "0").trim());
            long[] pack = null;
            for (long[] p : PEARL_PACKS) if (p[0] == shell) pack = p;
            if (pack == null) return Backend.fail(500, "no such exchange");
            synchronized (pearls) {
                long have = pearls.getOrDefault(u.uid, 0L);
                if (have < shell) return Backend.fail(500, "not enough pearls");
                pearls.put(u.uid, have - shell);
                u.coins += pack[1];
                return Backend.ok(Backend.map("shell", String.valueOf(have - shell), "coin", String.valueOf(u.coins)));
            }
        }));
        b.on("v1/qlive12/addUserPhoto", r -> withUser(r, u -> {
            byte[] photo = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (photo == null) return Backend.fail(500, "no picture");
            return Backend.ok(addMedia(u.uid, "photo", backend.store(photo, "album" + u.uid + ".jpg"), ""));
        }));
        b.on("v1/qlive12/addUserVideo", r -> withUser(r, u -> {
            List<byte[]> parts = new ArrayList<>(r.files.values());
            if (parts.isEmpty()) return Backend.fail(500, "no video");
            String cover = parts.size() > 1 ? backend.store(parts.get(1), "cover" + u.uid + ".jpg") : "";
            return Backend.ok(addMedia(u.uid, "video", backend.store(parts.get(0), "video" + u.uid + ".mp4"), cover));
        }));
        b.on("v1/qlive12/listUserPhotoVideo", r -> {
            // uid is the viewer, targetUid the album's owner; pages of ten.
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : albums.getOrDefault(r.getInt("targetUid"), List.of())) {
                if (m.get("type").equals(r.get("type", "photo"))) mine.add(m);
            }
            int size = 10, from = Math.max(0, r.getInt("page") - 1) * size;
            return Backend.okList(new ArrayList<Object>(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))));
        });
        b.on("qlive/delUserVideoPhoto", r -> withUser(r, u -> {
            Set<String> ids = Set.of(r.get("ids", "").split(","));
            albums.getOrDefault(u.uid, new ArrayList<>()).removeIf(m -> ids.contains(m.get("id")));
            return Backend.ok(null);
        }));
    
        b.on("v1/qlive14/getUserHomePage", r -> withUser(r, viewer -> {
            Accounts.User u = accounts.user(Integer.parseInt(r.get("targetUid", "0").trim()));
            if (u == null) return Backend.fail(500, "no such user");
            Map<String, Object> profile = Backend.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "sex", u.sex, "age", u.age,
                    "constellation", u.constellation, "sign", u.sign, "avatar", u.avatar, "cover", u.avatar,
                    "fans", fans(u.uid), "is_agent", false, "line_status", 4);
            List<Object> photos = new ArrayList<>(), videos = new ArrayList<>();
            for (Map<String, Object> m : albums.getOrDefault(u.uid, List.of())) {
                if ("photo".equals(m.get("type"))) photos.add(Backend.map("id", m.get("id"), "path", m.get("path"), "is_pay", 0));
                else videos.add(Backend.map("id", m.get("id"), "path", m.get("path"), "cover_path", m.get("cover_path"), "is_pay", 0));
            }
            Map<String, Object> home = Backend.map("profile", profile, "user_type", anchors.contains(u.uid) ? 2 : 0,
                    "anchor_type", "1", "is_follow", follows.getOrDefault(viewer.uid, Set.of()).contains(u.uid),
                    "photo_is_more", photos.size() > 6, "video_is_more", videos.size() > 6, "shareQrCode", "");
            home.put("photos", photos.size() > 6 ? photos.subList(0, 6) : photos);
            home.put("videos", videos.size() > 6 ? videos.subList(0, 6) : videos);
            home.put("friend", new ArrayList<>());
            return Backend.ok(home);
        }));
        b.on("live/mymanagergroup", r -> {
            int uid = r.getInt("uid");
            List<Object> rooms = new ArrayList<>();
            if (anchors.contains(uid)) rooms.add(userModel(uid));
            for (Map.Entry<String, Set<Integer>> e : backend.live.roomLists.entrySet()) {
                if (e.getKey().endsWith("/manager") && e.getValue().contains(uid)) {
                    rooms.add(userModel(Integer.parseInt(e.getKey().substring(0, e.getKey().indexOf('/')))));
                }
            }
            return Backend.okList(rooms);
        });
        b.on("v1/qlive14/pubFriendTimeLine", r -> withUser(r, u -> {
            List<Object> res = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                boolean video = f.getKey().startsWith("video");
                if (video && !res.isEmpty()) {
                    // The second video part is the video's cover picture.
                    ((Map<String, Object>) res.get(0)).put("cover_path", backend.store(f.getValue(), "cover.jpg"));
                    continue;
                }
                Map<String, Object> m = Backend.map("id", String.valueOf(res.size() + 1), "path",
                        backend.store(f.getValue(), video ? "circle.mp4" : "circle.jpg"), "width_height", r.get("widthHeight", ""), "is_pay", 0);
                // A picture is its own cover (the stand-in makes no thumbnails).
                if (!video) m.put("cover_path", m.get("path"));
                res.add(m);
            }
            if (res.isEmpty() && r.get("content", "").trim().isEmpty()) return Backend.fail(500, "empty post");
            synchronized (circles) {
                circles.add(Backend.map("id", String.valueOf(circles.size() + 1), "uid", String.valueOf(u.uid),
                        "content", r.get("content", ""), "type", r.get("type", "1"), "res_contents", res,
                        "init_time", String.valueOf(System.currentTimeMillis() / 1000), "status", "1"));
            }
            return Backend.ok(null);
        }));
        b.on("v1/qlive14/getFriendCircleV2", r -> withUser(r, viewer -> {
            int target = r.getInt("targetUid");
            List<Object> list = new ArrayList<>();
            for (int i = circles.size() - 1; i >= 0; i--) {
                Map<String, Object> c = circles.get(i);
                if ("0".equals(c.get("status")) || (target != 0 && !String.valueOf(target).equals(c.get("uid")))) continue;
                list.add(circleModel(c, viewer.uid));
            }
            int size = 10, from = Math.max(0, r.getInt("page") - 1) * size;
            return Backend.ok(Backend.map("lastId", "", "data", new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())))));
        }));
        b.on("v1/qlive17/getTopSelect", r -> withUser(r, viewer -> {
            // The featured videos: the circle's video posts (type 3), newest first, in pages of ten;
            // lastId is the id of the page's last post, -1 past the end.
            List<Object> list = new ArrayList<>();
            for (int i = circles.size() - 1; i >= 0; i--) {
                Map<String, Object> c = circles.get(i);
                if ("0".equals(c.get("status")) || !"3".equals(c.get("type"))) continue;
                Map<String, Object> m = circleModel(c, viewer.uid);
                m.put("is_like", m.get("is_pull"));
                m.put("like_nums", Integer.parseInt((String) m.get("pull_nums")));
                list.add(m);
            }
            int size = 10, from = Math.max(0, r.getInt("page") - 1) * size;
            List<Object> page = new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
            return Backend.ok(Backend.map("lastId", page.isEmpty() ? "-1" : ((Map<?, ?>) page.get(page.size() - 1)).get("id"), "data", page));
        }));
        b.on("v1/qlive17/fdcLikeOrUnlike", r -> withUser(r, u -> {
            Set<Integer> likes = circleLikes.computeIfAbsent(r.get("timeLineid", ""), k -> ConcurrentHashMap.newKeySet());
            if (r.getInt("type") == 1) likes.add(u.uid);
            else likes.remove(u.uid);
            return Backend.ok(null);
        }));
        b.on("v1/qlive14/delFriendCircle", r -> withUser(r, u -> {
            for (Map<String, Object> c : circles) {
                if (c.get("id").equals(r.get("timeLineid")) && String.valueOf(u.uid).equals(c.get("uid"))) c.put("status", "0");
            }
            return Backend.ok(null);
        }));
    }

    private Map<String, Object> circleModel(Map<String, Object> c, int viewer) {
        Accounts.User author = accounts.user(Integer.parseInt((String) c.get("uid")));
        Map<String, Object> m = new java.util.LinkedHashMap<>(c);
        Set<Integer> likes = circleLikes.getOrDefault((String) c.get("id"), Set.of());
        m.put("nickname", author == null ? "" : author.nickname);
        m.put("avatar", author == null ? "" : author.avatar);
        m.put("is_follow", follows.getOrDefault(viewer, Set.of()).contains(author == null ? 0 : author.uid));
        m.put("is_pull", likes.contains(viewer));
        m.put("pull_nums", String.valueOf(likes.size()));
        return m;
    }

    private Map<String, Object> userModel(int uid) {
        Accounts.User u = accounts.user(uid);
        return Backend.map("uid", String.valueOf(uid), "nickname", u == null ? "" : u.nickname, "avatar", u == null ? "" : u.avatar);
    }

    /** Adds a photo to a user's album, as an upload from their album screen does. */
    public Map<String, Object> addPhoto(int uid, byte[] photo) {
        return addMedia(uid, "photo", backend.store(photo, "album" + uid + ".jpg"), "");
    }

    /** Adds a video post (with its cover) to the circle, as the circle's create screen does. */
    public Map<String, Object> postVideo(int uid, String content, byte[] video, byte[] cover) {
        List<Object> res = new ArrayList<>();
        res.add(Backend.map("id", "1", "path", backend.store(video, "circle.mp4"), "cover_path", backend.store(cover, "cover.jpg"),
                "width_height", "", "is_pay", 0));
        Map<String, Object> post;
        synchronized (circles) {
            post = Backend.map("id", String.valueOf(circles.size() + 1), "uid", String.valueOf(uid), "content", content, "type", "3",
                    "res_contents", res, "init_time", String.valueOf(System.currentTimeMillis() / 1000), "status", "1");
            circles.add(post);
        }
        return post;
    }

    /** The users who like a circle post. */
    public Set<Integer> likes(String postId) {
        return circleLikes.getOrDefault(postId, Set.of());
    }

    /** The ids of a user's album entries of one type ("photo" or "video"). */
    public List<String> album(int uid, String type) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> m : albums.getOrDefault(uid, List.of())) if (type.equals(m.get("type"))) ids.add((String) m.get("id"));
        return ids;
    }

    /** The posts of the circle as the server keeps them (deleted ones included, status "0"). */
    public List<Map<String, Object>> circles() {
        return circles;
    }

    private synchronized Map<String, Object> addMedia(int uid, String type, String path, String cover) {
        Map<String, Object> m = Backend.map("id", String.valueOf(nextMediaId++), "uid", String.valueOf(uid), "path", path,
                "cover_path", cover, "type", type, "is_pay", "0", "init_time", String.valueOf(System.currentTimeMillis() / 1000));
        albums.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(m);
        return m;
    }

    /** One page of users as the fans and follow lists read them, with whether the viewer follows each. */
    private Object page(Backend.Req r, List<Integer> uids, int owner) {
        int size = Math.max(1, r.getInt("pageSize")), from = Math.max(0, r.getInt("page") - 1) * size;
        List<Object> out = new ArrayList<>();
        for (int id : uids.subList(Math.min(from, uids.size()), Math.min(from + size, uids.size()))) {
            Accounts.User o = accounts.user(id);
            if (o == null) continue;
            boolean following = follows.getOrDefault(owner, Set.of()).contains(id);
            out.add(Backend.map("uid", String.valueOf(o.uid), "nickname", o.nickname, "avatar", o.avatar,
                    "is_concern", following, "isFollow", following));
        }
        return Backend.ok(out);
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
                "sex", u.sex, "coin", String.valueOf(u.coins), "shell", String.valueOf(pearls.getOrDefault(u.uid, 0L)), "level", accounts.level(u.exp), "sign", u.sign);
        m.put("concern", String.valueOf(follows.getOrDefault(u.uid, Set.of()).size()));
        m.put("fans", String.valueOf(fans(u.uid)));
        m.put("cellphone", u.cellphone);
        m.put("user_type", anchors.contains(u.uid) ? 2 : 0);
        m.put("invester", investers);
        m.put("is_agent", false);
        m.put("medals", Backend.map("img", "", "onimg", ""));
        // No VIP is sold here (the VIP honour answers level 0).
        m.put("vip", Backend.map("level", "0", "img", "", "onimg", ""));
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
