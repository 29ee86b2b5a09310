package com.eltetra.duowanenvelope.util;

import com.eltetra.duowanenvelope.bean.response.DwResponse;
import com.eltetra.duowanenvelope.net.DwHttpClient;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * Written for DwHttpClient (not in the tree): reads the reply envelope with Data as the given class.
 * A reply that does not parse comes back with StatusCode ERR_CODE_PARSE_JSON_EXCEPTION.
 */
public class ResponseParseUtil<T> {
    public DwResponse<T> parseJsonObjectFromServer(JSONObject json, Class<T> clazz) {
        try {
            return JsonUtil.Companion.getInstance().fromJson(json.toString(),
                    TypeToken.getParameterized(DwResponse.class, clazz).getType());
        } catch (RuntimeException e) {
            DwResponse<T> rsp = new DwResponse<>();
            rsp.StatusCode = DwHttpClient.ERR_CODE_PARSE_JSON_EXCEPTION;
            rsp.Message = e.getMessage();
            return rsp;
        }
    }
}
