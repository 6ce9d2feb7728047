/*
 * Stand-in for the account and top-up side of the CMCC reading site wap.cmread.com (Cmcc_Login,
 * Cmcc_Register, Cmcc_PrepareCharge), as a route group of ReplacementServer, asked before
 * StoreRoutes (which serves the site's books):
 *   /r/{bid}/{cid}/index.htm        a paid chapter while no phone is signed in: the login form
 *                                   (loginSubmitUrl, usernameField, passwordField, rememberField;
 *                                   for the one-key login a request id of this form, cmccRm /
 *                                   noCmccRm, the SMS naming it, cmccContent / noCmccContent, and
 *                                   the site's SMS number of each operator, smsTo / ltSmsto / dxSmsto)
 *   /r/{bid}/{cid}/order.htm        ordering a paid chapter (the orderUrl of its order page, asked
 *                                   by the reader's 确认订购 and the batch download): no ticket is
 *                                   ever paid, so the signed-in phone has no balance and gets the
 *                                   buy message (buyMsg: recharge first); no phone: the login form
 *   /sso/login (POST)               phone + password of cmcc_users.tsv / cmcc_registered.tsv: signs
 *                                   the phone in and answers the chapter the form came from (its
 *                                   order offer); a wrong pair answers the form again with errorMsg
 *   /sso/smsautoLogin?rm&redirect_uri  one-key login: once the site has the phone's SMS of that
 *                                   request (cmcc_sms.tsv) the phone is signed in and the page of
 *                                   redirect_uri answered; until then {} (asked again)
 *   /r/p/LogOutInterface.jsp        signs the phone out
 *   /iread/wml/l/reg_allRegist.jsp  the registration page (WML): captcha picture and submit link
 *   /iread/wml/l/vcode.jsp          the captcha picture of a token (PNG)
 *   /iread/wml/l/regSubmit.jsp      registers phone + password when the captcha matches; with
 *                                   refresh set, a new page (new captcha)
 *   /r/p/BuyTicketInterface.jsp     a top-up of bt yuan for the signed-in phone: written to
 *                                   cmcc_tickets.tsv unpaid, answers the payment page's postUrl
 *   /r/p/payTicket.jsp (POST)       the payment page: the phone bill is never charged (billing
 *                                   stand-ins answer unpaid), so it tells the top-up is unpaid
 * The app keeps the site's session in cookies; this server cannot set them, and serves one device,
 * so a login holds for the device until logout.
 * Read from and written to the data folder's accounts/ (see stubs/data/accounts/README.md).
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class CmccAccountRoutes implements ReplacementServer.Routes {

    private static CmccAccountRoutes installed;

    /** The phone signed in on the site, null when none. */
    static volatile String signedIn;

    /** Adds this route group to the server once. */
    public static synchronized void install() {
        if (installed == null) {
            installed = new CmccAccountRoutes();
            ReplacementServer.ROUTES.add(installed);
        }
    }

    private static final String HOST = "http://wap.cmread.com";

    @Override
    public ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException {
        if (!r.host.equals("wap.cmread.com")) {
            return null;
        }
        File dir = new File(r.data, "accounts");
        synchronized (this) {
            String[] parts = r.path.split("/");
            if (parts.length == 5 && parts[1].equals("r") && parts[4].equals("index.htm") && signedIn == null) {
                StoreRoutes.Book b = StoreRoutes.find(StoreRoutes.readOnCmcc(StoreRoutes.load(r.data)), parts[2]);
                int cid = Integer.parseInt(parts[3]);
                if (b != null && b.paid(cid)) {
                    return ReplacementServer.Response.json(loginForm(b.bid, cid, ""));
                }
                return null;
            }
            if (parts.length == 5 && parts[1].equals("r") && parts[4].equals("order.htm")) {
                return order(r, parts[2], Integer.parseInt(parts[3]));
            }
            switch (r.path) {
            case "/sso/login":
                return login(r, dir);
            case "/sso/smsautoLogin":
                return smsLogin(r, dir);
            case "/r/p/LogOutInterface.jsp":
                signedIn = null;
                return ReplacementServer.Response.json("{\"result\":\"0\"}");
            case "/iread/wml/l/reg_allRegist.jsp":
                return registerPage(dir, "");
            case "/iread/wml/l/vcode.jsp":
                return captchaPicture(dir, r.param("token"));
            case "/iread/wml/l/regSubmit.jsp":
                return register(r, dir);
            case "/r/p/BuyTicketInterface.jsp":
                return buyTicket(r, dir);
            case "/r/p/payTicket.jsp":
                return payPage(r, dir);
            default:
                return null;
            }
        }
    }

    private ReplacementServer.Response order(ReplacementServer.Request r, String bid, int cid) throws IOException {
        StoreRoutes.Book b = StoreRoutes.find(StoreRoutes.readOnCmcc(StoreRoutes.load(r.data)), bid);
        if (b == null || cid < 1 || cid > b.chapters.size() || !b.paid(cid)) {
            return ReplacementServer.Response.json("{}");
        }
        if (signedIn == null) {
            return ReplacementServer.Response.json(loginForm(b.bid, cid, "请先登录"));
        }
        return ReplacementServer.Response.json("{\"buyMsg\":" + StoreRoutes.q("本章需支付" + b.price + "元，您的书券余额不足，订购未完成，请先充值")
                + ",\"showName\":" + StoreRoutes.q(signedIn) + "}");
    }

    private static String loginForm(long bid, int cid, String error) {
        String rm = java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        return "{\"loginSubmitUrl\":\"" + HOST + "/sso/login?vt=9&bid=" + bid + "&cid=" + cid + "\",\"usernameField\":\"uname\","
                + "\"passwordField\":\"passwd\",\"rememberField\":\"rememberUname\",\"errorMsg\":\"" + AccountsRoutes.esc(error) + "\","
                + "\"cmccRm\":\"C" + rm + "\",\"cmccContent\":\"DLC" + rm + "\",\"noCmccRm\":\"N" + rm + "\",\"noCmccContent\":\"DLN" + rm + "\","
                + "\"smsTo\":\"106580808\",\"ltSmsto\":\"106554814018\",\"dxSmsto\":\"10690195808\"}";
    }

    /** cmcc_users.tsv (seed) and cmcc_registered.tsv (written): phone, password. */
    private static String[] account(File dir, String phone) throws IOException {
        for (String name : new String[] {"cmcc_users.tsv", "cmcc_registered.tsv"}) {
            for (String[] u : AccountsRoutes.rows(new File(dir, name))) {
                if (u[0].equals(phone)) {
                    return u;
                }
            }
        }
        return null;
    }

    private ReplacementServer.Response login(ReplacementServer.Request r, File dir) throws IOException {
        long bid = StoreRoutes.num(r, "bid", 0);
        int cid = StoreRoutes.num(r, "cid", 0);
        String[] user = account(dir, String.valueOf(r.param("uname")).trim());
        if (user == null || !user[1].equals(r.param("passwd"))) {
            return ReplacementServer.Response.json(loginForm(bid, cid, "手机号或密码错误"));
        }
        signedIn = user[0];
        // the chapter the form came from, as the site now answers it for the phone
        ReplacementServer.Request chapter = new ReplacementServer.Request("GET", r.host, "/r/" + bid + "/" + cid + "/index.htm",
                new LinkedHashMap<String, String>(), new byte[0], r.data);
        ReplacementServer.Response answer = new StoreRoutes().cmcc(chapter, StoreRoutes.load(r.data));
        return answer != null ? answer : ReplacementServer.Response.json("{}");
    }

    /** cmcc_sms.tsv: request id (rm), phone: the one-key SMS the site received (the SMS stand-in sends none). */
    private ReplacementServer.Response smsLogin(ReplacementServer.Request r, File dir) throws IOException {
        for (String[] sms : AccountsRoutes.rows(new File(dir, "cmcc_sms.tsv"))) {
            if (sms[0].equals(r.param("rm"))) {
                signedIn = sms[1];
                String[] page = String.valueOf(r.param("redirect_uri")).replaceAll("^https?://[^/]*", "").split("[/?]");
                if (page.length >= 5 && page[1].equals("r") && page[4].equals("index.htm")) {
                    ReplacementServer.Request chapter = new ReplacementServer.Request("GET", r.host,
                            "/r/" + page[2] + "/" + page[3] + "/index.htm", new LinkedHashMap<String, String>(), new byte[0], r.data);
                    ReplacementServer.Response answer = new StoreRoutes().cmcc(chapter, StoreRoutes.load(r.data));
                    if (answer != null) {
                        return answer;
                    }
                }
                return ReplacementServer.Response.json("{\"content\":\"登录成功\",\"name\":\"\"}");
            }
        }
        return ReplacementServer.Response.json("{}");
    }

    // ---------------------------------------------------------------- registration

    /** cmcc_captchas.tsv (written): token, the code its picture shows. */
    private static ReplacementServer.Response registerPage(File dir, String error) throws IOException {
        int n = AccountsRoutes.rows(new File(dir, "cmcc_captchas.tsv")).size() + 1;
        String token = "R" + (1000 + n);
        String code = String.valueOf(1000 + Math.floorMod((token + ":" + n).hashCode(), 9000));
        AccountsRoutes.append(new File(dir, "cmcc_captchas.tsv"), new String[] {token, code});
        String wml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wml><card title=\"注册\"><p>"
                + (error.isEmpty() ? "" : "<span class=\"err\">" + error + "</span><br/>")
                + "手机号:<input name=\"msisdn\"/><br/>密码:<input name=\"password\" type=\"password\"/><br/>"
                + "验证码:<input name=\"verifyCode\"/><img src=\"../l/vcode.jsp?token=" + token + "&amp;vt=1\" alt=\"验证码\"/><br/>"
                + "<anchor>注册<go href=\"/iread/wml/l/regSubmit.jsp?token=" + token + "&amp;vt=1\" method=\"post\"/></anchor>"
                + "</p></card></wml>";
        return new ReplacementServer.Response(200, "text/vnd.wap.wml; charset=utf-8", wml.getBytes(StandardCharsets.UTF_8));
    }

    private static String captcha(File dir, String token) throws IOException {
        for (String[] c : AccountsRoutes.rows(new File(dir, "cmcc_captchas.tsv"))) {
            if (c[0].equals(token)) {
                return c[1];
            }
        }
        return null;
    }

    /** A plain picture of the code: one dark bar per digit, its height the digit. */
    private static ReplacementServer.Response captchaPicture(File dir, String token) throws IOException {
        String code = captcha(dir, token);
        if (code == null) {
            return ReplacementServer.Response.text(404, "no captcha");
        }
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 30; y++) {
                int digit = code.charAt(Math.min(3, x / 20)) - '0';
                img.setRGB(x, y, x % 20 > 4 && x % 20 < 16 && y >= 28 - digit * 3 ? 0x303030 : 0xf0f0f0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return new ReplacementServer.Response(200, "image/png", out.toByteArray());
    }

    private ReplacementServer.Response register(ReplacementServer.Request r, File dir) throws IOException {
        if (r.param("refresh") != null) {
            return registerPage(dir, "");
        }
        String code = captcha(dir, r.param("token"));
        String phone = String.valueOf(r.param("msisdn")).trim();
        String password = String.valueOf(r.param("password"));
        String error = null;
        if (code == null || !code.equals(r.param("verifyCode"))) {
            error = "验证码错误";
        } else if (!phone.matches("1\\d{10}")) {
            error = "手机号码格式不正确";
        } else if (!password.matches("[0-9A-Za-z]{6,16}") || !password.equals(r.param("confirmPassword"))) {
            error = "密码须为6-16位数字或字母";
        } else if (account(dir, phone) != null) {
            error = "该手机号已注册";
        }
        if (error != null) {
            return registerPage(dir, error);
        }
        AccountsRoutes.append(new File(dir, "cmcc_registered.tsv"), new String[] {phone, password});
        String wml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wml><card title=\"注册\"><p>注册成功，用户名为您的手机号码</p></card></wml>";
        return new ReplacementServer.Response(200, "text/vnd.wap.wml; charset=utf-8", wml.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- top-up

    /** cmcc_tickets.tsv (written): ticket no, phone, yuan, state (unpaid: the bill is never charged), time. */
    private ReplacementServer.Response buyTicket(ReplacementServer.Request r, File dir) throws IOException {
        int yuan = StoreRoutes.num(r, "bt", 0);
        if (signedIn == null) {
            return ReplacementServer.Response.json(loginForm(0, 0, "请先登录"));
        }
        if (yuan <= 0) {
            return ReplacementServer.Response.json("{\"errorMsg\":\"充值金额不正确\"}");
        }
        String ticket = "K" + (10000 + AccountsRoutes.rows(new File(dir, "cmcc_tickets.tsv")).size() + 1);
        AccountsRoutes.append(new File(dir, "cmcc_tickets.tsv"), new String[] {ticket, signedIn, String.valueOf(yuan), "unpaid",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())});
        return ReplacementServer.Response.json("{\"postUrl\":\"/r/p/payTicket.jsp?ticket=" + ticket + "&vt=9\"}");
    }

    private ReplacementServer.Response payPage(ReplacementServer.Request r, File dir) throws IOException {
        String[] ticket = null;
        for (String[] t : AccountsRoutes.rows(new File(dir, "cmcc_tickets.tsv"))) {
            if (t[0].equals(r.param("ticket"))) {
                ticket = t;
            }
        }
        String body = ticket == null ? "充值订单不存在"
                : "手机号 " + ticket[1] + " 充值 " + ticket[2] + " 元书券：话费支付未完成，本次充值未到账";
        return new ReplacementServer.Response(200, "text/html; charset=utf-8",
                ("<html><body><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
