/*
 * Single-method callback that receives a long count through updateTransferred.
 */
package com.selvafen.file;

public interface IUploadProgressListener {
	void updateTransferred(long num);
}
