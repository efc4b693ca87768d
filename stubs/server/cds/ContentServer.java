/*
 * Stand-in for the maker's content server and CDS (content delivery service), which no package
 * serves: it serves the files of a folder over HTTP on 127.0.0.1. JDK only; the README gives its data.
 * Start it with: java stubs/server/cds/ContentServer.java <port> <folder>
 */
package cds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer implements HttpHandler {

	private final File folder;

	public ContentServer(File folder) {
		this.folder = folder;
	}

	/**
	 * Serves the folder on the port of 127.0.0.1 (0: any free one, see getAddress()).
	 */
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new ContentServer(folder));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + args[0] + "/");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// Repeated slashes count as one, as in web servers.
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		File file = new File(folder, path);
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		reply(exchange, body == null ? 404 : 200, body == null ? "Not found".getBytes(StandardCharsets.UTF_8) : body);
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
