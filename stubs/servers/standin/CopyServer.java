/*
 * Serves a folder over HTTP as a Copy account: handle routes each request by path, first the OAuth
 * 1 token calls, then the user, links, file and metadata calls, each item answered as JSON built
 * by entry.
 */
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Copy server (none can be had), over a folder that stands for the user's Copy:
 * the OAuth 1 endpoints (request token, the authorize page that the user approves, access token)
 * and the REST calls of the app's client in com.torrinor.android.api, answering JSON shaped as its
 * entities read it and 404 for a missing path. The setting copy.api.url (pom.xml) points the client
 * at it; it listens on that URL's port.
 */
public class CopyServer {

    private final HttpServer server;
    private final File root;
    /** request token -> verifier, once approved */
    private final Map<String, String> approved = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<String> accessTokens = Collections.synchronizedList(new ArrayList<String>());

    public CopyServer(File root) throws IOException {
        this.root = root;
        int port = Integer.parseInt(System.getProperty("copy.api.url").replaceAll(".*:(\\d+).*", "$1"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, e.toString(), "text/plain");
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user approves the app on the authorize page: the verifier that its redirect carries. */
    public String approve(String requestToken) {
        String verifier = "v-" + UUID.randomUUID();
        approved.put(requestToken, verifier);
        return verifier;
    }

    private Map<String, Object> entry(File file) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        String path = "/" + root.toPath().relativize(file.toPath()).toString();
        json.put("id", path);
        json.put("name", file.equals(root) ? "" : file.getName());
        json.put("path", path.equals("/") ? "/" : path);
        json.put("type", file.equals(root) ? "root" : file.isDirectory() ? "dir" : "file");
        json.put("size", file.isDirectory() ? 0 : file.length());
        json.put("date_last_synced", file.lastModified() / 1000);
        json.put("modified_time", file.lastModified() / 1000);
        return json;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Gson gson = new Gson();
        if (path.equals("/oauth/request")) {
            // Request tokens are issued without checking the consumer key or request signature
            // that OAuth 1 requires, and the token secret is always the same value.
            send(exchange, 200, "oauth_token=rt-" + UUID.randomUUID() + "&oauth_token_secret=rs&oauth_callback_confirmed=true", "text/plain");
            return;
        }
        if (path.equals("/oauth/access")) {
            String token = param(query, "oauth_token");
            if (token != null && approved.containsKey(token) && approved.get(token).equals(param(query, "oauth_verifier"))) {
                String access = "at-" + UUID.randomUUID();
                accessTokens.add(access);
                send(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=as-" + UUID.randomUUID(), "text/plain");
            } else {
                send(exchange, 401, "", "text/plain");
            }
            return;
        }
        // Only the oauth_token in the Authorization header is compared with the access tokens
        // issued; the signature, timestamp and nonce that OAuth 1 verifies are ignored, and the
        // access token secret handed out is never used.
        Matcher token = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(auth == null ? "" : auth);
        if (!token.find() || !accessTokens.contains(URLDecoder.decode(token.group(1), "UTF-8"))) {
            send(exchange, 401, "{\"error\":\"unauthorized\"}", "application/json");
            return;
        }
        if (path.equals("/rest/user")) {
            Map<String, Object> user = new LinkedHashMap<String, Object>();
            user.put("id", 4711);
            user.put("first_name", "Anna");
            user.put("last_name", "Copy");
            Map<String, Object> storage = new LinkedHashMap<String, Object>();
            storage.put("quota", root.getUsableSpace());
            storage.put("used", Files.walk(root.toPath()).mapToLong(p -> p.toFile().isFile() ? p.toFile().length() : 0).sum());
            storage.put("saved", 0);
            user.put("storage", storage);
            send(exchange, 200, gson.toJson(user), "application/json");
            return;
        }
        if (path.equals("/rest/links")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> request = gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            String shared = String.valueOf(((List<?>) request.get("paths")).get(0));
            Map<String, Object> link = new LinkedHashMap<String, Object>();
            link.put("id", UUID.randomUUID().toString());
            link.put("name", new File(shared).getName());
            link.put("public", true);
            link.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/s" + shared);
            link.put("url_short", link.get("url"));
            send(exchange, 200, gson.toJson(link), "application/json");
            return;
        }
        boolean meta = path.startsWith("/rest/meta/copy");
        if (!meta && !path.startsWith("/rest/files")) {
            send(exchange, 404, "{}", "application/json");
            return;
        }
        File file = new File(root, path.substring(meta ? "/rest/meta/copy".length() : "/rest/files".length()));
        if (method.equals("POST") && body.length == 0) {
            file.mkdirs();
            send(exchange, 200, gson.toJson(entry(file)), "application/json");
        } else if (!file.exists()) {
            send(exchange, 404, "{\"error\":\"not found\"}", "application/json");
        } else if (meta) {
            Map<String, Object> json = entry(file);
            List<Object> children = new ArrayList<Object>();
            File[] files = file.listFiles();
            for (File child : files == null ? new File[0] : files) {
                children.add(entry(child));
            }
            json.put("children", children);
            send(exchange, 200, gson.toJson(json), "application/json");
        } else if (method.equals("GET")) {
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } else if (method.equals("POST")) {
            File uploaded = null;
            for (Exchanges.Part part : parts(exchange.getRequestHeaders().getFirst("Content-Type"), body)) {
                if ("file".equals(part.name)) {
                    uploaded = new File(file, part.filename);
                    Files.write(uploaded.toPath(), part.data);
                }
            }
            send(exchange, 200, gson.toJson(entry(uploaded)), "application/json");
        } else if (method.equals("PUT")) {
            String name = param(query, "name");
            File target = name != null ? new File(file.getParentFile(), name) : new File(root, param(query, "path"));
            target.getParentFile().mkdirs();
            Files.move(file.toPath(), target.toPath());
            send(exchange, 200, gson.toJson(entry(target)), "application/json");
        } else if (method.equals("DELETE")) {
            delete(file);
            send(exchange, 200, "", "application/json");
        } else {
            send(exchange, 405, "", "text/plain");
        }
    }

}
