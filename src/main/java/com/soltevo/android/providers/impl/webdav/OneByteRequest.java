package com.soltevo.android.providers.impl.webdav;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * A body of one byte, for the PUT that primes the server (authentication, Expect: 100-continue)
 * before the real upload.
 */
public class OneByteRequest implements RequestEntity {

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public void writeRequest(OutputStream out) throws IOException {
        out.write(0);
    }

    @Override
    public long getContentLength() {
        return 1;
    }

    @Override
    public String getContentType() {
        return "application/octet-stream";
    }
}
