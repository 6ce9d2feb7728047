/*
 * Wraps the platform's default X509 trust manager and forwards each certificate check and the
 * accepted-issuer list to it without change. Each instance looks up its delegate once, when it is
 * constructed, through the default TrustManagerFactory. If no delegate can be found, construction
 * fails with IllegalStateException.
 */
package com.fenneLin.baiduoauth;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager
  implements X509TrustManager
{
  private final X509TrustManager platformTrustManager;
  
  private SystemTrustManager()
  {
    this.platformTrustManager = findPlatformTrustManager();
  }
  
  // Package-visible entry point for the private constructor.
  SystemTrustManager(byte unused)
  {
    this();
  }
  
  /**
   * Returns the first X509TrustManager the factory offers and skips any other TrustManager kinds.
   */
  private static X509TrustManager findPlatformTrustManager()
  {
    try
    {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory load the platform's default trusted certificates.
      factory.init((KeyStore)null);
      for (TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          return (X509TrustManager)manager;
        }
      }
    }
    catch (GeneralSecurityException e)
    {
      // Lookup or init failures are rethrown unchecked, so no instance is built without a
      // delegate.
      throw new IllegalStateException(e);
    }
    // Reached only when none of the factory's managers implements X509TrustManager.
    throw new IllegalStateException("No platform X509TrustManager");
  }
  
  @Override
  public final void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    this.platformTrustManager.checkClientTrusted(chain, authType);
  }
  
  @Override
  public final void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    this.platformTrustManager.checkServerTrusted(chain, authType);
  }
  
  @Override
  public final X509Certificate[] getAcceptedIssuers()
  {
    return this.platformTrustManager.getAcceptedIssuers();
  }
}
