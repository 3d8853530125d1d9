/*
 * Serves a folder as a Google Drive v2 account over HTTP: handle routes each request by path and
 * method, turns ids into files and back through items, and builds each file resource with file,
 * while resumable uploads wait in uploads between their calls.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static standin.Exchanges.delete;
import static standin.Exchanges.param;
import static standin.Exchanges.send;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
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
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Google Drive's v2 API (none can be had), over a folder that stands for the user's
 * Drive ("root"): about, files list with the queries the app sends (trashed, 'id' in parents,
 * mimeType, not mimeType, sharedWithMe, lastViewedByMeDate, title = and title contains), get,
 * insert of folders and resumable media uploads, update (title, parents), copy, delete,
 * permissions, and the download URL it hands out. Tokens come from the device's sign-in stand-in;
 * a request without one is answered 401. The setting drive.url (pom.xml) points the app's Drive
 * client at it; it listens on that URL's port.
 */
public class DriveServer {

    private static final String FOLDER = "application/vnd.google-apps.folder";
    private final HttpServer server;
    private final File root;
    private final String base;
    private final ItemIds items;
    private final Map<String, Object[]> uploads = Collections.synchronizedMap(new HashMap<String, Object[]>());
    /** The permissions given on each item, by its id, in the order they were inserted. */
    public final Map<String, List<Map<String, Object>>> permissions = Collections.synchronizedMap(new HashMap<String, List<Map<String, Object>>>());
    private final Gson gson = new Gson();

    public DriveServer(File root) throws IOException {
        this.root = root;
        base = System.getProperty("drive.url").replaceAll("/+$", "");
        items = new ItemIds(root, "root", "d");
        int port = Integer.parseInt(base.replaceAll(".*:(\\d+).*", "$1"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "{\"error\":{\"code\":500,\"message\":\"" + e + "\"}}", "application/json; charset=UTF-8");
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, Object> file(File file) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        String id = items.id(file);
        json.put("kind", "drive#file");
        json.put("id", id);
        json.put("title", file.getName());
        // Every file is reported as application/octet-stream, whatever mimeType its upload gave,
        // where Drive keeps the type it was given.
        json.put("mimeType", file.isDirectory() ? FOLDER : "application/octet-stream");
        String modified = Instant.ofEpochMilli(file.lastModified()).toString();
        json.put("modifiedDate", modified);
        // The last view is the modification time here, whereas Drive records viewing apart from
        // changes.
        json.put("lastViewedByMeDate", modified);
        if (file.isFile()) {
            json.put("fileSize", String.valueOf(file.length()));
            json.put("downloadUrl", base + "/download/" + id);
        }
        json.put("alternateLink", base + "/open/" + id);
        List<Object> parents = new ArrayList<Object>();
        Map<String, Object> parent = new LinkedHashMap<String, Object>();
        parent.put("id", file.getParentFile().equals(root) ? "root" : items.id(file.getParentFile()));
        parent.put("isRoot", file.getParentFile().equals(root));
        parents.add(parent);
        json.put("parents", parents);
        return json;
    }

    /** Whether a file answers a query of the forms the app sends. */
    private boolean matches(File file, String query) {
        for (String clause : query.split(" and ")) {
            clause = clause.trim();
            Matcher m;
            if (clause.equals("trashed = false")) {
                continue;
            } else if ((m = Pattern.compile("^'(.*)' in parents$").matcher(clause)).find()) {
                if (!file.getParentFile().equals(items.file(m.group(1)))) {
                    return false;
                }
            } else if ((m = Pattern.compile("^(not )?mimeType = '(.*)'$").matcher(clause)).find()) {
                boolean folder = m.group(2).equals(FOLDER) == file.isDirectory();
                if (folder == (m.group(1) != null)) {
                    return false;
                }
            } else if (clause.equals("sharedWithMe")) {
                // Nothing is ever shared with the user in this stub, so a sharedWithMe query finds
                // nothing.
                return false;
            } else if ((m = Pattern.compile("^lastViewedByMeDate > '(.*)'$").matcher(clause)).find()) {
                if (Instant.ofEpochMilli(file.lastModified()).toString().compareTo(m.group(1)) <= 0) {
                    return false;
                }
            } else if ((m = Pattern.compile("^title (=|contains) '(.*)'$").matcher(clause)).find()) {
                String title = m.group(2).replace("\\'", "'").replace("\\\\", "\\");
                if (m.group(1).equals("=") ? !file.getName().equals(title)
                        : !file.getName().toLowerCase(Locale.ROOT).contains(title.toLowerCase(Locale.ROOT))) {
                    return false;
                }
            } else {
                throw new IllegalArgumentException("query not understood: " + clause);
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private File parentOf(Map<String, Object> body, File otherwise) {
        List<Map<String, Object>> parents = (List<Map<String, Object>>) body.get("parents");
        return parents == null || parents.isEmpty() ? otherwise : items.file((String) parents.get(0).get("id"));
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        }
        String text = new String(raw, StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the presence of a token is checked, not its value, unlike Drive, which answers 401
        // for an invalid token.
        if (auth == null && param(query, "oauth_token") == null) {
            send(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}", "application/json; charset=UTF-8");
            return;
        }
        if (path.equals("/drive/v2/about")) {
            Map<String, Object> about = new LinkedHashMap<String, Object>();
            about.put("kind", "drive#about");
            about.put("quotaBytesTotal", String.valueOf(root.getUsableSpace()));
            about.put("quotaBytesUsedAggregate", String.valueOf(Files.walk(root.toPath()).mapToLong(p -> p.toFile().isFile() ? p.toFile().length() : 0).sum()));
            about.put("quotaBytesUsedInTrash", "0");
            send(exchange, 200, gson.toJson(about), "application/json; charset=UTF-8");
            return;
        }
        if (path.startsWith("/download/")) {
            File file = items.file(path.substring("/download/".length()));
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
            return;
        }
        if (path.equals("/drive/v2/files") && method.equals("GET")) {
            String q = param(query, "q");
            List<Object> found = new ArrayList<Object>();
            for (File file : Files.walk(root.toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
                if (!file.equals(root) && matches(file, q)) {
                    found.add(file(file));
                }
            }
            // All matches come back in one page with no nextPageToken, and maxResults is ignored,
            // unlike Drive, which pages the list.
            send(exchange, 200, "{\"kind\":\"drive#fileList\",\"items\":" + gson.toJson(found) + "}", "application/json; charset=UTF-8");
            return;
        }
        if (path.equals("/drive/v2/files") && method.equals("POST")) {
            Map<String, Object> body = gson.fromJson(text, Map.class);
            File made = new File(parentOf(body, root), (String) body.get("title"));
            // A folder whose title already exists in that parent is reused, since mkdir then does
            // nothing, where Drive would make a second folder with the same title.
            made.mkdir();
            send(exchange, 200, gson.toJson(file(made)), "application/json; charset=UTF-8");
            return;
        }
        if (path.equals("/upload/drive/v2/files")) {
            if (method.equals("POST")) {
                // a resumable upload starts with the metadata and goes on at its own address
                String session = UUID.randomUUID().toString();
                uploads.put(session, new Object[] { gson.fromJson(text, Map.class), new ByteArrayOutputStream() });
                exchange.getResponseHeaders().add("Location", base + "/upload/drive/v2/files?uploadType=resumable&upload_id=" + session);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            Object[] upload = uploads.get(param(query, "upload_id"));
            ByteArrayOutputStream data = (ByteArrayOutputStream) upload[1];
            data.write(raw);
            String range = exchange.getRequestHeaders().getFirst("Content-Range");
            Matcher total = Pattern.compile("/(\\d+)$").matcher(range == null ? "" : range);
            if (total.find() && data.size() < Long.parseLong(total.group(1))) {
                exchange.getResponseHeaders().add("Range", "bytes=0-" + (data.size() - 1));
                exchange.sendResponseHeaders(308, -1);
                exchange.close();
                return;
            }
            Map<String, Object> body = (Map<String, Object>) upload[0];
            File made = new File(parentOf(body, root), (String) body.get("title"));
            // An upload with the title of an existing file overwrites it, whereas Drive keeps both
            // as separate files.
            Files.write(made.toPath(), data.toByteArray());
            uploads.remove(param(query, "upload_id"));
            send(exchange, 200, gson.toJson(file(made)), "application/json; charset=UTF-8");
            return;
        }
        Matcher m = Pattern.compile("^/drive/v2/files/([^/]+)(/copy|/permissions)?$").matcher(path);
        File file = m.find() ? items.file(m.group(1)) : null;
        if (file == null || !file.exists()) {
            send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}", "application/json; charset=UTF-8");
            return;
        }
        String action = m.group(2);
        if ("/permissions".equals(action)) {
            List<Map<String, Object>> given = permissions.computeIfAbsent(m.group(1), id -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
            if (method.equals("POST")) {
                Map<String, Object> permission = gson.fromJson(text, Map.class);
                permission.put("kind", "drive#permission");
                permission.put("id", "anyone".equals(permission.get("type")) ? "anyoneWithLink" : "user-" + permission.get("value"));
                given.add(permission);
                send(exchange, 200, gson.toJson(permission), "application/json; charset=UTF-8");
            } else {
                send(exchange, 200, "{\"items\":" + gson.toJson(given) + "}", "application/json; charset=UTF-8");
            }
        } else if ("/copy".equals(action)) {
            Map<String, Object> body = gson.fromJson(text, Map.class);
            File copy = new File(parentOf(body, file.getParentFile()), body.get("title") != null ? (String) body.get("title") : file.getName());
            // Copying onto a name that already exists fails with 500 here, since Files.copy does
            // not replace, where Drive allows duplicate titles.
            Files.copy(file.toPath(), copy.toPath());
            send(exchange, 200, gson.toJson(file(copy)), "application/json; charset=UTF-8");
        } else if (method.equals("GET")) {
            send(exchange, 200, gson.toJson(file(file)), "application/json; charset=UTF-8");
        } else if (method.equals("PUT") || method.equals("PATCH")) {
            Map<String, Object> body = gson.fromJson(text, Map.class);
            File target = new File(parentOf(body, file.getParentFile()), body.get("title") != null ? (String) body.get("title") : file.getName());
            if (!target.equals(file)) {
                Files.move(file.toPath(), target.toPath());
                items.moved(file, target);
            }
            send(exchange, 200, gson.toJson(file(target)), "application/json; charset=UTF-8");
        } else if (method.equals("DELETE")) {
            delete(file);
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else {
            send(exchange, 405, "{}", "application/json; charset=UTF-8");
        }
    }

}
