package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the campus payment server, which can't be had here. It listens on loopback and
 * answers every request to a path with the body of {@code <folder>/<path>.json} and the status
 * written in {@code <folder>/<path>.status} (200 when there is none); a path without a file gets
 * 404. It decides nothing itself. The last form body received for each path is kept once it is answered,
 * so a run can see what the app sent.
 */
public class StubServer {
    private final HttpServer server;
    private final File folder;
    private final Map<String, String> received = new ConcurrentHashMap<String, String>();

    public StubServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The form body last posted to path, or null. */
    public String received(String path) {
        return received.get(path);
    }

    /** Writes the reply for path into the folder, as a run would. */
    public void reply(String path, int status, String body) throws IOException {
        File json = new File(folder, path + ".json");
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), body.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, path + ".status").toPath(), String.valueOf(status).getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        File json = new File(folder, path + ".json");
        File status = new File(folder, path + ".status");
        byte[] body = json.isFile() ? Files.readAllBytes(json.toPath()) : new byte[0];
        int code = !json.isFile() ? 404
                : status.isFile() ? Integer.parseInt(new String(Files.readAllBytes(status.toPath()), StandardCharsets.UTF_8).trim())
                : 200;
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        received.put(path, form);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
