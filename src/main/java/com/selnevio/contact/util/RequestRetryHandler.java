/*
 * Lets HttpClient retry after any IOException while executionCount is 3 or less, so one request
 * runs at most four times; requestJson uses it.
 */
package com.selnevio.contact.util;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RequestRetryHandler implements HttpRequestRetryHandler
{
    @Override
    public final boolean retryRequest(IOException exception,int executionCount,HttpContext context)
    {
        //Do not retry if over max retry count
        if(executionCount>3)
        	return false;
        
        return true;
    }
}
