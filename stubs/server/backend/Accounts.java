/*
 * Part of the backend stand-in (see Backend): accounts and sessions. Users come only from calls:
 * an SMS-code login registers a new phone number, a third-party login registers its account id.
 * SMS codes are generated, written to the server's log and kept for tests (lastSmsCode).
 */
package backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
    public static class User {
        public int uid;
        public String cellphone = "";
        public String areaCode = "";
        public String password;
        public String account = "";
        public String nickname;
        public String avatar = "";
        public String sex = "1";
        public String age = "18";
        public String sign = "";
        public String constellation = "";
        public String token;
        public String sig;
        public long coins;
        public long exp;
        public boolean isNew = true;
        public int disturbance;
        /** Whether the user bought the first-recharge gift bag (EX_GIFT). */
        public boolean exGift;
    }

    private final Backend backend;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private int nextUid = 10001;

    Accounts(Backend b) {
        backend = b;
        b.on("luckylive/sendSmsOverseas", this::sendSms);
        b.on("luckylive/login", this::login);
        b.on("luckylive/ureg", this::loginByCode);
        b.on("live/autoLogin", r -> {
            User u = session(r);
            if (u == null) return Backend.fail(401, "login expired");
            u.isNew = false;
            return Backend.ok(loginModel(u));
        });
        b.on("luckylive/openclientlogin", r ->
                Backend.ok(loginModel(external(r.get("referer") + ":" + r.get("token"), r.get("nickname"), r.get("headimgurl")))));
        b.on("auth/loginByGoogle", r -> Backend.ok(loginModel(external("google:" + r.get("authCode"), null, null))));
        b.on("live/lostpasswd", r -> {
            if (!checkCode(r.get("cellphone"), r.get("code"))) return Backend.fail(500, "wrong verification code");
            User u = byPhone(r.get("cellphone"));
            if (u == null) return Backend.fail(500, "no such account");
            u.password = r.get("password");
            return Backend.ok(null);
        });
        b.on("live/findpasswd", r -> {
            User u = session(r);
            if (u == null) return Backend.fail(401, "login expired");
            if (u.password != null && !u.password.equals(r.get("oldpasswd"))) return Backend.fail(500, "wrong password");
            u.password = r.get("newpasswd");
            return Backend.ok(null);
        });
        b.on("auth/isSetPassword", r -> {
            User u = session(r);
            return u == null ? Backend.fail(401, "login expired") : Backend.ok(Backend.map("isSet", u.password != null ? 1 : 0));
        });
    }

    /** The last code sent to a phone number, as a test reads it from the server's state. */
    public String lastSmsCode(String cellphone) {
        return smsCodes.get(cellphone);
    }

    /** Registers a user directly in the server's state, as an earlier SMS registration would have. */
    public User register(String cellphone, String password, String nickname) {
        User u = create();
        u.cellphone = cellphone;
        u.password = password;
        u.nickname = nickname;
        return u;
    }

    public User user(int uid) {
        return users.get(uid);
    }

    /** The user a request comes from: uid and token as the app's common parameters carry them. */
    public User session(Backend.Req r) {
        String uid = r.get("uid", r.get("LID", r.headers.get("lid")));
        String token = r.get("token", r.headers.get("authorizecode"));
        if (uid == null || token == null) return null;
        User u = users.get(Integer.parseInt(uid.trim()));
        return u != null && token.equals(u.token) ? u : null;
    }

    private Object sendSms(Backend.Req r) {
        String phone = r.get("cellphone", "");
        if (phone.isEmpty()) return Backend.fail(500, "phone number missing");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("backend: SMS code for " + phone + " is " + code);
        return Backend.ok(Backend.map("smsid", UUID.randomUUID().toString()));
    }

    private Object login(Backend.Req r) {
        String account = r.get("account", "");
        User u = byPhone(account);
        if (u == null && account.matches("\\d+")) u = users.get(Integer.parseInt(account));
        if (u == null || u.password == null || !u.password.equals(r.get("password"))) {
            return Backend.fail(500, "wrong account or password");
        }
        u.isNew = false;
        newSession(u);
        return Backend.ok(loginModel(u));
    }

    private Object loginByCode(Backend.Req r) {
        String phone = r.get("cellphone", "");
        if (!checkCode(phone, r.get("code"))) return Backend.fail(500, "wrong verification code");
        User u = byPhone(phone);
        if (u == null) {
            u = create();
            u.cellphone = phone;
        } else {
            u.isNew = false;
        }
        newSession(u);
        return Backend.ok(loginModel(u));
    }

    private boolean checkCode(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.remove(phone));
    }

    private User external(String account, String nickname, String avatar) {
        for (User u : users.values()) {
            if (account.equals(u.account)) {
                u.isNew = false;
                newSession(u);
                return u;
            }
        }
        User u = create();
        u.account = account;
        if (nickname != null) u.nickname = nickname;
        if (avatar != null) u.avatar = avatar;
        newSession(u);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.cellphone)) return u;
        return null;
    }

    private synchronized User create() {
        User u = new User();
        u.uid = nextUid++;
        u.nickname = "user" + u.uid;
        users.put(u.uid, u);
        newSession(u);
        return u;
    }

    private void newSession(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.sig = UUID.randomUUID().toString().replace("-", "");
    }

    /** The user as the app's LoginModel reads it. */
    public Map<String, Object> loginModel(User u) {
        Map<String, Object> m = Backend.map("uid", u.uid, "anchor_type", "0", "avatar", u.avatar, "nickname", u.nickname,
                "token", u.token, "age", u.age, "sex", u.sex, "cellphone", u.cellphone, "sig", u.sig);
        m.put("sendcoin", String.valueOf(u.coins));
        m.put("level", Backend.map("lev", level(u.exp), "nextexp", nextExp(u.exp), "exp", u.exp));
        // Anchors (user type 2) are the users the server keeps as such (UserEndpoints.anchors).
        m.put("utype", backend.users.anchors.contains(u.uid) ? "2" : "0");
        m.put("is_reward_exGift", u.exGift);
        m.put("is_disturbance", u.disturbance);
        m.put("new", u.isNew);
        return m;
    }

    @SuppressWarnings("unchecked")
    int level(long exp) {
        int lev = 0;
        for (Object o : backend.list("levels")) {
            if (exp >= ((Number) ((Map<String, Object>) o).get("exp")).longValue()) lev = ((Number) ((Map<String, Object>) o).get("lev")).intValue();
        }
        return lev;
    }

    @SuppressWarnings("unchecked")
    public int nextExp(long exp) {
        for (Object o : backend.list("levels")) {
            long need = ((Number) ((Map<String, Object>) o).get("exp")).longValue();
            if (need > exp) return (int) need;
        }
        return (int) exp;
    }
}
