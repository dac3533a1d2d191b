/*
 * Builds Retrofit ApiInterface instances on a shared base URL, with Gson conversion and RxJava 2
 * call adapters. A lazily created singleton holds an interface over a default OkHttpClient for
 * ordinary calls. getApiInterface(listener) builds a separate client for each download, whose
 * network interceptor wraps each response body to count bytes as they are read.
 */
package com.lannorex.app;

import android.os.Handler;
import android.os.Looper;

import com.network.ApiInterface;
import com.network.OnProgressListener;
import com.network.base.BaseUrlConfig;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiService {

    private static ApiService instance;
    private final ApiInterface apiInterface;

    private ApiService() {
        apiInterface = create(new OkHttpClient());
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    public ApiInterface getApiInterface() {
        return apiInterface;
    }

    /**
     * 下载用的接口，通过listener回调已读取的字节数
     */
    public static ApiInterface getApiInterface(final OnProgressListener listener) {
        // Each call builds a new client and Retrofit, so the listener is tied only to requests
        // made through the interface returned here.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    // The response is rebuilt with the wrapped body, so progress is reported as
                    // the caller consumes the stream, not when the headers arrive.
                    return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
                })
                .build();
        return create(client);
    }

    private static ApiInterface create(OkHttpClient client) {
        // Observables from the Rx adapter do not use callbackExecutor; their threads come from the
        // caller's subscribeOn and observeOn.
        return new Retrofit.Builder()
                .baseUrl(BaseUrlConfig.BASE_URL)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // as on a device: Call callbacks on the main thread
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiInterface.class);
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final OnProgressListener listener;
        /**
         * Created on the first source() call and cached, so every reader shares one stream and one
         * running total.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, OnProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        // A count of -1 marks the end of the stream and is not added. Chunks of
                        // 8192 and then 1808 bytes produce callbacks with totals 8192 and 10000.
                        // contentLength() passes through the wrapped value, which OkHttp reports
                        // as -1 when the length is unknown. The callback runs on whichever thread
                        // reads the body.
                        long count = super.read(sink, byteCount);
                        if (count != -1) {
                            read += count;
                            listener.onLoading(contentLength(), read);
                        }
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
