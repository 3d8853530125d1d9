/*
 * Runs an HTTP server on a free loopback port that maps request paths to files under a root folder
 * and answers in XML. handle first serves the two token exchanges (credentials give a refresh
 * token, a refresh token gives an access token, each returned in Location with 201). It then
 * answers 401 to any other call whose Authorization is not a live access token, and dispatches
 * /user, /syncfolders and /item/... by method and by a /contents or /data suffix. Tokens and
 * shared paths sit in synchronized sets that the handler threads share. expireAccessTokens empties
 * only the access set, so a kept refresh token can still get a new access token. ref and file
 * convert between files and refs, percent-encoding each path segment.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SelvaFen server (none can be had), over a folder: its top folders are the
 * user's sync folders. It speaks what the app's client in com.selvafen sends (README): XML bodies,
 * the raw access token as Authorization, new tokens and refs in the Location header, 401 for an
 * unknown token. An item's ref is base/item/path, a folder lists at ref/contents, a file's bytes
 * are at ref/data.
 */
public class SelvaFenServer {

    public final String base;
    private final HttpServer server;
    private final File root;
    private final String user;
    private final String password;
    private final Set<String> refreshTokens = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> accessTokens = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> shared = Collections.synchronizedSet(new HashSet<String>());

    public SelvaFenServer(File root, String user, String password) throws IOException {
        this.root = root;
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, e.toString(), null);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Access tokens run out: the next call is answered 401 until a new one is exchanged. */
    public void expireAccessTokens() {
        accessTokens.clear();
    }

    private static String value(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? unescape(m.group(1)) : null;
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String ref(File file) throws IOException {
        String path = root.toPath().relativize(file.toPath()).toString();
        StringBuilder ref = new StringBuilder(base + "/item");
        for (String part : path.split("/")) {
            ref.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
        }
        return ref.toString();
    }

    /** The file of a ref (absolute or a path on this server). */
    private File file(String ref) throws IOException {
        String path = ref.startsWith(base) ? ref.substring(base.length()) : ref;
        path = path.substring("/item".length());
        return new File(root, URLDecoder.decode(path.replace("+", "%2B"), "UTF-8"));
    }

    private String listing(File folder, boolean syncFolders) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><collectionContents>");
        File[] children = folder.listFiles();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");
        for (File child : children == null ? new File[0] : children) {
            String ref = ref(child);
            if (child.isDirectory()) {
                xml.append("<collection type=\"").append(syncFolders ? "syncFolder" : "folder").append("\"><displayName>")
                        .append(escape(child.getName())).append("</displayName><ref>").append(ref)
                        .append("</ref><contents>").append(ref).append("/contents</contents></collection>");
            } else if (!syncFolders) {
                xml.append("<file><displayName>").append(escape(child.getName())).append("</displayName><ref>").append(ref)
                        .append("</ref><size>").append(child.length()).append("</size><lastModified>")
                        .append(format.format(Instant.ofEpochMilli(child.lastModified()).atZone(ZoneId.systemDefault())))
                        .append("</lastModified><presentOnServer>true</presentOnServer></file>");
            }
        }
        return xml.append("</collectionContents>").toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (path.equals("/auth/refreshToken")) {
            if (user.equals(value(body, "username")) && password.equals(value(body, "password"))) {
                String refresh = "rt-" + UUID.randomUUID();
                refreshTokens.add(refresh);
                send(exchange, 201, "", refresh);
            } else {
                send(exchange, 401, "", null);
            }
            return;
        }
        if (path.equals("/auth/accessToken")) {
            if (refreshTokens.contains(value(body, "refreshToken"))) {
                String access = "at-" + UUID.randomUUID();
                accessTokens.add(access);
                send(exchange, 201, "", access);
            } else {
                send(exchange, 401, "", null);
            }
            return;
        }
        if (token == null || !accessTokens.contains(token)) {
            send(exchange, 401, "", null);
            return;
        }
        if (path.equals("/user")) {
            long usage = 0;
            for (File file : Files.walk(root.toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
                usage += file.isFile() ? file.length() : 0;
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><user><username>").append(user)
                    .append("</username><nickname>").append(user).append("</nickname><quota><limit>")
                    .append(root.getUsableSpace()).append("</limit><usage>").append(usage).append("</usage></quota>")
                    .append("<syncfolders>").append(base).append("/syncfolders</syncfolders>");
            for (String other : new String[] { "workspaces", "deleted", "magicBriefcase", "webArchive", "mobilePhotos", "albums",
                    "recentActivities", "receivedShares", "publicLinks" }) {
                xml.append('<').append(other).append('>').append(base).append("/none</").append(other).append('>');
            }
            send(exchange, 200, xml.append("</user>").toString(), null);
            return;
        }
        if (path.equals("/syncfolders")) {
            send(exchange, 200, listing(root, true), null);
            return;
        }
        if (!path.startsWith("/item/")) {
            send(exchange, 404, "", null);
            return;
        }
        boolean contents = path.endsWith("/contents");
        boolean data = path.endsWith("/data");
        File file = file(contents || data ? path.substring(0, path.lastIndexOf('/')) : path);
        if (!file.exists() && !(data && method.equals("PUT"))) {
            send(exchange, 404, "", null);
        } else if (method.equals("GET") && contents) {
            send(exchange, 200, listing(file, false), null);
        } else if (method.equals("GET") && data) {
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } else if (method.equals("GET")) {
            String link = shared.contains(file.getPath()) ? "<publicLink>" + ref(file) + "/data</publicLink>" : "";
            send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><file>" + link + "</file>", null);
        } else if (method.equals("PUT") && data) {
            Files.write(file.toPath(), raw);
            send(exchange, 200, "", null);
        } else if (method.equals("POST")) {
            File made = new File(file, value(body, "displayName"));
            Matcher copy = Pattern.compile("source=\"([^\"]*)\"").matcher(body);
            if (copy.find()) {
                Files.copy(file(unescape(copy.group(1))).toPath(), made.toPath());
            } else if (body.contains("<folder>") || body.contains("<collection")) {
                made.mkdir();
            } else {
                made.createNewFile();
            }
            send(exchange, 201, "", ref(made));
        } else if (method.equals("PUT")) {
            String name = value(body, "displayName");
            String parent = value(body, "parent");
            File moved = name != null ? new File(file.getParentFile(), name) : parent != null ? new File(file(parent), file.getName()) : null;
            if (moved != null) {
                Files.move(file.toPath(), moved.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } else if ("true".equals(value(body, "public"))) {
                shared.add(file.getPath());
            }
            send(exchange, 200, "", null);
        } else if (method.equals("DELETE")) {
            Exchanges.delete(file);
            send(exchange, 204, null, null);
        } else {
            send(exchange, 405, "", null);
        }
    }

    private static void send(HttpExchange exchange, int status, String body, String location) throws IOException {
        if (location != null) {
            exchange.getResponseHeaders().add("Location", location);
        }
        Exchanges.send(exchange, status, body, "application/xml");
    }
}
