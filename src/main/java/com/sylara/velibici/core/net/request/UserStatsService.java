/*
 * Retrofit interface that POSTs each map entry as a form field to user_stats.php and returns the
 * reply as a Gson JsonObject.
 */
package com.sylara.velibici.core.net.request;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UserStatsService {

    @FormUrlEncoded
    @POST("user_stats.php")
    Call<JsonObject> send(@FieldMap Map<String, Object> args);

}
