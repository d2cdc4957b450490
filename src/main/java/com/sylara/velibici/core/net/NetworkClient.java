/*
 * Shared factory for Retrofit service interfaces over one OkHttp client with a small disk cache;
 * getInstance asks the service locator for it. getService creates each interface once, keeps it in
 * a map, and builds the single Retrofit on first use. The static helpers read cache metadata from
 * the raw OkHttp response and drive CachedFetcher's choices.
 */
package com.sylara.velibici.core.net;

import android.content.Context;

import com.sylara.velibici.core.util.ApplicationHolder;
import com.sylara.velibici.core.util.Logger;
import com.sylara.velibici.core.util.ServiceLocator;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.internal.http.OkHeaders;

import java.util.HashMap;
import java.util.Map;

import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class NetworkClient
{

    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private Retrofit retrofit;

    private NetworkClient()
    {
    }

    public static NetworkClient getInstance()
    {
        return ServiceLocator.get(NetworkClient.class);
    }

    /**
     * Looks at the network response, not the final one: on a conditional request OkHttp answers
     * with the cached body, and the 304 only shows on the network leg.
     */
    public static boolean isNotModified(Response response)
    {
        if (response == null)
        {
            return false;
        }
        final com.squareup.okhttp.Response raw = response.raw();
        if (raw == null)
        {
            return false;
        }
        com.squareup.okhttp.Response networkResponse = raw.networkResponse();
        if (networkResponse == null)
        {
            return false;
        }

        int code = networkResponse.code();
        return code == 304;
    }

    public static boolean isCacheStale(Response response)
    {
        if (response == null)
        {
            return true;
        }
        final com.squareup.okhttp.Response raw = response.raw();
        if (raw == null)
        {
            return true;
        }
        if (raw.networkResponse() != null)
        {
            // Response came from the network
            return false;
        }
        if (raw.cacheResponse() == null)
        {
            // No network, no cache, consider stale (response is invalid)
            return true;
        }

        // OkHttp stamps each response with the time it was received; without that stamp, freshness
        // cannot be judged.
        String receivedMillisStr = raw.header(OkHeaders.RECEIVED_MILLIS);
        if (receivedMillisStr == null)
        {
            return true;
        }
        CacheControl cacheControl = raw.cacheControl();
        // maxAgeSeconds is -1 when the response gave no max-age, which puts the deadline a second
        // before receipt and marks the entry stale.
        int maxAgeSeconds = cacheControl.maxAgeSeconds();

        long receivedMillis = Long.parseLong(receivedMillisStr);
        // Example: a response received at 1,000,000 ms with max-age 60 stays fresh until 1,060,000
        // ms; the long multiplier keeps large ages from overflowing int.
        boolean isFresh = System.currentTimeMillis() <=
                (receivedMillis + maxAgeSeconds * 1000L);

        return !isFresh;
    }

    public static long getReceivedMillis(Response response)
    {
        if (response == null)
        {
            return 0L;
        }
        if (response.headers() == null)
        {
            return 0L;
        }
        String receivedMillisStr = response.headers().get(OkHeaders.RECEIVED_MILLIS);
        if (receivedMillisStr == null)
        {
            return 0L;
        }
        try
        {
            return Long.parseLong(receivedMillisStr);
        }
        catch (NumberFormatException e)
        {
            return 0L;
        }
    }

    /**
     * The unchecked cast holds because each entry was created from the same class it is stored
     * under.
     */
    public <T> T getService(Class<T> type)
    {
        Object service = services.get(type);
        if (service == null)
        {
            Retrofit retrofit = buildRetrofit();
            service = retrofit.create(type);
            services.put(type, service);
        }
        return (T) service;
    }

    private Retrofit buildRetrofit()
    {
        if (this.retrofit == null)
        {
            OkHttpClient client = createClient();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // The system property points the app at another server, such as the stand-in.
                    .baseUrl(System.getProperty("velibici.baseUrl", "http://velibici.example/"));

            // The interceptor is added after the builder takes the client but before build; it is
            // the same client object, so Retrofit still uses it.
            client.networkInterceptors().add(new PassThroughInterceptor());
            this.retrofit = builder.build();
        }
        return this.retrofit;
    }

    private OkHttpClient createClient()
    {
        OkHttpClient client = new OkHttpClient();
        setupCache(client);
        client.setFollowRedirects(true);
        return client;
    }

    private void setupCache(OkHttpClient client)
    {
        Context context = ApplicationHolder.getInstance().getApplication();
        if (context != null)
        {
            try
            {
                // The cache is 2 MiB in the app's cache directory. Without an application context
                // no cache is set, so cache-only requests find nothing and CachedFetcher falls
                // through to the network.
                client.setCache(new Cache(context.getCacheDir(), 2 * 1024 * 1024));
            }
            catch (Exception e)
            {
                Logger.logThrowable(e);
            }
        }
    }

}
