/*
 * Stand-in for the configuration repository server, for the tests and the example: a small
 * in-memory server that answers the requests ConfigRepositoryImporter.submit() sends.
 */
package com.midadex.repository.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Keeps a tree of nodes in memory, with an import node for each configured site. A GET of
 * "path.json", "path.n.json" or "path.infinity.json" answers a node down to that depth; a POST of
 * an import form to a node path imports JSON content under it. Every request needs the configured
 * Basic credentials.
 */
public class ConfigRepositoryStub {

	private static final Pattern READ_PATH = Pattern.compile("(.*?)(?:\\.(\\d+|infinity))?\\.json");

	/**
	 * Names a repository can hold: not empty, and without '/', '[', ']', '|' or '*'
	 */
	private static final Pattern NODE_NAME = Pattern.compile("[^/\\[\\]|*]+");

	private final ObjectMapper mMapper = new ObjectMapper();

	private final ObjectNode mRoot = mMapper.createObjectNode();

	private final String mAuthorization;

	private final HttpServer mServer;

	/**
	 * Starts the stand-in on a loopback port
	 * 
	 * @param port		port to listen on; 0 picks a free one
	 * @param username	user name every request must carry
	 * @param password	password every request must carry
	 * @param sites		IDs of the sites that get an import node
	 */
	public ConfigRepositoryStub(int port, String username, String password, String... sites) throws IOException {
		mAuthorization = "Basic " + Base64.getEncoder().encodeToString(
				(username + ":" + password).getBytes(StandardCharsets.UTF_8));
		for (String site : sites) {
			ObjectNode node = mRoot;
			for (String name : ("ifcr/sites/" + site + "/import").split("/")) {
				node = node.has(name) ? (ObjectNode) node.get(name) : node.putObject(name);
			}
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (!mAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"repository\"");
				throw new Failure(401, "Not authorized");
			}
			if ("POST".equals(exchange.getRequestMethod())) {
				importContent(node(path), readForm(exchange.getRequestBody()));
				send(exchange, 200, status(200, "Content imported into " + path));
				return;
			}
			Matcher matcher = READ_PATH.matcher(path);
			if (!matcher.matches()) {
				throw new Failure(404, "No resource at " + path);
			}
			String depth = matcher.group(2);
			send(exchange, 200, copy(node(matcher.group(1)), depth == null ? 0
					: depth.equals("infinity") ? Integer.MAX_VALUE : Integer.parseInt(depth)));
		} catch (Failure failure) {
			send(exchange, failure.mStatus, status(failure.mStatus, failure.getMessage()));
		}
	}

	private ObjectNode node(String path) throws Failure {
		JsonNode node = mRoot;
		for (String name : path.split("/")) {
			if (name.length() > 0) {
				node = node.get(name);
				if (node == null || !node.isObject()) {
					throw new Failure(404, "No node at " + path);
				}
			}
		}
		return (ObjectNode) node;
	}

	private static Map<String, String> readForm(InputStream body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = body.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], "UTF-8"),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		return form;
	}

	private void importContent(ObjectNode node, Map<String, String> form) throws Failure {
		if (!"import".equals(form.get(":operation"))) {
			throw new Failure(400, "Unsupported operation: " + form.get(":operation"));
		}
		if (!"json".equals(form.get(":contentType"))) {
			throw new Failure(400, "Unsupported content type: " + form.get(":contentType"));
		}
		JsonNode content;
		try {
			content = mMapper.readTree(form.get(":content"));
		} catch (Exception e) {
			content = null;
		}
		if (content == null || !content.isObject()) {
			throw new Failure(400, "Content is not a JSON object");
		}
		checkNames(content);
		merge(node, (ObjectNode) content, "true".equals(form.get(":replace")));
	}

	private static void checkNames(JsonNode content) throws Failure {
		for (Iterator<Map.Entry<String, JsonNode>> fields = content.getFields(); fields.hasNext();) {
			Map.Entry<String, JsonNode> field = fields.next();
			if (!NODE_NAME.matcher(field.getKey()).matches()) {
				throw new Failure(400, "Invalid node name '" + field.getKey() + "'");
			}
			if (field.getValue().isObject()) {
				checkNames(field.getValue());
			}
		}
	}

	/**
	 * Objects become child nodes, anything else a property. With replace, an existing child of the
	 * same name is replaced whole.
	 */
	private static void merge(ObjectNode node, ObjectNode content, boolean replace) {
		for (Iterator<Map.Entry<String, JsonNode>> fields = content.getFields(); fields.hasNext();) {
			Map.Entry<String, JsonNode> field = fields.next();
			if (field.getValue().isObject()) {
				JsonNode child = node.get(field.getKey());
				if (replace || child == null || !child.isObject()) {
					child = node.putObject(field.getKey());
				}
				merge((ObjectNode) child, (ObjectNode) field.getValue(), replace);
			} else {
				node.put(field.getKey(), field.getValue());
			}
		}
	}

	private ObjectNode copy(ObjectNode node, int depth) {
		ObjectNode copy = mMapper.createObjectNode();
		for (Iterator<Map.Entry<String, JsonNode>> fields = node.getFields(); fields.hasNext();) {
			Map.Entry<String, JsonNode> field = fields.next();
			if (!field.getValue().isObject()) {
				copy.put(field.getKey(), field.getValue());
			} else if (depth > 0) {
				copy.put(field.getKey(), copy((ObjectNode) field.getValue(), depth - 1));
			}
		}
		return copy;
	}

	private ObjectNode status(int code, String message) {
		ObjectNode status = mMapper.createObjectNode();
		status.put("status.code", code);
		status.put("status.message", message);
		return status;
	}

	private void send(HttpExchange exchange, int status, JsonNode json) throws IOException {
		byte[] body = mMapper.writeValueAsBytes(json);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static class Failure extends Exception {

		private static final long serialVersionUID = 1L;

		private final int mStatus;

		Failure(int status, String message) {
			super(message);
			mStatus = status;
		}
	}

	/**
	 * Arguments: port user password site...
	 */
	public static void main(String[] args) throws IOException {
		ConfigRepositoryStub stub = new ConfigRepositoryStub(Integer.parseInt(args[0]), args[1], args[2],
				Arrays.copyOfRange(args, 3, args.length));
		System.out.println("Configuration repository stand-in listening on localhost:" + stub.getPort());
	}

}
