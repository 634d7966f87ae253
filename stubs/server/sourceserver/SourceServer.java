// Stand-in for the app's download sources, servers that can't be had here. It serves the reciters
// feed and the audio files from a folder, on 127.0.0.1, to requests such as
// get.php?u=50/001.mp3&dl=1&type=d&ver=1 (the file is <folder>/50/001.mp3), and 404 when there is
// no such file. Run: java stubs/server/sourceserver/SourceServer.java PORT FOLDER
package sourceserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SourceServer {

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			File file = null;
			String query = exchange.getRequestURI().getRawQuery();
			for (String param : query == null ? new String[0] : query.split("&")) {
				if (param.startsWith("u=")) {
					file = new File(folder, URLDecoder.decode(param.substring(2), StandardCharsets.UTF_8));
				}
			}
			if (file == null || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/get.php?u=");
	}
}
