/*
 * Retrofit interface for stations.php, with the contract id sent as a query parameter. Two
 * overloads fetch availability lists, and only the second sends a Cache-Control header. A third
 * call fetches the station list and always sends that header.
 */
package com.sylara.velibici.core.net.request;

import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;

import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface StationService {

    @GET("stations.php?availability")
    Call<List<Availability>> getAvailabilities(@Query("contract") String contractId);

    @GET("stations.php?availability")
    Call<List<Availability>> getAvailabilities(@Query("contract") String contractId,
                                               @Header("Cache-Control") String cacheControl);

    @GET("stations.php")
    Call<List<Station>> getStations(@Query("contract") String contractId,
                                    @Header("Cache-Control") String cacheControl);

}
