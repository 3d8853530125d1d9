/*
 * Supplies a local file as a commons-httpclient request body and reports the running byte count to
 * a listener while writeRequest streams it. The declared length is the file's size at the moment
 * it is asked for. Each writeRequest opens a fresh stream on the file, which is why the body can
 * be sent more than once.
 */
package com.soltevo.android.providers.impl.webdav;

import com.selvafen.file.IUploadProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * A file as request body that tells its listener how many bytes have been written.
 */
public class CopyOfFileEntityWithProgressbar implements RequestEntity {

    private final File file;
    private final String contentType;
    private final IUploadProgressListener listener;

    public CopyOfFileEntityWithProgressbar(File file, String contentType, IUploadProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public boolean isRepeatable() {
        // True holds because writeRequest reopens the file on every call, so each send starts
        // again from the first byte.
        return true;
    }

    @Override
    public void writeRequest(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            // The count is cumulative, not per chunk: for a 10000-byte file read 4096 bytes at a
            // time, the listener sees 4096, then 8192, then 10000.
            long transferred = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                transferred += read;
                // A null listener is allowed; the bytes are still written, only the reports are
                // skipped.
                if (listener != null) {
                    listener.updateTransferred(transferred);
                }
            }
        } finally {
            in.close();
        }
    }

    @Override
    public long getContentLength() {
        // Read on each call, so the file must stay unchanged between this call and writeRequest
        // for the declared length to match the bytes sent.
        return file.length();
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
