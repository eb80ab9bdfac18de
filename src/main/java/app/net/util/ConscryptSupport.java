/*
 * Reports whether OkHttp's Conscrypt platform can be used and whether the loaded Conscrypt version
 * is at least 2.1, comparing major, then minor, then patch.
 */
package app.net.util;

import org.conscrypt.Conscrypt;

import okhttp3.internal.platform.ConscryptPlatform;

public abstract class ConscryptSupport {
   public static boolean isSupported() {
      return ConscryptPlatform.Companion.isSupported();
   }

   public static boolean isSupportedConscryptVersion() {
      Conscrypt.Version version = Conscrypt.version();
      if (version.major() != 2) {
         return version.major() > 2;
      } else if (version.minor() != 1) {
         return version.minor() > 1;
      } else {
         return version.patch() >= 0;
      }
   }
}
