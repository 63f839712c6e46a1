/*
 * Builds the ad server's Retrofit service and exposes its three calls: select, which asks which
 * networks to use for the loaded unit ids, and the shown and click reports. setBaseUrl must run
 * before any call, since every call goes through the static service it builds. Each call adds the
 * version held by Params as the Sdk-Version header, so that version should be set first.
 */
package com.tellerix.networking;

import com.tellerix.model.ApiResponse;
import com.tellerix.model.Empty;
import com.tellerix.model.Select;
import com.tellerix.networking.requests.ReportClickRequest;
import com.tellerix.networking.requests.ReportShownRequest;
import com.tellerix.networking.requests.SelectRequest;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The ad server's service. The host sets its address with {@link #setBaseUrl(String)}.
 */
public final class Api {
    static final String SDK_VERSION_HEADER = "Sdk-Version";

    /**
     * Null until setBaseUrl runs; a later setBaseUrl replaces it, so calls made after that go to
     * the new address.
     */
    private static Service sService;

    private Api() {
    }

    interface Service {
        @POST("select")
        Call<ApiResponse<Select>> select(@Header(SDK_VERSION_HEADER) String version, @Body SelectRequest request);

        @POST("report/click")
        Call<ApiResponse<Empty>> reportClick(@Header(SDK_VERSION_HEADER) String version, @Body ReportClickRequest request);

        @POST("report/shown")
        Call<ApiResponse<Empty>> reportShown(@Header(SDK_VERSION_HEADER) String version, @Body ReportShownRequest request);
    }

    /**
     * @param url The server's address, ending in '/', e.g. http://host:port/
     */
    public static void setBaseUrl(String url) {
        // Gson writes the request objects as JSON bodies and reads the ApiResponse wrappers back.
        // Retrofit's baseUrl rejects a URL whose path does not end in '/'.
        sService = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
    }

    /**
     * Returns the call without sending it; the caller must enqueue or execute it.
     */
    public static Call<ApiResponse<Select>> select(SelectRequest request) {
        return sService.select(Params.getSdkVersion(), request);
    }

    public static Call<ApiResponse<Empty>> reportClick(ReportClickRequest request) {
        return sService.reportClick(Params.getSdkVersion(), request);
    }

    public static Call<ApiResponse<Empty>> reportShown(ReportShownRequest request) {
        return sService.reportShown(Params.getSdkVersion(), request);
    }
}
