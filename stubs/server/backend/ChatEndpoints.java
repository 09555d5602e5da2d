/*
 * Part of the backend stand-in (see Backend): the chat screens' endpoints: a user's short card (the peer in a
 * private chat, the sender of a room red packet, the room's user card), reports of a user, the official notices with their read marks, and text
 * translation (no translation engine is reachable here: the text comes back as it was sent).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatEndpoints {
    private final Accounts accounts;
    /** Reports as they reached the server: reporter, reported user, reason. */
    public final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    /** Official notices, newest first. */
    public final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();
    /** Notices each user has read, by notice id. */
    private final Map<Integer, Set<Integer>> readNotices = new ConcurrentHashMap<>();

    ChatEndpoints(Backend b) {
        accounts = b.accounts;
        b.on("q100/uinfo", r -> {
            Accounts.User u = accounts.user(Integer.parseInt(r.get("uid", "0").trim()));
            if (u == null) return Backend.fail(500, "no such user");
            // A user without a picture has the server's default one; the guild is level 0 when the user is in none.
            GuildEndpoints.Guild g = b.guilds.guildOf(u.uid);
            Map<String, Object> m = Backend.map("uid", String.valueOf(u.uid), "nickname", u.nickname,
                    "avatar", u.avatar.isEmpty() ? b.url() + "pictures/avatar.png" : u.avatar, "level", accounts.level(u.exp),
                    "sex", u.sex, "sign", u.sign, "myconcern", b.live.follows(r.getInt("muid"), u.uid), "vip_level", "0");
            m.put("organize", Backend.map("level", g == null ? 0 : g.level, "name", g == null ? "" : g.name));
            m.put("concern", String.valueOf(b.live.follows.getOrDefault(u.uid, Set.of()).size()));
            m.put("fans", String.valueOf(b.live.follows.values().stream().filter(f -> f.contains(u.uid)).count()));
            return Backend.ok(m);
        });
        b.on("q100/report", r -> {
            if (accounts.user(r.getInt("uid")) == null || accounts.user(r.getInt("ruid")) == null) {
                return Backend.fail(500, "no such user");
            }
            reports.add(Backend.map("uid", r.getInt("uid"), "ruid", r.getInt("ruid"), "reason", r.get("reason", "")));
            return Backend.ok(null);
        });
        b.on("q100/systemNotice", r -> {
            int uid = r.getInt("uid");
            Set<Integer> read = readNotices.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
            if ("list".equals(r.get("posi", ""))) {
                for (Map<String, Object> n : notices) read.add((Integer) n.get("id"));
            }
            return Backend.okList(new ArrayList<>(notices));
        });
        b.on("q100/newsysmsg", r -> {
            Set<Integer> read = readNotices.getOrDefault(r.getInt("uid"), Set.of());
            int unread = 0;
            for (Map<String, Object> n : notices) if (!read.contains((Integer) n.get("id"))) unread++;
            return Backend.ok(unread);
        });
        b.on("v1/qlive14/TextTranslateEval", r -> Backend.ok(Backend.map("targetText", r.get("sourceText", ""))));
    }

    /** Publishes an official notice to every user. */
    public void notice(String title, String href) {
        notices.add(0, Backend.map("id", notices.size() + 1, "title", title, "href", href,
                "init_time", System.currentTimeMillis() / 1000, "is_show_detail", !href.isEmpty()));
    }
}
