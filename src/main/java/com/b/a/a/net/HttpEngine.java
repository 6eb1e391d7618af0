package com.b.a.a.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request over HttpURLConnection: GET with the params as query, or POST with them as a
 * form. The body is returned for every status, error statuses too; null when no response came.
 */
public class HttpEngine {
    private static final int TIMEOUT = 15000;

    private String baseUrl;
    private Map<String, String> params = new HashMap<String, String>();
    private final Map<String, String> headers = new HashMap<String, String>();
    private String url;
    private int statusCode = -1;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setParams(Map<String, String> params) {
        this.params = params != null ? params : new HashMap<String, String>();
    }

    public void clearHeaders() {
        headers.clear();
    }

    public String get() {
        String query = encodeParams();
        return send("GET", query.isEmpty() ? baseUrl : baseUrl + "?" + query, null, null);
    }

    public String post() {
        final byte[] form = encodeParams().getBytes();
        return send("POST", baseUrl, "application/x-www-form-urlencoded", new Body() {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(form);
            }
        });
    }

    /** The full URL of the last request. */
    public String getUrl() {
        return url;
    }

    /** The HTTP status of the last request, -1 when there was no response. */
    public int getStatusCode() {
        return statusCode;
    }

    /** The params as "k=v&..." in UTF-8; params without a value are left out. */
    protected final String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    protected final String getBaseUrl() {
        return baseUrl;
    }

    protected final Map<String, String> getParams() {
        return params;
    }

    /** Writes a request body. */
    protected interface Body {
        void writeTo(OutputStream out) throws IOException;
    }

    protected final String send(String method, String requestUrl, String contentType, Body body) {
        url = requestUrl;
        statusCode = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                body.writeTo(out);
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = "";
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                text = buffer.toString("UTF-8");
            }
            statusCode = code;
            return text;
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
