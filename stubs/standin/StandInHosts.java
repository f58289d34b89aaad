package standin;

import com.ibm.schryption.Schryption;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the three hosts that the services call and that can't be had
 * here: the Device Manager, the hardware layer (which commands the storage
 * devices) and the CIM agents. It plays them on loopback from a settings file
 * (stubs/hosts.properties) and prints a line for each request that it answers.
 * Its message keys are its own.
 */
public class StandInHosts {

	public static final int CIM_PORT = 5989;

	private final Properties settings;

	/** The locations that the hardware layer has mapped, with the user of each. */
	public final Map<String, String> mappings = new ConcurrentHashMap<>();

	private interface Host {
		Properties answer(Properties request) throws Exception;
	}

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/hosts.properties")) {
			settings.load(in);
		}
		new StandInHosts(settings);
		System.out.println("The stand-in hosts are answering");
	}

	public StandInHosts(Properties settings) throws Exception {
		this.settings = settings;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		serve(HttpServer.create(new InetSocketAddress(loopback, port("dm.port")), 0), this::deviceManager);
		serve(HttpServer.create(new InetSocketAddress(loopback, port("hw.port")), 0), this::hardwareLayer);

		HttpsConfigurator tls = new HttpsConfigurator(selfSigned());
		for (String agent : settings.getProperty("cim.agents").split(",")) {
			String address = agent.trim();
			HttpsServer server = HttpsServer.create(new InetSocketAddress(address, CIM_PORT), 0);
			server.setHttpsConfigurator(tls);
			serve(server, request -> cimAgent(address, request)).setAuthenticator(new BasicAuthenticator("cimom") {
				public boolean checkCredentials(String user, String password) {
					return user.equals(settings.getProperty("user")) && password.equals(settings.getProperty("password"));
				}
			});
		}
	}

	private Properties deviceManager(Properties request) throws Exception {
		String op = request.getProperty("op");
		Properties answer = new Properties();
		answer.setProperty("resultType", "1");
		if (!accepts(request)) {
			answer.setProperty("msgKey", "DMSI0001E");
		} else if (op.equals("getAllCIMOMs")) {
			String[] cimoms = settings.getProperty("dm.cimoms").split(",");
			for (int i = 0; i < cimoms.length; i++) {
				String[] cimom = cimoms[i].trim().split("\\s+");
				answer.setProperty("ipAddress." + i, cimom[0]);
				answer.setProperty("nameSpace." + i, cimom[1]);
			}
			answer.setProperty("count", String.valueOf(cimoms.length));
			answer.setProperty("resultType", "0");
		} else if (op.equals("getMDMProperty")) {
			String value = settings.getProperty("dm.property." + request.getProperty("key"));
			if (value == null) {
				answer.setProperty("msgKey", "DMSI0002E");
			} else {
				answer.setProperty("value", value);
				answer.setProperty("resultType", "0");
			}
		} else {
			try {
				answer.setProperty("value", new Schryption(settings.getProperty("dm.key")).deschrypt(request.getProperty("text")));
				answer.setProperty("resultType", "0");
			} catch (Exception ex) {
				answer.setProperty("msgKey", "DMSI0003E");
			}
		}
		System.out.println("Device Manager: " + op + " " + request.getProperty("key", "") + " -> "
				+ answer.getProperty("msgKey", "done"));
		return answer;
	}

	private Properties hardwareLayer(Properties request) {
		String op = request.getProperty("op");
		String location = request.getProperty("location");
		String user = request.getProperty("mappingUser", "");
		String msgKey;
		if (!accepts(request)) {
			msgKey = "IWNH1205E";
		} else if (op.equals("add")) {
			msgKey = mappings.putIfAbsent(location, user) == null ? "IWNH1200I" : "IWNH1201E";
		} else if (op.equals("update")) {
			msgKey = mappings.replace(location, user) != null ? "IWNH1203I" : "IWNH1202E";
		} else {
			msgKey = mappings.remove(location) != null ? "IWNH1204I" : "IWNH1202E";
		}
		System.out.println("hardware layer: " + op + " " + location + " -> " + msgKey);
		Properties answer = new Properties();
		answer.setProperty("msgKey", msgKey);
		return answer;
	}

	/** The agent's instances of a class: cim.<address>.<class> lists them. */
	private Properties cimAgent(String address, Properties request) {
		// The request form here is a properties post, and the answer is only a list of instance
		// names read from the settings; a real CIM agent takes a CIM-XML request over HTTP and
		// sends the full instances, with their properties, back. The nameSpace field is only
		// printed and never picks the instances, whereas a real agent looks up the class within
		// that namespace.
		String className = request.getProperty("className");
		String[] instances = settings.getProperty("cim." + address + "." + className, "").split(",");
		Properties answer = new Properties();
		int count = 0;
		for (String instance : instances) {
			if (!instance.trim().isEmpty()) {
				answer.setProperty("instance." + count++, instance.trim());
			}
		}
		answer.setProperty("count", String.valueOf(count));
		System.out.println("CIM agent " + address + ": enumInstances " + request.getProperty("nameSpace") + ":"
				+ className + " -> " + count);
		return answer;
	}

	private boolean accepts(Properties request) {
		return settings.getProperty("user").equals(request.getProperty("user"))
				&& settings.getProperty("password").equals(request.getProperty("password"));
	}

	private int port(String key) {
		return Integer.parseInt(settings.getProperty(key));
	}

	private static HttpContext serve(HttpServer server, Host host) {
		HttpContext context = server.createContext("/", exchange -> answer(exchange, host));
		server.start();
		return context;
	}

	private static void answer(HttpExchange exchange, Host host) throws IOException {
		try {
			Properties request = new Properties();
			request.load(exchange.getRequestBody());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			host.answer(request).store(out, null);
			exchange.sendResponseHeaders(200, out.size());
			exchange.getResponseBody().write(out.toByteArray());
		} catch (Exception ex) {
			ex.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** A TLS context with a self-signed key that keytool makes for the CIM agents. */
	private static SSLContext selfSigned() throws Exception {
		File store = new File(Files.createTempDirectory("standin").toFile(), "agent.p12");
		store.getParentFile().deleteOnExit();
		store.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keyalg", "RSA", "-alias", "agent", "-dname", "CN=localhost", "-validity", "365",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin").inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool could not make the CIM agents' key");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keyStore.load(in, "standin".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "standin".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
