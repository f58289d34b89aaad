package proxy.soap.com.ibm.storage.hw.interfaces.ess;

import com.ibm.storage.hw.results.ServerMappingResult;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import proxy.soap.ibm.mdm.ProxyException;
import standin.HostCall;

/**
 * Stand-in for the hardware layer's ESS proxy: asks the hardware layer at
 * host:port, with its user and password, to map, update or remove the
 * location of a storage device.
 */
public class ESSHardwareProxy {

	private URL url;
	private final String user;
	private final String password;

	public ESSHardwareProxy(String host, int port, String user, String password)
			throws ProxyException, MalformedURLException {
		if (host == null) {
			throw new ProxyException("No host for the hardware layer");
		}
		url = new URL("http", host, port, "/hw");
		this.user = user;
		this.password = password;
	}

	public void toggleSSL(boolean on) throws MalformedURLException {
		url = new URL(on ? "https" : "http", url.getHost(), url.getPort(), url.getFile());
	}

	/** mapping: the location, and the user and password for it. */
	public ServerMappingResult addHardwareMapping(String[] mapping) throws ProxyException {
		return call("add", mapping[0], mapping[1], mapping[2]);
	}

	/** access: the new user and password for the location. */
	public ServerMappingResult updateHardwareMapping(String location, String[] access) throws ProxyException {
		return call("update", location, access[0], access[1]);
	}

	public ServerMappingResult removeHardwareMapping(String location) throws ProxyException {
		return call("remove", location, null, null);
	}

	private ServerMappingResult call(String op, String location, String mappingUser, String mappingPassword)
			throws ProxyException {
		try {
			return new ServerMappingResult(location, HostCall.call(url, "op", op, "user", user, "password", password,
					"location", location, "mappingUser", mappingUser, "mappingPassword", mappingPassword)
					.getProperty("msgKey"));
		} catch (IOException ex) {
			throw new ProxyException(ex.toString());
		}
	}
}
