// Stand-in for the QG billing SDK's DataManager (the real SDK is not available here): it sends a
// request over HTTP on a background thread and delivers the result on the main thread.
package com.fenrotec.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenrotec.net.HttpRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DataManager {

    private static final String TAG = "QGDataManager";

    private static final int TIMEOUT_MS = 15000;

    private static final DataManager INSTANCE = new DataManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * A reply {"code":0,"data":…} gives onSuccess(data as text, null when absent); another code gives
     * onFailed(code, msg); a network or reply failure gives onFailed(-1, its message).
     */
    @SuppressWarnings("unchecked")
    public <T> void requestHttp(final HttpRequest<T> request) {
        new Thread(() -> {
            Runnable result;
            try {
                JSONObject reply = new JSONObject(fetch(request));
                final int code = reply.optInt("code", -1);
                if (code == 0) {
                    final String data = reply.isNull("data") ? null : reply.get("data").toString();
                    result = () -> request.onSuccess((T) data);
                } else {
                    final String msg = reply.optString("msg");
                    result = () -> request.onFailed(code, msg);
                }
            } catch (Exception e) {
                Log.w(TAG, "request failed: " + request.getUrl(), e);
                final String message = String.valueOf(e.getMessage());
                result = () -> request.onFailed(-1, message);
            }
            mainHandler.post(result);
        }, "qg-http").start();
    }

    private static String fetch(HttpRequest<?> request) throws IOException {
        String parameter = request.getParameter() == null ? "" : request.getParameter();
        String url = request.getUrl();
        if (!request.isPost() && !parameter.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + parameter;
        }
        Log.i(TAG, (request.isPost() ? "POST " : "GET ") + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (request.isPost()) {
                byte[] body = parameter.getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
