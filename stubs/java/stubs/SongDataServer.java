/*
 * Stand-in for the song-data server (http://www.songdata.example/pds/choice/), which can't be had here.
 * A small file server on this machine: it serves the files under a folder (stubs/songdata by default)
 * by request path, with Content-Length. The code's URLs stay; the JVM's proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=the port given) points them at this server.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SongDataServer {
	private final HttpServer server;

	public SongDataServer(File root, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
