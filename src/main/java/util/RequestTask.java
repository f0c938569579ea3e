package util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads or writes the offline cache of a response. A write stores content under the key; a read
 * sends message 4 to the handler with the cached text, or null when there is none.
 */
public class RequestTask implements Runnable {
    private final String key;
    private final boolean read;
    private final boolean write;
    private final String content;
    private final Handler handler;

    public RequestTask(String key, boolean read, boolean write, String content, Handler handler) {
        this.key = key;
        this.read = read;
        this.write = write;
        this.content = content;
        this.handler = handler;
    }

    @Override
    public void run() {
        File file = LocalFileUtils.getCacheFile(key);
        String text = null;
        try {
            if (write) {
                OutputStream out = new FileOutputStream(file);
                out.write(ContentCodec.toBytes(content));
                out.close();
            }
            if (read) {
                text = LocalFileUtils.readText(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (read) {
            handler.obtainMessage(4, text).sendToTarget();
        }
    }
}
