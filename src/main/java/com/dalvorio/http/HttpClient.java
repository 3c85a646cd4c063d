/*
 * Posts forms to the backend named by ZQ_SERVER_URL. The three backend calls start from
 * configParams (package, versions, IMEI), add their own fields, and go through postToBackEnd,
 * which refuses when a.a().d is off. The static post is used directly as well; it sends the map as
 * a UTF-8 form and returns the body of a 200 reply, turning every other outcome into
 * HttpRequestException.
 */
package com.dalvorio.http;

import android.content.Context;

import com.dalvorio.b.a;
import com.dalvorio.core.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 祝鹊后台接口 (ZQ_SERVER_URL): 测试项, 测试结果, 事件上报
 */
public class HttpClient {
    private static final HttpClient mInstance = new HttpClient();

    private HttpClient() {}

    /**
     * The context is ignored; every caller gets the same instance.
     */
    public static HttpClient getInstance(Context context) {
        return mInstance;
    }

    /**
     * 拉取测试项JSON
     */
    public String fetchConfigJson(SdkConfig config) throws HttpRequestException {
        return postToBackEnd(config, "/test_items", configParams(config));
    }

    /**
     * 上传测试结果
     */
    public String postTestResult(String configId, SdkConfig config) throws HttpRequestException {
        Map<String, String> params = configParams(config);
        // The form then ends with config_id, e.g.
        // package_name=…&version_code=12&version_name=1.0&imei=…&config_id=7.
        params.put("config_id", configId);
        return postToBackEnd(config, "/test_result", params);
    }

    /**
     * 事件上报
     */
    public String report(String code, String tag, SdkConfig config) throws HttpRequestException {
        Map<String, String> params = configParams(config);
        params.put("code", code);
        params.put("tag", tag);
        return postToBackEnd(config, "/report", params);
    }

    private String postToBackEnd(SdkConfig config, String path, Map<String, String> params) throws HttpRequestException {
        // Throws before any network access when the backend is switched off.
        if (!a.a().d) {
            throw new HttpRequestException("ZQ backend is not used");
        }
        // The path is appended to the server URL as it stands, so the meta-data must not end in a
        // slash.
        return post(config.getServerUrl() + path, params);
    }

    private static Map<String, String> configParams(SdkConfig config) {
        // LinkedHashMap keeps the fields in insertion order in the form.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("package_name", config.getPackgeName());
        params.put("version_code", config.getVersionCode());
        params.put("version_name", config.getVersionName());
        params.put("imei", config.getImei());
        return params;
    }

    /**
     * 以表单POST, 返回应答文本; 非200应答或网络错误抛出HttpRequestException
     */
    public static String post(String url, Map<String, String> params) throws HttpRequestException {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty one, so a null IMEI becomes imei=; URLEncoder
                // turns a space into +, so "a b" becomes a+b.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read timeouts; a timeout is an IOException and so ends as
            // HttpRequestException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any status but 200, 204 included, counts as failure, and the body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpRequestException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the reply declares.
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new HttpRequestException(e);
        } finally {
            // Runs on success, on a non-200 status and on error alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
