package com.fenneLin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests go through HttpClientManager the way the app's screens and workers send them (enqueue
 * on the worker thread, startTask on the pool) to a local server; the answer reaches the
 * caller's callback on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {

    private HttpServer server;
    private String base;
    private final AtomicReference<String> lastRange = new AtomicReference<String>();
    private final AtomicReference<String> lastForm = new AtomicReference<String>();

    /** Records onComplete; -1 status until it is called. */
    static final class Result implements HttpCallback {
        int id = -1;
        int status = -1;
        Object body;
        Object extra;

        @Override
        public void onComplete(int requestId, int statusCode, Object response, Object extra) {
            this.id = requestId;
            this.status = statusCode;
            this.body = response;
            this.extra = extra;
        }

        @Override
        public void onUpdate(int requestId, int total, int offset) {
        }
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", ex -> answer(ex, 200, "你好, reader"));
        server.createContext("/missing", ex -> answer(ex, 404, "no such book"));
        server.createContext("/login", ex -> {
            lastForm.set(new String(readAll(ex.getRequestBody()), "UTF-8"));
            answer(ex, 200, "{\"success\":true}");
        });
        server.createContext("/book.txt", ex -> {
            lastRange.set(ex.getRequestHeaders().getFirst("Range"));
            answer(ex, 206, "-part two");
        });
        server.createContext("/whole.txt", ex -> answer(ex, 200, "part one-part two"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        HttpClientManager.release();
    }

    @Test
    public void enqueuedRequestDeliversBodyToCallback() {
        Result result = new Result();
        HttpClientManager.getInstance().enqueue(
                new HttpRequest(42, base + "/hello", HttpMethod.METHOD_GET, result, "page 1"), false);

        awaitResult(result);
        assertEquals(42, result.id);
        assertEquals(200, result.status);
        assertEquals("你好, reader", result.body);
        assertEquals("page 1", result.extra);
    }

    @Test
    public void postSendsFormFields() {
        Result result = new Result();
        HttpRequest request = new HttpRequest(7, base + "/login", HttpMethod.METHOD_POST, result);
        Map<String, String> form = new HashMap<String, String>();
        form.put("user", "读者");
        request.setFormData(form);
        HttpClientManager.getInstance().startTask(request);

        awaitResult(result);
        assertEquals(200, result.status);
        assertEquals("{\"success\":true}", result.body);
        assertEquals("user=%E8%AF%BB%E8%80%85", lastForm.get());
    }

    @Test
    public void errorStatusReachesCallbackWithServerText() {
        Result result = new Result();
        HttpClientManager.getInstance().enqueue(
                new HttpRequest(3, base + "/missing", HttpMethod.METHOD_GET, result), false);

        awaitResult(result);
        assertEquals(404, result.status);
        assertEquals("no such book", result.body);
    }

    @Test
    public void unreachableServerReportsMinus1000() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result result = new Result();
        HttpClientManager.getInstance().enqueue(
                new HttpRequest(5, "http://127.0.0.1:" + closedPort + "/x", HttpMethod.METHOD_GET, result), false);

        awaitResult(result);
        assertEquals(-1000, result.status);
        assertTrue(result.body instanceof Exception);
    }

    @Test
    public void resumedDownloadAppendsToTargetFile() throws Exception {
        File target = File.createTempFile("book", ".txt.tmp");
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write("part one".getBytes("UTF-8"));
        }
        Result result = new Result();
        HttpRequest request = new HttpRequest(10000, base + "/book.txt", HttpMethod.METHOD_GET, result);
        request.setOffset((int) target.length(), true);
        request.setTag(target.getPath());
        HttpClientManager.getInstance().startTask(request);

        awaitResult(result);
        assertEquals("bytes=8-", lastRange.get());
        assertEquals(206, result.status);
        assertEquals(target.getPath(), result.body);
        assertEquals("part one-part two", new String(java.nio.file.Files.readAllBytes(target.toPath()), "UTF-8"));
    }

    @Test
    public void resumedDownloadAnsweredWithTheWholeFileStartsOver() throws Exception {
        File target = File.createTempFile("book", ".txt.tmp");
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write("part one".getBytes("UTF-8"));
        }
        Result result = new Result();
        HttpRequest request = new HttpRequest(10000, base + "/whole.txt", HttpMethod.METHOD_GET, result);
        request.setOffset((int) target.length(), true);
        request.setTag(target.getPath());
        HttpClientManager.getInstance().startTask(request);

        awaitResult(result);
        assertEquals(200, result.status);
        assertEquals("part one-part two", new String(java.nio.file.Files.readAllBytes(target.toPath()), "UTF-8"));
    }

    /** Runs the main looper until the callback was called (the request runs on another thread). */
    private static void awaitResult(Result result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.status == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("no answer reached the callback", result.status != -1);
    }

    private static void answer(HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
