/*
 * Stand-in for the maker's content server and CDS (content delivery service), which no package
 * serves: it serves the files of a folder over HTTP on 127.0.0.1, and answers the CDS requests
 * (share tokens, users, library info, valid publications) from the folder's cds.xml. Its
 * availability service is a licence check: it always refuses. JDK only; the README gives its data.
 * Start it with: java stubs/server/cds/ContentServer.java <port> <folder>
 */
package cds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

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
		String path = URI.create(exchange.getRequestURI().toString().replaceAll("/+", "/")).getPath();
		String operation = path.substring(path.lastIndexOf('/') + 1);
		if (operation.startsWith("coicds-") || operation.equals("coi-check-availability")) {
			try {
				Element request = parse(exchange.getRequestBody());
				reply(exchange, 200, answer(operation, request, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/").getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		File file = new File(folder, path);
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		reply(exchange, body == null ? 404 : 200, body == null ? "Not found".getBytes(StandardCharsets.UTF_8) : body);
	}

	/**
	 * The CDS's reply to a request (<request shareToken|applicationId username password/>).
	 */
	private String answer(String operation, Element request, String baseUrl) throws Exception {
		if (operation.equals("coi-check-availability")) {
			return "<result status=\"COMPLETELY_BLOCKED\" message=\"This application is not licensed on this device.\"/>";
		}
		Element cds = parse(Files.newInputStream(new File(folder, "cds.xml").toPath()));
		for (Element application : children(cds, "application")) {
			if (operation.equals("coicds-application-resolver") && application.getAttribute("shareToken").equals(request.getAttribute("shareToken"))) {
				String cdsConfig = application.getAttribute("cdsConfig");
				return "<result applicationId=\"" + application.getAttribute("applicationId") + "\" applicationManagerUrl=\"" + baseUrl + application.getAttribute("library")
						+ (cdsConfig.isEmpty() ? "\"" : "\" cdsConfigUrl=\"" + baseUrl + cdsConfig + "\"") + "/>";
			}
			if (!application.getAttribute("applicationId").equals(request.getAttribute("applicationId"))) {
				continue;
			}
			String publications = request.getAttribute("username").isEmpty() ? application.getAttribute("publications") : null;
			for (Element user : children(application, "user")) {
				if (user.getAttribute("username").equals(request.getAttribute("username")) && user.getAttribute("password").equals(request.getAttribute("password"))) {
					publications = user.getAttribute("publications");
				}
			}
			if (publications == null) {
				return "<result message=\"Wrong username or password\"/>";
			}
			if (operation.equals("coicds-show-application-info")) {
				return new String(Files.readAllBytes(new File(folder, application.getAttribute("library")).toPath()), StandardCharsets.UTF_8);
			}
			StringBuilder list = new StringBuilder("<publications>");
			for (String catalogId : publications.split(",")) {
				list.append("<publication catalogId=\"").append(catalogId).append("\"/>");
			}
			return list.append("</publications>").toString();
		}
		return "<result message=\"Unknown application code\"/>";
	}

	private static Element parse(InputStream inputStream) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getDocumentElement();
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			children.add((Element) nodes.item(i));
		}
		return children;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
