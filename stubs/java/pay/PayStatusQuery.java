package pay;

import android.app.Activity;
import android.os.Handler;

/**
 * STAND-IN for the Alipay SDK's payment call, which can't be had here. query(orderString) would
 * open Alipay to pay the order; this stand-in pays nothing: on another thread it answers with
 * Alipay's result string for a payment the user cancelled (resultStatus 6001), sent to the handler
 * as message 5, as the SDK's result is. Only a test's own call to answerForTest changes the answer.
 */
public class PayStatusQuery {
    private static String answer = "resultStatus={6001};memo={用户中途取消};result={}";

    private final Handler handler;

    public PayStatusQuery(Activity activity, Handler handler) {
        this.handler = handler;
    }

    public void query(final String orderString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(5, answer).sendToTarget();
            }
        }).start();
    }

    /** For tests only: the result string the next queries answer with. */
    public static void answerForTest(String result) {
        answer = result;
    }
}
