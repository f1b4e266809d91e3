package localserver;

import java.net.URLDecoder;
import localserver.Accounts.Account;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONObject;

/**
 * Plain stand-in for the old user centre's sign-in (uc.usercenter.example/user/*), on the accounts
 * of the sign-in stand-in ({@link Accounts}): password sign-in (auth), register, password change
 * (password_main, with the token header), forgot password (password/EMAIL/PHONE/CLIENT_IP: a new
 * password, "sent" as the SMS stand-in's code) and sign-out (accounts.example/user/logout: the token
 * header's sign-in ends). The app reads the HTTP status: 200 (auth answers
 * {user_id, token}), 1001 unknown account (password change: not signed in), 1002 wrong password,
 * 1003 the new passwords differ, 1004 unknown account (forgot password), 409 number taken, 1070 not a
 * phone number.
 */
final class OldUserCenterService implements Service {

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        Accounts accounts = Accounts.get();
        switch (rest) {
            case "auth":
                String name = call.param("account");
                Account account = accounts.byMobile(name) != null ? accounts.byMobile(name) : accounts.byEmail(name);
                if (account == null) {
                    return status(1001);
                }
                if (!account.password.equals(call.param("password"))) {
                    return status(1002);
                }
                return Service.json(new JSONObject().put("user_id", account.userId).put("token", accounts.signIn(account)));
            case "register":
                String phone = call.param("phone");
                if (phone == null || !phone.matches("[0-9]{11}")) {
                    return status(1070);
                }
                if (accounts.byMobile(phone) != null) {
                    return status(409);
                }
                accounts.create(phone, call.param("password"));
                return status(200);
            case "password_main":
                Account user = accounts.of(call);
                if (user == null) {
                    return status(1001);
                }
                if (!user.password.equals(call.param("password"))) {
                    return status(1002);
                }
                if (!String.valueOf(call.param("new_password")).equals(call.param("confirm_new_password"))) {
                    return status(1003);
                }
                user.password = call.param("new_password");
                accounts.drop(user, false);
                return status(200);
            case "logout":
                accounts.signOut(call.header("token"));
                return status(200);
        }
        String[] path = rest.split("/"); // password, e-mail ("0": none), phone ("0": none), client IP
        if (path.length == 4 && path[0].equals("password")) {
            String to = path[2].equals("0") ? URLDecoder.decode(path[1], "UTF-8") : path[2];
            Account account = path[2].equals("0") ? accounts.byEmail(to) : accounts.byMobile(to);
            if (account == null) {
                return status(1004);
            }
            account.password = accounts.send(to, "新密码");
            accounts.drop(account, false);
            return status(200);
        }
        return status(404);
    }

    private static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }
}
