/*
 * Stand-in for the channel list server: serves the files of a folder on localhost, gzipped when
 * the client accepts it and the file is a list (.txt). Start: java stubs/java/listserver/ListServer.java
 * [port] [folder], by default 8765 and stubs/www, the port that the WWW string names.
 */
package listserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

public class ListServer {
	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
				if (!file.isFile() || !file.getPath().startsWith(folder.getCanonicalPath())) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] body = Files.readAllBytes(file.toPath());
				String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
				OutputStream out;
				if (accept != null && accept.contains("gzip") && file.getName().endsWith(".txt")) {
					exchange.getResponseHeaders().set("Content-Encoding", "gzip");
					exchange.sendResponseHeaders(200, 0);
					out = new GZIPOutputStream(exchange.getResponseBody());
				} else {
					exchange.sendResponseHeaders(200, body.length);
					out = exchange.getResponseBody();
				}
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File folder = new File(args.length > 1 ? args[1] : "stubs/www");
		start(port, folder);
		System.out.println("list server on http://localhost:" + port + "/ serving " + folder);
	}
}
