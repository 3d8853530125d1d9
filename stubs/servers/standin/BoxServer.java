package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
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
    private final Map<Long, File> items = Collections.synchronizedMap(new HashMap<Long, File>());
    private long next = 1;
    private final Map<String, String> codes = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<String> accessTokens = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> refreshTokens = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new Gson();

    public BoxServer(File root) throws IOException {
        this.root = root;
        items.put(0L, root);
        int port = Integer.parseInt(System.getProperty("box.url").replaceAll(".*:(\\d+).*", "$1"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "{\"type\":\"error\",\"message\":\"" + e + "\"}");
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

    private synchronized long id(File file) {
        for (Map.Entry<Long, File> item : items.entrySet()) {
            if (item.getValue().equals(file)) {
                return item.getKey();
            }
        }
        items.put(next, file);
        return next++;
    }

    private synchronized void moved(File from, File to) {
        for (Map.Entry<Long, File> item : items.entrySet()) {
            String path = item.getValue().getPath();
            if (path.equals(from.getPath()) || path.startsWith(from.getPath() + File.separator)) {
                item.setValue(new File(to.getPath() + path.substring(from.getPath().length())));
            }
        }
    }

    private Map<String, Object> item(File file) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("type", file.isDirectory() ? "folder" : "file");
        json.put("id", String.valueOf(id(file)));
        json.put("name", file.equals(root) ? "All Files" : file.getName());
        json.put("size", file.isDirectory() ? 0 : file.length());
        String modified = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochMilli(file.lastModified()).atOffset(ZoneOffset.UTC).withNano(0));
        json.put("created_at", modified);
        json.put("modified_at", modified);
        if (!file.equals(root)) {
            Map<String, Object> parent = new LinkedHashMap<String, Object>();
            parent.put("type", "folder");
            parent.put("id", String.valueOf(id(file.getParentFile())));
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

    private static String field(String text, String name) throws IOException {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(text == null ? "" : text);
        return m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : null;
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
            codes.put(code, field(query, "client_id"));
            exchange.getResponseHeaders().add("Location", "boxapp://oauth?code=" + code);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        if (path.equals("/api/oauth2/token")) {
            String grant = field(text, "grant_type");
            if ("authorization_code".equals(grant) && codes.remove(field(text, "code")) != null) {
                send(exchange, 200, tokens());
            } else if ("refresh_token".equals(grant) && refreshTokens.contains(field(text, "refresh_token"))) {
                send(exchange, 200, tokens());
            } else {
                send(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Refresh token has expired\"}");
            }
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !accessTokens.contains(auth.replaceFirst("(?i)^bearer ", ""))) {
            send(exchange, 401, "{\"type\":\"error\",\"status\":401,\"code\":\"unauthorized\"}");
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
            send(exchange, 200, gson.toJson(user));
            return;
        }
        if (path.equals("/2.0/search")) {
            final String words = field(query, "query").toLowerCase(Locale.ROOT);
            List<File> found = new ArrayList<File>();
            Files.walk(root.toPath()).map(p -> p.toFile()).filter(f -> !f.equals(root) && f.getName().toLowerCase(Locale.ROOT).contains(words)).forEach(found::add);
            send(exchange, 200, gson.toJson(collection(found)));
            return;
        }
        if (path.equals("/2.0/files/content")) {
            File uploaded = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            send(exchange, 201, gson.toJson(collection(Collections.singletonList(uploaded))));
            return;
        }
        if (method.equals("POST") && path.equals("/2.0/folders")) {
            Map<String, Object> request = gson.fromJson(text, Map.class);
            File parent = items.get(Long.valueOf((String) ((Map<String, Object>) request.get("parent")).get("id")));
            File folder = new File(parent, (String) request.get("name"));
            if (!folder.mkdir()) {
                send(exchange, 409, "{\"type\":\"error\",\"status\":409,\"code\":\"item_name_in_use\"}");
                return;
            }
            send(exchange, 201, gson.toJson(item(folder)));
            return;
        }
        Matcher m = Pattern.compile("^/2\\.0/(files|folders)/(\\d+)(/content|/copy)?$").matcher(path);
        File file = m.find() ? items.get(Long.valueOf(m.group(2))) : null;
        if (file == null || !file.exists()) {
            send(exchange, 404, "{\"type\":\"error\",\"status\":404,\"code\":\"not_found\"}");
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
            File parent = items.get(Long.valueOf((String) ((Map<String, Object>) request.get("parent")).get("id")));
            File copy = new File(parent, request.get("name") != null ? (String) request.get("name") : file.getName());
            copy(file, copy);
            send(exchange, 201, gson.toJson(item(copy)));
        } else if (method.equals("GET")) {
            Map<String, Object> json = item(file);
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                List<File> list = new ArrayList<File>();
                Collections.addAll(list, children == null ? new File[0] : children);
                json.put("item_collection", collection(list));
            }
            send(exchange, 200, gson.toJson(json));
        } else if (method.equals("PUT")) {
            Map<String, Object> request = gson.fromJson(text, Map.class);
            File target = file;
            if (request.get("parent") != null) {
                target = new File(items.get(Long.valueOf((String) ((Map<String, Object>) request.get("parent")).get("id"))), target.getName());
            }
            if (request.get("name") != null) {
                target = new File(target.getParentFile(), (String) request.get("name"));
            }
            if (!target.equals(file)) {
                Files.move(file.toPath(), target.toPath());
                moved(file, target);
            }
            Map<String, Object> json = item(target);
            if (request.get("shared_link") != null) {
                Map<String, Object> link = new LinkedHashMap<String, Object>();
                link.put("url", System.getProperty("box.url") + "/s/" + id(target));
                link.put("access", "open");
                json.put("shared_link", link);
            }
            send(exchange, 200, gson.toJson(json));
        } else if (method.equals("DELETE")) {
            Files.walk(file.toPath()).sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else {
            send(exchange, 405, "{}");
        }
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

    /** Writes the uploaded file (the multipart part with a file name) into the folder it names. */
    private File upload(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String folderId = "0";
        String name = null;
        int fileStart = -1;
        int fileEnd = -1;
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int headerEnd = text.indexOf("\r\n\r\n", at);
            int nextPart = text.indexOf(boundary, at + boundary.length());
            if (headerEnd < 0 || nextPart < 0) {
                break;
            }
            String header = text.substring(at, headerEnd);
            String value = text.substring(headerEnd + 4, nextPart - 2);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(header);
            if (filename.find()) {
                name = new String(filename.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                fileStart = headerEnd + 4;
                fileEnd = nextPart - 2;
            } else if (header.contains("name=\"parent_id\"") || header.contains("name=\"folder_id\"")) {
                folderId = value.trim();
            }
            at = nextPart;
        }
        File file = new File(items.get(Long.valueOf(folderId)), name);
        Files.write(file.toPath(), java.util.Arrays.copyOfRange(body, fileStart, fileEnd));
        return file;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
