package com.selvolio.android.data;

import android.content.Context;

import com.selvolio.android.logic.VpnApplication;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * Holds the application's CA certificate and checks whether it is installed in the Android CA store.
 */
public class CertificateManager {
	private static final String TAG = CertificateManager.class.getSimpleName();
	private final Certificate certificate;
	private final KeyStore store;
	private static CertificateManager instance = null;
	
	/**
	 * Only the first call's context is used. Its application context must implement
	 * VpnApplication, or the cast throws ClassCastException.
	 */
	public static synchronized CertificateManager getInstance(Context context) {
		Preconditions.checkNotNull(context);
		if (instance == null) {
			VpnApplication application = (VpnApplication) context.getApplicationContext();
			instance = new CertificateManager(application.getCaCertificate());
		}
		return instance;
	}
	
	/**
	 * Creates a new CertificateManager given a certificate string.
	 * <b>Intentionally visible for testing purposes only!</b>
	 * @see CertificateManager#getInstance(Context)
	 * @param certificate_str String representation of the certificate
	 */
	@VisibleForTesting
	protected CertificateManager(String certificate_str) {
		Preconditions.checkNotNull(certificate_str);
		try {
            // Failures to open or load the Android CA store are treated as impossible and rethrown
            // as AssertionError.
            store = KeyStore.getInstance("AndroidCAStore");
            store.load(null, null);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        } catch (CertificateException e) {
            throw new AssertionError(e);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
		// The X.509 factory reads the certificate text from these bytes. A malformed certificate
		// throws AssertionError, not a checked exception.
		InputStream in = new ByteArrayInputStream(certificate_str.getBytes());
		try {
			certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
		} catch (CertificateException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
     * Check if the certificate is installed in the Android CA store
     * @return True if the application's certificate is installed
     */
    public boolean isCertificateInstalled() {
        try {
            // getCertificateAlias returns null when no store entry matches the certificate, so
            // null means not installed.
            return store.getCertificateAlias(certificate) != null;
        } catch (KeyStoreException e) {
        	throw new AssertionError(e);
        }
    }
    
    /**
     * Get the application's certificate
     * @return The certificate
     */
    public Certificate getCertificate() {
        return certificate;
    }
	
}
