/*
 * Stand-in for the IKE daemon (native charon in a full build) and the VPN gateway it talks to,
 * neither of which can be had here. It negotiates nothing: it writes its log lines to the charon.log
 * path it is given and reports the tunnel up.
 */
package com.selvolio.android.logic;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.cert.Certificate;

public class CharonDaemon {
	private final String logPath;

	public CharonDaemon(String logPath) {
		this.logPath = logPath;
	}

	public VpnErrorState initiate(String gateway, String sessionName, Certificate caCertificate) {
		boolean logged = log("initiating IKE_SA " + sessionName + " to " + gateway + "\n"
				+ "trusting CA certificate " + caCertificate.getType() + "\n"
				+ "tunnel up\n");
		return logged ? VpnErrorState.NO_ERROR : VpnErrorState.GENERIC_ERROR;
	}

	public void terminate() {
		log("tunnel down\n");
	}

	private boolean log(String lines) {
		try (Writer writer = new FileWriter(logPath, true)) {
			writer.write(lines);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
