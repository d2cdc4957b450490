/*
 * Network interceptor that forwards each request unchanged and returns the response as is.
 */
package com.sylara.velibici.core.net;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PassThroughInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        return chain.proceed(chain.request());
    }
}
