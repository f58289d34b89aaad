/*
 * Posts the namespace (the path's own, or else the CIMNameSpace's) and the class name in
 * properties form to /cimom, with a Basic Authorization header, then reads back count and the
 * instance.i strings; any failure comes back as a CIMException.
 */
package com.ibm.cim;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import standin.HostCall;

/**
 * Stand-in for the CIM client: asks the CIM agent of its CIMNameSpace for the
 * instances of a class, at protocol://host:port/cimom, with its user and password.
 */
public class CIMClient {

	private final CIMNameSpace nameSpace;
	private final String user;
	private final String password;
	private HttpURLConnection connection;

	public CIMClient(CIMNameSpace nameSpace, String user, String password) {
		this.nameSpace = nameSpace;
		this.user = user;
		this.password = password;
	}

	/** Returns the names of the instances of the path's class that the agent holds. */
	public Enumeration enumInstances(CIMObjectPath path, boolean deep, boolean localOnly) throws CIMException {
		try {
			connection = (HttpURLConnection) new URL(nameSpace.protocol, nameSpace.host, nameSpace.port, "/cimom").openConnection();
			if (connection instanceof HttpsURLConnection && !nameSpace.serverAuthentication) {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}

					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				} }, null);
				((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
				((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> true);
			}
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
					.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
			Properties answer = HostCall.call(connection, "nameSpace",
					path.nameSpace != null ? path.nameSpace : nameSpace.nameSpace, "className", path.className);
			Vector instances = new Vector();
			for (int i = 0; i < Integer.parseInt(answer.getProperty("count")); i++) {
				instances.add(answer.getProperty("instance." + i));
			}
			return instances.elements();
		} catch (Exception ex) {
			throw new CIMException(nameSpace.host + ": " + ex);
		}
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
