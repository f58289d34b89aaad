package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * The wire of the stand-in clients and hosts: a call is an HTTP POST of its
 * fields in properties form, and the host answers in the same form.
 */
public class HostCall {

	public static Properties call(URL url, String... fields) throws IOException {
		return call((HttpURLConnection) url.openConnection(), fields);
	}

	/** Posts the fields, given as name, value pairs (a null value is left out). */
	public static Properties call(HttpURLConnection connection, String... fields) throws IOException {
		Properties request = new Properties();
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				request.setProperty(fields[i], fields[i + 1]);
			}
		}
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			request.store(out, null);
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(connection.getURL() + " answered " + connection.getResponseCode());
		}
		Properties answer = new Properties();
		try (InputStream in = connection.getInputStream()) {
			answer.load(in);
		}
		return answer;
	}
}
