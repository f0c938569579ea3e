package network;

/**
 * A server reply: the HTTP status code (0 when the request timed out or could not connect) and
 * the body text (null when there was none).
 */
public class HttpResponse {
    private final int statusCode;
    private final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
