package localserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The accounts the local server's sign-in stand-in holds (in memory; those of accounts.json at the
 * start), their sign-in tokens, and the codes it "sends" by SMS: a code is printed to the run's
 * output, and only that code is accepted.
 */
final class Accounts {

    /** One account: the fields the app's profile reads, kept as JSON (userDetail's answer shape). */
    static final class Account {
        final String userId;
        String password;
        final JSONObject detail = new JSONObject();
        int score;
        int failures;
        byte[] photo;
        /** The user's cars as the gateway last got them (plate hphm, classno, engineno). */
        JSONArray cars = new JSONArray();
        /** The user's synced places (favourites, home/company, history, searches) by server id. */
        final Map<String, JSONObject> places = new ConcurrentHashMap<>();

        Account(String userId) {
            this.userId = userId;
        }

        String mobile() {
            return detail.optString("mobile");
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static Accounts instance;

    private final Map<String, Account> byMobile = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private int next = 10001;

    static synchronized Accounts get() throws Exception {
        if (instance == null) {
            instance = new Accounts();
            JSONArray seeds = new JSONArray(Service.data("accounts.json"));
            for (int i = 0; i < seeds.length(); i++) {
                JSONObject seed = seeds.getJSONObject(i);
                Account account = instance.create(seed.getString("mobile"), seed.getString("password"));
                account.detail.put("nickname", seed.optString("nickname")).put("gender", seed.optInt("gender"))
                        .put("birthday", seed.optString("birthday")).put("email", seed.optString("email"));
                account.score = seed.optInt("score");
                JSONArray places = seed.optJSONArray("favorites");
                for (int j = 0; places != null && j < places.length(); j++) {
                    String id = instance.newId("F");
                    account.places.put(id, places.getJSONObject(j).put("id", id));
                }
            }
        }
        return instance;
    }

    /** A new server id (accounts, places). */
    synchronized String newId(String prefix) {
        return prefix + next++;
    }

    synchronized Account create(String mobile, String password) throws Exception {
        Account account = new Account(newId("U"));
        account.password = password;
        account.detail.put("mobile", mobile).put("email", "").put("nickname", "").put("gender", -1)
                .put("birthday", "").put("photo", "").put("nickEditable", 1).put("bindInfo", "")
                .put("weixinNickname", "");
        byMobile.put(mobile, account);
        return account;
    }

    Account byMobile(String mobile) {
        return mobile == null ? null : byMobile.get(mobile);
    }

    Account byEmail(String email) {
        for (Account account : byMobile.values()) {
            if (email != null && !email.isEmpty() && email.equals(account.detail.optString("email"))) {
                return account;
            }
        }
        return null;
    }

    /** Binds a phone number (it then signs in with it) or an e-mail address to the account. */
    void bind(Account account, String field, String value) throws Exception {
        if (field.equals("mobile")) {
            byMobile.remove(account.mobile());
            byMobile.put(value, account);
        }
        account.detail.put(field, value);
    }

    /** The account a token signs in, or null. */
    Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** The account of the call's token (its token parameter, else its X-Auth-Token or token header). */
    Account of(Call call) {
        String token = call.param("token");
        if (token == null || token.isEmpty()) {
            token = call.header("X-Auth-Token") != null ? call.header("X-Auth-Token") : call.header("token");
        }
        return byToken(token);
    }

    /** A new sign-in of the account: a new token. */
    String signIn(Account account) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        byToken.put(token, account);
        account.failures = 0;
        return token;
    }

    void signOut(String token) {
        if (token != null) {
            byToken.remove(token);
        }
    }

    /** Ends every sign-in of the account, and with delete, the account itself. */
    void drop(Account account, boolean delete) {
        byToken.values().removeIf(a -> a == account);
        if (delete) {
            byMobile.remove(account.mobile());
        }
    }

    /** "Sends" a new code to the number or address: prints it, as the SMS would show it. */
    String send(String to, String what) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(to, code);
        System.out.println("== SMS to " + to + " (" + what + "): 验证码 " + code);
        return code;
    }

    String lastCode(String to) {
        return codes.get(to);
    }

    /** Whether code is the one last sent to the number; with use, it can't be used again. */
    boolean check(String to, String code, boolean use) {
        boolean right = code != null && code.equals(codes.get(to));
        if (right && use) {
            codes.remove(to);
        }
        return right;
    }
}
