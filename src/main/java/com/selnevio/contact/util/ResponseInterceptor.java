/*
 * Works with RequestInterceptor on the same client: when a response entity declares a gzip content
 * encoding, the entity is swapped for a wrapper whose stream inflates the body as it is read. The
 * wrapper reports its length as unknown.
 */
package com.selnevio.contact.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.protocol.HttpContext;

/** Unwraps a body sent with Content-Encoding gzip, so readers get the plain text. */
final class ResponseInterceptor implements HttpResponseInterceptor
{
    @Override
    public final void process(HttpResponse response,HttpContext context)
    {
        HttpEntity entity=response.getEntity();
        // A response with no body is left unchanged, so the encoding is never looked up on a null
        // entity.
        Header encoding=entity==null ? null : entity.getContentEncoding();

        if(encoding!=null)
        {
            // A header may list several codings; the first gzip element, matched ignoring case,
            // wraps the entity once and ends the loop.
            for(HeaderElement codec:encoding.getElements())
            {
                if(codec.getName().equalsIgnoreCase("gzip"))
                {
                    response.setEntity(new GzipEntity(entity));
                    return;
                }
            }
        }
    }

    private static final class GzipEntity extends HttpEntityWrapper
    {
        GzipEntity(HttpEntity entity)
        {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException
        {
            // The stream is inflated lazily on each read, so callers must read through getContent
            // rather than the wrapped entity.
            return new GZIPInputStream(wrappedEntity.getContent());
        }

        @Override
        public long getContentLength()
        {
            // The unpacked length is not known in advance.
            return -1;
        }
    }
}
