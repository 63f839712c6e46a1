package com.tellerix.networking;

import com.tellerix.model.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sorts the server's answers: 2xx to handleSuccess, 401 (init again) to onSdkInit, the rest to
 * onFailure.
 */
public abstract class ApiCallback<T> implements Callback<ApiResponse<T>> {
    private static final int HTTP_SDK_INIT = 401;

    protected abstract void handleSuccess(ApiResponse<T> response, Response raw);

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        if (response.isSuccessful()) {
            handleSuccess(response.body(), response);
        } else if (response.code() == HTTP_SDK_INIT) {
            onSdkInit();
        } else {
            onFailure(call, new Throwable("HTTP " + response.code() + " " + response.message()));
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
    }

    /**
     * The server asks the SDK to init again.
     */
    public void onSdkInit() {
    }
}
