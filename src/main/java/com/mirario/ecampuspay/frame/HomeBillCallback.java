/*
 * Handles the home bill response for HomeFrame. On status 200 the body is parsed as a JSON list of
 * strings, and only the first element is kept. That element is encoded with ContentCodec and
 * written over frame.billFile, after which frame.showBills displays it. A 401 calls
 * frame.onSessionExpired, and an empty body or empty list leaves the file untouched.
 */
package com.mirario.ecampuspay.frame;

import com.google.gson.Gson;

import util.ContentCodec;
import network.HttpResponse;
import network.ResponseCallback;
import util.StringUtils;

import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.List;

class HomeBillCallback implements ResponseCallback<HttpResponse> {
    final HomeFrame frame;

    HomeBillCallback(HomeFrame frame) {
        this.frame = frame;
    }

    @Override
    public void callback(HttpResponse response) {
        if (response.getStatusCode() == 200) {
            String content = response.getBody();
            if (StringUtils.isEmpty(content)) {
                return;
            }
            Gson gson = new Gson();
            try {
                // Gson needs the TypeToken subclass to recover the generic List<String> type,
                // which erasure would otherwise lose.
                Type type = new BillListTypeToken(this).getType();
                List<String> billdatas = gson.fromJson(content, type);
                if (billdatas != null && billdatas.size() != 0) {
                    String bills = billdatas.get(0);
                    // FileOutputStream truncates the existing file, so each response replaces the
                    // previous bills.
                    FileOutputStream fop = new FileOutputStream(frame.billFile);
                    fop.write(ContentCodec.toBytes(bills));
                    fop.close();
                    frame.showBills();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.getStatusCode() == 401) {
            frame.onSessionExpired();
        }
    }
}
