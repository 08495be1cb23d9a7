// Stand-in for the school's PHP backend (the "databases/<folder>/<script>.php" scripts), which
// can't be had here. Plain JDK only; runs alone as: java stubs/SchoolBackend.java <port> <data file>
package stubs;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the backend's tables in memory, loaded from a data file of blocks: "== table", a line of
 * column names, then one line per row, values split by "|". Serves:
 * <ul>
 * <li>{@code <table>_read[_...].php?k=v&...}: {"<key>": [rows matching every query parameter]}</li>
 * <li>{@code <table>_insert.php?k=v&...}: adds a row, with the next id where the table has an id</li>
 * <li>{@code <table>_delete.php?k=v&...}: removes the matching rows</li>
 * <li>{@code <folder>/log_in_update_password.php?njn=} with the form body {@code password=}: sets
 * the password of that njn in the folder's log-in table ({@code <folder>_log_in}, or the folder
 * itself when it is one)</li>
 * </ul>
 * A POST's form body adds to the query's parameters. Each request line is logged, as a server's
 * access log keeps it.
 */
public class SchoolBackend {

    private final Path data;
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private final HttpServer server;

    public SchoolBackend(int port, Path data) throws IOException {
        this.data = data;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/databases/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SchoolBackend backend = new SchoolBackend(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("School backend stub on http://127.0.0.1:" + backend.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads every table from the data file. */
    public synchronized void reset() throws IOException {
        tables.clear();
        log.clear();
        List<Map<String, String>> rows = null;
        String[] columns = null;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            if (line.startsWith("== ")) {
                rows = new ArrayList<>();
                tables.put(line.substring(3).trim(), rows);
                columns = null;
            } else if (columns == null) {
                columns = line.split("\\|", -1);
            } else {
                String[] values = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], i < values.length ? values[i] : "");
                }
                rows.add(row);
            }
        }
    }

    /** The rows of a table now, for a check of what the app changed. */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            copy.add(new LinkedHashMap<>(row));
        }
        return copy;
    }

    /** The request lines served since the last reset. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** Adds a row as the insert script does; returns its id, if the table has one. */
    public synchronized String insert(String table, Map<String, String> values) {
        List<Map<String, String>> rows = table(table);
        Map<String, String> row = new LinkedHashMap<>();
        boolean hasId = rows.isEmpty() ? values.containsKey("id") : rows.get(0).containsKey("id");
        if (hasId) {
            long next = 1;
            for (Map<String, String> r : rows) {
                next = Math.max(next, Long.parseLong(r.get("id")) + 1);
            }
            row.put("id", String.valueOf(next));
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (!e.getKey().equals("id")) {
                row.put(e.getKey(), e.getValue());
            }
        }
        rows.add(row);
        return row.get("id");
    }

    private List<Map<String, String>> table(String name) {
        List<Map<String, String>> rows = tables.get(name);
        if (rows == null) {
            throw new IllegalArgumentException("no table " + name);
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        synchronized (this) {
            log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        }
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
        try {
            body = answer(exchange.getRequestURI().getRawPath(), params);
        } catch (IllegalArgumentException e) {
            status = 404;
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query and form values arrive %-encoded or as raw UTF-8 bytes, which the server reads as ISO-8859-1. */
    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        String query = new String(rawQuery.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String answer(String path, Map<String, String> params) {
        String[] parts = path.split("/");
        String script = parts[parts.length - 1];
        if (!script.endsWith(".php")) {
            throw new IllegalArgumentException("no script " + path);
        }
        script = script.substring(0, script.length() - 4);
        if (script.equals("log_in_update_password")) {
            String folder = parts[parts.length - 2];
            String table = folder.endsWith("_log_in") ? folder : folder + "_log_in";
            int updated = 0;
            for (Map<String, String> row : table(table)) {
                if (row.get("njn").equals(params.get("njn"))) {
                    row.put("password", params.get("password"));
                    updated++;
                }
            }
            return String.valueOf(updated);
        }
        if (script.endsWith("_insert")) {
            insert(script.substring(0, script.length() - 7), params);
            return "1";
        }
        if (script.endsWith("_delete")) {
            List<Map<String, String>> rows = table(script.substring(0, script.length() - 7));
            int before = rows.size();
            rows.removeIf(row -> matches(row, params));
            return String.valueOf(before - rows.size());
        }
        int read = script.indexOf("_read");
        if (read < 0) {
            throw new IllegalArgumentException("no script " + path);
        }
        String table = script.substring(0, read);
        StringBuilder json = new StringBuilder("{\"").append(key(table)).append("\":[");
        boolean first = true;
        for (Map<String, String> row : table(table)) {
            if (matches(row, params)) {
                json.append(first ? "" : ",");
                first = false;
                appendObject(json, row);
            }
        }
        return json.append("]}").toString();
    }

    /** The reply's array key, as the app reads it. */
    private static String key(String table) {
        switch (table) {
            case "admin":
                return "admins";
            case "exam":
                return "exams";
            default:
                return table;
        }
    }

    private static boolean matches(Map<String, String> row, Map<String, String> params) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (!p.getValue().equals(row.get(p.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private static void appendObject(StringBuilder json, Map<String, String> row) {
        json.append('{');
        boolean first = true;
        for (Map.Entry<String, String> e : row.entrySet()) {
            json.append(first ? "" : ",");
            first = false;
            appendString(json, e.getKey());
            json.append(':');
            appendString(json, e.getValue());
        }
        json.append('}');
    }

    private static void appendString(StringBuilder json, String s) {
        json.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        json.append('"');
    }
}
