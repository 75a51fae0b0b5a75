/*
 * Asks the platform's network security policy whether plain, unencrypted traffic to the given host
 * is allowed.
 */
package app.bravovia;

import android.security.NetworkSecurityPolicy;

public final class NetworkPolicy {

  public static boolean isCleartextPermitted(NetworkSecurityPolicy nsPolicy, String hostname) {
    return nsPolicy.isCleartextTrafficPermitted(hostname);
  }
}
