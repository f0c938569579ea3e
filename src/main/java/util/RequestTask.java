package util;

import android.os.Handler;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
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
        try {
            if (write) {
                OutputStream out = new FileOutputStream(file);
                out.write(content.getBytes("UTF-8"));
                out.close();
            }
            if (read) {
                String text = null;
                if (file.exists()) {
                    DataInputStream in = new DataInputStream(new FileInputStream(file));
                    byte[] bytes = new byte[(int) file.length()];
                    in.readFully(bytes);
                    in.close();
                    text = new String(bytes, "UTF-8");
                }
                handler.obtainMessage(4, text).sendToTarget();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (read) {
                handler.obtainMessage(4, null).sendToTarget();
            }
        }
    }
}
