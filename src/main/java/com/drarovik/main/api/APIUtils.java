/*
 * Sends form-encoded POST requests to a URL built from two string resources and reads the whole
 * answer as UTF-8 text. post does the HTTP work and throws on failure. The static request turns
 * any failure into null, while RequestBuilder.request parses the answer's success, msg and data
 * fields into a JSONCallback and never throws. Calls block until the server answers or a timeout
 * runs out, so they belong off the main thread, where Android rejects network access.
 */
package com.drarovik.main.api;

import android.content.Context;
import android.content.res.Resources;

import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 接口请求：表单POST到 api_base_url + 接口路径
 */
public class APIUtils {
    private static final Gson gson = new Gson();

    public static class RequestBuilder<T> {
        private final Class<T> type;

        public RequestBuilder(Object owner, Class<T> type) {
            this.type = type;
        }

        public JSONCallback<T> request(Resources res, int urlRes, Map<String, Object> params, Context context) {
            JSONCallback<T> callback = new JSONCallback<T>();
            try {
                JsonObject json = JsonParser.parseString(post(res, urlRes, params)).getAsJsonObject();
                JsonElement success = json.get("success");
                JsonElement msg = json.get("msg");
                // success counts only when it is present, not JSON null, and true; a missing field
                // gives false.
                callback.success = success != null && !success.isJsonNull() && success.getAsBoolean();
                callback.msg = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
                // data is converted to the builder's type with Gson; a missing data field leaves
                // data null.
                callback.data = gson.fromJson(json.get("data"), type);
            } catch (Exception e) {
                LogUtil.error("请求异常:" + e.getMessage(), e);
                callback.msg = "" + e.getMessage();
            }
            return callback;
        }

        public JSONCallback<T> send(Resources res, int urlRes, Map<String, Object> params, Context context) {
            return request(res, urlRes, params, context);
        }

        public JSONCallback<T> execute(Resources res, int urlRes, Map<String, Object> params, Context context) {
            return request(res, urlRes, params, context);
        }
    }

    /** 返回应答内容，失败返回null */
    public static String request(Resources res, int urlRes, Map<String, Object> params) {
        try {
            return post(res, urlRes, params);
        } catch (Exception e) {
            LogUtil.error("请求异常:" + e.getMessage(), e);
            return null;
        }
    }

    public static String requestString(Resources res, int urlRes, Map<String, Object> params) {
        return request(res, urlRes, params);
    }

    private static String post(Resources res, int urlRes, Map<String, Object> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Pairs are joined with & in the map's order, and each key and value is URL-encoded as
            // UTF-8; a null value is sent empty, so a map holding a=1 and b=null gives a=1&b=.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
        }
        // The path resource is appended to api_base_url as it is, so one of the two must carry the
        // joining slash.
        URL url = new URL(res.getString(R.string.api_base_url) + res.getString(urlRes));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // For status 400 and above the error stream is read instead, so an error page comes
            // back as text like any other answer rather than as an exception.
            try (InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                // getErrorStream can be null when the server sent no body; that case becomes an
                // IOException naming the status.
                if (in == null) throw new java.io.IOException("HTTP " + code);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
