package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static standin.Exchanges.delete;
import static standin.Exchanges.param;
import static standin.Exchanges.parts;
import static standin.Exchanges.send;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Box's servers (none can be had), over a folder that stands for the user's Box: the
 * OAuth 2 endpoints (authorize, which the signing-in user approves, and token with the code and
 * refresh grants), users/me, and the API v2 calls that the Box Java SDK makes for the app (folders
 * with their items, file content, upload, copy, update for rename, move and shared links, delete,
 * search), in Box's JSON. Items have numeric ids, the folder's root is 0. The setting box.url
 * (pom.xml) points the app and the SDK at it; it listens on that URL's port.
 */
public class BoxServer {

    private final HttpServer server;
    private final File root;
    private final ItemIds items;
    private final Map<String, String> codes = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<String> accessTokens = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> refreshTokens = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new Gson();

    public BoxServer(File root) throws IOException {
        this.root = root;
        items = new ItemIds(root, "0", "");
        int port = Integer.parseInt(System.getProperty("box.url").replaceAll(".*:(\\d+).*", "$1"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "{\"type\":\"error\",\"message\":\"" + e + "\"}", "application/json");
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Refresh tokens run out (they last until then): a refresh is answered invalid_grant, expired. */
    public void expireRefreshTokens() {
        refreshTokens.clear();
    }

    private Map<String, Object> item(File file) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("type", file.isDirectory() ? "folder" : "file");
        json.put("id", items.id(file));
        json.put("name", file.equals(root) ? "All Files" : file.getName());
        json.put("size", file.isDirectory() ? 0 : file.length());
        String modified = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochMilli(file.lastModified()).atOffset(ZoneOffset.UTC).withNano(0));
        json.put("created_at", modified);
        json.put("modified_at", modified);
        if (!file.equals(root)) {
            Map<String, Object> parent = new LinkedHashMap<String, Object>();
            parent.put("type", "folder");
            parent.put("id", items.id(file.getParentFile()));
            json.put("parent", parent);
        }
        return json;
    }

    private Map<String, Object> collection(List<File> files) {
        List<Object> entries = new ArrayList<Object>();
        for (File file : files) {
            entries.add(item(file));
        }
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("total_count", entries.size());
        json.put("entries", entries);
        return json;
    }

    private String tokens() {
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        accessTokens.add(access);
        refreshTokens.add(refresh);
        return "{\"access_token\":\"" + access + "\",\"expires_in\":3600,\"token_type\":\"bearer\",\"refresh_token\":\"" + refresh + "\"}";
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/2\\.0/", "/2.0/");
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        if (path.equals("/api/oauth2/authorize")) {
            // the user signs in and allows the app: back to the app with a code
            String code = "c-" + UUID.randomUUID();
            codes.put(code, param(query, "client_id"));
            exchange.getResponseHeaders().add("Location", "boxapp://oauth?code=" + code);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        if (path.equals("/api/oauth2/token")) {
            String grant = param(text, "grant_type");
            // The client secret is never checked, and a refresh token stays valid after use,
            // whereas Box's refresh tokens work only once.
            if ("authorization_code".equals(grant) && codes.remove(param(text, "code")) != null) {
                send(exchange, 200, tokens(), "application/json");
            } else if ("refresh_token".equals(grant) && refreshTokens.contains(param(text, "refresh_token"))) {
                send(exchange, 200, tokens(), "application/json");
            } else {
                send(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Refresh token has expired\"}", "application/json");
            }
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Access tokens never expire here, though expires_in says 3600 seconds, and Box's do
        // expire after that time.
        if (auth == null || !accessTokens.contains(auth.replaceFirst("(?i)^bearer ", ""))) {
            send(exchange, 401, "{\"type\":\"error\",\"status\":401,\"code\":\"unauthorized\"}", "application/json");
            return;
        }
        if (path.equals("/2.0/users/me")) {
            Map<String, Object> user = new LinkedHashMap<String, Object>();
            user.put("type", "user");
            user.put("id", "17738362");
            user.put("name", "Anna Box");
            user.put("login", "anna@example.org");
            user.put("space_amount", root.getUsableSpace());
            user.put("space_used", Files.walk(root.toPath()).mapToLong(p -> p.toFile().isFile() ? p.toFile().length() : 0).sum());
            send(exchange, 200, gson.toJson(user), "application/json");
            return;
        }
        if (path.equals("/2.0/search")) {
            final String words = param(query, "query").toLowerCase(Locale.ROOT);
            List<File> found = new ArrayList<File>();
            Files.walk(root.toPath()).map(p -> p.toFile()).filter(f -> !f.equals(root) && f.getName().toLowerCase(Locale.ROOT).contains(words)).forEach(found::add);
            send(exchange, 200, gson.toJson(collection(found)), "application/json");
            return;
        }
        if (path.equals("/2.0/files/content")) {
            File uploaded = upload(parts(exchange.getRequestHeaders().getFirst("Content-Type"), body));
            send(exchange, 201, gson.toJson(collection(Collections.singletonList(uploaded))), "application/json");
            return;
        }
        if (method.equals("POST") && path.equals("/2.0/folders")) {
            Map<String, Object> request = gson.fromJson(text, Map.class);
            File parent = items.file((String) ((Map<String, Object>) request.get("parent")).get("id"));
            File folder = new File(parent, (String) request.get("name"));
            if (!folder.mkdir()) {
                send(exchange, 409, "{\"type\":\"error\",\"status\":409,\"code\":\"item_name_in_use\"}", "application/json");
                return;
            }
            send(exchange, 201, gson.toJson(item(folder)), "application/json");
            return;
        }
        Matcher m = Pattern.compile("^/2\\.0/(files|folders)/(\\d+)(/content|/copy)?$").matcher(path);
        File file = m.find() ? items.file(m.group(2)) : null;
        if (file == null || !file.exists()) {
            send(exchange, 404, "{\"type\":\"error\",\"status\":404,\"code\":\"not_found\"}", "application/json");
            return;
        }
        String action = m.group(3);
        if ("/content".equals(action)) {
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } else if ("/copy".equals(action)) {
            Map<String, Object> request = gson.fromJson(text, Map.class);
            File parent = items.file((String) ((Map<String, Object>) request.get("parent")).get("id"));
            File copy = new File(parent, request.get("name") != null ? (String) request.get("name") : file.getName());
            copy(file, copy);
            send(exchange, 201, gson.toJson(item(copy)), "application/json");
        } else if (method.equals("GET")) {
            Map<String, Object> json = item(file);
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                List<File> list = new ArrayList<File>();
                Collections.addAll(list, children == null ? new File[0] : children);
                // All children come back in one page, without the limit and offset paging that Box
                // applies.
                json.put("item_collection", collection(list));
            }
            send(exchange, 200, gson.toJson(json), "application/json");
        } else if (method.equals("PUT")) {
            Map<String, Object> request = gson.fromJson(text, Map.class);
            File target = file;
            if (request.get("parent") != null) {
                target = new File(items.file((String) ((Map<String, Object>) request.get("parent")).get("id")), target.getName());
            }
            if (request.get("name") != null) {
                target = new File(target.getParentFile(), (String) request.get("name"));
            }
            if (!target.equals(file)) {
                Files.move(file.toPath(), target.toPath());
                items.moved(file, target);
            }
            Map<String, Object> json = item(target);
            if (request.get("shared_link") != null) {
                Map<String, Object> link = new LinkedHashMap<String, Object>();
                link.put("url", System.getProperty("box.url") + "/s/" + items.id(target));
                // Access is always open, whatever access the request asks for.
                link.put("access", "open");
                json.put("shared_link", link);
            }
            send(exchange, 200, gson.toJson(json), "application/json");
        } else if (method.equals("DELETE")) {
            // A folder that is not empty is removed with its contents, without the recursive
            // parameter that Box requires.
            delete(file);
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else {
            send(exchange, 405, "{}", "application/json");
        }
    }

    /** Writes the uploaded file (the part with a file name) into the folder that parent_id names. */
    private File upload(List<Exchanges.Part> parts) throws IOException {
        String folderId = "0";
        Exchanges.Part file = null;
        for (Exchanges.Part part : parts) {
            if (part.filename != null) {
                file = part;
            } else if ("parent_id".equals(part.name) || "folder_id".equals(part.name)) {
                folderId = new String(part.data, StandardCharsets.UTF_8).trim();
            }
        }
        File uploaded = new File(items.file(folderId), file.filename);
        // An existing file of that name is overwritten, where Box answers 409 item_name_in_use.
        Files.write(uploaded.toPath(), file.data);
        return uploaded;
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }

}
