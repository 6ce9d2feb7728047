package com.fenneLin.baiduoauth;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates every hostname check to the platform default verifier, which is captured once when
 * this class loads.
 */
final class PlatformHostnameVerifier
  implements HostnameVerifier
{
  // Captured once, so installing this verifier as the default cannot make it call itself.
  private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
  
  @Override
  public final boolean verify(String hostname, SSLSession session)
  {
    return PLATFORM_VERIFIER.verify(hostname, session);
  }
}
