package network;

/**
 * Receives the result of a request on the main thread.
 */
public interface ResponseCallback<T> {
    void callback(T result);
}
