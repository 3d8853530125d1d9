package com.soltevo.android.providers.impl.webdav;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a response body up to its announced length and no further; a negative length reads to
 * the end of the stream.
 */
public class ConsumingInputStream extends FilterInputStream {

    private long remaining;

    public ConsumingInputStream(InputStream in, long length) {
        super(in);
        this.remaining = length;
    }

    @Override
    public int read() throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int b = super.read();
        if (b >= 0 && remaining > 0) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (remaining == 0) {
            return -1;
        }
        if (remaining > 0 && count > remaining) {
            count = (int) remaining;
        }
        int read = super.read(buffer, offset, count);
        if (read > 0 && remaining > 0) {
            remaining -= read;
        }
        return read;
    }
}
