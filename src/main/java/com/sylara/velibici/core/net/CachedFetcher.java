/*
 * Template for a two-step fetch. A cache-only request is tried first, and the network is called
 * when that request fails, returns a non-2xx code or is stale. Subclasses supply the call through
 * createCall and react through the empty hooks. onResult can fire twice, first with cached data
 * and then with network data. The state field makes each instance single-use.
 */
package com.sylara.velibici.core.net;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Fetch elements from the cache, then from the server if the cache is missing or stale
 */
public abstract class CachedFetcher<T>
{

    /**
     * 0 is idle, 1 is reading the cache, 2 is reading the network and 3 is done; the state never
     * goes back to 0.
     */
    private int state = 0;

    public void load()
    {
        // A second load reports onError without onComplete.
        if (state != 0)
        {
            onError();
            return;
        }
        loadFromCache();
    }

    private void loadFromCache()
    {
        state = 1;
        // max-stale lets the cache return entries up to getMaxStale seconds past their expiry.
        Call<T> call = createCall("public, only-if-cached, max-stale=" + getMaxStale());
        call.enqueue(new Callback<T>()
        {
            @Override
            public void onResponse(Response<T> response, Retrofit retrofit)
            {
                final T responseBody = response.body();

                final int code = response.code();
                final boolean isSuccess = code >= 200 && code < 300;
                if (isSuccess)
                {
                    onResult(responseBody, true, NetworkClient.getReceivedMillis(response));
                }

                // Load from internet because the data are not present or cache data is stale
                // (not fresh enough)
                if (!isSuccess || NetworkClient.isCacheStale(response))
                {
                    loadFromNetwork();
                }
                else
                {
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t)
            {
                loadFromNetwork();
            }
        });

    }

    private void loadFromNetwork()
    {
        state = 2;
        onLoadStart();

        // null passes no Cache-Control override to the subclass's call.
        Call<T> call = createCall(null);
        call.enqueue(new Callback<T>()
        {
            @Override
            public void onResponse(Response<T> response, Retrofit retrofit)
            {
                // A 304 means the cached copy still holds, so only onNotModified fires.
                if (NetworkClient.isNotModified(response))
                {
                    onNotModified();
                    finish();
                    return;
                }
                final T responseBody = response.body();
                // Any response other than 304 reaches onResult, whatever its status code.
                onResult(responseBody, false, NetworkClient.getReceivedMillis(response));
                finish();
            }

            @Override
            public void onFailure(Throwable t)
            {
                onError();
                finish();
            }
        });
    }

    private void finish()
    {
        state = 3;
        onComplete();
    }

    protected abstract Call<T> createCall(String cacheControl);

    protected int getMaxStale()
    {
        // 32,000,000 seconds, about 370 days.
        return 32000000;
    }

    protected void onLoadStart()
    {

    }

    protected void onResult(T result, boolean fromCache, long receivedMillis)
    {

    }

    protected void onNotModified()
    {

    }

    protected void onComplete()
    {

    }

    protected void onError()
    {

    }

}
