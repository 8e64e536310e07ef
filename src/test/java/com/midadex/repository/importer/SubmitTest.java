/*
 * Runs ConfigRepositoryImporter.submit against a ConfigRepositoryStub started on a free loopback
 * port before each test and stopped after it, then reads the stored nodes back over HTTP. The
 * tests cover content stored under the owner node and replaced by a later submit, the server's
 * status and message carried in ImporterException, and the connection closed after a failed site
 * check.
 */
package com.midadex.repository.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.midadex.repository.stub.ConfigRepositoryStub;

/**
 * Tests of submit against the configuration repository stand-in.
 */
public class SubmitTest {

	private ConfigRepositoryStub mStub;

	@Before
	public void startStub() throws IOException {
		// Port 0 lets the server choose a free port, which the importers read back through
		// getPort. Only the site shop gets an import node, so nosuch gives 404.
		mStub = new ConfigRepositoryStub(0, "admin", "secret", "shop");
	}

	@After
	public void stopStub() {
		mStub.stop();
	}

	private ConfigRepositoryImporter importer(String site, String password) {
		return new ConfigRepositoryImporter("localhost", mStub.getPort(), site, "catalog", "admin", password);
	}

	/**
	 * The .infinity.json suffix asks for the whole subtree, sent with the same Basic credentials
	 * the importers use.
	 */
	private JsonNode read(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://localhost:" + mStub.getPort() + path + ".infinity.json").openConnection();
		connection.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString("admin:secret".getBytes(StandardCharsets.UTF_8)));
		return new ObjectMapper().readTree(connection.getInputStream());
	}

	@Test
	public void submitImportsUnderTheOwnerAndReplacesIt() throws Exception {
		ConfigRepositoryImporter first = importer("shop", "secret");
		first.addPrecedenceRule(new PrecedenceRule("colorRule", "color", "category", "/shoes"));
		Dimension color = new Dimension("color");
		color.setMergeAction(MergeAction.ADD);
		first.addAttribute(color);
		first.submit();

		JsonNode owner = read("/ifcr/sites/shop/import/catalog");
		assertEquals("/shoes", owner.path("precedenceRules").path("colorRule").path("triggerDimensionValueSpec").getTextValue());
		assertEquals("midadex:dimension", owner.path("attributes").path("color").path("jcr:primaryType").getTextValue());
		assertEquals("ADD", owner.path("attributes").path("color").path("mergeAction").getTextValue());

		ConfigRepositoryImporter second = importer("shop", "secret");
		second.addAttribute(new Property("price", PropertyDataType.DOUBLE));
		second.submit();

		owner = read("/ifcr/sites/shop/import/catalog");
		// Each size counts the jcr:primaryType field too. A size of 1 leaves precedenceRules with
		// no rule, and 2 leaves attributes holding only price, so the second submit replaced the
		// owner's content instead of adding to it.
		assertEquals(1, owner.path("precedenceRules").size());
		assertEquals(2, owner.path("attributes").size());
		assertEquals("DOUBLE", owner.path("attributes").path("price").path("propertyDataType").getTextValue());
	}

	@Test
	public void siteCheckFailuresKeepTheirStatus() {
		// A site with no import node gives 404 and a wrong password gives 401; each is expected as
		// the exception's status code.
		assertEquals(404, assertThrows(ImporterException.class, () -> importer("nosuch", "secret").submit()).getStatusCode());
		assertEquals(401, assertThrows(ImporterException.class, () -> importer("shop", "wrong").submit()).getStatusCode());
	}

	@Test
	public void failedSiteCheckClosesTheConnection() throws Exception {
		// A bare ServerSocket with a backlog of one answers by hand, so the test controls the
		// reply and can watch the socket close.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ConfigRepositoryImporter importer = new ConfigRepositoryImporter(server.getInetAddress().getHostAddress(),
					server.getLocalPort(), "shop", "catalog", "admin", "secret");
			// submit runs on its own thread because it waits for the reply written below;
			// FutureTask rethrows its failure wrapped in an ExecutionException.
			FutureTask<Void> submit = new FutureTask<Void>(() -> { importer.submit(); return null; });
			new Thread(submit).start();
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
				// Reads the request headers up to the blank line that ends them before replying.
				while (!in.readLine().isEmpty()) {
				}
				socket.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));

				ExecutionException e = assertThrows(ExecutionException.class, submit::get);

				assertEquals(404, ((ImporterException) e.getCause()).getStatusCode());
				// A read of -1 within five seconds means the importer closed its end; if the
				// connection stayed open, the read would fail with a timeout instead.
				socket.setSoTimeout(5000);
				assertEquals(-1, in.read());
			}
		}
	}

	@Test
	public void refusedImportGivesTheServerMessage() {
		ConfigRepositoryImporter importer = importer("shop", "secret");
		// A slash is not allowed in a node name, so the server refuses the import with 400 and
		// this message, which the exception must carry unchanged.
		importer.addAttribute(new Dimension("size/width"));

		ImporterException e = assertThrows(ImporterException.class, importer::submit);

		assertEquals(400, e.getStatusCode());
		assertEquals("Invalid node name 'size/width'", e.getMessage());
	}
}
