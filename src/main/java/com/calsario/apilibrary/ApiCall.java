/*
 * Sends POST requests to a caller-supplied absolute URL through Retrofit and hands the result back
 * through CustomCallback. Each call builds its own Retrofit client from the URL, picks the Methods
 * endpoint by whether a body is given, and enqueues the request asynchronously. The caller's
 * requestCode is passed back unchanged with every response or failure, so one callback can serve
 * many requests.
 */
package com.calsario.apilibrary;

import static android.content.ContentValues.TAG;

import android.util.Log;

import androidx.annotation.NonNull;

import com.calsario.apilibrary.Interfaces.CustomCallback;
import com.calsario.apilibrary.Interfaces.Methods;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiCall {

    /**
     * Only JsonObject or String bodies are accepted. A null body fails both instanceof checks and
     * also ends in the IllegalArgumentException before any request is made. A malformed url makes
     * HttpUrl.get throw even earlier.
     */
    public void postDataWithBody(Object requestBody, CustomCallback callback, String url, int requestCode) {

        // A new Retrofit instance is built on every call. Retrofit requires the base URL to end
        // with a slash, so the folder that holds url is taken as the base.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("./"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Methods apiService = retrofit.create(Methods.class);

        Call<ResponseBody> call;

        // Check if requestBody is a JsonObject
        if (requestBody instanceof JsonObject) {
            // If it's a JsonObject, convert it to a RequestBody
            RequestBody jsonRequestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestBody.toString()
            );
            call = apiService.postApiWithBody(jsonRequestBody, url);
        } else if (requestBody instanceof String) {
            // If it's a String, wrap it as a plain-text RequestBody
            RequestBody stringRequestBody = RequestBody.create(
                    MediaType.parse("text/plain"),
                    (String) requestBody
            );
            call = apiService.postApiWithBody(stringRequestBody, url);
        } else {
            // Reject any other type
            throw new IllegalArgumentException("Invalid request body type. Only JsonObject and String are supported.");
        }

        // enqueue returns at once, and on Android Retrofit runs these callbacks on the main
        // thread. HTTP error statuses still arrive in onResponse, while onFailure covers network
        // errors and cancellation.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                callback.onResponse(call, response, requestCode);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(call, t, requestCode);
            }
        });
    }


    /**
     * Uses the same client setup as postDataWithBody, but the POST carries no body, and failures
     * are logged before being passed on.
     */
    public void postDataWithoutBody(CustomCallback callback, String url, int requestCode) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("./"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Methods apiService = retrofit.create(Methods.class);

        Call<ResponseBody> call = apiService.postApiWithoutBody(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx responses are logged, then forwarded like in postDataWithBody.
                if (response.isSuccessful()) {
                    callback.onResponse(call, response, requestCode);
                } else {
                    Log.d(TAG, "onResponse: " + call);
                    callback.onResponse(call, response, requestCode);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Logs the call and the throwable, then reports the failure with the same
                // requestCode.
                Log.d(TAG, "onResponse: " + call + "........" + t);
                callback.onFailure(call, t, requestCode);
            }
        });
    }

}
