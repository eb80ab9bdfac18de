package app.net.util;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import m1.w_2;

public final class Jdk9AlpnAdapter extends n_2 {
   public static final boolean supportsAlpn;

   @Override
   public final void d(SSLSocket sslSocket, String hostname, List protocols) {
      X0.h.e(protocols, "protocols");
      SSLParameters sslParameters = sslSocket.getSSLParameters();
      ArrayList filtered = new ArrayList<>();

      for(Object element : protocols) {
         if ((w_2)element != w_2.HTTP_1_0) {
            filtered.add(element);
         }
      }

      ArrayList protocolNames = new ArrayList<>(K0.k_2.B(filtered));

      for(w_2 protocol : (ArrayList<w_2>)filtered) {
         protocolNames.add(protocol.toString());
      }

      sslParameters.setApplicationProtocols((String[])protocolNames.toArray(new String[0]));
      sslSocket.setSSLParameters(sslParameters);
   }

   @Override
   public final String f(SSLSocket sslSocket) {
      String protocol;
      try {
         protocol = sslSocket.getApplicationProtocol();
         // An empty string means nothing was negotiated, reported as null, like an unsupported
         // socket.
         if (protocol == null || protocol.equals("")) {
            protocol = null;
         }
      } catch (UnsupportedOperationException e) {
         protocol = null;
      }

      return protocol;
   }

   static {
      // A parsed version decides alone, with 9 and above supported. Only an unparseable or missing
      // property falls back to probing SSLSocket for getApplicationProtocol.
      String property = System.getProperty("java.specification.version");
      Integer version = null;
      if (property != null) {
         version = e1.m_2.x(property);
      }

      boolean supported = false;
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
      super(0);
   }
}
