package com.selvolio.android.data;

/**
 * Upload exception class for the Log Uploader.
 */
public class LogUploadException extends RuntimeException {
	
	/**
	 * Unchecked, so upload failures need no throws clause. The original exception is kept as the
	 * cause.
	 */
	public LogUploadException(Throwable e) {
		super(e);
	}
	
}
