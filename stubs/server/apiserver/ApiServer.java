// Stand-in for the wallpaper API server: answers the app's POST /api methods from data.txt, serves blank PNGs.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Loopback HTTP server holding a small data set. Records are split lines of data.txt; wallpapers (W)
 * and GIFs (G) share the places of id, views, rate and date so one sort serves both.
 */
public class ApiServer {

    private static final int PAGE_SIZE = 12, ID = 1, VIEWS = 2, RATE = 3, DATE = 4;
    private static final String REFUSED = "{\"status\":\"-1\",\"message\":\"Unauthorized access\"}";

    private final HttpServer server;
    private final List<String[]> records = new ArrayList<>();
    // user id -> "wallpaper:<id>" / "gif:<id>" keys of that user's favourites
    private final Map<String, Set<String>> favourites = new HashMap<>();

    private ApiServer(int port) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("data.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
        in.close();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                send(ex, "application/json; charset=utf-8", answer(form(read(ex.getRequestBody()))).getBytes("UTF-8"));
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                int w = size(q.get("w")), h = size(q.get("h"));
                int[] pixels = new int[w * h];
                // one solid colour, its hue taken from the image name so images differ
                float hue = (ex.getRequestURI().getPath().hashCode() & 255) / 256f;
                Arrays.fill(pixels, java.awt.Color.HSBtoRGB(hue, 0.5f, 0.85f));
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, w, h, pixels, 0, w);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, "image/png", png.toByteArray());
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("API server on port " + start(Integer.parseInt(args[0])).port());
    }

    private String answer(Map<String, String> p) {
        String user = get(p, "user_id"), type = get(p, "wall_type"), id = get(p, "id"), page = get(p, "page");
        String text = get(p, "search_text").toLowerCase(Locale.ROOT), method = get(p, "method_name");
        for (String[] r : of("R")) {
            if (r[ID].equals(user)) {
                return REFUSED;
            }
        }
        StringBuilder sb = new StringBuilder("{\"status\":\"1\"");
        if (method.equals("get_home")) {
            List<String[]> latest = sorted(walls(type, "", "", ""), DATE), featured = new ArrayList<>();
            List<String[]> recent = new ArrayList<>();
            for (String[] w : latest) {
                if (w[5].equals("1")) {
                    featured.add(w);
                }
            }
            for (String recentId : id.split(",")) {
                for (String[] w : latest) {
                    if (w[ID].equals(recentId)) {
                        recent.add(w);
                    }
                }
            }
            list(sb, "featured", featured, user);
            list(sb, "latest", latest.subList(0, Math.min(PAGE_SIZE, latest.size())), user);
            latest = sorted(latest, VIEWS);
            list(sb, "popular", latest.subList(0, Math.min(PAGE_SIZE, latest.size())), user);
            list(sb, "recent", recent, user);
            list(sb, "categories", of("C"), user);
            list(sb, "banners", of("B"), user);
            list(sb, "colors", of("K"), user);
        } else if (method.equals("get_latest")) {
            page(sb, "wallpapers", sorted(walls(type, id, "", ""), DATE), page, user);
        } else if (method.equals("get_wallpaper_most_viewed")) {
            page(sb, "wallpapers", sorted(walls(type, id, "", ""), VIEWS), page, user);
        } else if (method.equals("get_wallpaper_most_rated")) {
            page(sb, "wallpapers", sorted(walls(type, id, "", ""), RATE), page, user);
        } else if (method.equals("get_category")) {
            list(sb, "categories", of("C"), user);
        } else if (method.equals("get_category_wallpaper")) {
            page(sb, "wallpapers", sorted(walls(type, "", get(p, "cat_id"), ""), DATE), page, user);
        } else if (method.equals("get_search")) {
            page(sb, "wallpapers", sorted(walls(type, "", "", text), DATE), page, user);
        } else if (method.equals("get_latest_gif")) {
            page(sb, "gifs", sorted(gifs(""), DATE), page, user);
        } else if (method.equals("get_gif_wallpaper_most_viewed")) {
            page(sb, "gifs", sorted(gifs(""), VIEWS), page, user);
        } else if (method.equals("get_gif_wallpaper_most_rated")) {
            page(sb, "gifs", sorted(gifs(""), RATE), page, user);
        } else if (method.equals("get_search_gif")) {
            page(sb, "gifs", sorted(gifs(text), DATE), page, user);
        } else if (method.equals("favorite_post")) {
            Set<String> favs = favourites.get(user);
            if (favs == null) {
                favourites.put(user, favs = new HashSet<>());
            }
            String key = get(p, "post_type") + ":" + id;
            boolean added = favs.add(key);
            if (!added) {
                favs.remove(key);
            }
            sb.append(",\"favourite\":\"").append(added ? "1\",\"message\":\"Added to favourites\""
                    : "0\",\"message\":\"Removed from favourites\"");
        } else {
            return "{\"status\":\"0\",\"message\":\"Unknown method\"}";
        }
        return sb.append('}').toString();
    }

    private List<String[]> of(String tag) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equals(tag)) {
                out.add(r);
            }
        }
        return out;
    }

    private String categoryName(String catId) {
        for (String[] c : records) {
            if (c[0].equals("C") && c[ID].equals(catId)) {
                return c[2];
            }
        }
        return "";
    }

    /** Wallpapers of the wall type, having any of the colour ids, of the category, matching the text; "" = any. */
    private List<String[]> walls(String type, String colors, String catId, String text) {
        List<String[]> out = new ArrayList<>();
        for (String[] w : records) {
            if (w[0].equals("W") && (type.isEmpty() || type.equals(w[7])) && (catId.isEmpty() || catId.equals(w[6]))
                    && (colors.isEmpty() || !Collections.disjoint(Arrays.asList(colors.split(",")),
                            Arrays.asList(w[8].split(","))))
                    && (categoryName(w[6]) + "," + w[9]).toLowerCase(Locale.ROOT).contains(text)) {
                out.add(w);
            }
        }
        return out;
    }

    /** GIFs whose title or tags contain the text. */
    private List<String[]> gifs(String text) {
        List<String[]> out = new ArrayList<>();
        for (String[] g : records) {
            if (g[0].equals("G") && (g[5] + "," + g[6]).toLowerCase(Locale.ROOT).contains(text)) {
                out.add(g);
            }
        }
        return out;
    }

    /** A sorted copy, descending by that field. */
    private static List<String[]> sorted(List<String[]> list, final int field) {
        List<String[]> out = new ArrayList<>(list);
        Collections.sort(out, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return field == DATE ? b[field].compareTo(a[field])
                        : Double.compare(Double.parseDouble(b[field]), Double.parseDouble(a[field]));
            }
        });
        return out;
    }

    /** "total" and one page (1-based) of the items; a page past the end is empty. */
    private void page(StringBuilder sb, String name, List<String[]> items, String page, String user) {
        int from = Math.min(items.size(), (Math.max(1, page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * PAGE_SIZE);
        sb.append(",\"total\":").append(items.size());
        list(sb, name, items.subList(from, Math.min(from + PAGE_SIZE, items.size())), user);
    }

    private void list(StringBuilder sb, String name, List<String[]> items, String user) {
        sb.append(",\"").append(name).append("\":[");
        for (int i = 0; i < items.size(); i++) {
            String[] r = items.get(i);
            sb.append(i == 0 ? "" : ",");
            if (r[0].equals("W")) {
                object(sb, "id", r[ID], "image", "wall" + r[ID] + ".png", "cat_id", r[6],
                        "cat_name", categoryName(r[6]), "type", r[7], "colors", r[8],
                        "views", Integer.valueOf(r[VIEWS]), "rate", Double.valueOf(r[RATE]),
                        "date", r[DATE], "featured", r[5], "favourite", favourite(user, "wallpaper", r[ID]));
            } else if (r[0].equals("G")) {
                object(sb, "id", r[ID], "image", "gif" + r[ID] + ".png", "views", Integer.valueOf(r[VIEWS]),
                        "rate", Double.valueOf(r[RATE]), "favourite", favourite(user, "gif", r[ID]));
            } else if (r[0].equals("C")) {
                object(sb, "id", r[ID], "name", r[2], "image", "category" + r[ID] + ".png");
            } else if (r[0].equals("B")) {
                object(sb, "id", r[ID], "title", r[2], "image", "banner" + r[ID] + ".png");
            } else {
                object(sb, "id", r[ID], "name", r[2], "hex", r[3]);
            }
        }
        sb.append(']');
    }

    private String favourite(String user, String postType, String id) {
        Set<String> favs = favourites.get(user);
        return favs != null && favs.contains(postType + ":" + id) ? "1" : "0";
    }

    /** A JSON object of name/value pairs; strings are quoted, numbers written as they are. */
    private static void object(StringBuilder sb, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? "{" : ",").append(quote((String) pairs[i])).append(':')
                    .append(pairs[i + 1] instanceof String ? quote((String) pairs[i + 1]) : pairs[i + 1]);
        }
        sb.append('}');
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c
                    : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    private static String get(Map<String, String> p, String name) {
        return p.containsKey(name) ? p.get(name) : "";
    }

    /** Fields of an x-www-form-urlencoded body or query. */
    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                        URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** An image side from the query: 100 when missing, kept within 1..2000. */
    private static int size(String s) {
        return s == null || s.isEmpty() ? 100 : Math.max(1, Math.min(2000, Integer.parseInt(s)));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
