/*
 * Checks client and server certificate chains by handing each call to the platform's default X509
 * trust manager. That manager is built afresh on every call from the default TrustManagerFactory
 * algorithm and the system key store.
 */
package com.alterel.filter;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

	private static X509TrustManager platformManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}

	public void checkClientTrusted(X509Certificate chain[],
			String authType) throws CertificateException {
		platformManager().checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate chain[],
			String authType) throws CertificateException {
		platformManager().checkServerTrusted(chain, authType);
	}

	/**
	 * This interface method allows no checked exception, so a lookup failure yields an empty
	 * issuer array instead.
	 */
	public X509Certificate[] getAcceptedIssuers() {
		try {
			return platformManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			return new X509Certificate[0];
		}
	}
}
