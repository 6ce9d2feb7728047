/*
 * Stand-in for the open store's trade server (api.novelhub.example /trade/*, BookstoreApi), as a
 * route group of ReplacementServer: recharge orders and their checks, and the coupon offer.
 * Everything is read from and written to the data folder's trade/ (see
 * stubs/data/trade/README.md):
 *   /trade/order    makes a trade for the signed-in user (userid + ac, the Baidu access token):
 *                   paymentType 0 Alipay with its price, 1 China Mobile MM and 2 Unicom with the
 *                   paycode of paycodes.tsv; answers the trade number (and Alipay's order string)
 *   /trade/check    whether the trade is paid, and the user's balance: a trade counts as paid
 *                   only once the payment provider's notice for it stands in payments.tsv (the
 *                   billing stand-ins never pay, so no notice arrives unless a test writes one)
 *   /trade/coupon   the offer of coupon.properties
 *   /trade/chapter  buying a paid chapter of the open store (the orderUrl of its chapter answer;
 *                   the batch download asks it on api.reader.example): no payment is taken, so a
 *                   signed-in user gets the recharge offer (code 1, type 2), others the sign-in
 *                   (code 2); the book and its price come from store/books/
 * Answers are {"success":..,"data":{..}}.
 */
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class TradeRoutes implements ReplacementServer.Routes {

    private static TradeRoutes installed;

    /** Adds this route group to the server once. */
    public static synchronized void install() {
        if (installed == null) {
            installed = new TradeRoutes();
            ReplacementServer.ROUTES.add(installed);
        }
    }

    /** trades.tsv: tradeNo, userid, paymentType, amount, paycode. */
    private static final String TRADES = "trades.tsv";

    @Override
    public ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException {
        if (!(r.host.equals("api.novelhub.example") || r.host.equals("api.reader.example") && r.path.equals("/trade/chapter"))
                || !r.path.startsWith("/trade/")) {
            return null;
        }
        File dir = new File(r.data, "trade");
        synchronized (this) {
            switch (r.path) {
            case "/trade/coupon": {
                Properties p = properties(new File(dir, "coupon.properties"));
                return ok("{\"title\":\"" + AccountsRoutes.esc(p.getProperty("title", "")) + "\",\"subTitle\":\""
                        + AccountsRoutes.esc(p.getProperty("subTitle", "")) + "\",\"description\":\""
                        + AccountsRoutes.esc(p.getProperty("description", "")) + "\"}");
            }
            case "/trade/order":
                return order(dir, r);
            case "/trade/check":
                return check(dir, r);
            case "/trade/chapter":
                return chapter(r);
            default:
                return null;
            }
        }
    }

    static ReplacementServer.Response ok(String data) {
        return ReplacementServer.Response.json("{\"success\":true,\"code\":0,\"data\":" + data + "}");
    }

    static ReplacementServer.Response refused(String msg) {
        return ReplacementServer.Response.json("{\"success\":false,\"code\":1,\"msg\":\"" + AccountsRoutes.esc(msg) + "\"}");
    }

    static Properties properties(File f) throws IOException {
        Properties p = new Properties();
        if (f.isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                p.load(in);
            }
        }
        return p;
    }

    /** The sync user the request is for, when its access token is that user's Baidu account. */
    private static String user(ReplacementServer.Request r) throws IOException {
        String userid = r.param("userid");
        String token = r.param("ac");
        if (userid == null || token == null) {
            return null;
        }
        File accounts = new File(r.data, "accounts");
        String uid = null;
        for (String[] b : AccountsRoutes.rows(new File(accounts, "baidu_users.tsv"))) {
            if (b[0].equals(token)) {
                uid = b[1];
            }
        }
        for (String[] u : AccountsRoutes.rows(new File(accounts, "sync_users.tsv"))) {
            if (u[0].equals(userid) && u[3].equals("baidu") && u[4].equals(uid)) {
                return userid;
            }
        }
        return null;
    }

    private ReplacementServer.Response order(File dir, ReplacementServer.Request r) throws IOException {
        String userid = user(r);
        if (userid == null) {
            return refused("not signed in");
        }
        String type = String.valueOf(r.param("paymentType"));
        String amount;
        String paycode = "";
        if (type.equals("0")) {
            try {
                double price = Double.parseDouble(String.valueOf(r.param("price")));
                if (price <= 0) {
                    return refused("bad price");
                }
                amount = String.valueOf(price);
            } catch (NumberFormatException e) {
                return refused("bad price");
            }
        } else if (type.equals("1") || type.equals("2")) {
            paycode = String.valueOf(r.param("paycode"));
            amount = null;
            for (String[] p : AccountsRoutes.rows(new File(dir, "paycodes.tsv"))) {
                if (p[0].equals(type) && p[1].equals(paycode)) {
                    amount = p[2];
                }
            }
            if (amount == null) {
                return refused("unknown paycode");
            }
        } else {
            return refused("unknown payment type");
        }
        String tradeNo = "T" + (10000 + AccountsRoutes.rows(new File(dir, TRADES)).size() + 1);
        AccountsRoutes.append(new File(dir, TRADES), new String[] {tradeNo, userid, type, amount, paycode});
        String params = "partner=\"novelhub\"&out_trade_no=\"" + tradeNo + "\"&subject=\"阅读币\"&total_fee=\"" + amount + "\"";
        return ok("{\"tradeNo\":\"" + tradeNo + "\",\"params\":\"" + AccountsRoutes.esc(params) + "\"}");
    }

    private static boolean paid(File dir, String tradeNo) throws IOException {
        for (String[] p : AccountsRoutes.rows(new File(dir, "payments.tsv"))) {
            if (p[0].equals(tradeNo)) {
                return true;
            }
        }
        return false;
    }

    private ReplacementServer.Response check(File dir, ReplacementServer.Request r) throws IOException {
        String userid = user(r);
        if (userid == null) {
            return refused("not signed in");
        }
        String[] trade = null;
        double balance = 0;
        for (String[] t : AccountsRoutes.rows(new File(dir, TRADES))) {
            if (t[0].equals(r.param("tradeNo"))) {
                trade = t;
            }
            if (t[1].equals(userid) && paid(dir, t[0])) {
                balance += Double.parseDouble(t[3]);
            }
        }
        if (trade == null || !trade[1].equals(userid)) {
            return refused("unknown trade");
        }
        return ok("{\"result\":" + paid(dir, trade[0]) + ",\"balance\":" + balance + "}");
    }

    /** A paid chapter bought: billing answers unpaid, so the answer offers the recharge. */
    private ReplacementServer.Response chapter(ReplacementServer.Request r) throws IOException {
        StoreRoutes.Book b = StoreRoutes.find(StoreRoutes.ofStore(StoreRoutes.load(r.data), 3), r.param("bid"));
        int cid = StoreRoutes.num(r, "cid", 0);
        if (b == null || cid > b.chapters.size() || !b.paid(cid)) {
            return ReplacementServer.Response.json("{\"success\":false,\"code\":3,\"data\":null}");
        }
        if (user(r) == null) {
            return ReplacementServer.Response.json("{\"success\":false,\"code\":2,\"data\":null}");
        }
        return ReplacementServer.Response.json("{\"success\":false,\"code\":1,\"data\":{\"type\":2,\"btn1\":\"立即充值\","
                + "\"btn2\":\"取消\",\"msg\":" + StoreRoutes.q("本章需支付" + b.price + "元，购买未完成，请先充值") + ",\"price\":"
                + b.price + ",\"rechargeUrl\":\"/trade/order\"}}");
    }
}
