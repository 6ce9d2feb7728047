/*
 * Stand-in for the personal-centre server api.bookreader.example (Activity_UserDetail), as a route
 * group of ReplacementServer:
 *   /user/info            level, points, balance and the two exchange rates of the user
 *   /redeem/point         all points (whole multiples of grantsScale) into open-store book grants
 *   /redeem/cmcc          points (whole multiples of codeScale) into a China Mobile coupon code
 *   /redeem/code          a redeem code of redeem_codes.tsv into book grants, once
 *   /user/order/history   the user's orders, source 1 China Mobile store, 3 open store; count/offset
 * Answers are {"success":..,"data":{..}} (order history: {"list":[..]}).
 * The app sends these requests without a user id: the original relied on the session cookie of its
 * sync-server login. This server answers for the user of the device's latest sync-server login
 * (AccountsRoutes.signedIn); with none, success is false.
 * Read from and written to the data folder's accounts/ (see stubs/data/accounts/README.md):
 * points.properties (rates, level step), points.tsv (points earned), redeem_codes.tsv, orders.tsv;
 * redeemed.tsv (written: grants and codes taken, points spent); the balance adds the user's paid trades of trade/.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class UserCenterRoutes implements ReplacementServer.Routes {

    private static UserCenterRoutes installed;

    /** Adds this route group to the server once. */
    public static synchronized void install() {
        if (installed == null) {
            installed = new UserCenterRoutes();
            ReplacementServer.ROUTES.add(installed);
        }
    }

    /** points.tsv (seed): account key (a sync userid, or source:uid such as baidu:2001), points earned, reason, time. */
    private static final String POINTS = "points.tsv";
    /** redeemed.tsv (written): userid, kind (point, code, cmcc), yuan, code, points spent, time. */
    private static final String REDEEMED = "redeemed.tsv";

    @Override
    public ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException {
        if (!r.host.equals("api.bookreader.example")) {
            return null;
        }
        File dir = new File(r.data, "accounts");
        synchronized (this) {
            String[] user = null;
            for (String[] u : AccountsRoutes.rows(new File(dir, "sync_users.tsv"))) {
                if (u.length >= 6 && u[0].equals(AccountsRoutes.signedIn)) {
                    user = u;
                }
            }
            if (user == null) {
                return TradeRoutes.refused("请先登录");
            }
            Properties rules = TradeRoutes.properties(new File(dir, "points.properties"));
            int grantsScale = Integer.parseInt(rules.getProperty("grantsScale", "100"));
            int codeScale = Integer.parseInt(rules.getProperty("codeScale", "150"));
            switch (r.path) {
            case "/user/info": {
                int level = 1 + earned(dir, user) / Integer.parseInt(rules.getProperty("levelStep", "200"));
                return TradeRoutes.ok("{\"level\":" + level + ",\"balance\":" + balance(r.data, user[0]) + ",\"points\":" + points(dir, user)
                        + ",\"codeScale\":" + codeScale + ",\"grantsScale\":" + grantsScale + "}");
            }
            case "/redeem/point": {
                int yuan = points(dir, user) / grantsScale;
                if (yuan <= 0) {
                    return TradeRoutes.refused("积分不足，无法兑换");
                }
                AccountsRoutes.append(new File(dir, REDEEMED), new String[] {user[0], "point", String.valueOf(yuan), "", String.valueOf(yuan * grantsScale), now()});
                return TradeRoutes.ok("{\"balance\":" + balance(r.data, user[0]) + ",\"redeemedGrants\":" + yuan + ",\"points\":" + points(dir, user) + "}");
            }
            case "/redeem/cmcc": {
                int yuan = points(dir, user) / codeScale;
                if (yuan <= 0) {
                    return TradeRoutes.refused("积分不足，无法兑换");
                }
                // a coupon code of digits only: the app sends it on by SMS
                String code = String.valueOf(100000000L + AccountsRoutes.rows(new File(dir, REDEEMED)).size() * 7919L + Long.parseLong(user[0]));
                AccountsRoutes.append(new File(dir, REDEEMED), new String[] {user[0], "cmcc", String.valueOf(yuan), code, String.valueOf(yuan * codeScale), now()});
                return TradeRoutes.ok("{\"points\":" + points(dir, user) + ",\"codeGrants\":" + yuan + ",\"code\":\"" + code + "\"}");
            }
            case "/redeem/code":
                return redeemCode(r, dir, user);
            case "/user/order/history":
                return orders(r, dir, user);
            default:
                return null;
            }
        }
    }

    private ReplacementServer.Response redeemCode(ReplacementServer.Request r, File dir, String[] user) throws IOException {
        String code = String.valueOf(r.param("code")).trim();
        String yuan = null;
        for (String[] c : AccountsRoutes.rows(new File(dir, "redeem_codes.tsv"))) {
            if (c[0].equalsIgnoreCase(code)) {
                code = c[0];
                yuan = c[1];
            }
        }
        if (yuan == null) {
            return TradeRoutes.refused("兑换码无效");
        }
        for (String[] d : AccountsRoutes.rows(new File(dir, REDEEMED))) {
            if (d[1].equals("code") && d[3].equals(code)) {
                return TradeRoutes.refused("兑换码已被使用");
            }
        }
        AccountsRoutes.append(new File(dir, REDEEMED), new String[] {user[0], "code", yuan, code, "0", now()});
        return TradeRoutes.ok("{\"balance\":" + balance(r.data, user[0]) + ",\"redeemedGrants\":" + yuan + "}");
    }

    /** orders.tsv: account key, bid, order time (yyyy-MM-dd HH:mm); the book's store picks the source. */
    private ReplacementServer.Response orders(ReplacementServer.Request r, File dir, String[] user) throws IOException {
        int source = StoreRoutes.num(r, "source", 1);
        int offset = StoreRoutes.num(r, "offset", 0);
        int count = StoreRoutes.num(r, "count", 20);
        List<StoreRoutes.Book> books = StoreRoutes.load(r.data);
        List<String> items = new ArrayList<String>();
        List<String[]> rows = AccountsRoutes.rows(new File(dir, "orders.tsv"));
        // newest first
        rows.sort((a, b) -> b[2].compareTo(a[2]));
        for (String[] o : rows) {
            if (!keys(user).contains(o[0])) {
                continue;
            }
            for (StoreRoutes.Book b : books) {
                if (String.valueOf(b.bid).equals(o[1]) && b.store == source) {
                    items.add("{\"bid\":" + b.bid + ",\"id\":" + b.bid + ",\"bookstore\":" + b.store + ",\"name\":\""
                            + AccountsRoutes.esc(b.name) + "\",\"author\":\"" + AccountsRoutes.esc(b.author) + "\",\"createTime\":" + time(o[2]) + "}");
                }
            }
        }
        List<String> page = items.subList(Math.min(offset, items.size()), Math.min(offset + count, items.size()));
        return ReplacementServer.Response.json("{\"success\":true,\"list\":[" + String.join(",", page) + "]}");
    }

    /** The keys the user's rows stand under: the sync userid and source:uid (baidu:2001). */
    private static Set<String> keys(String[] user) {
        Set<String> keys = new HashSet<String>();
        keys.add(user[0]);
        if (!user[4].isEmpty()) {
            keys.add(user[3] + ":" + user[4]);
        }
        return keys;
    }

    /** The points the user earned less those he spent on grants and coupon codes. */
    private static int points(File dir, String[] user) throws IOException {
        int sum = earned(dir, user);
        for (String[] d : AccountsRoutes.rows(new File(dir, REDEEMED))) {
            if (d[0].equals(user[0])) {
                sum -= Integer.parseInt(d[4].trim());
            }
        }
        return sum;
    }

    private static int earned(File dir, String[] user) throws IOException {
        int sum = 0;
        for (String[] p : AccountsRoutes.rows(new File(dir, POINTS))) {
            if (keys(user).contains(p[0])) {
                sum += Integer.parseInt(p[1].trim());
            }
        }
        return sum;
    }

    /** The user's paid trades (trade/) and the grants he redeemed from points and codes, in yuan. */
    private static double balance(File data, String userid) throws IOException {
        double sum = 0;
        File trade = new File(data, "trade");
        Set<String> paid = new HashSet<String>();
        for (String[] p : AccountsRoutes.rows(new File(trade, "payments.tsv"))) {
            paid.add(p[0]);
        }
        for (String[] t : AccountsRoutes.rows(new File(trade, "trades.tsv"))) {
            if (t[1].equals(userid) && paid.contains(t[0])) {
                sum += Double.parseDouble(t[3]);
            }
        }
        for (String[] d : AccountsRoutes.rows(new File(new File(data, "accounts"), REDEEMED))) {
            if (d[0].equals(userid) && !d[1].equals("cmcc")) {
                sum += Double.parseDouble(d[2]);
            }
        }
        return sum;
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
