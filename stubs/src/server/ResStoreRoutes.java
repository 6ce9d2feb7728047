/*
 * Stand-in for the resource store's servers (skins, fonts, reading themes of the store screen
 * ExtraReader / resstore.ResStore), as a route group of ReplacementServer:
 *   api.reader.example /appres/queryResList.json   the list of one type (typeid 1 skin, 2 font,
 *                                                  3 theme), newest first, one page (page from 0,
 *                                                  pagesize) as {"appResList":[...]}
 *   api.reader.example /resource/statistic         a download reported by the app (resource_id)
 *   static.reader.example /reader-web/appres/...   the files: resources, list thumbnails, previews
 *                                                  (with Range for resumed downloads)
 * Everything is computed from the data folder's resstore/ (see stubs/data/resstore/README.md):
 * one <id>.properties per resource, its file files/<id>.<ext>, thumbs/<id>.png, previews/<id>.png;
 * the server counts reported downloads in resstore/downloads.tsv.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

public class ResStoreRoutes implements ReplacementServer.Routes {

    private static final String WEB = "http://static.reader.example/reader-web";
    private static ResStoreRoutes installed;

    /** Adds this route group to the server once. */
    public static synchronized void install() {
        if (installed == null) {
            installed = new ResStoreRoutes();
            ReplacementServer.ROUTES.add(installed);
        }
    }

    @Override
    public ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException {
        File dir = new File(r.data, "resstore");
        synchronized (this) {
            if (r.host.equals("api.reader.example") && r.path.equals("/appres/queryResList.json")) {
                return list(dir, r);
            }
            if (r.host.equals("api.reader.example") && r.path.equals("/resource/statistic")) {
                return statistic(dir, r);
            }
            if (r.host.equals("static.reader.example") && r.path.startsWith("/reader-web/appres/")) {
                return file(dir, r, r.path.substring("/reader-web/appres/".length()));
            }
        }
        return null;
    }

    /** One resource as its properties file and the files found by its id. */
    private static final class Res {
        int id;
        Properties p;
        File file;
        long created;
    }

    private static List<Res> resources(File dir, int type) throws IOException {
        List<Res> all = new ArrayList<Res>();
        File[] props = dir.listFiles((d, name) -> name.matches("\\d+\\.properties"));
        if (props == null) {
            return all;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (File f : props) {
            Properties p = new Properties();
            try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                p.load(in);
            }
            if (!String.valueOf(type).equals(p.getProperty("type", "").trim())) {
                continue;
            }
            Res res = new Res();
            res.id = Integer.parseInt(f.getName().substring(0, f.getName().indexOf('.')));
            res.p = p;
            res.file = fileOf(new File(dir, "files"), res.id);
            if (res.file == null) {
                continue;
            }
            try {
                // noon UTC: the date reads the same in the time zones the app formats it in
                res.created = day.parse(p.getProperty("created", "1970-01-01").trim() + " 12:00").getTime();
            } catch (ParseException e) {
                throw new IOException("bad created date in " + f, e);
            }
            all.add(res);
        }
        all.sort(Comparator.comparingLong((Res x) -> -x.created).thenComparingInt(x -> x.id));
        return all;
    }

    private static File fileOf(File files, int id) {
        File[] found = files.listFiles((d, name) -> name.startsWith(id + "."));
        return found == null || found.length == 0 ? null : found[0];
    }

    private ReplacementServer.Response list(File dir, ReplacementServer.Request r) throws IOException {
        int type = intParam(r, "typeid", 0);
        int page = Math.max(0, intParam(r, "page", 0));
        int size = Math.max(1, intParam(r, "pagesize", 20));
        List<Res> all = resources(dir, type);
        Map<Integer, Integer> counted = downloads(dir);
        StringBuilder json = new StringBuilder("{\"appResList\":[");
        int from = Math.min(all.size(), page * size);
        int to = Math.min(all.size(), from + size);
        for (int i = from; i < to; i++) {
            Res res = all.get(i);
            String path = "/appres/files/" + res.file.getName();
            int count = Integer.parseInt(res.p.getProperty("downloads", "0").trim())
                    + counted.getOrDefault(res.id, 0);
            if (i > from) {
                json.append(',');
            }
            json.append("{\"id\":").append(res.id)
                .append(",\"resType\":").append(type)
                .append(",\"resName\":").append(quote(res.p.getProperty("name", "")))
                .append(",\"resUrl\":").append(quote(path))
                .append(",\"resUrlOutter\":").append(quote(WEB + path))
                .append(",\"resFileSize\":").append(res.file.length())
                .append(",\"downloadCount\":").append(count)
                .append(",\"ownerNickname\":").append(quote(res.p.getProperty("author", "")))
                .append(",\"mobileThumbnailUrl\":").append(quote("/appres/thumbs/" + res.id + ".png"))
                .append(",\"origThumbnailUrl\":").append(quote("/appres/previews/" + res.id + ".png"))
                .append(",\"gmtCreate\":").append(res.created);
            if (res.p.getProperty("fontcolor") != null) {
                json.append(",\"themeFontColor\":").append(quote(res.p.getProperty("fontcolor").trim()));
            }
            json.append('}');
        }
        return ReplacementServer.Response.json(json.append("]}").toString());
    }

    /** downloads.tsv: id, downloads reported since the data was made. */
    private static Map<Integer, Integer> downloads(File dir) throws IOException {
        Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
        File f = new File(dir, "downloads.tsv");
        if (f.isFile()) {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                String[] cols = line.split("\t");
                if (cols.length >= 2 && cols[0].matches("\\d+")) {
                    counts.put(Integer.valueOf(cols[0]), Integer.valueOf(cols[1].trim()));
                }
            }
        }
        return counts;
    }

    private ReplacementServer.Response statistic(File dir, ReplacementServer.Request r) throws IOException {
        String id = r.param("resource_id");
        if (id == null || !id.matches("\\d+") || !new File(dir, id + ".properties").isFile()) {
            return ReplacementServer.Response.json("{\"result\":1,\"message\":\"no such resource\"}");
        }
        Map<Integer, Integer> counts = downloads(dir);
        counts.merge(Integer.valueOf(id), 1, Integer::sum);
        StringBuilder tsv = new StringBuilder();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            tsv.append(e.getKey()).append('\t').append(e.getValue()).append('\n');
        }
        Files.write(new File(dir, "downloads.tsv").toPath(), tsv.toString().getBytes(StandardCharsets.UTF_8));
        return ReplacementServer.Response.json("{\"result\":0}");
    }

    private ReplacementServer.Response file(File dir, ReplacementServer.Request r, String rel) throws IOException {
        File f = new File(dir, rel);
        String folder = f.getParentFile() == null ? "" : f.getParentFile().getName();
        boolean allowed = Arrays.asList("files", "thumbs", "previews").contains(folder)
                && f.getCanonicalPath().startsWith(new File(dir, folder).getCanonicalPath() + File.separator);
        if (!allowed || !f.isFile()) {
            return ReplacementServer.Response.text(404, "no file " + rel);
        }
        byte[] all = Files.readAllBytes(f.toPath());
        String type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".jpg") ? "image/jpeg"
                : rel.endsWith(".ttf") ? "font/ttf" : "application/octet-stream";
        String range = r.header("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= all.length) {
                return ReplacementServer.Response.text(416, "range past the end");
            }
            return new ReplacementServer.Response(206, type, Arrays.copyOfRange(all, from, all.length));
        }
        return new ReplacementServer.Response(200, type, all);
    }

    private static int intParam(ReplacementServer.Request r, String name, int dflt) {
        String v = r.param(name);
        return v != null && v.matches("-?\\d+") ? Integer.parseInt(v) : dflt;
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
