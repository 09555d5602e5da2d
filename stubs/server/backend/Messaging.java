/*
 * Part of the backend stand-in (see Backend): the messaging clouds the app's IM and RTM SDK stand-ins
 * talk to. It keeps the state: IM sessions (uid + user signature from the login answer), one-to-one
 * and group conversations with their history, per-user read marks, profiles, friends, groups with
 * members and roles, group system notices; RTM sessions, peer messages, channels and call invitations.
 * Clients fetch what is addressed to them by long-polling (im/poll, rtm/poll). A test can act as a
 * second client through the same endpoints, and as the server's admin API through im/group/system and
 * im/group/admin_send.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Messaging {
    /** A stored message, as clients read it: {id, seq, time, convType, to, sender, elems}. */
    static class Msg {
        String id;
        long seq;
        long time;
        String convType;
        String to;
        String sender;
        JsonArray elems;

        Map<String, Object> json() {
            Map<String, Object> m = Backend.map("id", id, "seq", seq, "time", time, "convType", convType, "to", to, "sender", sender);
            m.put("elems", elems);
            return m;
        }
    }

    static class Group {
        String id;
        String type;
        String name;
        String owner;
        String faceUrl = "";
        JsonObject custom = new JsonObject();
        /** member uid -> role: "Owner", "Admin" or "Member". */
        final Map<String, String> members = new LinkedHashMap<>();
    }

    /** A user's view of one conversation. */
    static class Conv {
        String convType;
        String peer;
        long readSeq;
    }

    static class Mailbox {
        int session;
        boolean online;
        final Deque<Object> queue = new ArrayDeque<>();
        final Map<String, Conv> convs = new LinkedHashMap<>();
        final Set<String> friends = new LinkedHashSet<>();
        final Map<String, String> custom = new LinkedHashMap<>();
    }

    static class Invitation {
        String id;
        String caller;
        String callee;
        String content;
        String channelId;
        String state = "sent";
    }

    private final Backend backend;
    private final Object lock = new Object();
    private long seq;
    private int sessions;
    private final Map<String, Mailbox> im = new HashMap<>();
    private final Map<String, Mailbox> rtm = new HashMap<>();
    private final Map<String, List<Msg>> history = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Set<String>> channels = new HashMap<>();
    private final Map<String, Invitation> invitations = new HashMap<>();

    Messaging(Backend b) {
        backend = b;
        Group broadcast = new Group();
        broadcast.id = String.valueOf(b.hostConfig().get("qyimBigGroupID"));
        broadcast.type = "BChatRoom";
        broadcast.name = broadcast.id;
        broadcast.owner = "admin";
        groups.put(broadcast.id, broadcast);

        b.on("im/login", this::login);
        b.on("im/logout", r -> im(r, (uid, box) -> {
            box.session = -1;
            box.online = false;
            return null;
        }));
        b.on("im/poll", r -> poll(r, im, "msgs"));
        b.on("im/send", r -> im(r, (uid, box) -> send(uid, r.get("convType"), r.get("to"), "1".equals(r.get("online")),
                JsonParser.parseString(r.get("msg")).getAsJsonObject().getAsJsonArray("elems"))));
        b.on("im/history", r -> im(r, (uid, box) -> history(uid, r)));
        b.on("im/read", r -> im(r, (uid, box) -> {
            Conv c = conv(box, r.get("convType"), r.get("to"));
            String s = r.get("seq");
            c.readSeq = s == null || s.isEmpty() ? seq : Long.parseLong(s);
            return null;
        }));
        b.on("im/conversation/delete", r -> im(r, (uid, box) -> box.convs.remove(r.get("convType") + ":" + r.get("to"))));
        b.on("im/profiles", r -> im(r, (uid, box) -> profiles(JsonParser.parseString(r.get("ids")).getAsJsonArray())));
        b.on("im/profile/set", r -> im(r, (uid, box) -> {
            Accounts.User u = backend.accounts.user(Integer.parseInt(uid));
            JsonObject p = JsonParser.parseString(r.get("profile")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                String v = e.getValue().getAsString();
                if (e.getKey().equals("Tag_Profile_IM_Nick")) u.nickname = v;
                else if (e.getKey().equals("Tag_Profile_IM_Image")) u.avatar = v;
                else box.custom.put(e.getKey(), v);
            }
            return null;
        }));
        b.on("im/friends", r -> im(r, (uid, box) -> new ArrayList<>(box.friends)));
        b.on("im/friends/add", r -> im(r, (uid, box) -> {
            String id = r.get("id");
            if (user(id) == null) throw new Failure(30001, "no such user: " + id);
            box.friends.add(id);
            mailbox(im, id).friends.add(uid);
            return null;
        }));
        b.on("im/group/create", r -> im(r, (uid, box) -> Backend.map("groupId", createGroup(uid, r))));
        b.on("im/group/join", r -> im(r, (uid, box) -> {
            Group g = group(r.get("groupId"));
            if (!g.members.containsKey(uid)) g.members.put(uid, "Member");
            return null;
        }));
        b.on("im/group/quit", r -> im(r, (uid, box) -> {
            Group g = group(r.get("groupId"));
            if (g.members.remove(uid) == null) throw new Failure(10007, "not a member");
            return null;
        }));
        b.on("im/group/delete", r -> im(r, (uid, box) -> {
            Group g = group(r.get("groupId"));
            if (!uid.equals(g.owner)) throw new Failure(10004, "only the owner can dismiss the group");
            groupSystem(g.id, 5, uid, "");
            groups.remove(g.id);
            return null;
        }));
        b.on("im/group/info", r -> im(r, (uid, box) -> groupInfo(JsonParser.parseString(r.get("ids")).getAsJsonArray())));
        b.on("im/group/members", r -> im(r, (uid, box) -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, String> e : group(r.get("groupId")).members.entrySet()) {
                out.add(Backend.map("identifier", e.getKey(), "role", e.getValue()));
            }
            return out;
        }));
        b.on("im/group/role", r -> im(r, (uid, box) -> {
            Group g = group(r.get("groupId"));
            if (!uid.equals(g.owner)) throw new Failure(10004, "only the owner can set roles");
            if (!g.members.containsKey(r.get("member"))) throw new Failure(10007, "not a member");
            g.members.put(r.get("member"), r.get("role"));
            return null;
        }));
        // The server's admin API (what the app's own backend calls on the IM cloud).
        b.on("im/group/system", r -> {
            synchronized (lock) {
                group(r.get("groupId"));
                groupSystem(r.get("groupId"), Long.parseLong(r.get("subtype", "255")), r.get("opUser", "admin"), r.get("userData", ""));
                return Backend.ok(null);
            }
        });
        b.on("im/group/admin_send", r -> {
            synchronized (lock) {
                return Backend.ok(send(r.get("sender", "admin"), "Group", r.get("groupId"), false,
                        JsonParser.parseString(r.get("elems")).getAsJsonArray()));
            }
        });
        b.on("im/upload", r -> {
            Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
            return Backend.ok(Backend.map("url", backend.store(f.getValue(), f.getKey())));
        });

        b.on("rtm/login", r -> {
            synchronized (lock) {
                String uid = r.get("uid", "");
                if (uid.isEmpty()) return Backend.fail(101, "no user id");
                Mailbox box = mailbox(rtm, uid);
                box.session = ++sessions;
                box.online = true;
                box.queue.clear();
                lock.notifyAll();
                return Backend.ok(Backend.map("session", box.session));
            }
        });
        b.on("rtm/logout", r -> rtm(r, (uid, box) -> {
            box.online = false;
            box.session = -1;
            for (Map.Entry<String, Set<String>> e : channels.entrySet()) {
                if (e.getValue().remove(uid)) channelEvent(e.getKey(), uid, "memberLeft", null);
            }
            return null;
        }));
        b.on("rtm/poll", r -> poll(r, rtm, "events"));
        b.on("rtm/peer/send", r -> rtm(r, (uid, box) -> {
            Mailbox to = rtm.get(r.get("to"));
            if (to == null || !to.online) throw new Failure(3, "peer offline");
            to.queue.add(Backend.map("kind", "peerMessage", "from", uid, "text", r.get("text")));
            return null;
        }));
        b.on("rtm/channel/join", r -> rtm(r, (uid, box) -> {
            Set<String> members = channels.computeIfAbsent(r.get("channel"), k -> new LinkedHashSet<>());
            if (members.add(uid)) channelEvent(r.get("channel"), uid, "memberJoined", null);
            return null;
        }));
        b.on("rtm/channel/leave", r -> rtm(r, (uid, box) -> {
            Set<String> members = channels.get(r.get("channel"));
            if (members == null || !members.remove(uid)) throw new Failure(2, "not in the channel");
            channelEvent(r.get("channel"), uid, "memberLeft", null);
            return null;
        }));
        b.on("rtm/channel/members", r -> rtm(r, (uid, box) -> new ArrayList<>(channels.getOrDefault(r.get("channel"), new LinkedHashSet<>()))));
        b.on("rtm/channel/send", r -> rtm(r, (uid, box) -> {
            Set<String> members = channels.get(r.get("channel"));
            if (members == null || !members.contains(uid)) throw new Failure(2, "not in the channel");
            channelEvent(r.get("channel"), uid, "channelMessage", r.get("text"));
            return null;
        }));
        b.on("rtm/invite/send", r -> rtm(r, (uid, box) -> {
            Mailbox to = rtm.get(r.get("callee"));
            if (to == null || !to.online) throw new Failure(4, "peer offline");
            Invitation inv = new Invitation();
            inv.id = UUID.randomUUID().toString();
            inv.caller = uid;
            inv.callee = r.get("callee");
            inv.content = r.get("content", "");
            inv.channelId = r.get("channelId", "");
            invitations.put(inv.id, inv);
            to.queue.add(invitationEvent("remoteReceived", inv, null));
            box.queue.add(invitationEvent("localReceivedByPeer", inv, null));
            lock.notifyAll();
            return Backend.map("id", inv.id);
        }));
        b.on("rtm/invite/cancel", r -> rtm(r, (uid, box) -> answer(uid, r, "canceled")));
        b.on("rtm/invite/accept", r -> rtm(r, (uid, box) -> answer(uid, r, "accepted")));
        b.on("rtm/invite/refuse", r -> rtm(r, (uid, box) -> answer(uid, r, "refused")));
    }

    static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Action {
        Object run(String uid, Mailbox box) throws Exception;
    }

    private Accounts.User user(String uid) {
        try {
            return backend.accounts.user(Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Runs an IM call for the user its imUser / userSig name; 70001 when the signature is not the user's current one. */
    private Object im(Backend.Req r, Action a) {
        synchronized (lock) {
            String uid = r.get("imUser", "");
            Accounts.User u = user(uid);
            // Only the exact signature saved at the user's last login passes this check. The real
            // IM cloud instead verifies a user signature cryptographically, against the app's key
            // and the expiry time inside it, so it accepts any unexpired signature made with that
            // key, not only the newest one.
            if (u == null || u.sig == null || !u.sig.equals(r.get("userSig"))) return Backend.fail(70001, "user signature expired or invalid");
            return run(uid, mailbox(im, uid), a);
        }
    }

    private Object rtm(Backend.Req r, Action a) {
        synchronized (lock) {
            Mailbox box = rtm.get(r.get("uid", ""));
            if (box == null || !box.online) return Backend.fail(102, "not logged in");
            return run(r.get("uid"), box, a);
        }
    }

    private Object run(String uid, Mailbox box, Action a) {
        try {
            Object data = a.run(uid, box);
            lock.notifyAll();
            return data instanceof List ? Backend.okList((List<?>) data) : Backend.ok(data);
        } catch (Failure f) {
            return Backend.fail(f.code, f.getMessage());
        } catch (Exception e) {
            return Backend.fail(6017, String.valueOf(e));
        }
    }

    private Mailbox mailbox(Map<String, Mailbox> boxes, String uid) {
        return boxes.computeIfAbsent(uid, k -> new Mailbox());
    }

    private Object login(Backend.Req r) {
        synchronized (lock) {
            String uid = r.get("imUser", "");
            Accounts.User u = user(uid);
            if (u == null || u.sig == null || !u.sig.equals(r.get("userSig"))) return Backend.fail(70001, "user signature expired or invalid");
            Mailbox box = mailbox(im, uid);
            box.session = ++sessions;
            box.online = true;
            lock.notifyAll();
            List<Object> convs = new ArrayList<>();
            for (Conv c : box.convs.values()) {
                convs.add(Backend.map("convType", c.convType, "peer", c.peer, "unread", unread(uid, c)));
            }
            return Backend.ok(Backend.map("session", box.session, "conversations", convs));
        }
    }

    /** Long poll: waits up to "wait" ms for queued items; a replaced session is told it went offline. */
    private Object poll(Backend.Req r, Map<String, Mailbox> boxes, String key) throws InterruptedException {
        String uid = r.get(boxes == im ? "imUser" : "uid", "");
        long until = System.currentTimeMillis() + Math.min(r.getInt("wait"), 30000);
        synchronized (lock) {
            if (boxes == im) {
                Accounts.User u = user(uid);
                if (u == null || u.sig == null || !u.sig.equals(r.get("userSig"))) return Backend.fail(70001, "user signature expired or invalid");
            }
            Mailbox box = boxes.get(uid);
            if (box == null) return Backend.fail(102, "not logged in");
            int session = r.getInt("session");
            while (true) {
                if (box.session != session) return Backend.ok(Backend.map("offline", true));
                if (!box.queue.isEmpty()) {
                    List<Object> out = new ArrayList<>(box.queue);
                    box.queue.clear();
                    return Backend.ok(Backend.map(key, out));
                }
                long left = until - System.currentTimeMillis();
                if (left <= 0) return Backend.ok(Backend.map(key, new ArrayList<>()));
                lock.wait(left);
            }
        }
    }

    private static String historyKey(String convType, String a, String b) {
        if (!convType.equals("C2C")) return convType + ":" + b;
        return a.compareTo(b) < 0 ? "C2C:" + a + ":" + b : "C2C:" + b + ":" + a;
    }

    private Conv conv(Mailbox box, String convType, String peer) {
        return box.convs.computeIfAbsent(convType + ":" + peer, k -> {
            Conv c = new Conv();
            c.convType = convType;
            c.peer = peer;
            return c;
        });
    }

    private long unread(String uid, Conv c) {
        long n = 0;
        for (Msg m : history.getOrDefault(historyKey(c.convType, uid, c.peer), new ArrayList<>())) {
            if (m.seq > c.readSeq && !m.sender.equals(uid)) n++;
        }
        return n;
    }

    /** Stores (unless online-only) and delivers a message to the other members of its conversation. */
    private Map<String, Object> send(String sender, String convType, String to, boolean online, JsonArray elems) throws Failure {
        List<String> receivers = new ArrayList<>();
        if (convType.equals("C2C")) {
            if (user(to) == null) throw new Failure(20003, "no such user: " + to);
            receivers.add(to);
        } else if (convType.equals("Group")) {
            Group g = groups.get(to);
            if (g == null) throw new Failure(10010, "no such group: " + to);
            if (!g.members.containsKey(sender) && !sender.equals("admin")) throw new Failure(10007, "not a member of " + to);
            receivers.addAll(g.members.keySet());
            receivers.remove(sender);
        } else {
            throw new Failure(6017, "clients send only C2C and Group messages");
        }
        Msg m = new Msg();
        m.id = UUID.randomUUID().toString();
        // Every stored message and every generated group id take their number from this one shared
        // counter, so the numbers in one conversation skip the values used elsewhere. The real IM
        // cloud numbers each group's messages in a sequence of their own.
        m.seq = ++seq;
        m.time = System.currentTimeMillis() / 1000;
        m.convType = convType;
        m.to = to;
        m.sender = sender;
        m.elems = elems;
        if (!online) {
            history.computeIfAbsent(historyKey(convType, sender, to), k -> new ArrayList<>()).add(m);
            if (im.containsKey(sender)) conv(im.get(sender), convType, to).readSeq = m.seq;
        }
        for (String uid : receivers) {
            Mailbox box = mailbox(im, uid);
            if (online && !box.online) continue;
            if (!online) conv(box, convType, convType.equals("C2C") ? sender : to);
            box.queue.add(m.json());
        }
        lock.notifyAll();
        return Backend.map("id", m.id, "seq", m.seq, "time", m.time);
    }

    /** A group system notice to every member (and the operator): subtype as the SDK numbers them, user data as given. */
    public void groupSystem(String groupId, long subtype, String opUser, String userData) {
        synchronized (lock) {
            JsonObject e = new JsonObject();
            e.addProperty("type", "GroupSystem");
            e.addProperty("subtype", subtype);
            e.addProperty("groupId", groupId);
            e.addProperty("opUser", opUser);
            e.addProperty("userData", Base64.getEncoder().encodeToString(userData.getBytes(StandardCharsets.UTF_8)));
            JsonArray elems = new JsonArray();
            elems.add(e);
            Msg m = new Msg();
            m.id = UUID.randomUUID().toString();
            m.seq = ++seq;
            m.time = System.currentTimeMillis() / 1000;
            m.convType = "System";
            m.to = "";
            m.sender = "@TIM#SYSTEM";
            m.elems = elems;
            Group g = groups.get(groupId);
            for (String uid : g == null ? new ArrayList<String>() : g.members.keySet()) {
                mailbox(im, uid).queue.add(m.json());
            }
            lock.notifyAll();
        }
    }

    private List<Object> history(String uid, Backend.Req r) {
        String convType = r.get("convType");
        List<Msg> all = history.getOrDefault(historyKey(convType, uid, r.get("to")), new ArrayList<>());
        String before = r.get("before");
        long limit = before == null || before.isEmpty() ? Long.MAX_VALUE : Long.parseLong(before);
        int count = r.getInt("count");
        List<Object> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            if (all.get(i).seq < limit) out.add(all.get(i).json());
        }
        return out;
    }

    private List<Object> profiles(JsonArray ids) {
        List<Object> out = new ArrayList<>();
        for (JsonElement id : ids) {
            Accounts.User u = user(id.getAsString());
            if (u == null) continue;
            Map<String, Object> p = Backend.map("identifier", String.valueOf(u.uid), "nickName", u.nickname,
                    "faceUrl", u.avatar, "level", backend.accounts.level(u.exp));
            p.put("customInfo", mailbox(im, String.valueOf(u.uid)).custom);
            out.add(p);
        }
        return out;
    }

    private String createGroup(String uid, Backend.Req r) throws Failure {
        String id = r.get("groupId");
        if (id == null || id.isEmpty()) id = "@TGS#" + (++seq);
        if (groups.containsKey(id)) throw new Failure(10025, "group id already used: " + id);
        Group g = new Group();
        g.id = id;
        g.type = r.get("type", "Public");
        g.name = r.get("name", id);
        g.owner = uid;
        g.faceUrl = r.get("faceUrl", "");
        String custom = r.get("custom");
        if (custom != null && !custom.isEmpty()) g.custom = JsonParser.parseString(custom).getAsJsonObject();
        g.members.put(uid, "Owner");
        groups.put(id, g);
        return id;
    }

    private Group group(String id) throws Failure {
        Group g = groups.get(id);
        if (g == null) throw new Failure(10010, "no such group: " + id);
        return g;
    }

    private List<Object> groupInfo(JsonArray ids) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : ids) {
            Group g = groups.get(e.getAsString());
            if (g == null) {
                out.add(Backend.map("groupId", e.getAsString(), "resultCode", 10010, "resultInfo", "no such group"));
                continue;
            }
            Map<String, Object> m = Backend.map("groupId", g.id, "name", g.name, "type", g.type, "owner", g.owner,
                    "faceUrl", g.faceUrl, "memberNum", g.members.size(), "resultCode", 0);
            m.put("custom", g.custom);
            out.add(m);
        }
        return out;
    }

    private void channelEvent(String channel, String uid, String kind, String text) {
        for (String member : channels.getOrDefault(channel, new LinkedHashSet<>())) {
            if (member.equals(uid)) continue;
            Mailbox box = rtm.get(member);
            if (box == null || !box.online) continue;
            Map<String, Object> e = Backend.map("kind", kind, "channel", channel, "from", uid, "count", channels.get(channel).size());
            if (text != null) e.put("text", text);
            box.queue.add(e);
        }
        lock.notifyAll();
    }

    private Map<String, Object> invitationEvent(String kind, Invitation inv, String response) {
        Map<String, Object> e = Backend.map("kind", kind, "id", inv.id, "caller", inv.caller, "callee", inv.callee,
                "content", inv.content, "channelId", inv.channelId);
        if (response != null) e.put("response", response);
        return e;
    }

    /** The caller cancels, the callee accepts or refuses; both sides hear of it. */
    private Object answer(String uid, Backend.Req r, String state) throws Failure {
        Invitation inv = invitations.get(r.get("id"));
        if (inv == null || !inv.state.equals("sent")) throw new Failure(5, "no pending invitation");
        if (!uid.equals(state.equals("canceled") ? inv.caller : inv.callee)) throw new Failure(6, "not your invitation");
        inv.state = state;
        String response = r.get("response", "");
        String local = "local" + Character.toUpperCase(state.charAt(0)) + state.substring(1);
        String remote = "remote" + Character.toUpperCase(state.charAt(0)) + state.substring(1);
        Mailbox caller = rtm.get(inv.caller);
        Mailbox callee = rtm.get(inv.callee);
        if (caller != null) caller.queue.add(invitationEvent(local, inv, response));
        if (callee != null) callee.queue.add(invitationEvent(remote, inv, response));
        lock.notifyAll();
        return null;
    }

    // The app backend's group administration on the IM cloud (guild groups).

    public String adminCreateGroup(String owner, String name) {
        synchronized (lock) {
            Group g = new Group();
            g.id = "@TGS#" + (++seq);
            g.type = "Public";
            g.name = name;
            g.owner = owner;
            g.members.put(owner, "Owner");
            groups.put(g.id, g);
            return g.id;
        }
    }

    /** Puts a user in a group with a role ("Member", "Admin"), or takes the user out (role null). */
    public void adminSetMember(String groupId, String uid, String role) {
        synchronized (lock) {
            Group g = groups.get(groupId);
            if (g == null) return;
            if (role == null) g.members.remove(uid);
            else g.members.put(uid, role);
        }
    }

    public void adminRename(String groupId, String name) {
        synchronized (lock) {
            Group g = groups.get(groupId);
            if (g != null) g.name = name;
        }
    }

    public void adminDismiss(String groupId) {
        groupSystem(groupId, 5, "admin", "");
        synchronized (lock) {
            groups.remove(groupId);
        }
    }

    public boolean isGroupMember(String groupId, String uid) {
        synchronized (lock) {
            Group g = groups.get(groupId);
            return g != null && g.members.containsKey(uid);
        }
    }

    /** Member uids of a group with their roles. */
    public Map<String, String> groupMembers(String groupId) {
        synchronized (lock) {
            Group g = groups.get(groupId);
            return g == null ? new LinkedHashMap<>() : new LinkedHashMap<>(g.members);
        }
    }

    public boolean isOnline(String uid) {
        synchronized (lock) {
            Mailbox box = im.get(uid);
            return box != null && box.online;
        }
    }
}
