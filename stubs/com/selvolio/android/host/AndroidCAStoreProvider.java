/*
 * Stand-in for the device's CA certificate store, which the host (Robolectric) lacks: a
 * java.security Provider with an "AndroidCAStore" KeyStore whose entries are shared by every
 * instance, as the device has one store. A test or the start registers it with
 * Security.addProvider, as the device would have it; the system installer's part is a
 * setCertificateEntry on that store.
 */
package com.selvolio.android.host;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class AndroidCAStoreProvider extends Provider {
	public AndroidCAStoreProvider() {
		super("AndroidCAStoreStandIn", "1.0", "Stand-in for the device's CA certificate store");
		put("KeyStore.AndroidCAStore", Store.class.getName());
	}

	public static class Store extends KeyStoreSpi {
		private static final Map<String, Certificate> ENTRIES = new LinkedHashMap<String, Certificate>();

		@Override public void engineLoad(InputStream stream, char[] password) {
		}

		@Override public void engineStore(OutputStream stream, char[] password) {
		}

		@Override public Certificate engineGetCertificate(String alias) {
			return ENTRIES.get(alias);
		}

		@Override public String engineGetCertificateAlias(Certificate cert) {
			for (Map.Entry<String, Certificate> entry : ENTRIES.entrySet()) {
				if (entry.getValue().equals(cert)) {
					return entry.getKey();
				}
			}
			return null;
		}

		@Override public void engineSetCertificateEntry(String alias, Certificate cert) {
			ENTRIES.put(alias, cert);
		}

		@Override public void engineDeleteEntry(String alias) {
			ENTRIES.remove(alias);
		}

		@Override public Enumeration<String> engineAliases() {
			return Collections.enumeration(ENTRIES.keySet());
		}

		@Override public boolean engineContainsAlias(String alias) {
			return engineGetCertificate(alias) != null;
		}

		@Override public int engineSize() {
			return ENTRIES.size();
		}

		@Override public boolean engineIsCertificateEntry(String alias) {
			return engineContainsAlias(alias);
		}

		/* The CA store holds certificates only. */

		@Override public boolean engineIsKeyEntry(String alias) {
			return false;
		}

		@Override public Key engineGetKey(String alias, char[] password) {
			return null;
		}

		@Override public Certificate[] engineGetCertificateChain(String alias) {
			return null;
		}

		@Override public Date engineGetCreationDate(String alias) {
			return null;
		}

		@Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
				throws KeyStoreException {
			throw new KeyStoreException("The CA store holds certificates only");
		}

		@Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
				throws KeyStoreException {
			throw new KeyStoreException("The CA store holds certificates only");
		}
	}
}
