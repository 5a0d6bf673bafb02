/*
 * Lazily holds one Retrofit NetService for update checks and downloads. getAppUpdateInstance
 * builds the service on first use through init(null); init can also be called earlier with a
 * header interceptor, and each call rebuilds the client and replaces the service. The base URL
 * comes from a system property with a constant fallback, and when it is empty no service is
 * created, so getAppUpdateInstance returns null. LoggerInterceptor traces every call, and
 * HeaderInterceptor attaches a fresh Oss-Auth header per request.
 */
package com.zalrelin.crm.network;

import android.text.TextUtils;

import com.zalrelin.crm.model.bean.OssAuthBean;
import com.zalrelin.crm.network.request.MyGsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import timber.log.Timber;

public class NetClient {
    private NetService netAppUpdateService;
    /**
     * 20 seconds, used as the connect timeout of the update client.
     */
    private static final long DEFAULT_TIMEOUT = 20 * 1000;
    /**
     * 30 seconds, used as the read timeout of the update client and as the connect timeout of the
     * upload builder.
     */
    private static final long UPLOAD_PIC_TIMEOUT = 30 * 1000;
    private static final String AMP_URL = " https://ampapi.example";


    /**
     * Holder idiom: INSTANCE is created the first time NetClientHolder is touched, with
     * class-loading guaranteeing a single construction.
     */
    private static class NetClientHolder {
        private static final NetClient INSTANCE = new NetClient();
    }

    public static NetService getAppUpdateInstance() {
        // Only a null service triggers setup, so a later init with a header is needed to replace
        // one built without it.
        if (NetClientHolder.INSTANCE.netAppUpdateService == null) {
            init(null);
        }
        return NetClientHolder.INSTANCE.netAppUpdateService;
    }

    /**
     * Passing null builds the client with logging only; pass a HeaderInterceptor to send Oss-Auth.
     */
    public static void init(Interceptor httpHeader) {
        NetClientHolder.INSTANCE.initNewOkHttpClient(httpHeader);
    }

    private NetClient() {
    }

    private void initNewOkHttpClient(Interceptor httpHeader) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(UPLOAD_PIC_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor());

        // Added after the logger, so the logger records the request before this interceptor
        // changes it, while the response headers it logs come from the full chain.
        if (httpHeader != null) {
            builder.addInterceptor(httpHeader);
        }

        String url = getAmpUrl();
        // With an empty URL the existing service is left untouched, which stays null on first use.
        if (!TextUtils.isEmpty(url)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .addConverterFactory(MyGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(url)
                    .build();
            netAppUpdateService = retrofit.create(NetService.class);
        }
    }


    private void initUploadClient(Interceptor httpHeader) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(UPLOAD_PIC_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor());

        if (httpHeader != null) {
            builder.addInterceptor(httpHeader);
        }
    }

    // 添加Oss-Auth请求头
    public static void addHttpHeader(Request.Builder builder) {
        // Each call creates a new bean, so every request carries a token with a full hour of
        // validity.
        OssAuthBean ossAuthBean = new OssAuthBean();
        String auth = ossAuthBean.getAuth();
        // header() replaces any earlier Oss-Auth value instead of adding a second one.
        builder.header("Oss-Auth", auth.trim());
    }

    // 更新服务地址：系统属性 crm.update.url，未设置时用 AMP_URL
    private String getAmpUrl() {
        // A value set with -Dcrm.update.url or System.setProperty overrides the built-in address.
        return System.getProperty("crm.update.url", AMP_URL);
    }

    /**
     * Inner class, so it is created from a NetClient instance, as initNewOkHttpClient does.
     */
    public class LoggerInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long startNanos = System.nanoTime();
            Timber.i("-----> 发送请求: %s", request.url());
            Timber.i("-----> chain.connection(): \n  %s ", chain.connection());
            Response response = chain.proceed(request);
            long endNanos = System.nanoTime();
            // peekBody copies up to 1 MiB without consuming the body, so the caller can still read
            // the full response.
            ResponseBody responseBody = response.peekBody(1024 * 1024);
            Timber.i("-----> 接收响应: %s", response.request().url());
            Timber.i("-----> 返回Json: /*[ %s ]*/", responseBody.string());
            // The nanosecond difference divided by 1e6 gives milliseconds, e.g. 250000000 ns
            // prints 250.000000.
            Timber.i("-----> Total time: %f \n", (endNanos - startNanos) / 1e6d);
            Timber.i("-----> HttpHeaders \n %s \n", response.headers());
            return response;
        }
    }

    public static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            // Copies the original request so its URL, method and body are kept while the header is
            // added.
            Request.Builder builder = original.newBuilder();
            addHttpHeader(builder);
            Request request = builder.build();
            return chain.proceed(request);
        }
    }

}
