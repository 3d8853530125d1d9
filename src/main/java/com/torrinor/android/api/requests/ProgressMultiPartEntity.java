/*
 * Multipart request body that counts bytes as they are written out and reports the running total
 * to an optional listener. writeTo wraps the target stream in a new CountingOutputStream on each
 * call, so the count starts at zero every time. The count includes boundaries and part headers, so
 * it can pass the totalBytes figure given.
 */
package com.torrinor.android.api.requests;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class ProgressMultiPartEntity extends MultipartEntity
{
	private final IProgressListener listener;
	/**
	 * Supplied by the caller and passed through unchanged; the constructor that takes a boundary
	 * and charset leaves it at 0.
	 */
	private long 			totalBytes;

	public static interface IProgressListener
	{
		public void transferred( long transferedBytes, long totalBytes );
	}

	public ProgressMultiPartEntity( final IProgressListener listener, long totalBytes )
	{
		super();
		this.listener = listener;
		this.totalBytes = totalBytes;
	}

	public ProgressMultiPartEntity( final HttpMultipartMode mode, final IProgressListener listener, long totalBytes )
	{
		super( mode );
		this.listener = listener;
		this.totalBytes = totalBytes;
	}

	public ProgressMultiPartEntity( final HttpMultipartMode mode, final String boundary, final Charset charset,
			final IProgressListener listener )
	{
		super( mode, boundary, charset );
		this.listener = listener;
	}

	@Override
	public void writeTo( final OutputStream outstream ) throws IOException
	{
		super.writeTo( new CountingOutputStream( outstream, this.listener, totalBytes ) );
	}

	public static class CountingOutputStream extends FilterOutputStream
	{

		private final IProgressListener listener;
		private long 										transferred;
		private final long							totalBytes;

		public CountingOutputStream( final OutputStream out, final IProgressListener listener, long totalSize )
		{
			super( out );
			this.listener = listener;
			this.totalBytes = totalSize;
			this.transferred = 0;
		}

		/**
		 * Overridden so that a block costs one listener call instead of FilterOutputStream's
		 * byte-by-byte default; the count rises only after the underlying write returns.
		 */
		@Override
		public void write( byte[] b, int off, int len ) throws IOException
		{
			out.write( b, off, len );
			this.transferred += len;
			// Reports the running count after every write, when a listener was given.
			if ( this.listener != null ) this.listener.transferred( this.transferred, this.totalBytes );
		}

		@Override
		public void write( int b ) throws IOException
		{
			out.write( b );
			this.transferred++;
			if ( this.listener != null ) this.listener.transferred( this.transferred, this.totalBytes );
		}
	}
}
