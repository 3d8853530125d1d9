package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the stand-in servers share: form and query fields, answers, multipart parts, deletion. */
final class Exchanges {

    private Exchanges() {
    }

    /** A field of a query string or a url-encoded form, or null. */
    static String param(String query, String name) throws IOException {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query == null ? "" : query);
        return m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : null;
    }

    /** Answers with a body of this type; an empty or null body is sent as none. */
    static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            exchange.getResponseHeaders().add("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    static void delete(File file) throws IOException {
        Files.walk(file.toPath()).sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String name;
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    /** The parts of a multipart/form-data body, file names read as UTF-8. */
    static List<Part> parts(String contentType, byte[] body) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<Part>();
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int headerEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf(boundary, at + boundary.length());
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String header = text.substring(at, headerEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(header);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(header);
            parts.add(new Part(name.find() ? name.group(1) : null,
                    filename.find() ? new String(filename.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null,
                    java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2)));
            at = next;
        }
        return parts;
    }
}
