/*
 * Builds a map of request parameters. The constructor seeds source, device id and, when set, user
 * id and token from BaseApplication. Each addParams overload adds one entry and returns this for
 * chaining.
 */
package com.zenlenix.model.entity;

import com.zenlenix.base.BaseApplication;

import java.util.Map;
import java.util.TreeMap;

public class RequestBean {
    /**
     * A TreeMap keeps keys sorted, so with a user and a token the order is deviceId, source,
     * token, userId.
     */
    private Map<String, String> params = new TreeMap<>();

    public RequestBean() {
        addParams("source", "1");
        addParams("deviceId", BaseApplication.getInstance().getDeviceId_2());
        Integer userId = BaseApplication.getInstance().getUserId_2();
        // A user id of -1 counts as no user, so the key is left out.
        if (userId != null && userId != -1)
            addParams("userId", userId);

        String userToken = BaseApplication.getInstance().getUserToken();
        if (userToken != null)
            addParams("token", userToken);
    }

    public RequestBean addParams(String key, String value) {
        params.put(key, value);
        return this;
    }
    
    public RequestBean addParams(String key, boolean value) {
        params.put(key, String.valueOf(value));
        return this;
    }
    
    public RequestBean addParams(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

}
