/*
 * Posts name/value pairs as a URL-encoded form and delivers an HttpResponse to the callback
 * through a handler on the main looper. The single shared instance runs each request on a cached
 * thread pool, so requests run side by side and their callbacks may arrive in a different order
 * than the requests were made. post builds the body, sends it and reads the reply as UTF-8. When
 * the status is 400 or above, the reply is taken from the error stream. Any IOException, such as a
 * timeout, a refused connection or a bad URL, becomes status 0 with a null body.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts name/value pairs as a form to the server on a background thread and hands the reply to
 * the callback on the main thread. A request that times out or cannot connect is answered with
 * status 0.
 */
public class NetworkClient {
    private static NetworkClient instance;

    /**
     * A cached pool starts a new thread whenever none is idle, so a slow request does not hold up
     * the others.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    public void sendRequest(final String url, final List<? extends NameValuePair> params, final int timeoutSeconds,
                            final ResponseCallback<? super HttpResponse> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The same value serves as both the connect timeout and the read timeout, so a
                // request can take about twice as long in total: 10 seconds becomes 10000 ms for
                // each phase.
                final HttpResponse response = post(url, params, timeoutSeconds * 1000);
                // The response is handed to the main thread, so callers can touch views inside the
                // callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(response);
                    }
                });
            }
        });
    }

    private static HttpResponse post(String url, List<? extends NameValuePair> params, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    // An ampersand goes before every pair except the first: [(a,1),(b,null)] gives
                    // "a=1&b=".
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
            byte[] body = form.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            // An error status reads the error stream. For a 401 with an empty body this gives "",
            // and if the connection returns no error stream the body is null.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(status, in == null ? null : readAll(in));
        } catch (IOException e) {
            // This covers connect and read timeouts, refused connections, malformed URLs and
            // failures while reading the status or the body.
            return new HttpResponse(0, null);
        } finally {
            if (connection != null) {
                // This runs on both the success path and the error path, releasing the connection
                // either way.
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // The loop stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        // The bytes are decoded only after all chunks are collected, so a multi-byte UTF-8
        // character split across two 4096-byte chunks still decodes correctly.
        return buffer.toString("UTF-8");
    }
}
