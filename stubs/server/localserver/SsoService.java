package localserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import localserver.Accounts.Account;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import org.json.JSONObject;

/**
 * Plain stand-in for the sign-in service (account.example/ssoapi/user/*, the logout host and the
 * cancel-account host): register, password and SMS-code login, forgot password, profile, its picture
 * (uploadPic, served at photo), binding a phone or e-mail, password change, token check, logout, account deletion, the login captcha and
 * the car's QR-code login.
 * Answers are {code, message, data} with the app's codes (200 ok, 1001 wrong password, 1003
 * number taken, 1005 number unknown, 1008 wrong code, 1011 captcha needed after three wrong
 * passwords, 1012 invalid token, 1019 profile changed).
 */
final class SsoService implements Service {

    /** A car's QR code: pending until a signed-in phone confirms it, then the car is signed in once. */
    private final Map<String, Account> confirmed = new ConcurrentHashMap<>();
    private final Map<String, Boolean> pending = new ConcurrentHashMap<>();

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        Accounts accounts = Accounts.get();
        String mobile = call.param("mobile") != null ? call.param("mobile") : call.param("email");
        Account account = accounts.byMobile(mobile);
        Account user = accounts.of(call);
        switch (rest) {
            case "checkMobile":
                return account != null ? answer(1003, "手机号已被注册", null) : answer(200, "ok", null);
            case "sendSms":
            case "sendEmail":
                String action = call.param("action");
                boolean registering = action != null && action.toLowerCase().contains("register");
                if (registering && account != null) {
                    return answer(1003, "手机号已被注册", null);
                }
                if (!registering && account == null) {
                    return answer(1005, "手机号未注册", null);
                }
                accounts.send(mobile, action);
                return answer(200, "ok", null);
            case "mobileRegister":
                if (account != null) {
                    return answer(1003, "手机号已被注册", null);
                }
                if (!accounts.check(mobile, call.param("code"), true)) {
                    return answer(1008, "验证码错误", null);
                }
                return signedIn(accounts, accounts.create(mobile, call.param("password")));
            case "login":
                account = accounts.byMobile(call.param("loginName"));
                if (account == null) {
                    return answer(1005, "手机号未注册", null);
                }
                if (account.failures >= 3 && !accounts.check("captcha " + account.mobile(), call.param("captcha"), true)) {
                    return answer(1011, "请输入图形验证码", null);
                }
                if (!account.password.equals(call.param("password"))) {
                    account.failures++;
                    return answer(1001, "账号或密码错误", null);
                }
                return signedIn(accounts, account);
            case "getCaptcha":
                return captcha(accounts.send("captcha " + call.param("identifier"), "图形验证码"));
            case "quickLogin":
                if (account == null) {
                    return answer(1005, "手机号未注册", null);
                }
                if (!accounts.check(mobile, call.param("code"), true)) {
                    return answer(1008, "验证码错误", null);
                }
                return signedIn(accounts, account);
            case "findPasswordBySms":
            case "findPasswordByEmail":
                if (account == null) {
                    return answer(1005, "手机号未注册", null);
                }
                accounts.send(mobile, "找回密码");
                return answer(200, "ok", null);
            case "validateFindPasswordSms":
            case "validateFindPasswordEmail":
                return accounts.check(mobile, call.param("code"), false) ? answer(200, "ok", null) : answer(1008, "验证码错误", null);
            case "resetPassword":
                account = accounts.byMobile(call.param("account"));
                if (account == null || !accounts.check(call.param("account"), call.param("code"), true)) {
                    return answer(1008, "验证码错误", null);
                }
                account.password = call.param("password");
                accounts.drop(account, false);
                return answer(200, "ok", null);
            case "getLoginQrcode":
                String uid = UUID.randomUUID().toString();
                pending.put(uid, true);
                return answer(200, "ok", new JSONObject().put("uid", uid).put("imgBase64", qr(uid)));
            case "getLoginQrcodeStatus":
                Account scanned = confirmed.remove(String.valueOf(call.param("uid")));
                if (scanned == null) {
                    // not confirmed yet: no login in the answer
                    return answer(200, "waiting", new JSONObject());
                }
                return signedIn(accounts, scanned);
            case "logout":
                accounts.signOut(call.param("token"));
                return answer(200, "ok", null);
            case "photo":
                Account owner = accounts.byMobile(call.param("mobile"));
                return owner == null || owner.photo == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(owner.photo));
            case "cancelSendCode":
                String to = call.param("account");
                if (user == null || !(user.mobile().equals(to) || user.detail.optString("email").equals(to))) {
                    return answer(1012, "登录信息无效，请重新登录", null);
                }
                accounts.send(to, "注销账号");
                return answer(200, "ok", null);
        }
        // the rest needs a signed-in user
        if (user == null) {
            return answer(1012, "登录信息无效，请重新登录", null);
        }
        switch (rest) {
            case "validateToken":
                return answer(200, "ok", null);
            case "userDetail":
                return answer(200, "ok", user.detail);
            case "updateUser":
                for (String field : new String[] {"nickname", "birthday", "gender"}) {
                    if (call.param(field) != null) {
                        user.detail.put(field, field.equals("gender") ? Integer.parseInt(call.param(field)) : call.param(field));
                    }
                }
                return answer(1019, "操作成功", null);
            case "updatePassword":
                if (!user.password.equals(call.param("oldPassword"))) {
                    return answer(1002, "当前密码错误", null);
                }
                user.password = call.param("newPassword");
                accounts.drop(user, false);
                return answer(200, "ok", new JSONObject().put("token", accounts.signIn(user)));
            case "uploadPic":
                user.photo = call.file("file");
                user.detail.put("photo", "https://account.example/ssoapi/user/photo?mobile=" + user.mobile() + "&v=" + System.currentTimeMillis());
                return answer(200, "ok", null);
            case "applyBindMobile":
            case "applyBindEmail":
                Account holder = holderOf(accounts, call, rest.endsWith("Mobile"));
                if (holder != null && holder != user) {
                    return answer(1020, "该账号已被其他用户绑定", null);
                }
                accounts.send(mobile, call.param("action"));
                return answer(200, "ok", null);
            case "checkChangeBindMobile":
            case "checkChangeBindEmail":
                return accounts.check(mobile, call.param("code"), true) ? answer(200, "ok", null) : answer(1008, "验证码错误", null);
            case "bindMobile":
            case "bindEmail":
                boolean phone = rest.endsWith("Mobile");
                holder = holderOf(accounts, call, phone);
                if (holder != null && holder != user) {
                    return phone ? answer(1003, "手机号已被注册", null) : answer(1004, "邮箱已被注册", null);
                }
                if (!accounts.check(mobile, call.param("code"), true)) {
                    return answer(1008, "验证码错误", null);
                }
                accounts.bind(user, phone ? "mobile" : "email", mobile);
                return answer(200, "ok", null);
            case "modiyQrcodeStatus":
                return pending.containsKey(String.valueOf(call.param("uid"))) ? answer(1019, "操作成功", null) : answer(1022, "二维码已失效", null);
            case "qrcodeLogin":
                if (pending.remove(String.valueOf(call.param("uid"))) == null) {
                    return answer(1022, "二维码已失效", null);
                }
                confirmed.put(call.param("uid"), user);
                return answer(200, "ok", null);
            case "cancelAccount":
                if (!accounts.check(user.mobile(), call.param("code"), true)
                        && !accounts.check(user.detail.optString("email"), call.param("code"), true)) {
                    return answer(1008, "验证码错误", null);
                }
                accounts.drop(user, true);
                return answer(200, "ok", null);
        }
        return answer(400, "请求参数错误", null);
    }

    /** The account that holds the call's number (phone) or address, or null. */
    private static Account holderOf(Accounts accounts, Call call, boolean phone) {
        return phone ? accounts.byMobile(call.param("mobile")) : accounts.byEmail(call.param("email"));
    }

    private static MockResponse signedIn(Accounts accounts, Account account) throws Exception {
        JSONObject data = new JSONObject().put("userId", account.userId).put("token", accounts.signIn(account))
                .put("nickname", account.detail.optString("nickname")).put("mobile", account.mobile())
                .put("email", account.detail.optString("email"));
        return answer(200, "ok", data);
    }

    static MockResponse answer(int code, String message, JSONObject data) throws Exception {
        JSONObject body = new JSONObject().put("code", code).put("message", message);
        return Service.json(data == null ? body : body.put("data", data));
    }

    /** The car's QR code: a PNG of the code's uid, base64. */
    private static String qr(String uid) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(uid, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        return Base64.getEncoder().encodeToString(png(image));
    }

    /** The captcha: its code drawn on a small PNG. */
    private static MockResponse captcha(String code) throws Exception {
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 8, 30);
        g.dispose();
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(image)));
    }

    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
