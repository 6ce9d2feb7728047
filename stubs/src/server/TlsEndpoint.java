/*
 * The HTTPS side of the replacement server: the Baidu hosts are called with https:// URLs
 * (openapi.baidu.com, c.pcs.baidu.com, pcs.baidu.com), so the same routes are also served with TLS
 * on port 443. The certificate is made for those hosts on first use with the JDK's keytool (kept
 * in the temp folder, never in the project); trustInThisJvm() lets the app's HTTP clients of this
 * JVM (tests, the Robolectric host) accept it, as a device would trust the real servers.
 */
package server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class TlsEndpoint {
    static final String HOSTS = "dns:openapi.baidu.com,dns:pcs.baidu.com,dns:c.pcs.baidu.com,dns:d.pcs.baidu.com";
    private static final char[] PASSWORD = "replacement".toCharArray();
    private static HttpsServer running;

    private TlsEndpoint() {
    }

    /** Serves the server's routes over TLS once per JVM (port 443 unless given). */
    public static synchronized HttpsServer ensureStarted(final File data, int port) throws IOException {
        if (running == null) {
            try {
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(keyStore(), PASSWORD);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keys.getKeyManagers(), null, null);
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(context));
                server.createContext("/", exchange -> ReplacementServer.serve(exchange, data));
                server.setExecutor(Executors.newFixedThreadPool(4));
                server.start();
                running = server;
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return running;
    }

    /** Makes HTTPS clients of this JVM trust the replacement server's certificate (only it). */
    public static void trustInThisJvm() throws IOException {
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static synchronized KeyStore keyStore() throws IOException, GeneralSecurityException {
        File file = new File(System.getProperty("java.io.tmpdir"), "replacement-server-baidu.p12");
        if (!file.isFile()) {
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "replacement", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=pcs.baidu.com", "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
            try {
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD);
        }
        return store;
    }
}
