/*
 * Retrofit interface for a GET of contracts.php that returns a list of contracts and sends the
 * caller's Cache-Control header.
 */
package com.sylara.velibici.core.net.request;

import com.sylara.velibici.core.model.Contract;

import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Header;

public interface ContractService {

    @GET("contracts.php")
    Call<List<Contract>> list(@Header("Cache-Control") String cacheControl);

}
