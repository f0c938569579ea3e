package wechat;

import android.content.Context;

/**
 * STAND-IN for the WeChat pay SDK's factory, which can't be had here: makes the stand-in PayApi.
 */
public class PayApiFactory {
    public static PayApi create(Context context, String appId) {
        return new PayApi(context);
    }
}
