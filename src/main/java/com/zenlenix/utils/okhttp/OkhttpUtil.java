/*
 * Sends form or multipart POST requests asynchronously through one shared OkHttpClient. Every
 * public entry point builds a RequestBody and hands it to request. request rewrites the host
 * through serverUrl, enqueues the call, parses the reply with Gson into BaseData and posts the
 * outcome to the main looper, so callbacks may touch views directly.
 */
package com.zenlenix.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenlenix.model.BaseData;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：表单 POST 与文件上传，结果解析为 BaseData 后在主线程回调
 */
public class OkhttpUtil {
    /**
     * 设置后（如 http://127.0.0.1:8080）取代各接口地址中 /api 之前的协议与主机
     */
    public static final String SERVER_PROPERTY = "yizhou.server";

    /**
     * One shared client for all calls, with 15 s to connect and 30 s between reads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void okHttpPost(String url, Map<String, String> params, CallBackUtil.CallBackData callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with null values are dropped rather than sent; a null map sends an empty
                // form.
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        request(url, body.build(), callBack);
    }

    public static void okHttpUploadFile(String url, File file, String fileKey, String fileType, Map<String, String> params, CallBackUtil.CallBackData callBack) {
        // Delegates with a one-element list, so single and multiple uploads share one code path.
        okHttpUploadListFile(url, params, Collections.singletonList(file), fileKey, fileType, callBack);
    }

    public static void okHttpUploadListFile(String url, Map<String, String> params, List<File> files, String fileKey, String fileType, CallBackUtil.CallBackData callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        // files must be non-null. Each file becomes its own part under the same fileKey, named by
        // its file name and typed by fileType. An empty list sends only the form fields.
        for (File file : files) {
            body.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse(fileType), file));
        }
        request(url, body.build(), callBack);
    }

    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        int apiIndex = url.indexOf("/api/");
        // With the property set to S and "/api/" first found at index i, the result is S plus
        // url.substring(i), so everything before /api/ is replaced. A missing or empty property,
        // or a url without "/api/", leaves the url unchanged.
        return server == null || server.isEmpty() || apiIndex < 0 ? url : server + url.substring(apiIndex);
    }

    private static void request(String url, RequestBody body, final CallBackUtil.CallBackData callBack) {
        Request request = new Request.Builder().url(serverUrl(url)).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Only transport failures arrive here; HTTP error statuses still go through
                // onResponse.
                handler.post(() -> callBack.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseData data = null;
                try {
                    // Any status code is parsed. Unreadable or non-JSON bodies are caught and
                    // leave data null, and finally always closes the response.
                    data = gson.fromJson(response.body().string(), BaseData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                final BaseData result = data;
                handler.post(() -> callBack.onResponse(result));
            }
        });
    }
}
