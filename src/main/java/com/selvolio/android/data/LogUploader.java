package com.selvolio.android.data;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.mobileconnectors.s3.transfermanager.model.UploadResult;
import com.google.common.base.Preconditions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Log uploader class. This class uses a transfer manager
 * to upload a file to S3
 *
 */
public class LogUploader {
	
	private TransferManager transferManager; //The transfer manager which will
	//perform the actual upload to S3
	private static final String TAG = LogUploader.class.getSimpleName();
	private static final int BUFFER = 2048;
	/**
	 * Appended to both the local archive path and the S3 key. The content written is a zip
	 * archive.
	 */
	private static final String ZIP_EXTENSION = ".zip";
	
	
	/**
	 * Construct a LogUploader with the given transferManager
	 * @param transferManager
	 */
	public LogUploader(TransferManager transferManager) {
		Preconditions.checkNotNull(transferManager);
		this.transferManager = transferManager;
	}
	
	/**
	 * Upload the file to Amazon S3
	 * @param bucketName AS3 Bucket name
	 * @param keyName The object key name for this upload
	 * @param file Absolute path of the file on the device
	 * @return Upload Result
	 */
	public UploadResult uploadFile(String bucketName, String keyName, String file) {
		
		// The archive is written next to the source file and replaces any existing file with that
		// name.
		String filename = file + ZIP_EXTENSION; //Append the extension to file name
		// Compression finishes before the upload starts. If it fails, LogUploadException is thrown
		// and nothing is uploaded.
		compress(keyName, file, filename);
		try {
			Upload upload = transferManager.upload(bucketName, keyName + ZIP_EXTENSION, 
													new File(filename));
			try {
				// Blocks the calling thread until the transfer completes or fails.
				return upload.waitForUploadResult();
			} catch (InterruptedException e) {
				// Restores the interrupt flag so callers can still see the interruption after it
				// is wrapped.
				Thread.currentThread().interrupt();
				throw new LogUploadException(e);
			}
		} catch (AmazonServiceException e) {
			// Errors returned by S3 and errors on the client side both surface as
			// LogUploadException.
			throw new LogUploadException(e);
		} catch (AmazonClientException e) {
			throw new LogUploadException(e);
		}

	}
	
	/**
	 * Compress the file at the given path into a zip archive
	 * @param entryName Name of the entry to be added to the zip file
	 * @param file Path to the file to be zipped
	 * @param outputFile Location of the zipped file
	 */
	private void compress(String entryName, String file, String outputFile) {
		  try (FileOutputStream dest = new FileOutputStream(outputFile);
		       FileInputStream fi = new FileInputStream(file)) {
		     ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
		     byte data[] = new byte[BUFFER];
		     BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
		     // The entry is named after the key's last path segment, e.g. "logs/device/charon.log"
		     // becomes "charon.log". A key without "/" is used whole, since lastIndexOf returns
		     // -1.
		     ZipEntry entry = new ZipEntry(entryName.substring(entryName.lastIndexOf("/") + 1));
		     out.putNextEntry(entry);
		     int count;
		     // Copies in chunks of up to 2048 bytes. read returns -1 only at end of file.
		     while ((count = origin.read(data, 0, BUFFER)) != -1) {
		        out.write(data, 0, count);
		     }
		     origin.close();
		     // Closing finishes the entry and writes the zip directory. Without it the archive is
		     // incomplete.
		     out.close();
		  } catch (IOException e) {
			  throw new LogUploadException(e);
		  }
	 }
}
