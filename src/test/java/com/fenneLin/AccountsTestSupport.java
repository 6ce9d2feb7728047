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
import server.ReplacementServer;
import server.TlsEndpoint;

/**
 * Shared by the account, sync and cloud tests: the replacement server (with its HTTPS side for the
 * Baidu hosts) and a start from no signed-in user. Robolectric keeps static singletons between
 * tests of one run, so the account ones are forgotten here.
 */
public final class AccountsTestSupport {
    public static final File DATA = new File("stubs/data");
    /** The account the sign-in stand-in uses, as stubs/data/accounts/baidu_users.tsv names it. */
    public static final String READER_TOKEN = "21.standin.reader";

    private AccountsTestSupport() {
    }

    public static void startServerSignedOut() throws Exception {
        TlsEndpoint.trustInThisJvm();
        ReplacementServer.ensureStarted(DATA, 80);
        AccountsRoutes.install();
        TlsEndpoint.ensureStarted(DATA, 443);
        HttpClientManager.release();
        setStatic(FileSynHelper.class, "instance", null);
        setStatic(InforSyn.class, "singleInstance", null);
        setStatic(TransferManager.class, "instance", null);
        InforSynHelper.destory();
        Baidu.signInToken = READER_TOKEN;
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

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
