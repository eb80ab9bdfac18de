package compat;

import android.graphics.Insets;
import android.net.ssl.SSLSockets;
import android.view.WindowInsets;

import javax.net.ssl.SSLSocket;

/**
 * Holds only static helpers; being abstract, it is never instantiated itself.
 */
public abstract class ApiCompat {

    /** Returns a new WindowInsets.Builder instance. */
    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * Sets the given system window insets on the given WindowInsets.Builder.
     */
    public static void setSystemInsets(WindowInsets.Builder builder, Insets systemInsets) {
        builder.setSystemWindowInsets(systemInsets);
    }

    /**
     * Enables session tickets for the socket.
     */
    public static void enableSessionTickets(SSLSocket socket) {
        // Session tickets let a later connection to the same server resume the TLS session without
        // a full handshake.
        SSLSockets.setUseSessionTickets(socket, true);
    }

    /**
     * Sets the given stable insets on the given WindowInsets.Builder.
     */
    public static void setStableInsets(WindowInsets.Builder builder, Insets stableInsets) {
        builder.setStableInsets(stableInsets);
    }
}
