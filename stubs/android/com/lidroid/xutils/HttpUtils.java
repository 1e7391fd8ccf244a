// Stand-in for xUtils 2's HttpUtils: sends a request with OkHttp on a background thread and
// reports the result to a RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    public static final HttpCache sHttpCache = new HttpCache();

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // The default ProxySelector is asked per connection, so the http(s).proxyHost/Port settings apply.
    private final OkHttpClient client = new OkHttpClient();

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * send returns nothing here, whereas xUtils 2 returns an HttpHandler through which the caller
     * can cancel the request; nothing sent through this class can be cancelled.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        callBack.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(buildRequest(method, url, params)).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final int code = response.code();
                    final String body = new String(response.body().bytes(), UTF_8);
                    if (code >= 200 && code < 300) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<String>(body));
                            }
                        });
                    } else {
                        fail(main, callBack, code, response.message());
                    }
                } catch (IOException e) {
                    fail(main, callBack, 0, e.getMessage());
                } finally {
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                fail(main, callBack, 0, e.getMessage());
            }
        });
    }

    private static void fail(Handler main, final RequestCallBack<String> callBack, final int code,
                             final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(new HttpException(code, message), message);
            }
        });
    }

    /** GET puts the parameters in the query string; POST sends a form, or multipart once a file is added. */
    private static Request buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params) {
        if (method == HttpRequest.HttpMethod.GET) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (RequestParams.Param p : params.getParams()) {
                    urlBuilder.addQueryParameter(p.name, p.value);
                }
            }
            return new Request.Builder().url(urlBuilder.build()).get().build();
        }
        RequestBody body;
        if (params != null && params.hasFile()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (RequestParams.Param p : params.getParams()) {
                if (p.file != null) {
                    // A type that is not "type/subtype" (the app passes "jpeg") parses to null: no part Content-Type.
                    MediaType type = MediaType.parse(p.mimeType != null ? p.mimeType : "application/octet-stream");
                    multipart.addFormDataPart(p.name, p.file.getName(), RequestBody.create(type, p.file));
                } else {
                    multipart.addFormDataPart(p.name, p.value);
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder(UTF_8);
            if (params != null) {
                for (RequestParams.Param p : params.getParams()) {
                    form.add(p.name, p.value);
                }
            }
            body = form.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
