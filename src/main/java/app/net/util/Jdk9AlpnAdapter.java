/*
 * An OkHttp Platform that offers and reads ALPN protocols through the JDK 9 SSLSocket and
 * SSLParameters API. configureTlsExtensions writes the offered protocol names into the socket's
 * parameters, and getSelectedProtocol later reads back the one that was negotiated. The static
 * supportsAlpn flag is computed once, at class load, from the Java specification version or,
 * failing that, by probing SSLSocket for getApplicationProtocol.
 */
package app.net.util;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Jdk9AlpnAdapter extends Platform {
   public static final boolean supportsAlpn;

   @Override
   public final void configureTlsExtensions(SSLSocket sslSocket, String hostname, List protocols) {
      Intrinsics.checkNotNullParameter(protocols, "protocols");
      SSLParameters sslParameters = sslSocket.getSSLParameters();
      ArrayList filtered = new ArrayList<>();

      for(Object element : protocols) {
         // HTTP/1.0 is dropped from the offer and the rest keep their order, so [HTTP_1_0,
         // HTTP_1_1, HTTP_2] becomes "http/1.1", "h2" once toString is applied below.
         if ((Protocol)element != Protocol.HTTP_1_0) {
            filtered.add(element);
         }
      }

      ArrayList protocolNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filtered, 10));

      for(Protocol protocol : (ArrayList<Protocol>)filtered) {
         protocolNames.add(protocol.toString());
      }

      // getSSLParameters hands back a separate object, so the change only reaches the socket when
      // it is written back with setSSLParameters.
      sslParameters.setApplicationProtocols((String[])protocolNames.toArray(new String[0]));
      sslSocket.setSSLParameters(sslParameters);
   }

   @Override
   public final String getSelectedProtocol(SSLSocket sslSocket) {
      String protocol;
      try {
         protocol = sslSocket.getApplicationProtocol();
         // Both "not yet negotiated" (null) and "no ALPN used" (empty string) come out as null.
         if (protocol == null || protocol.equals("")) {
            protocol = null;
         }
      } catch (UnsupportedOperationException e) {
         protocol = null;
      }

      return protocol;
   }

   static {
      String property = System.getProperty("java.specification.version");
      Integer version = null;
      if (property != null) {
         version = StringsKt.toIntOrNull(property);
      }

      boolean supported = false;
      // A numeric version decides on its own, e.g. "11" gives true. "1.8" does not parse as an
      // Int, so it falls through to the method probe instead.
      if (version != null) {
         if (version >= 9) {
            supported = true;
         }
      } else {
         try {
            SSLSocket.class.getMethod("getApplicationProtocol");
            supported = true;
         } catch (NoSuchMethodException e) {
         }
      }

      supportsAlpn = supported;
   }

   public Jdk9AlpnAdapter() {
      super();
   }
}
