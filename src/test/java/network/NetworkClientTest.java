/*
 * Checks the HTTP client against the stub server. It posts the parameters as a URL-encoded form
 * and calls back on the main thread with the status and body, even for an error status. When
 * nothing answers, the status is 0 and the body is null.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.mirario.ecampuspay.ScreenTestBase;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import util.ApiConfig;

public class NetworkClientTest extends ScreenTestBase {
    private HttpResponse response;
    private Looper looper;

    /**
     * Posts, then blocks until the callback has stored the result, noting the looper the callback
     * ran on.
     */
    private void post(String url, List<NameValuePair> params) throws InterruptedException {
        NetworkClient.getInstance().sendRequest(url, params, 5, new ResponseCallback<HttpResponse>() {
            @Override
            public void callback(HttpResponse result) {
                looper = Looper.myLooper();
                response = result;
            }
        });
        waitFor(() -> response != null);
    }

    @Test
    public void postsTheFormAndHandsStatusAndBodyBackOnTheMainThread() throws Exception {
        reply("/account/info", 201, "{\"retcode\":\"0\"}");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gid", "g 1"));
        params.add(new BasicNameValuePair("name", "张三"));
        post(ApiConfig.BASE_URL + "/account/info", params);

        // The space is encoded as + and the Chinese name as the percent-escaped bytes of its UTF-8
        // form.
        assertEquals("gid=g+1&name=%E5%BC%A0%E4%B8%89", sent("/account/info"));
        assertEquals(201, response.getStatusCode());
        assertEquals("{\"retcode\":\"0\"}", response.getBody());
        // The callback ran on the main thread's looper.
        assertSame(Looper.getMainLooper(), looper);
    }

    @Test
    public void nullParamsSendAnEmptyFormAndAnErrorStatusKeepsItsBody() throws Exception {
        reply("/missing", 401, "expired");
        // Null parameters are allowed and give an empty body.
        post(ApiConfig.BASE_URL + "/missing", null);

        assertEquals("", sent("/missing"));
        assertEquals(401, response.getStatusCode());
        assertEquals("expired", response.getBody());
    }

    @Test
    public void statusIsZeroWhenNothingListens() throws Exception {
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        post("http://127.0.0.1:" + port + "/epayapi/account/info", null);

        assertEquals(0, response.getStatusCode());
        assertNull(response.getBody());
    }
}
