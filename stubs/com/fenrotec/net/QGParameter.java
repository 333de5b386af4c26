// Stand-in for the QG billing SDK's QGParameter (the real SDK is not available here): it builds a
// form-encoded body, "k=v&k2=v2", in the order the parameters were added.
package com.fenrotec.net;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class QGParameter {

    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public QGParameter(Activity activity) {
    }

    public QGParameter addParameter(String key, Object value) {
        parameters.put(key, value);
        return this;
    }

    /**
     * A null value is sent as an empty one.
     */
    public String create() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            Object value = entry.getValue();
            builder.append(encode(entry.getKey())).append('=').append(encode(value == null ? "" : value.toString()));
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
