// Stand-in for the app's backend server (not available): a small HTTP server on 127.0.0.1 that
// answers the app's API calls with the envelope {"RESPONSE_STATUS":100,"RESPONSE_INFO":{...},
// "Tips":"..."}, keeps its data in memory (it starts empty) and stores uploaded files in a temp dir,
// serving them back at http://127.0.0.1:<port>/files/<name>.
// Areas register their paths (full paths, e.g. "/api/user/login") in their static register(Server).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Server {

    /** Computes RESPONSE_INFO (a Map, List or bean; null gives {}); throw Fail for an error reply. */
    public interface Handler {
        Object handle(Request r);
    }

    /** Every handler runs under this lock, so the areas' data needs no other locking. */
    public static final Object LOCK = new Object();

    private static final Gson GSON = new GsonBuilder().create();

    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Set<String> bare = new HashSet<String>();
    private final Map<String, String> pages = new HashMap<String, String>();
    private final List<String> log = new ArrayList<String>();
    private HttpServer http;
    private File fileDir;
    private int fileCount;
    private int port;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server server = start(port);
        server.log("LISTEN http://127.0.0.1:" + server.port());
    }

    /** Starts an empty server on 127.0.0.1:port with every area registered. */
    public static Server start(int port) throws IOException {
        Server server = new Server();
        server.fileDir = Files.createTempDirectory("stubserver").toFile();
        server.fileDir.deleteOnExit();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.port = server.http.getAddress().getPort();
        AccountApi.register(server);
        FeedApi.register(server);
        CashApi.register(server);
        TopicApi.register(server);
        ProfileApi.register(server);
        OldApi.register(server);
        RoomApi.register(server);
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        server.http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        }));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return port;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Answers path with the handler's result as plain JSON, without the envelope (another service's API). */
    public void bareRoute(String path, Handler handler) {
        routes.put(path, handler);
        bare.add(path);
    }

    /** Serves a web page (HTML) at path, e.g. the pages the app opens in a WebView. */
    public void html(String path, String page) {
        pages.put(path, page);
    }

    /** Writes a line to the server's log (stdout) and keeps it for reading back. */
    public void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println(line);
    }

    /** The last log line that starts with prefix, or null. */
    public String lastLog(String prefix) {
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).startsWith(prefix)) {
                    return log.get(i);
                }
            }
        }
        return null;
    }

    /** Stores an uploaded file and returns its absolute URL. */
    public String store(Request.Upload upload) {
        String name;
        synchronized (this) {
            fileCount++;
            String original = upload.filename == null ? "" : upload.filename;
            String ext = "";
            int dot = original.lastIndexOf('.');
            if (dot >= 0 && original.length() - dot <= 6) {
                ext = original.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
            }
            name = fileCount + ext;
        }
        try {
            Files.write(new File(fileDir, name).toPath(), upload.data);
        } catch (IOException e) {
            throw new Fail(500, "文件保存失败");
        }
        return fileUrl(name);
    }

    public String fileUrl(String name) {
        return "http://127.0.0.1:" + port + "/files/" + name;
    }

    /** The paging object of api.md §1.5 rule 7 around one page of items: {page, list}. */
    public static <T> Map<String, Object> page(Request r, List<T> all) {
        int page = Math.max(1, r.intParam("page", 1));
        int size = r.intParam("page_size", 10);
        if (size <= 0) {
            size = 10;
        }
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        Map<String, Object> pageInfo = new LinkedHashMap<String, Object>();
        pageInfo.put("currentPage", page);
        pageInfo.put("pageCount", (all.size() + size - 1) / size);
        pageInfo.put("itemCount", all.size());
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("page", pageInfo);
        result.put("list", new ArrayList<T>(all.subList(from, to)));
        return result;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            if (pages.containsKey(path)) {
                send(exchange, 200, "text/html; charset=utf-8", pages.get(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(this, exchange.getRequestMethod(), path);
            readQuery(request, exchange.getRequestURI().getRawQuery());
            readBody(request, exchange);
            int status = 100;
            String tips = "操作成功";
            Object info;
            Handler handler = routes.get(path);
            try {
                if (handler == null) {
                    throw new Fail(104, "接口不存在");
                }
                synchronized (LOCK) {
                    info = handler.handle(request);
                }
            } catch (Fail fail) {
                status = fail.status;
                tips = fail.tips;
                info = null;
            }
            Map<String, Object> envelope = new LinkedHashMap<String, Object>();
            envelope.put("RESPONSE_STATUS", status);
            envelope.put("RESPONSE_INFO", info == null ? new LinkedHashMap<String, Object>() : info);
            envelope.put("Tips", tips);
            log("HTTP " + path + " " + request.params + " -> " + status);
            send(exchange, 200, "application/json; charset=utf-8",
                    GSON.toJson(bare.contains(path) ? info : envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(fileDir, name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The app does not encode GET values: decode %XX escapes only, a '+' stays a '+'. */
    private static void readQuery(Request request, String query) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            request.params.put(percentDecode(name), percentDecode(value));
        }
    }

    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '%' && i + 2 < bytes.length) {
                try {
                    out.write(Integer.parseInt(new String(bytes, i + 1, 2, StandardCharsets.US_ASCII), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: keep the '%'
                }
            }
            out.write(bytes[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void readBody(Request request, HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                request.params.put(formDecode(name), formDecode(value));
            }
        } else if (type.startsWith("multipart/form-data")) {
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return;
            }
            String boundary = type.substring(at + "boundary=".length()).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) {
                boundary = boundary.substring(0, semi);
            }
            readMultipart(request, body, ("--" + boundary).getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void readMultipart(Request request, byte[] body, byte[] delimiter) {
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                return;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
            if (headerEnd < 0 || headerEnd > next) {
                return;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = null;
            String filename = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                }
            }
            if (name != null) {
                if (filename != null) {
                    request.addFile(name, new Request.Upload(filename, data));
                } else {
                    request.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String header, String key) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
