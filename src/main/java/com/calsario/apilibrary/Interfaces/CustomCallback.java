/*
 * Receives ApiCall results, with requestCode echoing the value the caller passed in.
 */
package com.calsario.apilibrary.Interfaces;

import retrofit2.Call;
import retrofit2.Response;

public interface CustomCallback {
    void onResponse(Call<?> call, Response<?> response, int requestCode);

    void onFailure(Call<?> call, Throwable t, int requestCode);
}
