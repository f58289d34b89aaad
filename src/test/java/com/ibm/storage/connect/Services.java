package com.ibm.storage.connect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.naming.InitialContext;

import standin.StandInHosts;

/**
 * Starts, once for all the tests, the stand-in hosts of stubs/ and the service
 * as ConnectServer joins it, on a copy of conf/ in a temporary folder.
 */
class Services {

	static final String USER = "superuser";
	static final String PASSWORD = "passw0rd";
	static final String END_POINT = "http://localhost:9550/dm";
	/** An end point where nothing answers. */
	static final String NO_END_POINT = "http://localhost:9/dm";

	static StandInHosts hosts;
	private static File conf;

	/** Starts what isn't started, then puts back the copy of conf/, the mappings and the Device Manager proxies. */
	static synchronized void reset() throws Exception {
		if (hosts == null) {
			conf = Files.createTempDirectory("conf").toFile();
			System.setProperty("com.ibm.storage.rm.propertyDir", conf.getPath());
			hosts = new StandInHosts(load(new File("stubs/hosts.properties")));
			ConnectServer.main(new String[0]);
		}
		copyConf();
		hosts.mappings.clear();
		((DMConnect) lookup(Constants.DM_CONNECT)).updateDMProxy(USER, PASSWORD, END_POINT);
	}

	static Object lookup(String name) throws Exception {
		return new InitialContext().lookup(name);
	}

	/** Sets a key of a file of the copy of conf/; a null value removes it. */
	static void set(String file, String key, String value) throws IOException {
		File path = new File(conf, file + ".properties");
		Properties properties = load(path);
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
		try (OutputStream out = new FileOutputStream(path)) {
			properties.store(out, null);
		}
	}

	/** Deletes a file of the copy of conf/. */
	static void delete(String file) {
		new File(conf, file + ".properties").delete();
	}

	private static void copyConf() throws IOException {
		for (File file : new File("conf").listFiles()) {
			Files.copy(file.toPath(), new File(conf, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}
}
