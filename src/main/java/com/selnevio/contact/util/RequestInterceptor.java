package com.selnevio.contact.util;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/** Asks the server for a gzip body (ResponseInterceptor unwraps it). */
final class RequestInterceptor implements HttpRequestInterceptor
{
    @Override
    public final void process(HttpRequest request,HttpContext context)
    {
        if(!request.containsHeader("Accept-Encoding"))
            request.addHeader("Accept-Encoding","gzip");
    }
}
