/*
 * Retrofit interface for app updates: checkAppUpdate posts the request parameters and emits the
 * parsed reply as an Observable, and download fetches any file URL as a raw body.
 */
package com.zalrelin.crm.network;

import com.zalrelin.crm.network.request.AppUpdateParam;
import com.zalrelin.crm.network.response.AppUpdateResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 应用更新相关接口
 */
public interface NetService {

    /**
     * The leading slash resolves the path against the host root of the base URL, dropping any path
     * the base URL has.
     */
    @POST("/ampapi/upgrade/upgrade")
    Observable<AppUpdateResponse> checkAppUpdate(@Body AppUpdateParam appUpdateParam);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String fileUrl, @Header("Range") String range);

}
