package com.selvolio.android.data;

import android.content.Context;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Keeps a per-installation id in the file INSTALLATION under the app's files directory. A single
 * instance is shared per process.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static Installation instance = null;
	private String staticId = null;
	private final Context context;
	
	
	/**
	 * Creates a new Installation object for a given application context.
	 * <b>Intentionally visible for testing purposes only!</b> Use
	 * {@link Installation#getInstance(Context)} instead.
	 * @param context Application context.
	 * @see Installation#getInstance(Context)
	 */
	@VisibleForTesting
	protected Installation(Context context) {
		Preconditions.checkNotNull(context);
		this.context = context;
	}
	
	/**
	 * Gets a thread-safe singleton object, lazily initialized.
	 * @param context Application context.
	 * @return Singleton instance.
	 */
	public synchronized static Installation getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context stops the singleton from holding on to a
			// shorter-lived context passed in by the caller.
			instance = new Installation(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * A unique id to distinguish different app installations.
	 * @return A random id.
	 */
	public synchronized String id() {
		// The id is cached after the first call, so the file is read or written at most once per
		// process.
		if (staticId == null) {
			File installation = createInstallationFile();
			try {
				if (installation.exists()) {
					staticId = readFile(installation);
					// Check if the installation id we read has lowercase letters.
					// If so, it is replaced with a newly generated id.
					Pattern pat = Pattern.compile(".*[a-z].*");
					// Generated ids use only A-Z and 2-7, so any lowercase letter means the stored
					// id was not produced by generateId and gets replaced.
					if(pat.matcher(staticId).find()) {
						//Regenerate the Id and write it to file
						staticId = generateId();
						writeFile(staticId, installation);
					}
				} else {
					staticId = generateId();
					writeFile(staticId, installation);
				}
			} catch (IOException e) {
				// A failure to read or write the id file becomes an AssertionError.
				throw new AssertionError(e);
			}
		}
		return staticId;
	}
	
	/**
	 * Generate a random App ID as an uppercase base 32 string
	 * without padding.
	 * 
	 * @return App ID String 26 characters long.
	 */
	@VisibleForTesting
	protected String generateId() {
		UUID uuid = UUID.randomUUID();
		// 16 bytes is 128 bits, and base32 carries 5 bits per character. That gives 26 characters,
		// padded to 32 with six '=', which are stripped.
		ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
		//Construct a byte[] with the random UUID
	    bb.putLong(uuid.getMostSignificantBits());
	    bb.putLong(uuid.getLeastSignificantBits());
	    //base 32 encoded string from the byte[]
	    return BaseEncoding.base32().encode(bb.array()).replaceAll("=", "");
	}
	
	@VisibleForTesting
	protected File createInstallationFile() {
		return new File(context.getFilesDir(), INSTALLATION);
	}
	
	@VisibleForTesting
	protected String readFile(File f) throws IOException {
		Preconditions.checkNotNull(f);
		return Files.toString(f, Charsets.UTF_8);
	}
	
	@VisibleForTesting
	protected void writeFile(String data, File f) throws IOException {
		Preconditions.checkNotNull(data);
		Preconditions.checkNotNull(f);
		// Base32 ids are ASCII, so these bytes match the UTF-8 read in readFile.
		Files.write(data.getBytes(), f);
	}
}
