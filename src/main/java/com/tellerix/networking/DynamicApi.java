/*
 * Posts ReportEvents to the events URL that a config names. updateEndpoint must run before send.
 * It keeps the full URL and builds a service rooted at that URL's host. send passes the full URL
 * through @Url, so the configured path is kept whatever it is.
 */
package com.tellerix.networking;

import com.tellerix.model.ReportEvent;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The events service, whose endpoint comes with each config.
 */
public final class DynamicApi {
    private static Service sService;
    private static String sEndpoint;

    private DynamicApi() {
    }

    interface Service {
        @POST
        Call<Void> post(@Url String url, @Body ReportEvent event);
    }

    public static void updateEndpoint(String url) {
        sEndpoint = url;
        // HttpUrl.get throws on a URL it can't parse. resolve("/") keeps only the scheme, host and
        // port, because the @Url argument carries the path.
        sService = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
    }

    /**
     * Posts the event to the endpoint; the answer is not awaited.
     */
    public static void send(ReportEvent event) {
        // The call is enqueued on Retrofit's threads and both outcomes are ignored, so send
        // returns at once.
        sService.post(sEndpoint, event).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }
}
