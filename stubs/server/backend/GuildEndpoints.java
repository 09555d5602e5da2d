/*
 * Part of the backend stand-in (see Backend): guilds and the red envelopes of their group chats.
 * A guild is identified by its president's uid (the app creates a guild as "its own" and stores
 * its uid as the organize id); it has an IM group (Messaging), members with a role (member or
 * admin; admins are capped by the guild's level), applications that the president or an admin
 * agrees to or refuses, invitations a member sends from a user card (the invitee answers; the
 * president's invitation admits at once, another member's waits as an application), and group red
 * envelopes split into random shares taken until none is left.
 * The guild web pages (level rules, invitations) are served on this host.
 */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GuildEndpoints {
    /** Guild levels 1..4: member places, admin places and the total activity the next level needs. */
    static final int[] MEMBER_CAP = {0, 50, 100, 150, 200};
    static final int[] ADMIN_CAP = {0, 0, 1, 2, 3};
    static final int[] ACTIVE_TARGET = {0, 1000, 3000, 6000, 10000};
    /** Daily upkeep and salary of a level, in activity and coins. */
    static final int[] EXPEND = {0, 100, 200, 300, 400};
    static final int[] SALARY = {0, 1000, 2000, 3000, 4000};
    /** The organize_user_type values (the app's UserType) and the member-list types the guild screens badge. */
    static final int NORMAL = 0, MEMBER = 1, MANAGER = 2, PRESIDENT = 3;
    static final int LIST_MEMBER = 1, LIST_ADMIN = 3, LIST_OWNER = 4;
    /** Red envelopes: the smallest amount, the largest count, and how long they can be opened (24 h). */
    static final long RED_MIN_AMOUNT = 1000;
    static final int RED_MAX_COUNT = 100;
    static final long RED_LIFETIME_MS = 24L * 3600 * 1000;
    /** An invitation's status as the chat card draws it. */
    static final int WAITING = 1, ACCEPTED = 2, DECLINED = 3, PENDING = 4, EXPIRED = 5, REFUSED = 6;

    public static class Guild {
        public int id;
        public String name = "";
        public String cover = "";
        public String statement = "";
        public int level = 1;
        public String groupId;
        public long allActive;
        public long todayActive;
        /** Upkeep failed: the guild pays no salary until its activity covers the upkeep again. */
        public boolean stopped;
        /** Members other than the president: uid -> admin? */
        public final Map<Integer, Boolean> members = new LinkedHashMap<>();
        /** Open applications: uid -> log id. */
        public final Map<Integer, String> applications = new LinkedHashMap<>();
    }

    /** An invitation into a guild: its status is one of the codes above, declined being the president's no. */
    public static class Invitation {
        public String id;
        public int guild;
        public int inviter;
        public int invitee;
        public int status = PENDING;
    }

    public static class RedEnvelope {
        public String id;
        public String groupId;
        public int sender;
        public String sendWord;
        public long total;
        public int count;
        public long sentAt;
        public long doneAt;
        /** The shares not yet taken, and the ones taken in order: {uid, amount, time}. */
        final List<Long> left = new ArrayList<>();
        final List<long[]> taken = new ArrayList<>();
    }

    private final Backend backend;
    private final Accounts accounts;
    private final SecureRandom random = new SecureRandom();
    public final Map<Integer, Guild> guilds = new LinkedHashMap<>();
    public final Map<String, RedEnvelope> envelopes = new LinkedHashMap<>();
    /** Invitations by log id (numbered with the applications, which a waiting invitation becomes). */
    public final Map<String, Invitation> invitations = new LinkedHashMap<>();
    /** Fee the platform keeps of a group red envelope, in percent of its amount. */
    public double platformAssign = 0;
    private int nextLog = 1;

    GuildEndpoints(Backend b) {
        backend = b;
        accounts = b.accounts;
        b.on("q103/organizeUserType", r -> {
            Accounts.User u = user(r.getInt("uid"));
            if (u == null) return Backend.fail(500, "no such user");
            Guild g = guildOf(u.uid);
            return Backend.ok(Backend.map("group_id", g == null ? "" : g.groupId, "organize_id", g == null ? "" : String.valueOf(g.id),
                    "uid", u.uid, "organize_user_type", type(g, u.uid)));
        });
        b.on("q100/uploadimg", r -> withActor(r, u -> {
            byte[] cover = r.files.get("cover");
            if (cover == null) return Backend.fail(500, "no picture");
            return Backend.map("code", 200, "message", backend.store(cover, "cover" + u.uid + ".jpg"));
        }));
        b.on("q103/editOrganizeDatum", r -> withActor(r, u -> editOrganize(u, r)));
        b.on("q103/organizeList", r -> withActor(r, u -> {
            String search = r.get("search", "").trim();
            List<Object> out = new ArrayList<>();
            for (Guild g : guilds.values()) {
                if (!search.isEmpty() && !g.name.contains(search) && !String.valueOf(g.id).equals(search)) continue;
                String status = g.applications.containsKey(u.uid) ? "1" : size(g) >= MEMBER_CAP[g.level] ? "2" : "0";
                out.add(Backend.map("uid", String.valueOf(g.id), "cover", g.cover, "name", g.name,
                        "membernum", String.valueOf(size(g)), "status", status, "level", String.valueOf(g.level)));
            }
            return Backend.okList(out);
        }));
        b.on("q103/getOrganizeInfo", r -> withActor(r, u -> {
            Guild g = guilds.get(r.getInt("organize_id"));
            if (g == null) return Backend.fail(500, "no such guild");
            int status = g.applications.containsKey(u.uid) ? 1 : size(g) >= MEMBER_CAP[g.level] ? 8 : guildOf(u.uid) == null ? 0 : 2;
            List<Object> heads = new ArrayList<>();
            for (int uid : all(g)) heads.add(Backend.map("avatar", avatar(uid), "type", listType(g, uid)));
            return Backend.ok(Backend.map("cover", g.cover, "name", g.name, "statement", g.statement, "status", status,
                    "level", g.level, "today_active", String.valueOf(g.todayActive), "today_get", 0,
                    "membernum_one", String.valueOf(size(g)), "member", heads));
        }));
        b.on("q103/organizeApply", r -> withActor(r, u -> {
            Guild g = guilds.get(r.getInt("organize_id"));
            if (g == null) return Backend.fail(500, "no such guild");
            if (guildOf(u.uid) != null) return Backend.fail(500, "already in a guild");
            if (size(g) >= MEMBER_CAP[g.level]) return Backend.fail(500, "the guild is full");
            g.applications.putIfAbsent(u.uid, String.valueOf(nextLog++));
            return Backend.ok(null);
        }));
        b.on("q103/getApplyList", r -> withActor(r, u -> {
            Guild g = guildOf(u.uid);
            if (g == null || type(g, u.uid) < MANAGER) return Backend.okList(new ArrayList<>());
            List<Object> out = new ArrayList<>();
            for (int uid : g.applications.keySet()) {
                Accounts.User a = user(uid);
                out.add(Backend.map("uid", uid, "nickname", a.nickname, "avatar", a.avatar, "level", accounts.level(a.exp)));
            }
            return Backend.okList(out);
        }));
        b.on("q103/dealGuildApply", r -> withActor(r, u -> {
            // The invitee answering a president's invitation.
            if ("invite".equals(r.get("form"))) return answer(u, invitations.get(r.get("invited_log_id", "")), r.getInt("status") == 1);
            Guild g = guilds.get(r.getInt("organize_id"));
            if (g == null) return Backend.fail(500, "no such guild");
            if (type(g, u.uid) < MANAGER) return Backend.fail(500, "only the president or an admin can answer");
            int applicant = r.getInt("uid");
            String log = g.applications.remove(applicant);
            if (log == null) return Backend.fail(500, "no such application");
            Invitation invited = invitations.get(log);
            if (r.getInt("status") != 1) {
                if (invited != null) invited.status = DECLINED;
                return Backend.ok(null);
            }
            if (guildOf(applicant) != null) return Backend.fail(500, "already in a guild");
            if (size(g) >= MEMBER_CAP[g.level]) return Backend.fail(500, "the guild is full");
            g.members.put(applicant, false);
            backend.messaging.adminSetMember(g.groupId, String.valueOf(applicant), "Member");
            if (invited != null) invited.status = ACCEPTED;
            return Backend.ok(null);
        }));
        b.on("q103/inviteOrganize", r -> withActor(r, u -> {
            Guild g = guildOf(u.uid);
            int invitee = r.getInt("invited_uid");
            if (g == null) return Backend.fail(500, "not in a guild");
            if (user(invitee) == null) return Backend.fail(500, "no such user");
            if (guildOf(invitee) != null) return Backend.fail(500, "already in a guild");
            if (size(g) >= MEMBER_CAP[g.level]) return Backend.fail(500, "the guild is full");
            Invitation i = new Invitation();
            i.id = String.valueOf(nextLog++);
            i.guild = g.id;
            i.inviter = u.uid;
            i.invitee = invitee;
            invitations.put(i.id, i);
            return Backend.ok(Backend.map("cover", g.cover, "is_owner", g.id == u.uid, "organize_id", String.valueOf(g.id), "invited_log_id", i.id));
        }));
        b.on("q103/getGuildApplyStatus", r -> withActor(r, u -> {
            Invitation i = invitations.get(r.get("log_id", ""));
            if (i == null) return Backend.fail(500, "no such invitation");
            boolean open = i.status == PENDING || i.status == WAITING;
            return Backend.ok(Backend.map("status", String.valueOf(open && !guilds.containsKey(i.guild) ? EXPIRED : i.status)));
        }));
        // The invitee answering another member's invitation (operate 1 accepts).
        b.on("q103/inviteUserOperate", r -> withActor(r, u -> answer(u, invitations.get(r.get("log_id", "")), r.getInt("operate") == 1)));
        b.on("q103/myOrganizeInfo", r -> withActor(r, u -> {
            Guild g = guildOf(u.uid);
            if (g == null) return Backend.fail(500, "not in a guild");
            List<Object> heads = new ArrayList<>();
            for (int uid : all(g)) heads.add(Backend.map("uid", String.valueOf(uid), "avatar", avatar(uid), "type", listType(g, uid)));
            Map<String, Object> m = Backend.map("organize_id", String.valueOf(g.id), "name", g.name, "level", String.valueOf(g.level),
                    "statement", g.statement, "owner", user(g.id).nickname, "is_stop", g.stopped,
                    "today_get", "0", "salary", String.valueOf(SALARY[g.level]));
            m.put("membernum_one", String.valueOf(size(g)));
            m.put("membernum_two", String.valueOf(MEMBER_CAP[g.level]));
            m.put("all_active_one", String.valueOf(g.allActive));
            m.put("all_active_two", String.valueOf(ACTIVE_TARGET[g.level]));
            m.put("today_active", String.valueOf(g.todayActive));
            m.put("expend", String.valueOf(EXPEND[g.level]));
            m.put("cover", g.cover);
            m.put("member", heads);
            return Backend.ok(m);
        }));
        b.on("q103/upgradeOrganize", r -> withActor(r, u -> {
            Guild g = guilds.get(u.uid);
            if (g == null) return Backend.fail(500, "only the president can upgrade");
            if (g.level >= MEMBER_CAP.length - 1) return Backend.fail(500, "the guild is at the top level");
            g.level++;
            return Backend.ok(null);
        }));
        b.on("q103/destroyOrganize", r -> withActor(r, u -> {
            Guild g = guilds.remove(u.uid);
            if (g == null) return Backend.fail(500, "only the president can disband");
            backend.messaging.adminDismiss(g.groupId);
            return Backend.ok(null);
        }));
        b.on("q103/leaveOrganizeMember", r -> withActor(r, u -> {
            Guild g = guilds.get(r.getInt("organize_id"));
            int leaver = r.getInt("leave_id");
            if (g == null || !g.members.containsKey(leaver)) return Backend.fail(500, "not a member of this guild");
            boolean self = leaver == u.uid;
            if (!self && (type(g, u.uid) < MANAGER || type(g, leaver) >= type(g, u.uid))) {
                return Backend.fail(500, "no right to remove this member");
            }
            g.members.remove(leaver);
            backend.messaging.adminSetMember(g.groupId, String.valueOf(leaver), null);
            return Backend.ok(null);
        }));
        b.on("q103/organizeMemberList", r -> withActor(r, u -> {
            Guild g = guildOf(u.uid);
            if (g == null) return Backend.fail(500, "not in a guild");
            String search = r.get("searchId", "").trim();
            List<Object> admins = new ArrayList<>();
            List<Object> members = new ArrayList<>();
            for (Map.Entry<Integer, Boolean> e : g.members.entrySet()) {
                if (!matches(e.getKey(), search)) continue;
                (e.getValue() ? admins : members).add(member(u.uid, e.getKey(), false));
            }
            return Backend.ok(Backend.map("owner", member(u.uid, g.id, true), "admin", admins, "memeber", members));
        }));
        b.on("q103/searchMemberList", r -> withActor(r, u -> {
            Guild g = guildOf(u.uid);
            if (g == null) return Backend.fail(500, "not in a guild");
            String search = r.get("searchId", "").trim();
            List<Object> out = new ArrayList<>();
            for (int uid : g.members.keySet()) if (!g.members.get(uid) && matches(uid, search)) out.add(member(u.uid, uid, false));
            return Backend.ok(out);
        }));
        b.on("q103/addOrgAdmin", r -> withActor(r, u -> {
            Guild g = guilds.get(u.uid);
            if (g == null) return Backend.fail(500, "only the president can name admins");
            List<Integer> add = new ArrayList<>();
            for (String s : r.get("admins", "").split(",")) {
                if (s.trim().isEmpty()) continue;
                int uid = Integer.parseInt(s.trim());
                if (!g.members.containsKey(uid)) return Backend.fail(500, "not a member: " + uid);
                if (!g.members.get(uid)) add.add(uid);
            }
            if (admins(g) + add.size() > ADMIN_CAP[g.level]) {
                return Backend.fail(500, "a level " + g.level + " guild can have " + ADMIN_CAP[g.level] + " admins");
            }
            for (int uid : add) {
                g.members.put(uid, true);
                backend.messaging.adminSetMember(g.groupId, String.valueOf(uid), "Admin");
            }
            return Backend.ok(null);
        }));
        b.on("q103/delOrgMember", r -> withActor(r, u -> {
            Guild g = guilds.get(r.getInt("memberId"));
            int admin = r.getInt("admin");
            if (g == null || g.id != u.uid) return Backend.fail(500, "only the president can remove admins");
            if (!Boolean.TRUE.equals(g.members.get(admin))) return Backend.fail(500, "not an admin");
            g.members.put(admin, false);
            backend.messaging.adminSetMember(g.groupId, String.valueOf(admin), "Member");
            return Backend.ok(null);
        }));

        b.on("q103/getRedConfig", r -> Backend.ok(Backend.map("platformAssign", platformAssign)));
        b.on("q103/sendGroupRed", r -> withActor(r, u -> sendGroupRed(u, r)));
        b.on("q103/checkRedPackStatus", r -> withActor(r, u -> {
            RedEnvelope e = envelopes.get(r.get("groupRedId", ""));
            if (e == null) return Backend.fail(500, "no such red envelope");
            Object refused = refusal(e, u.uid);
            return refused != null ? refused : Backend.ok(Backend.map("avatar", avatar(e.sender), "nickname", user(e.sender).nickname));
        }));
        b.on("q103/receiveGroupRed", r -> withActor(r, u -> {
            RedEnvelope e = envelopes.get(r.get("groupRedId", ""));
            if (e == null) return Backend.fail(500, "no such red envelope");
            Object refused = refusal(e, u.uid);
            if (refused != null) return refused;
            long amount = e.left.remove(0);
            long now = System.currentTimeMillis();
            e.taken.add(new long[]{u.uid, amount, now / 1000});
            if (e.left.isEmpty()) e.doneAt = now;
            u.coins += amount;
            return Backend.ok(share(e, e.taken.get(e.taken.size() - 1)));
        }));
        b.on("q103/getGroupRedList", r -> withActor(r, u -> {
            RedEnvelope e = envelopes.get(r.get("groupRedId", ""));
            if (e == null || !e.groupId.equals(r.get("groupId"))) return Backend.fail(500, "no such red envelope");
            List<Object> list = new ArrayList<>();
            long mine = -1;
            for (long[] t : e.taken) {
                list.add(share(e, t));
                if (t[0] == u.uid) mine = t[1];
            }
            Accounts.User s = user(e.sender);
            Map<String, Object> m = Backend.map("avatar", s.avatar, "nickname", s.nickname, "send_word", e.sendWord,
                    "self_geted", mine >= 0, "self_get_amount", mine >= 0 ? String.valueOf(mine) : "0");
            m.put("receive_num", String.valueOf(e.taken.size()));
            m.put("total_num", String.valueOf(e.count));
            m.put("use_total_time", e.doneAt == 0 ? "" : duration(e.doneAt - e.sentAt));
            m.put("redList", list);
            return Backend.ok(m);
        }));

        b.on("presentStep", r -> new Backend.Page(page("公会等級", levelRules())));
        b.on("inviteButlersIndex", r -> {
            Guild g = guildOf(r.getInt("uid"));
            return new Backend.Page(page("公会邀请", g == null ? "<p>-</p>"
                    : "<p>" + g.name + "</p><p>ID " + g.id + "</p><p>" + size(g) + "/" + MEMBER_CAP[g.level] + "</p>"));
        });
    }

    interface UserHandler {
        Object handle(Accounts.User u) throws Exception;
    }

    /** The user a request comes from: the LID header and its token (the form's uid may name someone else). */
    private Object withActor(Backend.Req r, UserHandler h) throws Exception {
        String lid = r.headers.get("lid");
        String token = r.get("token", r.headers.get("authorizecode"));
        Accounts.User u = lid == null || lid.isEmpty() ? accounts.session(r) : user(Integer.parseInt(lid.trim()));
        if (u == null || token == null || !token.equals(u.token)) return Backend.fail(401, "login expired");
        synchronized (this) {
            return h.handle(u);
        }
    }

    /** Creates the user's guild (with its IM group) when the user is in none, else edits the guild the user runs. */
    private Object editOrganize(Accounts.User u, Backend.Req r) {
        String name = r.get("name", "").trim();
        Guild g = guildOf(u.uid);
        if (g == null) {
            if (name.isEmpty() || r.get("cover", "").isEmpty()) return Backend.fail(500, "name and cover are needed");
            for (Guild other : guilds.values()) if (other.name.equals(name)) return Backend.fail(500, "the name is taken");
            g = new Guild();
            g.id = u.uid;
            g.groupId = backend.messaging.adminCreateGroup(String.valueOf(u.uid), name);
            guilds.put(g.id, g);
            for (Guild other : guilds.values()) other.applications.remove(u.uid);
        } else if (type(g, u.uid) < MANAGER) {
            return Backend.fail(500, "only the president or an admin can edit the guild");
        }
        if (!name.isEmpty()) g.name = name;
        if (!r.get("cover", "").isEmpty()) g.cover = r.get("cover");
        g.statement = r.get("statement", g.statement);
        backend.messaging.adminRename(g.groupId, g.name);
        return Backend.ok(Backend.map("group_id", g.groupId));
    }

    /** The invitee's answer: a refusal, or an acceptance that admits at once when the president invited, else waits for the president as an application. */
    private Object answer(Accounts.User u, Invitation i, boolean accept) {
        if (i == null || i.invitee != u.uid) return Backend.fail(500, "no such invitation");
        if (i.status != PENDING) return Backend.fail(500, "the invitation was answered");
        Guild g = guilds.get(i.guild);
        if (g == null) return Backend.fail(500, "the guild is gone");
        if (!accept) {
            i.status = REFUSED;
            return Backend.ok(null);
        }
        if (guildOf(u.uid) != null) return Backend.fail(500, "already in a guild");
        if (size(g) >= MEMBER_CAP[g.level]) return Backend.fail(500, "the guild is full");
        if (i.inviter != g.id) {
            g.applications.put(u.uid, i.id);
            i.status = WAITING;
            return Backend.ok(null);
        }
        g.members.put(u.uid, false);
        backend.messaging.adminSetMember(g.groupId, String.valueOf(u.uid), "Member");
        i.status = ACCEPTED;
        return Backend.ok(null);
    }

    private Object sendGroupRed(Accounts.User u, Backend.Req r) {
        String groupId = r.get("groupId", "");
        if (!backend.messaging.isGroupMember(groupId, String.valueOf(u.uid))) return Backend.fail(500, "not a member of this group");
        long total;
        int count;
        try {
            total = (long) Double.parseDouble(r.get("totalMoney", ""));
            count = Integer.parseInt(r.get("totalNum", "").trim());
        } catch (NumberFormatException e) {
            return Backend.fail(500, "amount and count are numbers");
        }
        if (total < RED_MIN_AMOUNT) return Backend.fail(500, "at least " + RED_MIN_AMOUNT + " coins");
        if (count < 1 || count > RED_MAX_COUNT) return Backend.fail(500, "1 to " + RED_MAX_COUNT + " shares");
        long pot = total - Math.round(total * platformAssign / 100);
        if (pot < count) return Backend.fail(500, "too many shares for the amount");
        if (u.coins < total) return Backend.fail(500, "not enough coins");
        u.coins -= total;
        RedEnvelope e = new RedEnvelope();
        e.id = String.valueOf(envelopes.size() + 1);
        e.groupId = groupId;
        e.sender = u.uid;
        e.sendWord = r.get("sendWord", "");
        e.total = pot;
        e.count = count;
        e.sentAt = System.currentTimeMillis();
        // Random shares of at least 1 coin each that add up to the pot.
        long rest = pot;
        for (int i = count; i > 1; i--) {
            long most = Math.min(2 * rest / i, rest - (i - 1));
            long amount = 1 + (long) (random.nextDouble() * Math.max(0, most - 1));
            e.left.add(amount);
            rest -= amount;
        }
        e.left.add(rest);
        envelopes.put(e.id, e);
        return Backend.ok(Backend.map("avatar", u.avatar, "nickname", u.nickname, "sendWord", e.sendWord,
                "groupId", groupId, "groupRedId", e.id, "sender", String.valueOf(u.uid)));
    }

    /** Why a user can't take a share now, as the open dialog reads the codes; null when a share is there. */
    private Object refusal(RedEnvelope e, int uid) {
        for (long[] t : e.taken) if (t[0] == uid) return Backend.fail(406, "您已领取过该红包");
        if (!backend.messaging.isGroupMember(e.groupId, String.valueOf(uid))) return Backend.fail(500, "not a member of this group");
        if (e.left.isEmpty()) return Backend.fail(401, "红包已被抢完");
        if (System.currentTimeMillis() - e.sentAt > RED_LIFETIME_MS) return Backend.fail(402, "红包已过期");
        return null;
    }

    /** One taken share; the best luck is known once every share is taken. */
    private Map<String, Object> share(RedEnvelope e, long[] t) {
        Accounts.User u = user((int) t[0]);
        boolean best = false;
        if (e.left.isEmpty()) {
            long max = 0;
            for (long[] o : e.taken) max = Math.max(max, o[1]);
            for (long[] o : e.taken) if (o[1] == max) { best = o == t; break; }
        }
        return Backend.map("avatar", u.avatar, "nickname", u.nickname, "get_time", t[2], "get_money", String.valueOf(t[1]), "is_best", best);
    }

    private static String duration(long ms) {
        long s = Math.max(1, ms / 1000);
        return s < 60 ? s + "秒" : s < 3600 ? s / 60 + "分钟" : s / 3600 + "小时";
    }

    /** The guild a user is president or member of. */
    public Guild guildOf(int uid) {
        Guild own = guilds.get(uid);
        if (own != null) return own;
        for (Guild g : guilds.values()) if (g.members.containsKey(uid)) return g;
        return null;
    }

    private static int type(Guild g, int uid) {
        if (g == null) return NORMAL;
        if (g.id == uid) return PRESIDENT;
        Boolean admin = g.members.get(uid);
        return admin == null ? NORMAL : admin ? MANAGER : MEMBER;
    }

    private static int listType(Guild g, int uid) {
        int t = type(g, uid);
        return t == PRESIDENT ? LIST_OWNER : t == MANAGER ? LIST_ADMIN : LIST_MEMBER;
    }

    private static List<Integer> all(Guild g) {
        List<Integer> out = new ArrayList<>();
        out.add(g.id);
        out.addAll(g.members.keySet());
        return out;
    }

    private static int size(Guild g) {
        return 1 + g.members.size();
    }

    private static int admins(Guild g) {
        int n = 0;
        for (boolean a : g.members.values()) if (a) n++;
        return n;
    }

    private boolean matches(int uid, String search) {
        return search.isEmpty() || String.valueOf(uid).equals(search) || user(uid).nickname.contains(search);
    }

    private Map<String, Object> member(int viewer, int uid, boolean owner) {
        Accounts.User u = user(uid);
        Map<String, Object> m = Backend.map("uid", String.valueOf(uid), "avatar", u.avatar, "nickname", u.nickname,
                "level", accounts.level(u.exp), "today_active", "0", "all_active", "0",
                "last_login_time", backend.messaging.isOnline(String.valueOf(uid)) ? "在線" : "离线");
        m.put("is_concern", backend.live.follows(viewer, uid));
        m.put("owner", owner);
        return m;
    }

    private Accounts.User user(int uid) {
        return accounts.user(uid);
    }

    private String avatar(int uid) {
        Accounts.User u = user(uid);
        return u == null ? "" : u.avatar;
    }

    private static String levelRules() {
        StringBuilder s = new StringBuilder("<table><tr><th>等級</th><th>成員</th><th>管理員</th><th>活跃</th><th>工资</th></tr>");
        for (int l = 1; l < MEMBER_CAP.length; l++) {
            s.append("<tr><td>").append(l).append("</td><td>").append(MEMBER_CAP[l]).append("</td><td>").append(ADMIN_CAP[l])
                    .append("</td><td>").append(ACTIVE_TARGET[l]).append("</td><td>").append(SALARY[l]).append("</td></tr>");
        }
        return s.append("</table>").toString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }
}
