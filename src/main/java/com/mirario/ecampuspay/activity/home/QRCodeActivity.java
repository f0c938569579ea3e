/*
 * Shows a server-issued pay code as a QR image. refreshCode first posts a QRCodeRefreshRunnable
 * holding this activity for one minute later, then asks /account/getpaycode for a code with the
 * gid. A retcode of "0" with a non-empty paycode is drawn by showCode, and other replies show a
 * toast. A 401 drops every pending post and switches to login, and onDestroy drops them too, so
 * queued posts never outlive the screen.
 */
package com.mirario.ecampuspay.activity.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import network.HttpResponse;
import network.ResponseCallback;
import util.ApiConfig;
import util.StringUtils;

/**
 * 付款码: the pay code the server gives, shown as a QR image and asked for anew every minute.
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Delay before the next post, in milliseconds: 60000 ms is one minute.
     */
    private static final int REFRESH_MILLIS = 60000;
    /**
     * Side of the square QR bitmap in pixels; 400 by 400 gives the 160000-entry pixel array in
     * showCode.
     */
    private static final int CODE_SIZE = 400;

    private View backBtn;
    private ImageView codeImage;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on
     * that thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        codeImage = (ImageView) findViewById(R.id.qrcode_img);
        // The first load happens at creation, and this call also queues the first follow-up post.
        refreshCode();
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }

    /**
     * Asks the server for a new pay code and schedules the next refresh.
     */
    final void refreshCode() {
        // Queued before the network check, so the follow-up post exists even when offline or when
        // the request fails.
        handler.postDelayed(new QRCodeRefreshRunnable(this), REFRESH_MILLIS);
        if (!StringUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络未开启", Toast.LENGTH_SHORT).show();
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gid", gid));
        networkHandler.sendRequest(ApiConfig.BASE_URL + "/account/getpaycode", params, 15,
                new ResponseCallback<HttpResponse>() {
                    @Override
                    public void callback(HttpResponse response) {
                        // Only a 200 with a body is parsed; an empty 200 skips the 401 branch and
                        // shows the failure toast.
                        if (response.getStatusCode() == 200 && !StringUtils.isEmpty(response.getBody())) {
                            // A body Gson cannot parse, or a WriterException from showCode, lands
                            // in the catch and shows the generic failure toast.
                            try {
                                RetCodeMsgBean result = new Gson().fromJson(response.getBody(), RetCodeMsgBean.class);
                                // Success needs both retcode "0" and a non-empty paycode; "0" with
                                // an empty paycode shows retmsg instead.
                                if ("0".equals(result.getRetcode()) && !StringUtils.isEmpty(result.getPaycode())) {
                                    showCode(result.getPaycode());
                                } else {
                                    Toast.makeText(QRCodeActivity.this, result.getRetmsg(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(QRCodeActivity.this, "付款码获取失败了", Toast.LENGTH_SHORT).show();
                            }
                        } else if (response.getStatusCode() == 401) {
                            // Clears every pending post, including the queued one, so no further
                            // post runs after the move to login.
                            handler.removeCallbacksAndMessages(null);
                            switchToLogin();
                        } else {
                            Toast.makeText(QRCodeActivity.this, "付款码获取失败了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** Draws the code as a QR image. */
    private void showCode(String code) throws WriterException {
        // The matrix marks dark modules as set cells; only its first 400 by 400 cells are read
        // below.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE);
        int[] pixels = new int[CODE_SIZE * CODE_SIZE];
        for (int y = 0; y < CODE_SIZE; y++) {
            for (int x = 0; x < CODE_SIZE; x++) {
                // Row-major index: pixel (x, y) goes to y * 400 + x, so (3, 2) is index 803; set
                // cells become opaque black, others opaque white.
                pixels[y * CODE_SIZE + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(CODE_SIZE, CODE_SIZE, Bitmap.Config.ARGB_8888);
        // Stride is CODE_SIZE because each array row holds exactly 400 pixels.
        bitmap.setPixels(pixels, 0, CODE_SIZE, 0, 0, CODE_SIZE, CODE_SIZE);
        codeImage.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        // Removes every callback and message, so the queued post cannot run against a finished
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
