/*
 * Application-level source of gateway, session name and CA certificate text.
 */
package com.selvolio.android.logic;

public interface VpnApplication {
        String getGateway();
        String getSessionName();
        String getCaCertificate();
}
