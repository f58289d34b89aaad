package proxy.soap.com.ibm.storage.hw.interfaces.svc;

import java.net.MalformedURLException;

import proxy.soap.com.ibm.storage.hw.interfaces.ess.ESSHardwareProxy;
import proxy.soap.ibm.mdm.ProxyException;

/** Stand-in for the hardware layer's SVC proxy: the stand-in hardware layer keeps one table of mappings. */
public class SVCHardwareProxy extends ESSHardwareProxy {

	public SVCHardwareProxy(String host, int port, String user, String password)
			throws ProxyException, MalformedURLException {
		super(host, port, user, password);
	}
}
