/*
 * Subclasses Gson's TypeToken so the full generic type List<QuestionCheckBean> is kept at runtime,
 * letting Gson deserialize a JSON array into that list.
 */
package com.mirario.ecampuspay.activity.account;

import com.google.gson.reflect.TypeToken;
import com.mirario.ecampuspay.bean.QuestionCheckBean;

import java.util.List;

class SecurityQuestionTypeToken extends TypeToken<List<QuestionCheckBean>> {

    final SecurityQuestionCallback callback;

    SecurityQuestionTypeToken(SecurityQuestionCallback callback) {
        this.callback = callback;
    }
}
