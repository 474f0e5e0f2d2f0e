// Stands in for the game community's server: the China-Mobile-style game community platform that the SDK in
// src/main/java/unnamed (AppState) reaches at the suite's Community-Server property. It serves the player's session,
// the feed, the rankings, the regions and the games list from a plain data file (community.txt beside it), pages the
// lists from the request's page and size, keeps a nickname change and a submitted score in memory, and serves the
// games' preview images from files beside the data file. The games' links are built from the request's Host.
//   javac -d target/stubs stubs/CommunityServer.java && java -cp target/stubs CommunityServer stubs/community.txt 8765
// Answers are UTF-8 text: a status line ("0", then tab-separated fields), then a tab-separated record a line.
//   /session                    0 TAB loggedIn (1|0), then the player: rank name province city score title
//   /feed?page&size             0 TAB pages TAB page, then a text a line
//   /rank?page&size[&key&arg]   the same paging, then players (as above) by score; key: a region, arg: the player field it names
//   /regions                    0, then parent key arg name (parent -1: top level)
//   /games?page&size            the same paging, then name players download-link preview-image
//   /nick?name                  0, or 1 when no player is logged in
//   /score?score&flag           0 TAB the player's rank, or 1 when no player is logged in
//   /preview/NAME.png           a game's preview: the file NAME.png beside the data file; 404 with no such game or file
// Any other path answers 404.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityServer {
    private final List<String[]> players = new ArrayList<>(); // id nickname province city score title
    private final List<String> feed = new ArrayList<>();
    private final List<String[]> regions = new ArrayList<>(); // key parent arg name
    private final List<String[]> games = new ArrayList<>(); // name players download preview
    private String session = "";
    private Path dir; // the data file's directory, where the preview images are

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? args[0] : "stubs/community.txt", args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("community stand-in on port " + server.getAddress().getPort());
    }

    public static HttpServer start(String dataFile, int port) throws IOException {
        CommunityServer data = new CommunityServer();
        data.dir = Paths.get(dataFile).toAbsolutePath().getParent();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (line.startsWith("#") || f.length < 2) continue;
            String[] rest = java.util.Arrays.copyOfRange(f, 1, f.length);
            switch (f[0]) {
                case "session": data.session = f[1]; break;
                case "player": data.players.add(rest); break;
                case "feed": data.feed.add(f[1]); break;
                case "region": data.regions.add(rest); break;
                case "game": data.games.add(rest); break;
                default: break;
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", data::handle);
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = x.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String host = "http://" + x.getRequestHeaders().getFirst("Host");
        String[] me = player(session);
        List<String> rows = new ArrayList<>();
        String type = "text/plain; charset=utf-8";
        byte[] body;
        Path preview = null;
        for (String[] game : games) if (game[3].equals(path)) preview = dir.resolve(Paths.get(path).getFileName());
        if (preview != null && Files.isRegularFile(preview)) {
            body = Files.readAllBytes(preview);
            type = "image/png";
        } else {
            StringBuilder out = new StringBuilder("0");
            switch (path) {
                case "/session":
                    out.append('\t').append(me == null ? 0 : 1);
                    if (me != null) out.append('\n').append(record(me, ranked(null, null)));
                    break;
                case "/feed":
                    page(q, feed, out);
                    break;
                case "/rank":
                    List<String[]> ranked = ranked(q.get("key"), q.get("arg"));
                    for (String[] p : ranked) rows.add(record(p, ranked));
                    page(q, rows, out);
                    break;
                case "/regions":
                    for (String[] r : regions) out.append('\n').append(r[1]).append('\t').append(r[0]).append('\t').append(r[2]).append('\t').append(r[3]);
                    break;
                case "/games":
                    for (String[] g : games) rows.add(g[0] + "\t" + g[1] + "\t" + host + g[2] + "\t" + host + g[3]);
                    page(q, rows, out);
                    break;
                case "/nick":
                    if (me == null) out = new StringBuilder("1");
                    else me[1] = q.get("name");
                    break;
                case "/score":
                    if (me == null) out = new StringBuilder("1");
                    else {
                        me[4] = String.valueOf(Math.max(Integer.parseInt(me[4]), Integer.parseInt(q.get("score"))));
                        out.append('\t').append(ranked(null, null).indexOf(me) + 1);
                    }
                    break;
                default:
                    x.sendResponseHeaders(404, -1);
                    x.close();
                    return;
            }
            body = out.toString().getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, body.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(body);
        }
    }

    private String[] player(String id) {
        for (String[] p : players) if (p[0].equals(id)) return p;
        return null;
    }

    // the players by score, highest first; with a region key, those whose arg field (province or city) is its name
    private List<String[]> ranked(String key, String arg) {
        String name = null;
        for (String[] r : regions) if (r[0].equals(key)) name = r[3];
        List<String[]> list = new ArrayList<>();
        for (String[] p : players) {
            String field = "city".equals(arg) ? p[3] : p[2];
            if (key == null || field.equals(name)) list.add(p);
        }
        list.sort((a, b) -> Integer.parseInt(b[4]) - Integer.parseInt(a[4]));
        return list;
    }

    private static String record(String[] p, List<String[]> ranked) {
        return (ranked.indexOf(p) + 1) + "\t" + p[1] + "\t" + p[2] + "\t" + p[3] + "\t" + p[4] + "\t" + p[5];
    }

    // the requested page (1-based, kept within the pages there are) of rows, after "0 TAB pages TAB page"
    private static void page(Map<String, String> q, List<String> rows, StringBuilder out) {
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "10")));
        int pages = (rows.size() + size - 1) / size;
        int page = Math.max(1, Math.min(Integer.parseInt(q.getOrDefault("page", "1")), pages));
        out.append('\t').append(pages).append('\t').append(page);
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) out.append('\n').append(rows.get(i));
    }
}
