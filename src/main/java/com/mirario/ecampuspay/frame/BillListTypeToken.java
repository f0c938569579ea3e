package com.mirario.ecampuspay.frame;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures List<String>, the shape of the home bills reply.
 */
class BillListTypeToken extends TypeToken<List<String>> {

    final HomeBillCallback callback;

    BillListTypeToken(HomeBillCallback callback) {
        this.callback = callback;
    }
}
