package com.fenneLin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baiduoauth.Baidu;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.syn2.TransferManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AccountsRoutes;
import server.CommunityRoutes;
import server.ReplacementServer;
import server.TlsEndpoint;
import server.TradeRoutes;

/**
 * Shared by the account, sync and cloud tests: the replacement server (with its HTTPS side for the
 * Baidu hosts) and a start from no signed-in user. Robolectric keeps static singletons between
 * tests of one run, so the account ones are forgotten here.
 */
public final class AccountsTestSupport {
    /**
     * The server's data folder: a copy of stubs/data made once per run (the server writes its
     * users, posts and cloud files there), so the project's data stays as it is.
     */
    public static final File DATA = copyOfData();
    /** The account the sign-in stand-in uses, as stubs/data/accounts/baidu_users.tsv names it. */
    public static final String READER_TOKEN = "21.standin.reader";

    private AccountsTestSupport() {
    }

    public static void startServerSignedOut() throws Exception {
        TlsEndpoint.trustInThisJvm();
        ReplacementServer.ensureStarted(DATA, 80);
        AccountsRoutes.install();
        CommunityRoutes.install();
        TradeRoutes.install();
        TlsEndpoint.ensureStarted(DATA, 443);
        HttpClientManager.release();
        setStatic(FileSynHelper.class, "instance", null);
        setStatic(InforSyn.class, "singleInstance", null);
        setStatic(TransferManager.class, "instance", null);
        InforSynHelper.destory();
        Baidu.signInToken = READER_TOKEN;
        // billing and sharing stand-ins as a fresh start finds them: unpaid, nothing sent
        com.alipay.android.app.sdk.a_2.resultStatus = "6001";
        mm.purchasesdk.Purchase.billingCode = mm.purchasesdk.Purchase.BILL_CANCEL_FAIL;
        com.tencent.mm.sdk.openapi.IWXAPI.lastRequest = null;
    }

    /** Runs the main looper until the condition holds (answers of the server arrive there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static File copyOfData() {
        File copy = new File("target/test-server-data");
        try {
            // files the copy lacks or holds older than stubs/data (an area's data added or changed
            // since it was made); files the server wrote there stay
            {
                java.nio.file.Path from = new File("stubs/data").toPath();
                try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(from)) {
                    for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) all::iterator) {
                        java.nio.file.Path to = copy.toPath().resolve(from.relativize(p).toString());
                        if (java.nio.file.Files.isDirectory(p)) {
                            java.nio.file.Files.createDirectories(to);
                        } else if (!java.nio.file.Files.exists(to) || java.nio.file.Files.getLastModifiedTime(p)
                                .compareTo(java.nio.file.Files.getLastModifiedTime(to)) > 0) {
                            java.nio.file.Files.copy(p, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    /** A file of the server's data folder. */
    public static File data(String path) {
        return new File(DATA, path);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
