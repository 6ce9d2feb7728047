/*
 * Stand-in for the app's own site, as a route group of ReplacementServer:
 *   api.readingapp.example/client_books/check_update?version_code&channel   the newest release
 *        (ServerApiUtil.UpdateInfo): {"versionCode","versionName","title","downloadUrl","releaseDate",
 *        "updateType","changeLog":[..]}; updateType 0 (a major update) when the asking version is
 *        below the release's minVersionCode, else 1
 *   api.readingapp.example/client_books/bootstrap_image?version&region_id   the start picture
 *        (AdInfo plus imageUrl) for the region on this day: {"status":1,"version","expireTime" (the
 *        picture's last day, end),"regionId","imageUrl"}; status 0 when none is on
 *   api.readingapp.example/client_books/start_picture?id   the picture itself (PNG, one solid colour)
 *   www.help-site.example/index/help/index.htm?nightmode      the help topics, each a link to
 *   www.help-site.example/index/help/detail.htm?hid&nightmode one topic; nightmode=1 light on dark
 * Computed from the data folder's app/ (see stubs/data/app/README.md): version.properties,
 * start_pictures.properties and the help topics help/<hid>.txt (first line the title, then the text).
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class AppSiteRoutes implements ReplacementServer.Routes {

    private static AppSiteRoutes installed;

    /** Adds this route group to the server once. */
    public static synchronized void install() {
        if (installed == null) {
            installed = new AppSiteRoutes();
            ReplacementServer.ROUTES.add(installed);
        }
    }

    @Override
    public ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException {
        File dir = new File(r.data, "app");
        if (r.host.equals("api.readingapp.example")) {
            switch (r.path) {
            case "/client_books/check_update":
                return checkUpdate(r, TradeRoutes.properties(new File(dir, "version.properties")));
            case "/client_books/bootstrap_image":
                return startPicture(r, TradeRoutes.properties(new File(dir, "start_pictures.properties")));
            case "/client_books/start_picture":
                return picture(r, TradeRoutes.properties(new File(dir, "start_pictures.properties")));
            default:
                return null;
            }
        }
        if (r.host.equals("www.help-site.example") && r.path.startsWith("/index/help/")) {
            return help(r, new File(dir, "help"));
        }
        return null;
    }

    private static ReplacementServer.Response checkUpdate(ReplacementServer.Request r, Properties v) {
        int code = StoreRoutes.num(v.getProperty("versionCode"));
        boolean major = StoreRoutes.num(r, "version_code", 0) < StoreRoutes.num(v.getProperty("minVersionCode"));
        StringBuilder log = new StringBuilder();
        for (int i = 1; v.getProperty("changeLog." + i) != null; i++) {
            log.append(i > 1 ? "," : "").append(StoreRoutes.q(v.getProperty("changeLog." + i)));
        }
        return ReplacementServer.Response.json("{\"versionCode\":" + code + ",\"versionName\":" + StoreRoutes.q(v.getProperty("versionName"))
                + ",\"title\":" + StoreRoutes.q(v.getProperty("title")) + ",\"downloadUrl\":" + StoreRoutes.q(v.getProperty("downloadUrl"))
                + ",\"releaseDate\":" + StoreRoutes.q(v.getProperty("releaseDate")) + ",\"updateType\":" + (major ? 0 : 1)
                + ",\"changeLog\":[" + log + "]}");
    }

    /**
     * The picture on for the asking region today: of those whose days (from..to) hold today and whose
     * region is the asked one or "all", the one of the highest version.
     */
    private static ReplacementServer.Response startPicture(ReplacementServer.Request r, Properties p) {
        String region = r.param("region_id") == null ? "" : r.param("region_id");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String on = null;
        for (String id : p.getProperty("pictures", "").split(",")) {
            String k = "picture." + id.trim() + ".";
            String forRegion = p.getProperty(k + "region", "all");
            if ((forRegion.equals("all") || forRegion.equals(region)) && today.compareTo(p.getProperty(k + "from", "")) >= 0
                    && today.compareTo(p.getProperty(k + "to", "")) <= 0
                    && (on == null || StoreRoutes.num(p.getProperty(k + "version")) > StoreRoutes.num(p.getProperty("picture." + on + ".version")))) {
                on = id.trim();
            }
        }
        if (on == null) {
            return ReplacementServer.Response.json("{\"status\":0,\"version\":0,\"expireTime\":0,\"regionId\":" + StoreRoutes.q(region)
                    + ",\"imageUrl\":\"\"}");
        }
        String k = "picture." + on + ".";
        long expire;
        try {
            expire = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.getProperty(k + "to") + " 23:59:59").getTime();
        } catch (ParseException e) {
            expire = 0;
        }
        String forRegion = p.getProperty(k + "region", "all");
        return ReplacementServer.Response.json("{\"status\":1,\"version\":" + StoreRoutes.num(p.getProperty(k + "version"))
                + ",\"expireTime\":" + expire + ",\"regionId\":" + StoreRoutes.q(forRegion.equals("all") ? region : forRegion)
                + ",\"imageUrl\":" + StoreRoutes.q("http://api.readingapp.example/client_books/start_picture?id=" + on) + "}");
    }

    /** A start picture: a phone screen's size in the picture's one colour. */
    private static ReplacementServer.Response picture(ReplacementServer.Request r, Properties p) throws IOException {
        String color = p.getProperty("picture." + StoreRoutes.num(r, "id", 0) + ".color");
        if (color == null) {
            return ReplacementServer.Response.text(404, "no such picture");
        }
        BufferedImage img = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 480, 800);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new ReplacementServer.Response(200, "image/png", out.toByteArray());
    }

    /** The help topics (index.htm) or one topic (detail.htm?hid), in day or night colours. */
    private static ReplacementServer.Response help(ReplacementServer.Request r, File dir) throws IOException {
        String night = "1".equals(r.param("nightmode")) ? "1" : "0";
        TreeMap<Integer, List<String>> topics = new TreeMap<Integer, List<String>>();
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().matches("\\d+\\.txt")) {
                topics.put(Integer.valueOf(f.getName().replace(".txt", "")), Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
            }
        }
        StringBuilder body = new StringBuilder();
        String title;
        if (r.path.equals("/index/help/index.htm")) {
            title = "帮助";
            body.append("<h3>帮助</h3><ul>");
            for (Integer hid : topics.keySet()) {
                body.append("<li><a href=\"detail.htm?hid=").append(hid).append("&amp;nightmode=").append(night).append("\">")
                        .append(html(topics.get(hid).get(0))).append("</a></li>");
            }
            body.append("</ul>");
        } else if (r.path.equals("/index/help/detail.htm") && topics.containsKey(StoreRoutes.num(r, "hid", -1))) {
            List<String> lines = topics.get(StoreRoutes.num(r, "hid", -1));
            title = lines.get(0);
            body.append("<h3>").append(html(title)).append("</h3>");
            for (String line : lines.subList(1, lines.size())) {
                if (!line.trim().isEmpty()) {
                    body.append("<p>").append(html(line)).append("</p>");
                }
            }
            body.append("<p><a href=\"index.htm?nightmode=").append(night).append("\">返回帮助</a></p>");
        } else {
            return null;
        }
        String colours = night.equals("1") ? "background:#1e1e1e;color:#9a9a9a" : "background:#ffffff;color:#333333";
        String page = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + html(title)
                + "</title></head><body style=\"" + colours + "\">" + body + "</body></html>";
        return new ReplacementServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
