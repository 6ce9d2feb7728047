/*
 * Stand-in for the account, sync and cloud servers the app talks to, as a route group of
 * ReplacementServer:
 *   openapi.baidu.com                    Baidu open API: the signed-in user (passport/users/getInfo)
 *   pcs.baidu.com, c.pcs.baidu.com,
 *   d.pcs.baidu.com                      Baidu PCS cloud storage of each account: quota, list, meta,
 *                                        mkdir, upload (whole or in blocks), createsuperfile,
 *                                        download (with Range), delete, share links
 *   api.reader.example /personal/*       the sync server: users (Baidu users and name/password
 *                                        accounts), reading progress, read records, reading time,
 *                                        statistics; /quest/notify (finished point tasks),
 *                                        /quest/list (the point tasks page, HTML)
 * Everything is read from and written to the data folder's accounts/ (see
 * stubs/data/accounts/README.md): baidu_users.tsv names the Baidu accounts (access token, uid,
 * name, portrait, quota, share right); the server keeps its users, progress and logs in the other
 * .tsv files there and each account's cloud files under pcs/<uid>/.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;

public class AccountsRoutes implements ReplacementServer.Routes {

    private static AccountsRoutes installed;

    /** The sync userid of the device's latest login (user_login, bind_user); hosts that get no user id answer for him. */
    static volatile String signedIn;

    /** Adds this route group to the server once. */
    public static synchronized void install() {
        if (installed == null) {
            installed = new AccountsRoutes();
            ReplacementServer.ROUTES.add(installed);
        }
    }

    @Override
    public ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException {
        File dir = new File(r.data, "accounts");
        synchronized (this) {
            if (r.host.equals("openapi.baidu.com")) {
                return openApi(dir, r);
            }
            if (r.host.equals("pcs.baidu.com") || r.host.equals("c.pcs.baidu.com") || r.host.equals("d.pcs.baidu.com")) {
                return pcs(dir, r);
            }
            if (r.host.equals("api.reader.example") && r.path.startsWith("/personal/")) {
                return personal(dir, r);
            }
            if (r.host.equals("api.reader.example") && r.path.equals("/quest/notify")) {
                return questNotify(dir, r);
            }
            if (r.host.equals("api.reader.example") && r.path.equals("/quest/list")) {
                return questList(dir, r);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- Baidu accounts

    /** baidu_users.tsv: access_token, uid, username, portrait, quota, share (1 may share). */
    private static String[] baiduUser(File dir, String token) throws IOException {
        if (token == null) {
            return null;
        }
        for (String[] row : rows(new File(dir, "baidu_users.tsv"))) {
            if (row.length >= 6 && row[0].equals(token)) {
                return row;
            }
        }
        return null;
    }

    private static ReplacementServer.Response baiduError(int status, int code, String msg) {
        return new ReplacementServer.Response(status, "application/json; charset=utf-8",
                ("{\"error_code\":" + code + ",\"error_msg\":\"" + esc(msg) + "\",\"request_id\":" + System.nanoTime() + "}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    private ReplacementServer.Response openApi(File dir, ReplacementServer.Request r) throws IOException {
        if (!r.path.equals("/rest/2.0/passport/users/getInfo")) {
            return baiduError(404, 3, "Unsupported openapi method");
        }
        String[] user = baiduUser(dir, r.param("access_token"));
        if (user == null) {
            return baiduError(401, 110, "Access token invalid or no longer valid");
        }
        return ReplacementServer.Response.json("{\"userid\":" + user[1] + ",\"username\":\"" + esc(user[2])
                + "\",\"portrait\":\"" + esc(user[3]) + "\"}");
    }

    // ---------------------------------------------------------------- PCS storage

    private static File pcsRoot(File dir, String uid) {
        return new File(new File(dir, "pcs"), uid);
    }

    /** The account file of a PCS path ("/apps/ibook/books/a.txt"); null for a path leaving the root. */
    private static File pcsFile(File root, String path) {
        if (path == null || !path.startsWith("/") || path.contains("..")) {
            return null;
        }
        return new File(root, path.substring(1));
    }

    private static long fsId(String uid, String path) {
        CRC32 crc = new CRC32();
        crc.update((uid + ":" + path).getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    private static String meta(String uid, String path, File f) throws IOException {
        long mtime = f.lastModified() / 1000;
        return "{\"fs_id\":" + fsId(uid, path) + ",\"path\":\"" + esc(path) + "\",\"ctime\":" + mtime + ",\"mtime\":" + mtime
                + ",\"md5\":\"" + (f.isFile() ? md5(Files.readAllBytes(f.toPath())) : "") + "\",\"size\":" + (f.isFile() ? f.length() : 0)
                + ",\"isdir\":" + (f.isDirectory() ? 1 : 0) + "}";
    }

    private static long used(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long sum = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                sum += used(c);
            }
        }
        return sum;
    }

    private ReplacementServer.Response pcs(File dir, ReplacementServer.Request r) throws IOException {
        String method = r.param("method");
        if (r.path.equals("/rest/2.0/pcs/share") && "get".equals(method)) {
            return sharedFile(dir, r);
        }
        String[] user = baiduUser(dir, r.param("access_token"));
        if (user == null) {
            return baiduError(401, 110, "Access token invalid or no longer valid");
        }
        String uid = user[1];
        File root = pcsRoot(dir, uid);
        String path = r.param("path");
        if (r.path.equals("/rest/2.0/pcs/quota")) {
            return ReplacementServer.Response.json("{\"quota\":" + user[4] + ",\"used\":" + used(root) + ",\"request_id\":" + System.nanoTime() + "}");
        }
        if (r.path.equals("/rest/2.0/pcs/share") && "create".equals(method)) {
            File f = pcsFile(root, path);
            if (f == null || !f.isFile()) {
                return baiduError(404, 31066, "file does not exist");
            }
            if (!"1".equals(user[5])) {
                return baiduError(403, 4, "No permission to do this operation");
            }
            long expires = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
            String link = "https://pcs.baidu.com/rest/2.0/pcs/share?method=get&uid=" + uid + "&expires=" + expires + "&sign="
                    + shareSign(dir, uid, path, expires) + "&path=" + urlEncode(path);
            return ReplacementServer.Response.json("{\"list\":[\"" + esc(link) + "\"],\"request_id\":" + System.nanoTime() + "}");
        }
        if (!r.path.equals("/rest/2.0/pcs/file") || method == null) {
            return baiduError(404, 3, "Unsupported method");
        }
        switch (method) {
        case "list": {
            File d = pcsFile(root, path);
            if (d == null || !d.isDirectory()) {
                return baiduError(404, 31066, "file does not exist");
            }
            File[] children = d.listFiles();
            Arrays.sort(children);
            StringBuilder list = new StringBuilder();
            for (File c : children) {
                list.append(list.length() == 0 ? "" : ",").append(meta(uid, path.replaceAll("/$", "") + "/" + c.getName(), c));
            }
            return ReplacementServer.Response.json("{\"list\":[" + list + "],\"request_id\":" + System.nanoTime() + "}");
        }
        case "meta": {
            File f = pcsFile(root, path);
            if (f == null || !f.exists()) {
                return baiduError(404, 31066, "file does not exist");
            }
            return ReplacementServer.Response.json("{\"list\":[" + meta(uid, path, f) + "],\"request_id\":" + System.nanoTime() + "}");
        }
        case "mkdir": {
            File f = pcsFile(root, path);
            if (f == null) {
                return baiduError(400, 31062, "file name is invalid");
            }
            if (f.exists()) {
                return baiduError(400, 31061, "file already exists");
            }
            f.mkdirs();
            return ReplacementServer.Response.json(meta(uid, path, f));
        }
        case "delete": {
            File f = pcsFile(root, path);
            if (f == null || !f.exists()) {
                return baiduError(404, 31066, "file does not exist");
            }
            deleteTree(f);
            return ReplacementServer.Response.json("{\"request_id\":" + System.nanoTime() + "}");
        }
        case "upload": {
            byte[] content = multipartContent(r);
            if (content == null) {
                return baiduError(400, 31208, "form data is missing");
            }
            if ("tmpfile".equals(r.param("type"))) {
                // one block of a file; createsuperfile joins the blocks later
                String md5 = md5(content);
                File block = new File(new File(dir, "pcs/blocks"), md5);
                block.getParentFile().mkdirs();
                Files.write(block.toPath(), content);
                return ReplacementServer.Response.json("{\"md5\":\"" + md5 + "\",\"request_id\":" + System.nanoTime() + "}");
            }
            return store(uid, root, path, r.param("ondup"), content);
        }
        case "createsuperfile": {
            List<Object> blocks = blockList(r.param("param"));
            if (blocks == null) {
                return baiduError(400, 31023, "param error");
            }
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (Object md5 : blocks) {
                File block = new File(new File(dir, "pcs/blocks"), String.valueOf(md5));
                if (!block.isFile()) {
                    return baiduError(400, 31363, "block miss in superfile2");
                }
                joined.write(Files.readAllBytes(block.toPath()));
            }
            return store(uid, root, path, r.param("ondup"), joined.toByteArray());
        }
        case "download": {
            File f = pcsFile(root, path);
            if (f == null || !f.isFile()) {
                return baiduError(404, 31066, "file does not exist");
            }
            return fileContent(f, r.header("range"));
        }
        default:
            return baiduError(404, 3, "Unsupported method");
        }
    }

    /** Writes a file of the account; ondup "newcopy" keeps an existing file and picks a new name. */
    private static ReplacementServer.Response store(String uid, File root, String path, String ondup, byte[] content) throws IOException {
        File f = pcsFile(root, path);
        if (f == null) {
            return baiduError(400, 31062, "file name is invalid");
        }
        if (f.exists() && "newcopy".equals(ondup)) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            name = dot > 0 ? name.substring(0, dot) + "_" + stamp + name.substring(dot) : name + "_" + stamp;
            path = path.substring(0, path.lastIndexOf('/') + 1) + name;
            f = pcsFile(root, path);
        }
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
        return ReplacementServer.Response.json(meta(uid, path, f));
    }

    private static ReplacementServer.Response fileContent(File f, String range) throws IOException {
        byte[] all = Files.readAllBytes(f.toPath());
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            int from = Integer.parseInt(bounds[0].trim());
            int to = bounds.length > 1 && bounds[1].trim().length() > 0 ? Integer.parseInt(bounds[1].trim()) : all.length - 1;
            if (from >= all.length) {
                return new ReplacementServer.Response(416, "text/plain", new byte[0]);
            }
            return new ReplacementServer.Response(206, "application/octet-stream", Arrays.copyOfRange(all, from, Math.min(to + 1, all.length)));
        }
        return new ReplacementServer.Response(200, "application/octet-stream", all);
    }

    private static String shareSign(File dir, String uid, String path, long expires) throws IOException {
        File secretFile = new File(dir, "share_secret.txt");
        String secret = secretFile.isFile() ? new String(Files.readAllBytes(secretFile.toPath()), StandardCharsets.UTF_8).trim() : "";
        return sha256(uid + "\n" + path + "\n" + expires + "\n" + secret);
    }

    /** A share link: the file of the account, while the link is signed and not expired. */
    private ReplacementServer.Response sharedFile(File dir, ReplacementServer.Request r) throws IOException {
        String uid = r.param("uid");
        String path = r.param("path");
        long expires;
        try {
            expires = Long.parseLong(String.valueOf(r.param("expires")));
        } catch (NumberFormatException e) {
            return baiduError(400, 31023, "param error");
        }
        if (uid == null || path == null || !shareSign(dir, uid, path, expires).equals(r.param("sign"))) {
            return baiduError(403, 31045, "share link is invalid");
        }
        if (expires < System.currentTimeMillis() / 1000) {
            return baiduError(403, 31046, "share link expired");
        }
        File f = pcsFile(pcsRoot(dir, uid), path);
        if (f == null || !f.isFile()) {
            return baiduError(404, 31066, "file does not exist");
        }
        return fileContent(f, r.header("range"));
    }

    /** The first part of a multipart/form-data body. */
    private static byte[] multipartContent(ReplacementServer.Request r) {
        String type = r.header("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(r.body, boundary, 0);
        if (start < 0) {
            return null;
        }
        int headersEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headersEnd < 0) {
            return null;
        }
        int contentStart = headersEnd + 4;
        int end = indexOf(r.body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), contentStart);
        if (end < 0) {
            return null;
        }
        return Arrays.copyOfRange(r.body, contentStart, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> blockList(String param) {
        try {
            Object parsed = Json.parse(param);
            Object list = parsed instanceof Map ? ((Map<String, Object>) parsed).get("block_list") : null;
            return list instanceof List ? (List<Object>) list : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    // ---------------------------------------------------------------- sync server

    /** sync_users.tsv: userid, username, password, source, uid, imei. */
    private static final String USERS = "sync_users.tsv";
    /** read_history.tsv: userid, id, bookName, percent, filePos, fileOffset, bookShelfName, bookShelfId, fileSize, updateVersion. */
    private static final String HISTORY = "read_history.tsv";
    /** read_records.tsv: userid, book_name, category, status, state, time. */
    private static final String RECORDS = "read_records.tsv";
    /** read_logs.tsv: userid, begin, end. */
    private static final String LOGS = "read_logs.tsv";

    private static ReplacementServer.Response syncError(int code, String msg) {
        return ReplacementServer.Response.json("{\"errorCode\":" + code + ",\"errorMsg\":\"" + esc(msg) + "\"}");
    }

    private static String userJson(String[] user) {
        return "{\"errorCode\":0,\"userid\":" + user[0] + ",\"username\":\"" + esc(user[1]) + "\"}";
    }

    private static String[] findUser(File dir, int column, String value) throws IOException {
        if (value == null) {
            return null;
        }
        for (String[] u : rows(new File(dir, USERS))) {
            if (u.length >= 6 && u[column].equals(value)) {
                return u;
            }
        }
        return null;
    }

    private static String[] findUser(File dir, String source, String uid) throws IOException {
        for (String[] u : rows(new File(dir, USERS))) {
            if (u.length >= 6 && u[3].equals(source) && u[4].equals(uid)) {
                return u;
            }
        }
        return null;
    }

    private static String[] newUser(File dir, String username, String password, String source, String uid, String imei) throws IOException {
        long max = 10000;
        for (String[] u : rows(new File(dir, USERS))) {
            max = Math.max(max, Long.parseLong(u[0]));
        }
        String[] user = {String.valueOf(max + 1), clean(username), clean(password), clean(source), clean(uid), clean(imei)};
        append(new File(dir, USERS), user);
        return user;
    }

    private static void saveUser(File dir, String[] user) throws IOException {
        List<String[]> all = rows(new File(dir, USERS));
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i)[0].equals(user[0])) {
                all.set(i, user);
            }
        }
        write(new File(dir, USERS), all);
    }

    /** The user a request is for: the Baidu user (uid + source), else the userid sent. */
    private static String[] requestUser(File dir, ReplacementServer.Request r) throws IOException {
        if (r.param("uid") != null && r.param("source") != null) {
            return findUser(dir, r.param("source"), r.param("uid"));
        }
        String id = r.param("userid");
        return id == null || id.equals("0") ? null : findUser(dir, 0, id);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private ReplacementServer.Response personal(File dir, ReplacementServer.Request r) throws IOException {
        String action = r.path.substring("/personal/".length());
        switch (action) {
        case "user_login":
            return session(userLogin(dir, r));
        case "bind_user":
            return session(bindUser(dir, r));
        case "change_password": {
            String[] user = findUser(dir, 0, r.param("userid"));
            if (user == null) {
                return syncError(-1, "user not registered");
            }
            if (!user[2].equals(String.valueOf(r.param("oldpassword")))) {
                return syncError(-9, "old password wrong");
            }
            if (blank(r.param("newpassword"))) {
                return syncError(-10, "new password empty");
            }
            user[2] = clean(r.param("newpassword"));
            saveUser(dir, user);
            return ReplacementServer.Response.json(userJson(user));
        }
        default:
            break;
        }
        String[] user = requestUser(dir, r);
        if (user == null) {
            return syncError(-1, "user not registered");
        }
        String userid = user[0];
        switch (action) {
        case "add_read_history":
            return ReplacementServer.Response.json(addHistory(dir, userid, r));
        case "get_single_history": {
            String[] h = findHistory(dir, userid, r.param("name"), r.param("filesize"));
            int known = parseInt(r.param("updateversion"), 0);
            // only a copy newer than the device's comes back
            if (h != null && parseInt(h[9], 0) > known) {
                return ReplacementServer.Response.json("{\"errorCode\":0,\"history\":" + historyJson(h) + "}");
            }
            return ReplacementServer.Response.json("{\"errorCode\":0}");
        }
        case "get_all_history": {
            StringBuilder list = new StringBuilder();
            for (String[] h : rows(new File(dir, HISTORY))) {
                if (h[0].equals(userid)) {
                    list.append(list.length() == 0 ? "" : ",").append(historyJson(h));
                }
            }
            return ReplacementServer.Response.json("{\"errorCode\":0,\"histories\":[" + list + "]}");
        }
        case "add_book_read_record": {
            String[] rec = {userid, clean(r.param("book_name")), clean(r.param("category")), clean(r.param("status")),
                    clean(r.param("state")), now()};
            append(new File(dir, RECORDS), rec);
            return ReplacementServer.Response.json("{\"errorCode\":0,\"book_name\":\"" + esc(rec[1]) + "\",\"category\":\"" + esc(rec[2]) + "\"}");
        }
        case "batch_add_book_read_record":
            for (Map<String, Object> item : objects(r.param("data"))) {
                append(new File(dir, RECORDS), new String[] {userid, clean(str(item.get("bookname"))), clean(str(item.get("category"))),
                        clean(str(item.get("status"))), clean(str(item.get("state"))), now()});
            }
            return syncError(0, "");
        case "add_book_read_log":
            append(new File(dir, LOGS), new String[] {userid, clean(r.param("begin_time")), clean(r.param("end_time"))});
            return syncError(0, "");
        case "batch_add_book_read_log":
            for (Map<String, Object> item : objects(r.param("data"))) {
                append(new File(dir, LOGS), new String[] {userid, clean(str(item.get("beginTime"))), clean(str(item.get("endTime")))});
            }
            return syncError(0, "");
        case "book_read_statistic":
            return ReplacementServer.Response.json(statistic(dir, userid));
        case "book_have_read":
        case "book_category_detail":
            return ReplacementServer.Response.json(readBooks(dir, userid, r, action.equals("book_category_detail")));
        case "user_ext_info":
        case "update_read_hobby":
            append(new File(dir, "user_info.tsv"), new String[] {userid, action, clean(r.param("data") != null ? r.param("data") : r.param("read_hobby"))});
            return syncError(0, "");
        default:
            return syncError(-7, "unknown request");
        }
    }

    /** Takes the user a successful login answer names as the device's signed-in user. */
    private static ReplacementServer.Response session(ReplacementServer.Response answer) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\{\"errorCode\":0,\"userid\":(\\d+)")
                .matcher(new String(answer.body, StandardCharsets.UTF_8));
        if (m.find()) {
            signedIn = m.group(1);
        }
        return answer;
    }

    private static ReplacementServer.Response userLogin(File dir, ReplacementServer.Request r) throws IOException {
        String source = r.param("source");
        String uid = r.param("uid");
        if (source != null && uid != null) {
            // a Baidu user: found, or made on the first login
            String[] user = findUser(dir, source, uid);
            if (user == null) {
                user = newUser(dir, r.param("uname"), "", source, uid, r.param("imei"));
            } else if (r.param("uname") != null && !user[1].equals(clean(r.param("uname")))) {
                user[1] = clean(r.param("uname"));
                saveUser(dir, user);
            }
            return ReplacementServer.Response.json(userJson(user));
        }
        String name = r.param("username");
        if (name != null) {
            String password = r.param("password");
            if (blank(name)) {
                return syncError(-4, "user name empty");
            }
            if (blank(password)) {
                return syncError(-5, "password empty");
            }
            String[] user = findUser(dir, 1, clean(name));
            if ("2".equals(r.param("type"))) {
                if (user != null) {
                    return syncError(-8, "user name exists");
                }
                return ReplacementServer.Response.json(userJson(newUser(dir, name, password, "account", "", r.param("imei"))));
            }
            if (user == null) {
                return syncError(-1, "user not registered");
            }
            if (!user[2].equals(clean(password))) {
                return syncError(-6, "password wrong");
            }
            return ReplacementServer.Response.json(userJson(user));
        }
        String imei = r.param("imei");
        if (blank(imei)) {
            return syncError(-2, "no device information");
        }
        String[] user = findUser(dir, "device", imei);
        if (user == null) {
            user = newUser(dir, "", "", "device", imei, imei);
        }
        return ReplacementServer.Response.json(userJson(user));
    }

    private static ReplacementServer.Response bindUser(File dir, ReplacementServer.Request r) throws IOException {
        String[] current = findUser(dir, 0, r.param("userid"));
        if (current == null) {
            return syncError(-1, "user not registered");
        }
        String name = r.param("username");
        String password = r.param("password");
        if (blank(name)) {
            return syncError(-4, "user name empty");
        }
        if (blank(password)) {
            return syncError(-5, "password empty");
        }
        String[] account = findUser(dir, 1, clean(name));
        if ("2".equals(r.param("type"))) {
            if (account != null && !account[0].equals(current[0])) {
                return syncError(-8, "user name exists");
            }
            current[1] = clean(name);
            current[2] = clean(password);
            saveUser(dir, current);
            return ReplacementServer.Response.json(userJson(current));
        }
        // switch this device to an existing account
        if (account == null) {
            return syncError(-1, "user not registered");
        }
        if (!account[2].equals(clean(password))) {
            return syncError(-6, "password wrong");
        }
        return ReplacementServer.Response.json(userJson(account));
    }

    private static String[] findHistory(File dir, String userid, String name, String size) throws IOException {
        for (String[] h : rows(new File(dir, HISTORY))) {
            if (h[0].equals(userid) && h[2].equals(clean(name)) && h[8].equals(String.valueOf(parseLong(size, 0)))) {
                return h;
            }
        }
        return null;
    }

    /** Saves a book's progress; each save raises its version. */
    private static String addHistory(File dir, String userid, ReplacementServer.Request r) throws IOException {
        List<String[]> all = rows(new File(dir, HISTORY));
        String name = clean(r.param("name"));
        String size = String.valueOf(parseLong(r.param("filesize"), 0));
        String[] h = null;
        long maxId = 0;
        for (String[] row : all) {
            maxId = Math.max(maxId, parseLong(row[1], 0));
            if (row[0].equals(userid) && row[2].equals(name) && row[8].equals(size)) {
                h = row;
            }
        }
        String[] values = {clean(r.param("percent")), clean(r.param("filepos")), clean(r.param("offset")),
                clean(r.param("bookshelfname")), clean(r.param("bookshelfid")), size};
        if (h == null) {
            h = new String[] {userid, String.valueOf(maxId + 1), name, "", "", "", "", "", "", "0"};
            all.add(h);
        }
        System.arraycopy(values, 0, h, 3, values.length);
        h[9] = String.valueOf(parseInt(h[9], 0) + 1);
        write(new File(dir, HISTORY), all);
        return "{\"errorCode\":0," + historyJson(h).substring(1);
    }

    private static String historyJson(String[] h) {
        return "{\"id\":" + h[1] + ",\"bookName\":\"" + esc(h[2]) + "\",\"percent\":" + parseDouble(h[3]) + ",\"filePos\":"
                + parseLong(h[4], 0) + ",\"fileOffset\":" + parseLong(h[5], 0) + ",\"bookShelfName\":\"" + esc(h[6])
                + "\",\"bookShelfId\":" + parseLong(h[7], 0) + ",\"fileSize\":" + parseLong(h[8], 0) + ",\"updateVersion\":" + parseInt(h[9], 0) + "}";
    }

    /** Reading statistics of a user, from the read records and reading times sent. */
    private static String statistic(File dir, String userid) throws IOException {
        Map<String, String> categoryOfBook = new LinkedHashMap<String, String>();
        Set<String> finished = new LinkedHashSet<String>();
        for (String[] rec : rows(new File(dir, RECORDS))) {
            if (rec[0].equals(userid)) {
                categoryOfBook.put(rec[1], rec[2]);
                if ("1".equals(rec[4])) {
                    finished.add(rec[1]);
                }
            }
        }
        Map<String, Integer> categories = new TreeMap<String, Integer>();
        for (String category : categoryOfBook.values()) {
            categories.merge(category, 1, Integer::sum);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        String first = null;
        Set<String> days = new LinkedHashSet<String>();
        int[] hours = new int[24];
        for (String[] log : rows(new File(dir, LOGS))) {
            if (!log[0].equals(userid)) {
                continue;
            }
            try {
                Date begin = format.parse(log[1]);
                Date end = format.parse(log[2]);
                millis += Math.max(0, end.getTime() - begin.getTime());
                days.add(log[1].substring(0, 10));
                hours[Integer.parseInt(log[1].substring(11, 13))]++;
                if (first == null || log[1].compareTo(first) < 0) {
                    first = log[1];
                }
            } catch (Exception badTime) {
                // a malformed time counts for nothing
            }
        }
        long minutes = millis / 60000;
        StringBuilder categoryBeans = new StringBuilder();
        for (Map.Entry<String, Integer> c : categories.entrySet()) {
            categoryBeans.append(categoryBeans.length() == 0 ? "" : ",")
                    .append("{\"category\":\"").append(esc(c.getKey())).append("\",\"count\":").append(c.getValue()).append('}');
        }
        StringBuilder hourBeans = new StringBuilder();
        for (int h = 0; h < 24; h++) {
            if (hours[h] > 0) {
                hourBeans.append(hourBeans.length() == 0 ? "" : ",").append("{\"hour\":").append(h).append(",\"count\":").append(hours[h]).append('}');
            }
        }
        long score = categoryOfBook.size() * 10L + finished.size() * 20L + minutes;
        return "{\"errorCode\":0,\"score\":" + score + ",\"firstReadTime\":" + (first == null ? "null" : "\"" + first + "\"")
                + ",\"countBean\":{\"bookCount\":" + categoryOfBook.size() + ",\"finishCount\":" + finished.size()
                + ",\"categoryCountBeans\":[" + categoryBeans + "]},\"timeBean\":{\"hours\":" + minutes / 60 + ",\"days\":" + days.size()
                + ",\"hourCountBeans\":[" + hourBeans + "]}}";
    }

    /** The books a user read (type 2: finished ones), or those of one category; paged by offset/count. */
    private static String readBooks(File dir, String userid, ReplacementServer.Request r, boolean byCategory) throws IOException {
        Map<String, String[]> latest = new LinkedHashMap<String, String[]>();
        // when each book was first opened and last finished
        Map<String, String> started = new LinkedHashMap<String, String>();
        Map<String, String> finishedAt = new LinkedHashMap<String, String>();
        for (String[] rec : rows(new File(dir, RECORDS))) {
            if (!rec[0].equals(userid)) {
                continue;
            }
            started.putIfAbsent(rec[1], rec[5]);
            if ("1".equals(rec[4])) {
                finishedAt.put(rec[1], rec[5]);
            }
            if (byCategory && !rec[2].equals(clean(r.param("category")))) {
                continue;
            }
            if (!byCategory && "2".equals(r.param("type")) && !"1".equals(rec[4])) {
                continue;
            }
            latest.remove(rec[1]);
            latest.put(rec[1], rec);
        }
        List<String[]> books = new ArrayList<String[]>(latest.values());
        java.util.Collections.reverse(books);
        int offset = parseInt(r.param("offset"), 0);
        int count = parseInt(r.param("count"), 20);
        StringBuilder records = new StringBuilder();
        int end = Math.min(books.size(), offset + count);
        for (int i = offset; i < end; i++) {
            String[] rec = books.get(i);
            records.append(records.length() == 0 ? "" : ",").append("{\"bookname\":\"").append(esc(rec[1]))
                    .append("\",\"category\":\"").append(esc(rec[2])).append("\",\"status\":\"").append(esc(rec[3]))
                    .append("\",\"startTime\":").append(millis(started.get(rec[1])))
                    .append(",\"finishTime\":").append(finishedAt.containsKey(rec[1]) ? millis(finishedAt.get(rec[1])) : 0).append('}');
        }
        return "{\"errorCode\":0,\"offset\":" + Math.max(offset, end) + ",\"records\":[" + records + "]}";
    }

    /** Finished point tasks: every id sent is taken and listed back. */
    private static ReplacementServer.Response questNotify(File dir, ReplacementServer.Request r) throws IOException {
        StringBuilder accepted = new StringBuilder();
        for (String id : String.valueOf(r.param("id")).split(",")) {
            if (id.trim().matches("\\d+")) {
                append(new File(dir, "quests_done.tsv"), new String[] {id.trim(), now()});
                accepted.append(accepted.length() == 0 ? "" : ",").append(id.trim());
            }
        }
        return ReplacementServer.Response.json("{\"status\":1,\"data\":[" + accepted + "]}");
    }

    /**
     * The point tasks page (quests.tsv: id, action, params0, title, points): each task a link the
     * app takes up (quest://action?questId=..&params0=..), or, with no signed-in user (header
     * userid), a link asking to sign in (login://); the tasks reported finished are marked so.
     */
    private static ReplacementServer.Response questList(File dir, ReplacementServer.Request r) throws IOException {
        boolean user = parseLong(r.header("userid"), 0) > 0;
        Set<String> done = new LinkedHashSet<String>();
        for (String[] row : rows(new File(dir, "quests_done.tsv"))) {
            done.add(row[0]);
        }
        StringBuilder body = new StringBuilder("<h3>任务</h3><ul>");
        for (String[] q : rows(new File(dir, "quests.tsv"))) {
            String task = AppSiteRoutes.html(q[3]) + "（" + q[4] + "积分）";
            if (done.contains(q[0])) {
                body.append("<li>").append(task).append(" 已完成</li>");
            } else {
                String link = user ? "quest://" + q[1] + "?questId=" + q[0] + "&amp;params0=" + AppSiteRoutes.html(q[2]) : "login://";
                body.append("<li><a href=\"").append(link).append("\">").append(task).append("</a></li>");
            }
        }
        String page = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>任务</title></head><body>"
                + body.append("</ul>") + "</body></html>";
        return new ReplacementServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private static List<Map<String, Object>> objects(String json) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        try {
            Object parsed = Json.parse(json);
            if (parsed instanceof List) {
                for (Object o : (List<?>) parsed) {
                    if (o instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> m = (Map<String, Object>) o;
                        out.add(m);
                    }
                }
            }
        } catch (RuntimeException e) {
            // not a list of objects: nothing taken
        }
        return out;
    }

    private static String str(Object o) {
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o == null ? "" : String.valueOf(o);
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String clean(String s) {
        return s == null ? "" : s.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static List<String[]> rows(File f) throws IOException {
        List<String[]> out = new ArrayList<String[]>();
        if (!f.isFile()) {
            return out;
        }
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                out.add(line.split("\t", -1));
            }
        }
        return out;
    }

    static void append(File f, String[] row) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f, true)) {
            out.write((String.join("\t", row) + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void write(File f, List<String[]> all) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String[] row : all) {
            text.append(String.join("\t", row)).append('\n');
        }
        Files.write(f.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static String urlEncode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        return hex("MD5", data);
    }

    private static String sha256(String text) {
        return hex("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(data)) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            if (text == null) {
                throw new IllegalArgumentException("no JSON");
            }
            Json j = new Json(text);
            Object v = j.value();
            j.space();
            if (j.i != text.length()) {
                throw new IllegalArgumentException("trailing text");
            }
            return v;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    m.put(key, value());
                    space();
                    if (s.charAt(i) == ',') {
                        i++;
                        continue;
                    }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<Object>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    space();
                    if (s.charAt(i) == ',') {
                        i++;
                        continue;
                    }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            return Double.valueOf(s.substring(start, i));
        }

        private void expect(char c) {
            if (s.charAt(i) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + i);
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            i++;
            return b.toString();
        }
    }
}
