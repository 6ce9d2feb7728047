/*
 * Stand-in for China Unicom's phone-bill payment server (the SDK com.unicom.woopenoneway; its
 * address is the setting UnicomWoOpenPaymentMainActivity.PAY_SERVER, -Dunicom.payserver=http://127.0.0.1
 * for runs and tests), as a route group of ReplacementServer. A billing service: it takes no payment.
 *   /paySDK/netNumber.jsp   the gateway number lookup: "0" (no number known on this machine)
 *   /paySDK/payment.do      every transaction (form field transactionId: 1001 auth, 1002/1009 number
 *   /pay/payment.do         lookups, 1003/1004 SMS code, 1005 first opening, 1006 records, 1007 unique
 *                           code, 1011 product, 1008 pay) is answered unpaid: code 9999, unsigned (the
 *                           stand-in holds no Unicom key, so the SDK's signature checks never pass)
 */
package server;

import java.io.IOException;

public class UnicomRoutes implements ReplacementServer.Routes {

    /** Result code of every transaction: the payment service takes no payment. */
    static final String UNPAID = "9999";

    private static UnicomRoutes installed;

    /** Adds this route group to the server once. */
    public static synchronized void install() {
        if (installed == null) {
            installed = new UnicomRoutes();
            ReplacementServer.ROUTES.add(installed);
        }
    }

    @Override
    public ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException {
        if (!r.host.equals("127.0.0.1") && !r.host.equals("localhost")) {
            return null;
        }
        switch (r.path) {
        case "/paySDK/netNumber.jsp":
            return ReplacementServer.Response.text(200, "0");
        case "/paySDK/payment.do":
        case "/pay/payment.do":
            return unpaid(r.param("transactionId"));
        default:
            return null;
        }
    }

    private static ReplacementServer.Response unpaid(String transactionId) {
        if (transactionId == null || transactionId.isEmpty()) {
            return ReplacementServer.Response.text(400, "no transactionId");
        }
        String data = "{\"resultCode\":\"" + UNPAID + "\",\"transactionId\":\"" + transactionId + "\"}";
        return ReplacementServer.Response.json("{\"code\":\"" + UNPAID + "\",\"desc\":\"未支付\",\"signature\":\"\",\"data\":\""
                + data.replace("\"", "\\\"") + "\"}");
    }
}
