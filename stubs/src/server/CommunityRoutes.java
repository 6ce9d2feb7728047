/*
 * Stand-in for the community server (api.reader.example /client_books/*, CommentRequester), as a
 * route group of ReplacementServer: book topics ("书吧", asking for books) with their replies, and
 * book comments (a review with a score) with their replies. Everything is read from and written
 * to the data folder's community/ (see stubs/data/community/README.md): topics.tsv and
 * comments.tsv hold the posts; the posters' names come from accounts/sync_users.tsv.
 *   lists      newest first (scope 1: most replied first), essence=1: marked posts only,
 *              user_id: that user's posts, category_id: that category's reviews; paged by offset/count
 *   details    one post, or its replies oldest first
 *   posting    add_book_topic (reply_id 0: a new topic), add_book_comment_topic (a review),
 *              add_book_comment_reply; {"status":1} when taken, {"status":0} when refused
 */
package server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CommunityRoutes implements ReplacementServer.Routes {

    private static CommunityRoutes installed;

    /** Adds this route group to the server once. */
    public static synchronized void install() {
        if (installed == null) {
            installed = new CommunityRoutes();
            ReplacementServer.ROUTES.add(installed);
        }
    }

    /** topics.tsv: id, reply_id, user_id, username, portrait, title, contents, create_time (ms), essence. */
    private static final String TOPICS = "topics.tsv";
    /**
     * comments.tsv: id, reply_id, user_id, username, portrait, bid, bookstore, book_name,
     * category_id, category_name, title, contents, score, useful, useless, create_time (ms), essence.
     */
    private static final String COMMENTS = "comments.tsv";

    @Override
    public ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException {
        if (!r.host.equals("api.reader.example") || !r.path.startsWith("/client_books/")) {
            return null;
        }
        File dir = new File(r.data, "community");
        String action = r.path.substring("/client_books/".length());
        synchronized (this) {
            switch (action) {
            case "book_topic_list":
                return topicSet(dir, r, list(dir, TOPICS, r, "0"));
            case "book_topic_detail":
                return topicSet(dir, r, replies(dir, TOPICS, r.param("topic_id")));
            case "book_topic_topic_detail": {
                String[] t = find(dir, TOPICS, r.param("topic_id"));
                return t == null ? ReplacementServer.Response.text(404, "no topic") : ReplacementServer.Response.json(topicJson(dir, t));
            }
            case "book_comment_list":
                return commentSet(dir, r, list(dir, COMMENTS, r, "0"));
            case "book_comment_detail":
                return commentSet(dir, r, replies(dir, COMMENTS, r.param("comment_id")));
            case "book_comment_topic_detail": {
                String[] c = find(dir, COMMENTS, r.param("comment_id"));
                return c == null ? ReplacementServer.Response.text(404, "no comment") : ReplacementServer.Response.json(commentJson(dir, c));
            }
            case "add_book_topic":
                return addTopic(dir, r);
            case "add_book_comment_topic":
                return addComment(dir, r);
            case "add_book_comment_reply":
                return addCommentReply(dir, r);
            default:
                return null;
            }
        }
    }

    private static ReplacementServer.Response status(boolean taken) {
        return ReplacementServer.Response.json("{\"status\":" + (taken ? 1 : 0) + "}");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String clean(String s) {
        return s == null ? "" : s.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String[] find(File dir, String file, String id) throws IOException {
        for (String[] row : AccountsRoutes.rows(new File(dir, file))) {
            if (row[0].equals(String.valueOf(id))) {
                return row;
            }
        }
        return null;
    }

    private static int replyCount(File dir, String file, String id) throws IOException {
        int n = 0;
        for (String[] row : AccountsRoutes.rows(new File(dir, file))) {
            if (row[1].equals(id)) {
                n++;
            }
        }
        return n;
    }

    /** The posts (reply_id 0) a list asks for, in its order and with its filters. */
    private static List<String[]> list(final File dir, final String file, ReplacementServer.Request r, String replyId) throws IOException {
        int userColumn = 2;
        int essenceColumn = file.equals(TOPICS) ? 8 : 16;
        int timeColumn = file.equals(TOPICS) ? 7 : 15;
        List<String[]> out = new ArrayList<String[]>();
        for (String[] row : AccountsRoutes.rows(new File(dir, file))) {
            if (!row[1].equals(replyId)) {
                continue;
            }
            if ("1".equals(r.param("essence")) && !"1".equals(row[essenceColumn])) {
                continue;
            }
            if (r.param("user_id") != null && !row[userColumn].equals(r.param("user_id"))) {
                continue;
            }
            if (file.equals(COMMENTS) && num(r.param("category_id")) > 0 && num(row[8]) != num(r.param("category_id"))) {
                continue;
            }
            out.add(row);
        }
        final int tc = timeColumn;
        Comparator<String[]> newest = (a, b) -> Long.compare(num(b[tc]), num(a[tc]));
        if ("1".equals(r.param("scope"))) {
            out.sort((a, b) -> {
                try {
                    int c = Integer.compare(replyCount(dir, file, b[0]), replyCount(dir, file, a[0]));
                    return c != 0 ? c : newest.compare(a, b);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
        } else {
            out.sort(newest);
        }
        return out;
    }

    /** The replies of a post, oldest first. */
    private static List<String[]> replies(File dir, String file, String id) throws IOException {
        final int tc = file.equals(TOPICS) ? 7 : 15;
        List<String[]> out = new ArrayList<String[]>();
        for (String[] row : AccountsRoutes.rows(new File(dir, file))) {
            if (row[1].equals(String.valueOf(id))) {
                out.add(row);
            }
        }
        out.sort((a, b) -> Long.compare(num(a[tc]), num(b[tc])));
        return out;
    }

    private static String page(List<String[]> rows, ReplacementServer.Request r, Item item) throws IOException {
        int offset = (int) num(r.param("offset"));
        int count = r.param("count") == null ? 20 : (int) num(r.param("count"));
        int end = Math.min(rows.size(), offset + count);
        StringBuilder items = new StringBuilder();
        for (int i = offset; i < end; i++) {
            items.append(items.length() == 0 ? "" : ",").append(item.json(rows.get(i)));
        }
        return "{\"count\":" + Math.max(0, end - offset) + ",\"offset\":" + Math.max(offset, end) + ",\"replyCount\":" + rows.size()
                + ",\"topics\":[" + items + "]}";
    }

    private interface Item {
        String json(String[] row) throws IOException;
    }

    private static ReplacementServer.Response topicSet(File dir, ReplacementServer.Request r, List<String[]> rows) throws IOException {
        return ReplacementServer.Response.json(page(rows, r, row -> topicJson(dir, row)));
    }

    private static ReplacementServer.Response commentSet(File dir, ReplacementServer.Request r, List<String[]> rows) throws IOException {
        return ReplacementServer.Response.json(page(rows, r, row -> commentJson(dir, row)));
    }

    private static String topicJson(File dir, String[] t) throws IOException {
        return "{\"id\":" + t[0] + ",\"replyId\":" + t[1] + ",\"userId\":" + num(t[2]) + ",\"username\":\"" + AccountsRoutes.esc(t[3])
                + "\",\"portrait\":\"" + AccountsRoutes.esc(t[4]) + "\",\"title\":\"" + AccountsRoutes.esc(t[5]) + "\",\"contents\":\""
                + AccountsRoutes.esc(t[6]) + "\",\"createTime\":" + num(t[7]) + ",\"replyCount\":" + replyCount(dir, TOPICS, t[0])
                + ",\"hasNewReply\":0}";
    }

    private static String commentJson(File dir, String[] c) throws IOException {
        return "{\"id\":" + c[0] + ",\"replyId\":" + c[1] + ",\"userId\":" + num(c[2]) + ",\"username\":\"" + AccountsRoutes.esc(c[3])
                + "\",\"portrait\":\"" + AccountsRoutes.esc(c[4]) + "\",\"bid\":" + num(c[5]) + ",\"bookstore\":" + num(c[6])
                + ",\"bookName\":\"" + AccountsRoutes.esc(c[7]) + "\",\"categoryId\":" + num(c[8]) + ",\"categoryName\":\""
                + AccountsRoutes.esc(c[9]) + "\",\"title\":\"" + AccountsRoutes.esc(c[10]) + "\",\"contents\":\"" + AccountsRoutes.esc(c[11])
                + "\",\"score\":" + c[12] + ",\"useful\":" + num(c[13]) + ",\"useless\":" + num(c[14]) + ",\"createTime\":" + num(c[15])
                + ",\"replyCount\":" + replyCount(dir, COMMENTS, c[0]) + ",\"hasNewReply\":0}";
    }

    /** The poster: a user of the sync server, or an unnamed reader for an empty or unknown id. */
    private static String[] poster(File dir, String userId) throws IOException {
        for (String[] u : AccountsRoutes.rows(new File(new File(dir.getParentFile(), "accounts"), "sync_users.tsv"))) {
            if (u[0].equals(String.valueOf(userId))) {
                return new String[] {u[0], u[1].isEmpty() ? "书友" + u[0] : u[1]};
            }
        }
        return new String[] {"", "书友"};
    }

    private static long nextId(File dir, String file) throws IOException {
        long max = 0;
        for (String[] row : AccountsRoutes.rows(new File(dir, file))) {
            max = Math.max(max, num(row[0]));
        }
        return max + 1;
    }

    private static ReplacementServer.Response addTopic(File dir, ReplacementServer.Request r) throws IOException {
        String replyId = String.valueOf(num(r.param("reply_id")));
        if (blank(r.param("contents")) || (!replyId.equals("0") && find(dir, TOPICS, replyId) == null)
                || (replyId.equals("0") && blank(r.param("title")))) {
            return status(false);
        }
        String[] user = poster(dir, r.param("user_id"));
        AccountsRoutes.append(new File(dir, TOPICS), new String[] {String.valueOf(nextId(dir, TOPICS)), replyId, user[0], clean(user[1]),
                "", clean(r.param("title")), clean(r.param("contents")), String.valueOf(System.currentTimeMillis()), "0"});
        return status(true);
    }

    private static ReplacementServer.Response addComment(File dir, ReplacementServer.Request r) throws IOException {
        double score;
        try {
            score = Double.parseDouble(String.valueOf(r.param("score")));
        } catch (NumberFormatException e) {
            return status(false);
        }
        if (blank(r.param("title")) || blank(r.param("contents")) || blank(r.param("book_name")) || score < 0 || score > 5) {
            return status(false);
        }
        String[] user = poster(dir, r.param("user_id"));
        AccountsRoutes.append(new File(dir, COMMENTS), new String[] {String.valueOf(nextId(dir, COMMENTS)), "0", user[0], clean(user[1]), "",
                String.valueOf(num(r.param("bid"))), String.valueOf(num(r.param("bookstore"))), clean(r.param("book_name")), "0", "",
                clean(r.param("title")), clean(r.param("contents")), String.valueOf((float) score), "0", "0",
                String.valueOf(System.currentTimeMillis()), "0"});
        return status(true);
    }

    private static ReplacementServer.Response addCommentReply(File dir, ReplacementServer.Request r) throws IOException {
        String[] comment = find(dir, COMMENTS, String.valueOf(num(r.param("comment_id"))));
        if (comment == null || blank(r.param("contents"))) {
            return status(false);
        }
        String[] user = poster(dir, r.param("user_id"));
        AccountsRoutes.append(new File(dir, COMMENTS), new String[] {String.valueOf(nextId(dir, COMMENTS)), comment[0], user[0], clean(user[1]),
                "", comment[5], comment[6], comment[7], comment[8], comment[9], "", clean(r.param("contents")), "0", "0", "0",
                String.valueOf(System.currentTimeMillis()), "0"});
        return status(true);
    }
}
