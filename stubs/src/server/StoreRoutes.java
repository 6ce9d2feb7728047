/*
 * Stand-in for the online bookstores' servers, as a route group of ReplacementServer:
 *   api.bookstore.example   curation server of the CMCC / publish stores and the store home (JSON):
 *                           lists, rankings, categories, publishers (cpbooks);
 *                           for the shelf: the cover search (query_by_bookName: books of any store
 *                           by name), the update check (get_book_detail) and the books the network
 *                           shelf is given (get_bootstrap_recommend type 0)
 *   wap.cmread.com          CMCC reading site (?vt=9 JSON): search of the CMCC books; book detail,
 *                           catalog, chapters of every book not of the open store (the store home
 *                           lists telecom books too); monthly package confirm and order pages (HTML)
 *   api.novelhub.example    open store: recommendations, search, detail, chapters ({success, code, data};
 *                           chapter text enciphered with the book's key as BookstoreApi deciphers it);
 *                           its /book/ routes also on api.reader.example, where the batch download asks;
 *                           the shelf's update check (publish_books/get_book_detail)
 *   api.cnetbooks.example   telecom store (CnetBookApi): catalog, lists, rankings, detail, chapters, orders
 * Everything is computed from the data folder's store/books/ (see stubs/data/store/README.md):
 * one <bid>.properties per book and its chapter texts in <bid>/<n>.txt. Lists are the books of
 * the store the request is for, ranked by clicks; search matches name, author or category;
 * paging follows offset/count or page/size; paid chapters answer with the store's order offer.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class StoreRoutes implements ReplacementServer.Routes {

    private static StoreRoutes installed;

    /** Adds this route group to the server once. */
    public static synchronized void install() {
        if (installed == null) {
            installed = new StoreRoutes();
            ReplacementServer.ROUTES.add(installed);
        }
    }

    /** One book of the data folder. */
    static final class Book {
        long bid;
        int store;
        String name, author, category, status, intro, cp, key, words, publisher;
        long clicks;
        int feeFrom;
        double price;
        List<String> chapters = new ArrayList<String>();
        File dir;

        boolean finished() {
            return "完本".equals(status);
        }

        boolean paid(int chapter) {
            return feeFrom > 0 && chapter >= feeFrom;
        }

        String text(int chapter) throws IOException {
            File f = new File(dir, bid + "/" + chapter + ".txt");
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        }
    }

    static List<Book> load(File data) throws IOException {
        List<Book> books = new ArrayList<Book>();
        File dir = new File(data, "store/books");
        File[] files = dir.listFiles();
        if (files == null) {
            return books;
        }
        for (File f : files) {
            if (!f.getName().endsWith(".properties")) {
                continue;
            }
            Properties p = new Properties();
            try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                p.load(r);
            }
            Book b = new Book();
            b.dir = dir;
            b.bid = Long.parseLong(f.getName().replace(".properties", ""));
            b.store = Integer.parseInt(p.getProperty("store", "1"));
            b.name = p.getProperty("name", "");
            b.author = p.getProperty("author", "");
            b.category = p.getProperty("category", "");
            b.status = p.getProperty("status", "连载");
            b.intro = p.getProperty("intro", "");
            b.cp = p.getProperty("cp", "");
            b.key = p.getProperty("key", "");
            b.words = p.getProperty("words", "");
            b.publisher = p.getProperty("publisher", "");
            b.clicks = Long.parseLong(p.getProperty("click", "0"));
            b.feeFrom = Integer.parseInt(p.getProperty("fee.from", "0"));
            b.price = Double.parseDouble(p.getProperty("price", "0"));
            int n = Integer.parseInt(p.getProperty("chapters", "0"));
            for (int i = 1; i <= n; i++) {
                b.chapters.add(p.getProperty("chapter." + i, "第" + i + "章"));
            }
            books.add(b);
        }
        Collections.sort(books, new Comparator<Book>() {
            public int compare(Book a, Book b) {
                return a.clicks != b.clicks ? Long.compare(b.clicks, a.clicks) : Long.compare(a.bid, b.bid);
            }
        });
        return books;
    }

    static List<Book> ofStore(List<Book> books, int store) {
        List<Book> list = new ArrayList<Book>();
        for (Book b : books) {
            if (store == 0 || b.store == store) {
                list.add(b);
            }
        }
        return list;
    }

    /**
     * The books whose detail, contents and chapters the CMCC site answers: every book the store
     * lists hand out to be read there, the CMCC books and the telecom books the store home lists
     * (the open store's books are read on api.novelhub.example).
     */
    static List<Book> readOnCmcc(List<Book> all) {
        List<Book> list = new ArrayList<Book>(all);
        list.removeAll(ofStore(all, 3));
        return list;
    }

    static Book find(List<Book> books, String bid) {
        if (bid == null) {
            return null;
        }
        for (Book b : books) {
            if (String.valueOf(b.bid).equals(bid.trim())) {
                return b;
            }
        }
        return null;
    }

    static List<Book> search(List<Book> books, String key) {
        List<Book> list = new ArrayList<Book>();
        if (key == null || key.trim().isEmpty()) {
            return list;
        }
        key = key.trim();
        for (Book b : books) {
            if (b.name.contains(key) || b.author.contains(key) || b.category.contains(key)) {
                list.add(b);
            }
        }
        return list;
    }

    static int num(ReplacementServer.Request r, String name, int def) {
        String v = r.param(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A page of the given books in category number id (1-based in cats), in the list form the store's parsers read. */
    private static ReplacementServer.Response categoryPage(ReplacementServer.Request r, List<Book> from, List<String> cats, int id) {
        List<Book> books = new ArrayList<Book>();
        for (Book b : from) {
            if (id >= 1 && id <= cats.size() && b.category.equals(cats.get(id - 1))) {
                books.add(b);
            }
        }
        int offset = num(r, "offset", 0);
        List<Book> list = page(books, offset, num(r, "count", 20));
        return ReplacementServer.Response.json("{\"count\":" + list.size() + ",\"offset\":" + (offset + list.size())
                + ",\"books\":" + bookArray(list) + "}");
    }

    static <T> List<T> page(List<T> list, int offset, int count) {
        int from = Math.max(0, Math.min(offset, list.size()));
        int to = count <= 0 ? list.size() : Math.min(list.size(), from + count);
        return list.subList(from, to);
    }

    // ---- JSON output ----

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c > 0x7e) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }

    static String cover(Book b) {
        return "http://api.bookstore.example/covers/" + b.bid + ".png";
    }

    /** A book as the curation / open store lists write it (every key any list parser reads). */
    static String bookJson(Book b) {
        return "{\"type\":0,\"id\":" + b.bid + ",\"bid\":" + b.bid + ",\"name\":" + q(b.name)
                + ",\"showName\":" + q(b.name) + ",\"author\":" + q(b.author)
                + ",\"smallCoverLogo\":" + q(cover(b)) + ",\"bigCoverLogo\":" + q(cover(b))
                + ",\"cover_url\":" + q(cover(b)) + ",\"introduction\":" + q(b.intro)
                + ",\"long_sub_title\":" + q(b.intro) + ",\"desc\":" + q(b.intro)
                + ",\"status\":" + q(b.status) + ",\"category\":" + q(b.category)
                + ",\"click_count\":" + b.clicks + ",\"clickValue\":" + q(String.valueOf(b.clicks))
                + ",\"current_chapter\":" + b.chapters.size() + ",\"chapterSize\":" + q(String.valueOf(b.chapters.size()))
                + ",\"word_count\":" + q(b.words) + ",\"wordSize\":" + q(b.words)
                + ",\"sub_title\":\"\",\"bookstore\":" + b.store + ",\"score\":4.5"
                + ",\"encryptKey\":" + q(b.key) + ",\"cp\":" + q(b.cp) + ",\"format\":\"0\"}";
    }

    static String bookArray(List<Book> books) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < books.size(); i++) {
            s.append(i > 0 ? "," : "").append(bookJson(books.get(i)));
        }
        return s.append(']').toString();
    }

    /**
     * The recommendation groups of a store page: the most clicked books, new books (highest ids)
     * and finished books, each group in its own row style.
     */
    static String synthesize(List<Book> books, int count) {
        List<Book> byId = new ArrayList<Book>(books);
        Collections.sort(byId, new Comparator<Book>() {
            public int compare(Book a, Book b) {
                return Long.compare(b.bid, a.bid);
            }
        });
        List<Book> finished = new ArrayList<Book>();
        for (Book b : books) {
            if (b.finished()) {
                finished.add(b);
            }
        }
        String[][] groups = {{"101", "重磅推荐", "0", "编辑精选"}, {"102", "新书上架", "5", "每周更新"}, {"103", "完本精选", "1", "一口气读完"}};
        List<List<Book>> lists = new ArrayList<List<Book>>();
        lists.add(page(books, 0, count));
        lists.add(page(byId, 0, count));
        lists.add(page(finished, 0, count));
        StringBuilder s = new StringBuilder("[{\"id\":1,\"name\":\"推荐\",\"recommends\":[");
        boolean first = true;
        for (int i = 0; i < groups.length; i++) {
            if (lists.get(i).isEmpty()) {
                continue;
            }
            s.append(first ? "" : ",");
            first = false;
            s.append("{\"id\":").append(groups[i][0]).append(",\"name\":").append(q(groups[i][1]))
                    .append(",\"style\":").append(groups[i][2]).append(",\"recommendWords\":").append(q(groups[i][3]))
                    .append(",\"books\":").append(bookArray(lists.get(i))).append('}');
        }
        return s.append("]}]").toString();
    }

    /** The topics of the 推荐 tab (ids from TOPIC_ID on): the store page's groups, by category, by author. */
    static final String[] TOPICS = {"综合", "分类", "品牌"};
    static final int TOPIC_ID = 301;

    static String topics(List<Book> books, int first, int count) {
        StringBuilder s = new StringBuilder("[");
        for (int k = 0; k < TOPICS.length; k++) {
            int t = (first + k) % TOPICS.length;
            s.append(k > 0 ? "," : "").append("{\"id\":").append(TOPIC_ID + t).append(",\"name\":").append(q(TOPICS[t]))
                    .append(",\"recommends\":");
            if (t == 0) {
                String page = synthesize(books, count);
                s.append(page, page.indexOf("\"recommends\":") + 13, page.length() - 2).append('}');
                continue;
            }
            // one group per category (per author), its books most clicked first
            Set<String> keys = new LinkedHashSet<String>();
            for (Book b : books) {
                keys.add(t == 1 ? b.category : b.author);
            }
            s.append('[');
            int g = 0;
            for (String key : keys) {
                List<Book> group = new ArrayList<Book>();
                for (Book b : books) {
                    if (key.equals(t == 1 ? b.category : b.author)) {
                        group.add(b);
                    }
                }
                s.append(g > 0 ? "," : "").append("{\"id\":").append((TOPIC_ID + t) * 100 + g).append(",\"name\":").append(q(key))
                        .append(",\"style\":0,\"recommendWords\":\"\",\"books\":").append(bookArray(page(group, 0, count))).append('}');
                g++;
            }
            s.append("]}");
        }
        return s.append(']').toString();
    }

    // ---- open store cipher (BookstoreApi deciphers with util.ByteCipher and the Base64 key) ----

    static byte[] encrypt(byte[] input, byte[] key) {
        byte[] out = new byte[input.length * 2];
        int n = 0;
        int i = 0;
        for (byte b : input) {
            int idx = i++ % 8;
            if (b + key[idx] >= 127) {
                out[n++] = 127;
                out[n++] = (byte) (b + key[idx] - 127);
            } else {
                out[n++] = (byte) (b + key[idx]);
            }
        }
        byte[] r = new byte[n];
        System.arraycopy(out, 0, r, 0, n);
        return r;
    }

    /** A plain cover picture for a book: one colour from its id, its id written on it. */
    static ReplacementServer.Response coverPng(String path) throws IOException {
        String id = path.replaceAll("\\D", "");
        int bid = id.isEmpty() ? 0 : Integer.parseInt(id.length() > 9 ? id.substring(0, 9) : id);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(java.awt.Color.HSBtoRGB((bid % 12) / 12f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 60, 80);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return new ReplacementServer.Response(200, "image/png", out.toByteArray());
    }

    @Override
    public ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException {
        String host = r.host;
        if (r.path.startsWith("/covers/") && (host.equals("api.bookstore.example") || host.equals("wap.cmread.com")
                || host.equals("read.10086.cn") || host.equals("api.novelhub.example") || host.equals("api.cnetbooks.example"))) {
            return coverPng(r.path);
        }
        if (host.equals("api.bookstore.example") || host.equals("api.novelhub.example")) {
            ReplacementServer.Response res = curation(r, load(r.data), host.equals("api.novelhub.example"));
            if (res != null) {
                return res;
            }
        }
        if (host.equals("api.novelhub.example") || host.equals("api.reader.example") && r.path.startsWith("/book/")) {
            // the batch download of open-store chapters (OpenStoreBatchDownloader) asks api.reader.example
            return openStore(r, load(r.data));
        }
        if (host.equals("wap.cmread.com")) {
            return cmcc(r, load(r.data));
        }
        if (host.equals("api.cnetbooks.example")) {
            return cnet(r, load(r.data));
        }
        return null;
    }

    /** Lists shared by the curation server and the open store. */
    ReplacementServer.Response curation(ReplacementServer.Request r, List<Book> all, boolean open) throws IOException {
        String p = r.path;
        if (open && p.equals("/books/book_recommends")) {
            // books related to one: those of its category first, then the others, most clicked first
            Book b = find(all, r.param("bid"));
            List<Book> related = new ArrayList<Book>();
            for (int pass = 0; pass < 2; pass++) {
                for (Book o : all) {
                    boolean same = b != null && o.category.equals(b.category);
                    if (o != b && (pass == 0) == same) {
                        related.add(o);
                    }
                }
            }
            return ReplacementServer.Response.json("{\"id\":" + (b == null ? -1 : b.bid) + ",\"author\":" + q(b == null ? "" : b.author)
                    + ",\"books\":" + bookArray(page(related, 0, num(r, "count", 30))) + "}");
        }
        if (open && p.equals("/books/query_by_author")) {
            List<Book> found = new ArrayList<Book>();
            for (Book b : all) {
                if (b.author.equals(r.param("author"))) {
                    found.add(b);
                }
            }
            int offset = num(r, "offset", 0);
            List<Book> list = page(found, offset, num(r, "count", 20));
            return ReplacementServer.Response.json("{\"count\":" + list.size() + ",\"offset\":" + (offset + list.size())
                    + ",\"books\":" + bookArray(list) + "}");
        }
        if (open && p.equals("/books/book_albums")) {
            // the reading lists (albums.properties) that hold the book
            Properties a = props(r.data, "albums.properties");
            List<String> ids = new ArrayList<String>();
            for (String id : a.getProperty("albums", "").split(",")) {
                if (find(listed(all, a.getProperty("album." + id.trim() + ".books")), r.param("bid")) != null) {
                    ids.add(id.trim());
                }
            }
            int offset = num(r, "offset", 0);
            List<String> list = page(ids, offset, num(r, "count", 20));
            StringBuilder s = new StringBuilder("{\"offset\":" + (offset + list.size()) + ",\"albums\":[");
            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i);
                List<Book> books = listed(all, a.getProperty("album." + id + ".books"));
                s.append(i > 0 ? "," : "").append("{\"id\":").append(id).append(",\"name\":")
                        .append(q(a.getProperty("album." + id + ".name", ""))).append(",\"remarks\":")
                        .append(q(a.getProperty("album." + id + ".remarks", ""))).append(",\"tags\":")
                        .append(q(a.getProperty("album." + id + ".tags", ""))).append(",\"count\":").append(books.size())
                        .append(",\"cover_url\":").append(q(cover(books.get(0)))).append('}');
            }
            return ReplacementServer.Response.json(s.append("]}").toString());
        }
        if (open && p.equals("/books/get_banner_book")) {
            // banners of a store page: its most clicked books (type 2: the China Mobile hot books,
            // 5: the publish store, others: the open store), each shown by its cover
            int type = num(r, "banner_type", 0);
            int store = type == 2 || type == 5 ? 1 : 3;
            List<Book> list = page(ofStore(all, store), num(r, "offset", 0), Math.min(5, num(r, "count", 5)));
            StringBuilder s = new StringBuilder("{\"count\":" + list.size() + ",\"banners\":[");
            for (int i = 0; i < list.size(); i++) {
                Book b = list.get(i);
                s.append(i > 0 ? "," : "").append("{\"bid\":").append(b.bid).append(",\"id\":").append(b.bid)
                        .append(",\"name\":").append(q(b.name)).append(",\"words\":").append(q(b.name + "：" + b.intro))
                        .append(",\"ad_url\":\"\",\"ad_type\":1,\"banner_url\":")
                        .append(q(cover(b))).append(",\"cover_url\":").append(q(cover(b))).append(",\"description\":")
                        .append(q(b.intro)).append(",\"bookstore\":").append(b.store).append('}');
            }
            return ReplacementServer.Response.json(s.append("]}").toString());
        }
        if (p.endsWith("/synthesize_recommend") && r.param("recommendId") != null) {
            // one recommendation group (a hot books tab, a board): the store's books, most
            // clicked first, paged by offset/count
            List<Book> books = page(ofStore(all, open ? 3 : 1), num(r, "offset", 0), num(r, "count", 20));
            return ReplacementServer.Response.json("{\"id\":" + num(r, "recommendId", 0) + ",\"name\":\"推荐\",\"style\":0"
                    + ",\"recommendWords\":\"\",\"books\":" + bookArray(books) + "}");
        }
        if (p.endsWith("/synthesize_recommend")) {
            List<Book> books;
            int topic = "2".equals(r.param("fetchType")) && "0".equals(r.param("class")) ? 0 : num(r, "type", 0) - TOPIC_ID;
            if (!open && topic >= 0 && topic < TOPICS.length) {
                // the 推荐 tab: its three topics (class 0 asks for them all, type for one), asked topic first
                return ReplacementServer.Response.json(topics(ofStore(all, 1), topic, num(r, "count", 20)));
            }
            if (open) {
                books = ofStore(all, 3);
            } else if ("2".equals(r.param("fetchType")) && "1".equals(r.param("class"))) {
                // class 1: the store tab's home, across the stores; other classes are the CMCC store's own
                books = all;
            } else {
                books = ofStore(all, 1);
            }
            return ReplacementServer.Response.json(synthesize(books, num(r, "count", 16)));
        }
        if (p.equals("/client_books/hot_keyword")) {
            List<Book> books = all;
            Set<String> words = new LinkedHashSet<String>();
            for (Book b : books) {
                words.add(num(r, "type", 0) == 1 ? b.author : b.name);
            }
            List<String> list = page(new ArrayList<String>(words), num(r, "offset", 0), num(r, "count", 20));
            StringBuilder s = new StringBuilder("{\"count\":" + list.size() + ",\"offset\":" + (num(r, "offset", 0) + list.size()) + ",\"keywords\":[");
            for (int i = 0; i < list.size(); i++) {
                s.append(i > 0 ? "," : "").append("{\"keyword\":").append(q(list.get(i))).append('}');
            }
            return ReplacementServer.Response.json(s.append("]}").toString());
        }
        if (!open && (p.equals("/books/get_album") || p.equals("/books/get_album_detail"))) {
            return albums(r, all);
        }
        if (!open && p.startsWith("/books/mp/")) {
            return packages(r, all);
        }
        if (!open && p.equals("/books/get_bootstrap_recommend")) {
            // type 1: the day's welfare books, the free books of all stores; type 0: the books the
            // network shelf is given once a week, those of all stores; most clicked first
            boolean welfare = "1".equals(r.param("type"));
            List<Book> given = new ArrayList<Book>();
            for (Book b : all) {
                if (b.feeFrom == 0 || !welfare) {
                    given.add(b);
                }
            }
            StringBuilder s = new StringBuilder("{\"name\":" + q(welfare ? "福利橱窗" : "好书推荐") + ",\"contents\":[");
            List<Book> list = page(given, 0, num(r, "count", 20));
            for (int i = 0; i < list.size(); i++) {
                // the book comes with its contents: the chapter list, '&', the first chapter's text
                Book b = list.get(i);
                StringBuilder toc = new StringBuilder("{\"contents\":[");
                for (int c = 0; c < b.chapters.size(); c++) {
                    toc.append(c > 0 ? "," : "").append("{\"name\":").append(q(b.chapters.get(c))).append(",\"cid\":").append(c + 1).append('}');
                }
                String json = bookJson(b);
                s.append(i > 0 ? "," : "").append(json, 0, json.length() - 1).append(",\"content_type\":1,\"contents\":")
                        .append(q(toc.append("]}&").append(b.text(1)).toString())).append('}');
            }
            return ReplacementServer.Response.json(s.append("]}").toString());
        }
        if (!open && p.equals("/client_books/get_custom_categories")) {
            // the 分类 tabs' category tree: one channel each for the female readers (言情, type 2) and
            // the others (type 1), holding the categories of the China Mobile books (fetch_type 1)
            // or of its published books (2: those with a publisher), numbered as the ranking
            // categories are
            List<String> cats = categories(all);
            boolean published = num(r, "fetch_type", 1) == 2;
            String[] channels = {"男频", "女频"};
            StringBuilder s = new StringBuilder("{\"categories\":[");
            boolean first = true;
            for (int type = 1; type <= 2; type++) {
                StringBuilder subs = new StringBuilder();
                for (int i = 0; i < cats.size(); i++) {
                    boolean held = false;
                    for (Book b : ofStore(all, 1)) {
                        held |= b.category.equals(cats.get(i)) && (!published || !b.publisher.isEmpty());
                    }
                    if (held && (cats.get(i).contains("言情") ? 2 : 1) == type) {
                        subs.append(subs.length() > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"name\":")
                                .append(q(cats.get(i))).append(",\"type\":").append(type).append('}');
                    }
                }
                if (subs.length() > 0) {
                    s.append(first ? "" : ",").append("{\"id\":").append(type).append(",\"name\":").append(q(channels[type - 1]))
                            .append(",\"type\":").append(type).append(",\"sub_categories\":[").append(subs).append("]}");
                    first = false;
                }
            }
            return ReplacementServer.Response.json(s.append("]}").toString());
        }
        if (!open && p.equals("/client_books/get_custom_category_book")) {
            // one category's China Mobile books (category_id: its number), most clicked first
            return categoryPage(r, ofStore(all, 1), categories(all), num(r, "category_id", 0));
        }
        if (!open && p.equals("/books/cpbooks")) {
            // the 出版社 tab: the publishers of the China Mobile books, numbered in the order of their
            // most clicked book, each with its books (count of them); fetchType 1 pages the books of
            // one publisher (recommendId: its number) by offset/count
            List<String> presses = new ArrayList<String>();
            for (Book b : ofStore(all, 1)) {
                if (!b.publisher.isEmpty() && !presses.contains(b.publisher)) {
                    presses.add(b.publisher);
                }
            }
            int count = num(r, "count", 20);
            if ("1".equals(r.param("fetchType"))) {
                int id = num(r, "recommendId", 0);
                String press = id >= 1 && id <= presses.size() ? presses.get(id - 1) : "";
                List<Book> books = published(all, press);
                return ReplacementServer.Response.json("{\"activity\":{\"name\":" + q(press) + ",\"description\":"
                        + q(press.isEmpty() ? "" : "共" + books.size() + "本") + "},\"books\":"
                        + bookArray(page(books, num(r, "offset", 0), count)) + "}");
            }
            // style 9: the row of two publishers the tab shows them in
            StringBuilder s = new StringBuilder("[");
            for (int i = 0; i < presses.size(); i++) {
                List<Book> books = published(all, presses.get(i));
                s.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"name\":").append(q(presses.get(i)))
                        .append(",\"style\":9,\"description\":").append(q("共" + books.size() + "本")).append(",\"books\":")
                        .append(bookArray(page(books, 0, count))).append('}');
            }
            return ReplacementServer.Response.json(s.append(']').toString());
        }
        if (!open && p.equals("/client_books/get_book_detail")) {
            // the books asked for (bid: one or several, comma separated), as the shelf's update
            // check reads them
            List<Book> list = listed(all, r.param("bid"));
            return ReplacementServer.Response.json("{\"count\":" + list.size() + ",\"offset\":" + list.size()
                    + ",\"books\":" + bookArray(list) + "}");
        }
        if (!open && p.equals("/client_books/query_by_bookName")) {
            // a cover search: the books of all stores whose name holds the asked name, most clicked first
            String name = r.param("book_name") == null ? "" : r.param("book_name").trim();
            List<Book> found = new ArrayList<Book>();
            for (Book b : all) {
                if (!name.isEmpty() && b.name.contains(name)) {
                    found.add(b);
                }
            }
            return ReplacementServer.Response.json("{\"count\":" + found.size() + ",\"offset\":" + found.size()
                    + ",\"books\":" + bookArray(found) + "}");
        }
        if (!open && p.equals("/books/activities")) {
            // promotions (促销): the free books (id 1), and the paid books, cheapest first (id 2);
            // fetchType 0 lists them with their first books, 1 pages one promotion's books
            List<Book> free = new ArrayList<Book>(), paid = new ArrayList<Book>();
            for (Book b : all) {
                (b.feeFrom == 0 ? free : paid).add(b);
            }
            paid.sort(Comparator.comparingDouble((Book b) -> b.price));
            List<List<Book>> groups = java.util.Arrays.asList(free, paid);
            String[] names = {"全本免费", "特价好书"}, notes = {"整本书免费阅读，不收任何费用", "付费章节按每章价格从低到高排列"};
            int offset = num(r, "offset", 0), count = num(r, "count", 20);
            if ("1".equals(r.param("fetchType"))) {
                int id = num(r, "activityId", 0);
                List<Book> list = id == 1 || id == 2 ? page(groups.get(id - 1), offset, count) : new ArrayList<Book>();
                return ReplacementServer.Response.json("{\"description\":" + q(id == 1 || id == 2 ? notes[id - 1] : "")
                        + ",\"books\":" + bookArray(list) + "}");
            }
            StringBuilder s = new StringBuilder("[");
            for (int i = 0; i < 2; i++) {
                s.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"name\":").append(q(names[i]))
                        .append(",\"style\":0,\"description\":").append(q(notes[i])).append(",\"books\":")
                        .append(bookArray(page(groups.get(i), 0, count))).append('}');
            }
            return ReplacementServer.Response.json(s.append(']').toString());
        }
        if (!open && p.startsWith("/client_books/get_ranking")) {
            // ranking categories (get_ranking_types): the books' categories, the romance ones in the
            // female channel (type 2); one category's books (get_ranking, type = its id), most clicked first
            List<String> cats = categories(all);
            if (p.equals("/client_books/get_ranking_types")) {
                StringBuilder s = new StringBuilder("{\"types\":[");
                for (int i = 0; i < cats.size(); i++) {
                    s.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"name\":").append(q(cats.get(i)))
                            .append(",\"type\":").append(cats.get(i).contains("言情") ? 2 : 1).append('}');
                }
                return ReplacementServer.Response.json(s.append("]}").toString());
            }
            return categoryPage(r, all, cats, num(r, "type", 0));
        }
        if (p.equals("/client_books/get_rec") || p.equals("/publish_books/get_rec")) {
            List<Book> books = ofStore(all, open ? 3 : 1);
            int offset = num(r, "offset", 0);
            List<Book> list = page(books, offset, num(r, "count", 20));
            return ReplacementServer.Response.json("{\"count\":" + list.size() + ",\"offset\":" + (offset + list.size())
                    + ",\"books\":" + bookArray(list) + "}");
        }
        return null;
    }

    /** A properties file of the data folder's store/ (packages, albums). */
    static Properties props(File data, String name) throws IOException {
        Properties p = new Properties();
        File f = new File(data, "store/" + name);
        if (f.isFile()) {
            try (Reader rd = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                p.load(rd);
            }
        }
        return p;
    }

    /** The books a package or album lists (bids in a comma list), in that order. */
    static List<Book> listed(List<Book> all, String bids) {
        List<Book> list = new ArrayList<Book>();
        for (String bid : (bids == null ? "" : bids).split(",")) {
            Book b = find(all, bid);
            if (b != null) {
                list.add(b);
            }
        }
        return list;
    }

    /** The books' categories, in the order of their most clicked book (numbered from 1). */
    static List<String> categories(List<Book> all) {
        List<String> cats = new ArrayList<String>();
        for (Book b : all) {
            if (!cats.contains(b.category)) {
                cats.add(b.category);
            }
        }
        return cats;
    }

    /** The China Mobile books of one publisher, most clicked first. */
    static List<Book> published(List<Book> all, String press) {
        List<Book> list = new ArrayList<Book>();
        for (Book b : ofStore(all, 1)) {
            if (!press.isEmpty() && b.publisher.equals(press)) {
                list.add(b);
            }
        }
        return list;
    }

    /** Reading lists (get_album) and one list's books (get_album_detail), paged by offset/count. */
    ReplacementServer.Response albums(ReplacementServer.Request r, List<Book> all) throws IOException {
        Properties a = props(r.data, "albums.properties");
        int offset = num(r, "offset", 0);
        if (r.path.endsWith("/get_album")) {
            List<String> ids = page(java.util.Arrays.asList(a.getProperty("albums", "").split(",")), offset, num(r, "count", 20));
            StringBuilder s = new StringBuilder("{\"offset\":" + (offset + ids.size()) + ",\"albums\":[");
            boolean first = true;
            for (String id : ids) {
                List<Book> books = listed(all, a.getProperty("album." + id + ".books"));
                if (id.trim().isEmpty() || books.isEmpty()) {
                    continue;
                }
                s.append(first ? "" : ",").append("{\"id\":").append(id.trim()).append(",\"name\":")
                        .append(q(a.getProperty("album." + id + ".name", ""))).append(",\"remarks\":")
                        .append(q(a.getProperty("album." + id + ".remarks", ""))).append(",\"tags\":")
                        .append(q(a.getProperty("album." + id + ".tags", ""))).append(",\"count\":").append(books.size())
                        .append(",\"big_cover_url\":").append(q(cover(books.get(0)))).append('}');
                first = false;
            }
            return ReplacementServer.Response.json(s.append("]}").toString());
        }
        String id = String.valueOf(num(r, "album_id", -1));
        List<Book> books = listed(all, a.getProperty("album." + id + ".books"));
        List<Book> list = page(books, offset, num(r, "count", 20));
        return ReplacementServer.Response.json("{\"album_id\":" + id + ",\"name\":" + q(a.getProperty("album." + id + ".name", ""))
                + ",\"count\":" + books.size() + ",\"collections\":" + num(a.getProperty("album." + id + ".collections"))
                + ",\"description\":" + q(a.getProperty("album." + id + ".remarks", "")) + ",\"offset\":" + (offset + list.size())
                + ",\"books\":" + bookArray(list) + "}");
    }

    static int num(String v) {
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String packageJson(Properties p, String id, List<Book> all) {
        String k = "package." + id + ".";
        return "{\"id\":" + id + ",\"name\":" + q(p.getProperty(k + "name", "")) + ",\"count\":"
                + listed(all, p.getProperty(k + "books")).size() + ",\"price\":" + num(p.getProperty(k + "price"))
                + ",\"nid\":" + num(p.getProperty(k + "nid")) + ",\"bookstore\":" + num(p.getProperty(k + "store"))
                + ",\"subscribed\":0,\"description\":" + q(p.getProperty(k + "desc", "")) + ",\"channel\":\"\"}";
    }

    /**
     * Monthly packages: the packages grouped under their headings (mp/cates), a package's books
     * (mp/books, paged by offset/count, with the package itself when fetchPkg=1), and subscribing
     * (mp/subscribe), which takes no payment here: with no balance it is refused (code 10).
     */
    ReplacementServer.Response packages(ReplacementServer.Request r, List<Book> all) throws IOException {
        Properties p = props(r.data, "packages.properties");
        List<String> ids = new ArrayList<String>();
        for (String id : p.getProperty("packages", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (r.path.equals("/books/mp/cates")) {
            List<String> groups = new ArrayList<String>();
            for (String id : ids) {
                String g = p.getProperty("package." + id + ".group", "");
                if (!groups.contains(g)) {
                    groups.add(g);
                }
            }
            StringBuilder s = new StringBuilder("[");
            for (int i = 0; i < groups.size(); i++) {
                s.append(i > 0 ? "," : "").append("{\"name\":").append(q(groups.get(i))).append(",\"packages\":[");
                boolean first = true;
                for (String id : ids) {
                    if (groups.get(i).equals(p.getProperty("package." + id + ".group", ""))) {
                        s.append(first ? "" : ",").append(packageJson(p, id, all));
                        first = false;
                    }
                }
                s.append("]}");
            }
            return ReplacementServer.Response.json(s.append(']').toString());
        }
        String id = String.valueOf(num(r, "pkg", -1));
        if (!ids.contains(id)) {
            return ReplacementServer.Response.json("{\"success\":false,\"code\":4,\"msg\":\"没有这个书包\",\"books\":[]}");
        }
        if (r.path.equals("/books/mp/books")) {
            List<Book> list = page(listed(all, p.getProperty("package." + id + ".books")), num(r, "offset", 0), num(r, "count", 20));
            return ReplacementServer.Response.json("{" + ("1".equals(r.param("fetchPkg")) ? "\"package\":" + packageJson(p, id, all) + "," : "")
                    + "\"subscribed\":0,\"books\":" + bookArray(list) + "}");
        }
        if (r.path.equals("/books/mp/subscribe")) {
            return ReplacementServer.Response.json("{\"success\":false,\"code\":10,\"msg\":\"账户余额不足，请先充值\"}");
        }
        return null;
    }

    /**
     * Ordering a CMCC monthly package (node nid of packages.properties): MonthlyConfirm.jsp is the
     * confirm page, the package's fee and its order link; MonthlyOrder.jsp the order, which takes
     * no payment (billing answers unpaid): it tells the ticket balance is short, to be topped up.
     */
    ReplacementServer.Response monthlyOrder(ReplacementServer.Request r, List<Book> all) throws IOException {
        Properties p = props(r.data, "packages.properties");
        String nid = String.valueOf(num(r, "nid", 0));
        String id = null;
        for (String each : p.getProperty("packages", "").split(",")) {
            String k = "package." + each.trim() + ".";
            if ("1".equals(p.getProperty(k + "store")) && nid.equals(p.getProperty(k + "nid"))) {
                id = each.trim();
            }
        }
        String body;
        if (id == null) {
            body = "<p>没有这个包月专区</p>";
        } else if (r.path.endsWith("/MonthlyConfirm.jsp")) {
            String k = "package." + id + ".";
            body = "<p>" + p.getProperty(k + "name", "") + "（" + listed(all, p.getProperty(k + "books")).size() + "本）</p><p>资费："
                    + num(p.getProperty(k + "price")) + "元/月，" + p.getProperty(k + "desc", "") + "</p><p><a href=\"/r/p/MonthlyOrder.jsp?nid="
                    + nid + "&amp;vt=9\">确认订购</a></p>";
        } else {
            String k = "package." + id + ".";
            body = "<p>订购" + p.getProperty(k + "name", "") + "需" + num(p.getProperty(k + "price"))
                    + "元/月，您的书券余额不足，订购未完成。</p><p>请先书券充值后再订购。</p>";
        }
        return new ReplacementServer.Response(200, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    ReplacementServer.Response openStore(ReplacementServer.Request r, List<Book> all) throws IOException {
        List<Book> books = ofStore(all, 3);
        String p = r.path;
        if (p.equals("/publish_books/query")) {
            List<Book> found = search(books, r.param("key"));
            int offset = num(r, "offset", 0);
            List<Book> list = page(found, offset, num(r, "count", 20));
            return ReplacementServer.Response.json("{\"total\":" + found.size() + ",\"offset\":" + (offset + list.size())
                    + ",\"count\":" + list.size() + ",\"books\":" + bookArray(list) + "}");
        }
        if (p.equals("/publish_books/get_book_detail")) {
            // the books asked for (bid: one or several, comma separated), as the shelf's update
            // check reads them
            return ReplacementServer.Response.json("{\"books\":" + bookArray(listed(books, r.param("bid"))) + "}");
        }
        Book b = find(books, r.param("bid"));
        if (p.equals("/book/detail") && b != null) {
            String json = bookJson(b);
            json = json.replace("\"status\":" + q(b.status), "\"status\":" + q(b.finished() ? "1" : "0"));
            json = json.substring(0, json.length() - 1) + ",\"price\":" + q(b.feeFrom > 0 ? String.valueOf(b.price) : "")
                    + ",\"toOrderUrl\":\"\",\"bookUrl\":\"\",\"readList\":[]}";
            return ReplacementServer.Response.json("{\"success\":true,\"code\":0,\"data\":" + json + "}");
        }
        if (p.equals("/book/chapters") && b != null) {
            int pageNo = num(r, "page.page", 1);
            int size = num(r, "page.size", 10);
            StringBuilder s = new StringBuilder("{\"success\":true,\"code\":0,\"data\":{\"totalCount\":" + b.chapters.size() + ",\"content\":[");
            int from = (pageNo - 1) * size;
            for (int i = from; i < Math.min(b.chapters.size(), from + size); i++) {
                s.append(i > from ? "," : "").append("{\"name\":").append(q(b.chapters.get(i))).append(",\"id\":").append(i + 1)
                        .append(",\"url\":").append(q("/book/chapter?bid=" + b.bid + "&cid=" + (i + 1)))
                        .append(",\"fee\":").append(b.paid(i + 1)).append('}');
            }
            return ReplacementServer.Response.json(s.append("]}}").toString());
        }
        if (p.equals("/book/chapter") && b != null) {
            int cid = num(r, "cid", 1);
            if (cid < 1 || cid > b.chapters.size()) {
                return ReplacementServer.Response.json("{\"success\":false,\"code\":3,\"data\":null}");
            }
            if (b.paid(cid)) {
                // The billing stand-ins answer unpaid, so a paid chapter always asks to be bought.
                return ReplacementServer.Response.json("{\"success\":false,\"code\":1,\"data\":{\"type\":1,\"btn1\":\"确认购买\","
                        + "\"btn2\":\"取消\",\"msg\":" + q("本章为付费章节，需支付" + b.price + "元") + ",\"price\":" + b.price
                        + ",\"orderUrl\":" + q("/trade/chapter?bid=" + b.bid + "&cid=" + cid) + "}}");
            }
            byte[] key = Base64.getDecoder().decode(b.key);
            String enciphered = new String(encrypt(b.text(cid).getBytes(StandardCharsets.UTF_8), key), StandardCharsets.ISO_8859_1);
            return ReplacementServer.Response.json("{\"success\":true,\"code\":0,\"data\":{\"name\":" + q(b.chapters.get(cid - 1))
                    + ",\"content\":" + q(enciphered) + "}}");
        }
        return null;
    }

    ReplacementServer.Response cmcc(ReplacementServer.Request r, List<Book> all) throws IOException {
        List<Book> books = ofStore(all, 1);
        String p = r.path;
        if (p.equals("/r/p/SearchInterface.jsp")) {
            List<Book> found = search(books, r.param("kw"));
            int pageNo = Math.max(1, num(r, "page", 1));
            List<Book> list = page(found, (pageNo - 1) * 10, 10);
            StringBuilder s = new StringBuilder("{\"SearchResultTotalSize\":" + q(String.valueOf(found.size())) + ",\"SearchResultList\":[");
            for (int i = 0; i < list.size(); i++) {
                Book b = list.get(i);
                s.append(i > 0 ? "," : "").append("{\"BookId\":").append(q(String.valueOf(b.bid))).append(",\"BookName\":").append(q(b.name))
                        .append(",\"BookCategory\":").append(q(b.category)).append(",\"BookAuthor\":").append(q(b.author))
                        .append(",\"BookBrief\":").append(q(b.intro)).append(",\"BookChapterTotalSize\":").append(q(String.valueOf(b.chapters.size())))
                        .append(",\"BookCoverLogo\":").append(q("/covers/" + b.bid + ".png")).append(",\"BookStatus\":").append(q(b.status)).append('}');
            }
            return ReplacementServer.Response.json(s.append("]}").toString());
        }
        if (p.equals("/r/p/MonthlyInterface.jsp")) {
            // not subscribed (no order is ever taken): offer the node's order link
            String nid = String.valueOf(num(r, "nid", 0));
            return ReplacementServer.Response.json("{\"NodeMonthConfirmUrl\":" + q("/r/p/MonthlyConfirm.jsp?nid=" + nid + "&amp;vt=9")
                    + ",\"NodeMonthDesc\":\"包月订购\"}");
        }
        if (p.equals("/r/p/MonthlyConfirm.jsp") || p.equals("/r/p/MonthlyOrder.jsp")) {
            return monthlyOrder(r, all);
        }
        List<Book> readHere = readOnCmcc(all);
        if (p.equals("/r/p/viewdata.jsp")) {
            Book b = find(readHere, r.param("bid"));
            if (b == null) {
                return ReplacementServer.Response.json("{}");
            }
            // readers of this book also read: the other books of its store
            StringBuilder read = new StringBuilder();
            for (Book o : ofStore(all, b.store)) {
                if (o != b) {
                    read.append(read.length() > 0 ? "," : "").append("{\"bid\":").append(q(String.valueOf(o.bid))).append(",\"showName\":").append(q(o.name)).append('}');
                }
            }
            return ReplacementServer.Response.json("{\"readList\":[" + read + "],\"showName\":" + q(b.name) + ",\"category\":" + q(b.category)
                    + ",\"author\":" + q(b.author) + ",\"desc\":" + q(b.intro) + ",\"wordSize\":" + q(b.words)
                    + ",\"clickValue\":" + q(String.valueOf(b.clicks)) + ",\"chapterSize\":" + q(String.valueOf(b.chapters.size()))
                    + ",\"bigCoverLogo\":" + q("/covers/" + b.bid + ".png") + ",\"status\":" + q(b.finished() ? "1" : "0") + "}");
        }
        if (p.equals("/r/p/catalogdata.jsp")) {
            Book b = find(readHere, r.param("bid"));
            if (b == null) {
                return ReplacementServer.Response.json("{}");
            }
            int pageNo = Math.max(1, num(r, "page", 1));
            int size = num(r, "pageSize", 10);
            StringBuilder s = new StringBuilder("{\"totalSize\":" + q(String.valueOf(b.chapters.size())) + ",\"chapterList\":[");
            int from = (pageNo - 1) * size;
            for (int i = from; i < Math.min(b.chapters.size(), from + size); i++) {
                s.append(i > from ? "," : "").append("{\"chapterName\":").append(q(b.chapters.get(i))).append(",\"cid\":")
                        .append(q(String.valueOf(i + 1))).append(",\"feeType\":").append(q(b.paid(i + 1) ? "1" : "0")).append('}');
            }
            return ReplacementServer.Response.json(s.append("]}").toString());
        }
        String[] parts = p.split("/");
        if (parts.length == 5 && parts[1].equals("r") && parts[4].equals("index.htm")) {
            Book b = find(readHere, parts[2]);
            int cid = Integer.parseInt(parts[3]);
            if (b == null || cid < 1 || cid > b.chapters.size()) {
                return ReplacementServer.Response.json("{}");
            }
            if (b.paid(cid)) {
                return ReplacementServer.Response.json("{\"orderUrl\":" + q("/r/" + b.bid + "/" + cid + "/order.htm?vt=9")
                        + ",\"orderMsg\":" + q("本章需订购，价格" + b.price + "元") + ",\"showName\":" + q(String.valueOf(CmccAccountRoutes.signedIn)) + "}");
            }
            return ReplacementServer.Response.json("{\"name\":" + q(b.chapters.get(cid - 1)) + ",\"content\":" + q(b.text(cid)) + "}");
        }
        return null;
    }

    ReplacementServer.Response cnet(ReplacementServer.Request r, List<Book> all) throws IOException {
        List<Book> books = ofStore(all, 2);
        String p = r.path;
        if (p.equals("/channel/catalog")) {
            boolean finished = num(r, "type", 1) == 1;
            List<String> cats = new ArrayList<String>();
            for (Book b : books) {
                if (b.finished() == finished && !cats.contains(b.category)) {
                    cats.add(b.category);
                }
            }
            StringBuilder s = new StringBuilder("{\"code\":0,\"series\":[");
            for (int i = 0; i < cats.size(); i++) {
                int count = 0;
                for (Book b : books) {
                    if (b.category.equals(cats.get(i))) {
                        count++;
                    }
                }
                s.append(i > 0 ? "," : "").append("{\"id\":").append(seriesId(cats.get(i))).append(",\"name\":")
                        .append(q(cats.get(i))).append(",\"count\":").append(count).append('}');
            }
            return ReplacementServer.Response.json(s.append("]}").toString());
        }
        if (p.equals("/ranking/list")) {
            return ReplacementServer.Response.json("{\"code\":0,\"rankings\":[{\"id\":1,\"name\":\"点击榜\"},{\"id\":2,\"name\":\"完本榜\"}]}");
        }
        List<Book> list = null;
        if (p.equals("/series/books")) {
            list = new ArrayList<Book>();
            for (Book b : books) {
                if (String.valueOf(seriesId(b.category)).equals(r.param("id"))) {
                    list.add(b);
                }
            }
        } else if (p.equals("/free/books")) {
            list = new ArrayList<Book>();
            for (Book b : books) {
                if (b.feeFrom == 0) {
                    list.add(b);
                }
            }
        } else if (p.equals("/rec/books") || p.equals("/hot/books")) {
            list = books;
            if (num(r, "type", 0) == 2) {
                list = new ArrayList<Book>();
                for (Book b : books) {
                    if (b.finished()) {
                        list.add(b);
                    }
                }
            }
        } else if (p.equals("/ranking/books")) {
            list = books;
            if (num(r, "id", 1) == 2) {
                list = new ArrayList<Book>();
                for (Book b : books) {
                    if (b.finished()) {
                        list.add(b);
                    }
                }
            }
        }
        if (list != null) {
            int size = 10;
            int pageNo = Math.max(1, num(r, "page", 1));
            int pages = Math.max(1, (list.size() + size - 1) / size);
            StringBuilder s = new StringBuilder("{\"code\":0,\"page\":" + pageNo + ",\"pages\":" + pages + ",\"books\":[");
            List<Book> onPage = page(list, (pageNo - 1) * size, size);
            for (int i = 0; i < onPage.size(); i++) {
                s.append(i > 0 ? "," : "").append(cnetBook(onPage.get(i)));
            }
            return ReplacementServer.Response.json(s.append("]}").toString());
        }
        Book b = find(books, r.param("bookId"));
        if (b == null) {
            return p.startsWith("/oauth/") || p.startsWith("/account/") ? ReplacementServer.Response.text(200, "telecom store")
                    : ReplacementServer.Response.json("{\"code\":4,\"msg\":\"no such book\"}");
        }
        if (p.equals("/book/detail")) {
            return ReplacementServer.Response.json("{\"code\":0,\"book\":" + cnetBook(b) + "}");
        }
        if (p.equals("/book/chapters")) {
            int pageNo = Math.max(1, num(r, "page", 1));
            int size = num(r, "size", 10);
            StringBuilder s = new StringBuilder("{\"code\":0,\"chapters\":[");
            int from = (pageNo - 1) * size;
            for (int i = from; i < Math.min(b.chapters.size(), from + size); i++) {
                s.append(i > from ? "," : "").append("{\"id\":").append(i + 1).append(",\"name\":").append(q(b.chapters.get(i)))
                        .append(",\"fee\":").append(b.paid(i + 1)).append('}');
            }
            return ReplacementServer.Response.json(s.append("]}").toString());
        }
        if (p.equals("/book/chapter")) {
            int cid = num(r, "chapterId", 1);
            if (cid < 1 || cid > b.chapters.size()) {
                return ReplacementServer.Response.json("{\"code\":4,\"msg\":\"no such chapter\"}");
            }
            if (b.paid(cid)) {
                String user = r.param("userId");
                return ReplacementServer.Response.json(user == null || user.isEmpty()
                        ? "{\"code\":2,\"msg\":\"请先登录天翼阅读\"}"
                        : "{\"code\":1,\"msg\":" + q("本章需订购，价格" + b.price + "元") + "}");
            }
            return ReplacementServer.Response.json("{\"code\":0,\"chapter\":{\"name\":" + q(b.chapters.get(cid - 1))
                    + ",\"content\":" + q(b.text(cid)) + "}}");
        }
        if (p.equals("/book/order")) {
            // No payment is taken here: the account has no balance, so an order is refused.
            String user = r.param("userId");
            return ReplacementServer.Response.json(user == null || user.isEmpty()
                    ? "{\"code\":2,\"msg\":\"请先登录天翼阅读\"}" : "{\"code\":3,\"msg\":\"余额不足\"}");
        }
        return null;
    }

    static int seriesId(String category) {
        return 100 + Math.abs(category.hashCode() % 900);
    }

    static String cnetBook(Book b) {
        return "{\"id\":" + b.bid + ",\"name\":" + q(b.name) + ",\"author\":" + q(b.author) + ",\"cover\":" + q(cover(b))
                + ",\"intro\":" + q(b.intro) + ",\"category\":" + q(b.category) + ",\"status\":" + q(b.status)
                + ",\"clickCount\":" + b.clicks + ",\"chapterCount\":" + b.chapters.size() + ",\"wordCount\":" + q(b.words) + "}";
    }
}
