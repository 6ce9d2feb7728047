/*
 * Stand-in for the online-parameters server api.params-service.example (OnlineParamsFetcher), as a
 * route group of ReplacementServer:
 *   /client_books/online_parameters?type&update_version   every parameter of the data folder's
 *        params/online_parameters.properties as {"update_version":N,"<key>":{"parameter_value":".."},..};
 *        {} when the app already holds version N (it keeps what it has then)
 * See stubs/data/params/README.md.
 */
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

public class ParamsRoutes implements ReplacementServer.Routes {

    private static ParamsRoutes installed;

    /** Adds this route group to the server once. */
    public static synchronized void install() {
        if (installed == null) {
            installed = new ParamsRoutes();
            ReplacementServer.ROUTES.add(installed);
        }
    }

    @Override
    public ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException {
        if (!r.host.equals("api.params-service.example") || !r.path.equals("/client_books/online_parameters")) {
            return null;
        }
        Properties p = new Properties();
        File f = new File(r.data, "params/online_parameters.properties");
        if (f.isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                p.load(in);
            }
        }
        int version = Integer.parseInt(p.getProperty("update_version", "0"));
        if (StoreRoutes.num(r, "update_version", 0) >= version) {
            return ReplacementServer.Response.json("{}");
        }
        StringBuilder s = new StringBuilder("{\"update_version\":" + version);
        for (String key : new TreeSet<String>(p.stringPropertyNames())) {
            if (!key.equals("update_version")) {
                s.append(",\"").append(AccountsRoutes.esc(key)).append("\":{\"parameter_value\":\"")
                        .append(AccountsRoutes.esc(p.getProperty(key))).append("\"}");
            }
        }
        return ReplacementServer.Response.json(s.append('}').toString());
    }
}
