/*
 * Retrofit endpoint declarations for POST requests whose address comes entirely from the @Url
 * argument. The body variant also declares a JSON Content-Type header.
 */
package com.calsario.apilibrary.Interfaces;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface Methods {

    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> postApiWithBody(@Body RequestBody requestBody, @Url String url);

    @POST
    Call<ResponseBody> postApiWithoutBody(@Url String url);

}
