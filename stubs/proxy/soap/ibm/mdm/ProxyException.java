package proxy.soap.ibm.mdm;

/** Stand-in for the hardware layer client's ProxyException. */
public class ProxyException extends Exception {

	public ProxyException(String msg) {
		super(msg);
	}
}
