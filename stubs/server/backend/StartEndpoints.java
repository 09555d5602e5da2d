/*
 * Part of the backend stand-in (see Backend): what the start path asks for after login. The
 * user's own page (q102/settingcenter), daily sign-in (a 7-day cycle whose rewards come from the
 * catalogue and go to the user's coins), switches, the activity popup, first-recharge state,
 * level limits, guild membership, the client's behaviour statistics, and the slider captcha the
 * SMS login passes first (captcha/ticket issues a randstr/ticket pair as the captcha page would
 * get it; luckylive/captchaTSec checks and uses it up). State lives here and in
 * Accounts; the popup and switches are set by tests or the start command (setActivity, setSwitch).
 */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StartEndpoints {
    /** One user's sign-in record: the last day signed and the days signed in a row up to it. */
    static class Signs {
        LocalDate last;
        int inRow;
    }

    private final Backend backend;
    private final Map<Integer, Signs> signs = new ConcurrentHashMap<>();
    private final Map<String, Boolean> switches = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> recharged = new ConcurrentHashMap<>();
    /** Behaviour statistics the client reports (imei, type), in arrival order. */
    public final List<String[]> behaviours = new CopyOnWriteArrayList<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private volatile String activityUrl = "";
    private volatile String activityImg = "";

    StartEndpoints(Backend b) {
        backend = b;
        b.on("q102/settingcenter", r -> {
            Accounts.User u = user(r);
            return u == null ? Backend.fail(500, "no such user") : Backend.ok(userInfo(u));
        });
        b.on("q101/signinlog", r -> {
            Accounts.User u = user(r);
            return u == null ? Backend.fail(500, "no such user") : Backend.ok(signList(u.uid));
        });
        b.on("q101/signin", r -> {
            Accounts.User u = user(r);
            if (u == null) return Backend.fail(500, "no such user");
            Signs s = signs.computeIfAbsent(u.uid, k -> new Signs());
            synchronized (s) {
                LocalDate today = LocalDate.now();
                if (today.equals(s.last)) return Backend.fail(500, "already signed in today");
                int day = keepOn(s);
                s.inRow = day + 1;
                s.last = today;
                u.coins += rewards().get(day);
            }
            return Backend.ok(null);
        });
        b.on("q100/switchs", r -> Backend.ok(Backend.map("switchs", switches.getOrDefault(r.get("posi", ""), false))));
        b.on("q102/newhotrank", r -> Backend.ok(Backend.map("url", activityUrl, "img", activityImg)));
        b.on("activity/isRecharge", r -> Backend.ok(Backend.map("isRecharge", recharged.getOrDefault(r.getInt("uid"), false))));
        b.on("q103/getLimitGameLv", r -> Backend.ok(b.catalogue.get("limitGameLv")));
        b.on("q103/organizeUserType", r -> {
            Accounts.User u = user(r);
            return u == null ? Backend.fail(500, "no such user")
                    : Backend.ok(Backend.map("group_id", "", "organize_id", "", "uid", u.uid, "organize_user_type", 0));
        });
        b.on("captcha/ticket", r -> {
            String randstr = java.util.UUID.randomUUID().toString().substring(0, 6);
            String ticket = java.util.UUID.randomUUID().toString().replace("-", "");
            tickets.put(ticket, randstr);
            return Backend.ok(Backend.map("randstr", randstr, "ticket", ticket));
        });
        b.on("luckylive/captchaTSec", r -> {
            String randstr = tickets.remove(r.get("ticket", ""));
            return randstr != null && randstr.equals(r.get("randstr")) ? Backend.ok(null) : Backend.fail(500, "captcha failed");
        });
        b.on("clientdata/loginData", r -> {
            behaviours.add(new String[]{r.get("imei", ""), r.get("type", "")});
            return Backend.ok(null);
        });
    }

    /** Sets the activity the main screen's popup shows (empty strings: none). */
    public void setActivity(String url, String img) {
        activityUrl = url;
        activityImg = img;
    }

    public void setSwitch(String posi, boolean on) {
        switches.put(posi, on);
    }

    /** Records that a user has recharged (the billing side calls this). */
    public void setRecharged(int uid) {
        recharged.put(uid, true);
    }

    /** Whether the user has signed in today, as the server keeps it. */
    public boolean signedToday(int uid) {
        Signs s = signs.get(uid);
        return s != null && LocalDate.now().equals(s.last);
    }

    private Accounts.User user(Backend.Req r) {
        String uid = r.get("uid", "");
        return uid.trim().matches("\\d+") ? backend.accounts.user(Integer.parseInt(uid.trim())) : null;
    }

    /** Days already signed in the current 7-day run (0..6): the index of the next day's reward. */
    private static int keepOn(Signs s) {
        if (s.last == null) return 0;
        LocalDate today = LocalDate.now();
        if (today.equals(s.last)) return (s.inRow - 1) % 7;
        return s.last.plusDays(1).equals(today) ? s.inRow % 7 : 0;
    }

    @SuppressWarnings("unchecked")
    private List<Long> rewards() {
        List<Long> out = new ArrayList<>();
        for (Object o : (List<Object>) backend.catalogue.get("signRewards")) out.add(((Number) o).longValue());
        return out;
    }

    private Map<String, Object> signList(int uid) {
        Signs s = signs.computeIfAbsent(uid, k -> new Signs());
        boolean today;
        int keepOn;
        synchronized (s) {
            today = LocalDate.now().equals(s.last);
            keepOn = keepOn(s);
        }
        List<Object> items = new ArrayList<>();
        List<Long> rewards = rewards();
        for (int i = 0; i < rewards.size(); i++) {
            items.add(Backend.map("days", String.valueOf(i + 1), "coins", String.valueOf(rewards.get(i))));
        }
        return Backend.map("status", Backend.map("keepOn", String.valueOf(keepOn), "isTodaySignIn", today), "items", items);
    }

    /** The user as the app's UserInfo reads it. */
    private Map<String, Object> userInfo(Accounts.User u) {
        Map<String, Object> m = Backend.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "avatar", u.avatar,
                "sex", u.sex, "coin", String.valueOf(u.coins), "shell", "0", "level", backend.accounts.level(u.exp),
                "sign", u.sign, "concern", "0", "fans", "0");
        m.put("cellphone", u.cellphone);
        m.put("status", "1");
        m.put("user_type", 0);
        return m;
    }
}
