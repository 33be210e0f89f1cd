/*
 * Wraps one shared OkHttp client for asynchronous GET, form POST and form POST with headers. Each
 * call is enqueued, and the response body is read to a string on OkHttp's worker thread. A framed
 * log of the exchange is then built, and the caller's OkhttpCallback is invoked on the main thread
 * through mainHandler. maskParams hides password values in logged request bodies, and printLog
 * wraps long text at 100 characters.
 */
package com.dalverex.Jp.utils;

import android.os.Handler;
import android.os.Looper;

import com.dalverex.Jp.listener.OkhttpCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 封装的okhttp工具类
 */
public class OkhttpUtil {

    /**
     * Created lazily by getOkHttpClient and reused by every request.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Bound to the main looper, so callback.onResponse and callback.onError run on the UI thread
     * even though OkHttp calls back on a worker thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * get请求
     *
     * @param url
     * @param callback
     */
    public static void get(final String url, final OkhttpCallback callback) {
        HiLog.du("OkhttpUtil >>> get >>> " + url);
        Request request = new Request.Builder().url(url).get().build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The head and body arguments are empty strings, so printLog leaves those sections
                // out and shows only the URL, type and error message.
                printLog(url, "get", "", "", "", e.getMessage());

                mainHandler.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp passes every HTTP status, including 4xx and 5xx, to onResponse, so the
                // callback receives error pages as data too. The body can be consumed only once,
                // so it is read here, and the string is reused for both the log and the callback.
                String data = response.body().string();

                printLog(url, "get", "", "", data, "");

                mainHandler.post(() -> callback.onResponse(data));
            }
        });
    }

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Only the connect timeout is set, to 5 seconds; the read and write timeouts keep
            // OkHttp's defaults.
            okHttpClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build();
        }
        return okHttpClient;
    }


    /**
     * post请求
     *
     * @param url      url
     * @param params   参数
     * @param callback 回调
     */
    public static void post(final String url, final Map<String, String> params, final OkhttpCallback callback) {
        HiLog.du("OkhttpUtil >>> post >>> " + url);
        // params must be non-null, because maskParams copies it and the loop below iterates it.
        HiLog.du("post -> body: " + maskParams(params));

        // 添加参数
        FormBody.Builder formBody = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries become url-encoded form fields in the map's iteration order.
            formBody.add(entry.getKey(), entry.getValue());
        }
        RequestBody requestBody = formBody.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();

        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                printLog(url, "post", "", maskParams(params), "", e.getMessage());

                mainHandler.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();

                printLog(url, "post", "", maskParams(params), data, "");

                mainHandler.post(() -> callback.onResponse(data));
            }
        });
    }

    public static void postWithHead(final String url, final Map<String, String> header, final Map<String, String> body, final OkhttpCallback callback) {
        HiLog.du("OkhttpUtil >>> postWithHead >>> " + url);
        // Headers are logged as given; only the body goes through maskParams.
        HiLog.du("post -> header: " + header.toString());
        HiLog.du("post -> body: " + maskParams(body));

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }

        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            // Each map entry becomes one request header.
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        builder.url(url).post(bodyBuilder.build());
        getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                printLog(url, "post", header.toString(), maskParams(body), "", e.getMessage());
                mainHandler.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                printLog(url, "post", header.toString(), maskParams(body), data, "");

                mainHandler.post(() -> callback.onResponse(data));
            }
        });
    }

    private static void printLog(String requestUrl, String requestType, String requestHead, String requestBody, String response, String error) {
        StringBuilder print = new StringBuilder();
        // Pads "-" to 120 characters with trailing spaces and turns those spaces into dashes,
        // giving a separator of 120 dashes.
        String line = String.format("%-120s", "-").replace(" ", "-");
        print.append("Network Request >>>\n");
        print.append(line).append(" \n");
        print.append(">>> RequestUrl: ").append(requestUrl).append(" \n");
        print.append(line).append(" \n");
        print.append(">>> RequestType: ").append(requestType).append(" \n");
        // Each section is added only when its text is non-empty, so a failure log shows the error
        // but no response, and a success log shows the reverse.
        if (!"".equals(requestHead)) {
            print.append(line).append(" \n");
            print.append(">>> RequestHead:").append(" \n");
            print.append(wrapString(requestHead, 100)).append(" \n");
        }
        if (!"".equals(requestBody)) {
            print.append(line).append(" \n");
            print.append(">>> RequestBody:").append(" \n");
            print.append(wrapString(requestBody, 100)).append(" \n");
        }
        if (!"".equals(response)) {
            print.append(line).append(" \n");
            print.append(">>> Response:").append(" \n");
            print.append(wrapString(response, 100)).append(" \n");
        }
        if (!"".equals(error)) {
            print.append(line).append(" \n");
            print.append(">>> Error:").append(" \n");
            print.append(wrapString(error, 100)).append(" \n");
        }
        print.append(line);
        HiLog.e(print.toString());
    }

    private static String maskParams(Map<String, String> params) {
        // The copy keeps the caller's map unchanged while the logged text shows "******" in place
        // of the password; entry order follows the source map.
        Map<String, String> copy = new LinkedHashMap<>(params);
        if (copy.containsKey("password")) {
            copy.put("password", "******");
        }
        return copy.toString();
    }

    private static String wrapString(String str, int line) {
        StringBuilder sb = new StringBuilder();
        try {
            char[] words = str.toCharArray();
            for (int i = 0; i < words.length; i++) {
                if (i > 0 && i % line == 0) {
                    sb.append("\n");
                }
                sb.append(words[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
