/*
 * Collects precedence rules and attributes for one site and sends them to a configuration
 * repository over HTTP with basic authentication. A call to submit() first sends a GET to the
 * site's import URL and fails with an ImporterException unless it answers 200. Only then are the
 * collected rules and attributes turned into a single JSON tree under the import owner's name, and
 * that tree is sent as a form-encoded import POST. Rules and attributes must be added before
 * submit(), because the content is built during that call from the two shared lists.
 */
package com.midadex.repository.importer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Import helper used for configuring precedence rules and attributes for a site in an Midadex Web Context Root. 
 */
public class ConfigRepositoryImporter {

    /**
     * Start of the messages for a failed site check that gets a 401 or any status other than 200
     * and 404.
     */
    private static final String UNABLE_TO_CONNECT_ERROR = "Unable to connect to config repository";

    /**
     * Start of the message for a site check that gets a 404.
     */
    private static final String UNABLE_TO_FIND_URL = "Unable to find URL in config repository";

    // Connection settings
    private final String mHost;
    private final int mPort;
    private final String mSite;
    private final String mImportOwner;
    private final String mUsername;
    private final String mPassword;
    /**
     * Chooses "https" instead of "http" for the HttpHost that submit() builds; with false, plain
     * http is used.
     */
    private boolean mUseSsl = false;
    
    /**
	 * List of precedence rules to import
	 */
	private final List<PrecedenceRule> mRules = new ArrayList<PrecedenceRule>();

	/**
	 * List of attribute definitions to import
	 */
	private final List<Attribute> mAttributes = new ArrayList<Attribute>();
	
	/**
	 * Set once by the constructor; for site "shop" it is "/ifcr/sites/shop/import". submit() uses
	 * it for both the GET check and the POST.
	 */
	protected String mRepositoryUrl;
    
	/**
	 * Creates a new configuration import helper
	 * 
	 * @param host  			hostname of ICR to which Midadex configuration data will be imported
	 * @param port  			port number of ICR to which Midadex configuration data will be imported
	 * @param site  			the ID of the site which should receive the Midadex configuration data imported
	 * @param importOwner   	the owner for import data; this cannot be "all" or "system"
	 * @param username  		name of user to use for import
	 * @param password  		password of user to use for import
	 */
	public ConfigRepositoryImporter(String host, int port, String site, String importOwner, String username,
			String password) {
		mHost = host;
		mPort = port;
		mSite = site;
		mImportOwner = importOwner;
		mUsername = username;
		mPassword = password;
		
        // Every null check runs before any length check, so the length() calls below cannot throw
        // on a null argument.
        if (mHost == null) {
            throw new NullPointerException("Host argument is null");
        }
        if (mSite == null) {
            throw new NullPointerException("Site argument is null");
        }
        if (mImportOwner == null) {
            throw new NullPointerException("ImportOwner argument is null");
        }
        if (mUsername == null) {
            throw new NullPointerException("Username argument is null");
        }
        if (mPassword == null) {
            throw new NullPointerException("Password argument is null");
        }
        // Only ports 1 to 65535 are accepted; 0, -1 or 70000 throw IllegalArgumentException.
        if (mPort <= 0 || mPort > 65535) {
            throw new IllegalArgumentException("Port value out of range: " + mPort);
        }
        if (mHost.length() == 0) {
            throw new IllegalArgumentException("Host argument is zero-length");
        }
        if (mSite.length() == 0) {
            throw new IllegalArgumentException("Site argument is zero-length");
        }
        if (mImportOwner.length() == 0) {
            throw new IllegalArgumentException("ImportOwner argument is zero-length");
        }
        if (mUsername.length() == 0) {
            throw new IllegalArgumentException("Username argument is zero-length");
        }
        // The comparison ignores case, so "System" or "ALL" are rejected too. The owner becomes
        // the top-level key of the posted JSON.
        if (mImportOwner.equalsIgnoreCase(ConfigRepositoryConstants.IMPORT_OWNER_ALL) ||
                mImportOwner.equalsIgnoreCase(ConfigRepositoryConstants.IMPORT_OWNER_SYSTEM)) {
            throw new IllegalArgumentException("ImportOwner '" + mImportOwner + "' is reserved");
        }
		
		mRepositoryUrl = "/ifcr/sites/" + mSite + "/import";
	}

	/**
	 * Add a precedence rule to include in the import request
	 * 
	 * @param rule	precedence rule to add
	 */
	public void addPrecedenceRule(PrecedenceRule rule) {
		// Nothing checks for null or duplicates here. Two rules with the same name end up under
		// one key in the rules folder, and the later one replaces the earlier.
		mRules.add(rule);
	}

	/**
	 * Add an attribute to include in the import request 
	 * 
	 * @param attribute	attribute to add
	 */
	public void addAttribute(Attribute attribute) {
		mAttributes.add(attribute);
	}

	/**
	 *  Submit the import request to the configuration repository,
	 *
	 *  @throws ImporterException if import fails
	 *  @throws IOException if there is some other I/O error
	 */
	public void submit() throws ImporterException, IOException {
        // A new context and client are made on every call, and the client is shut down before
        // submit() returns, so nothing carries over between submits.
        HttpHost httpHost = new HttpHost(mHost, mPort, (mUseSsl ? "https" : "http"));
        HttpContext httpContext = createHttpContext(httpHost);
        HttpClient httpClient = createHttpClient(httpHost, mUsername, mPassword);

		
        HttpEntity entity = null;
        boolean siteFound = false;
		try {
			
			// Check site exists
			HttpGet httpGet = new HttpGet(mRepositoryUrl + ".1.json");
			HttpResponse httpResponse = httpClient.execute(httpHost, httpGet, httpContext);
			entity = httpResponse.getEntity();
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Every status other than 200 fails the check. 404 and 401 get their own messages, and
			// each exception keeps the status code for callers.
			if (statusCode != HttpStatus.SC_OK) {
				String onHostPort = " on " + mHost + ":" + mPort;
				if (statusCode == HttpStatus.SC_NOT_FOUND) {
					throw new ImporterException(statusCode, UNABLE_TO_FIND_URL + onHostPort + " at url " + mRepositoryUrl + ", Response:" + statusLine);
				}
				if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
					throw new ImporterException(statusCode, UNABLE_TO_CONNECT_ERROR + onHostPort + " with user " + mUsername + ", Response:" + statusLine);
				}
				throw new ImporterException(statusCode, UNABLE_TO_CONNECT_ERROR + onHostPort + " at url" + mRepositoryUrl + ", Response:" + statusLine);
			}
			siteFound = true;
		}
		finally {
			// Consuming the body releases the connection, so the same client can send the POST
			// that follows. A failed check closes the client's connections here.
			if (entity != null) { 
				EntityUtils.consume(entity); 
			}
			if (!siteFound) {
				httpClient.getConnectionManager().shutdown();
			}
		}

        // Cleared so that the finally block below consumes only the POST response body and never
        // the one already consumed from the GET.
        entity = null;
        try {
			// The JSON is built here and not when items are added, so it reflects the lists as
			// they stand when submit() is called.
			ObjectMapper objectMapper = getObjectMapper();
			String contentString = getContentString(objectMapper);
			HttpPost httpPost = createImportHttpPost(mRepositoryUrl, contentString);

			HttpResponse response = httpClient.execute(httpHost, httpPost, httpContext);
	        StatusLine statusLine = response.getStatusLine();
            entity = response.getEntity();
	        int statusCode = statusLine.getStatusCode();
            // Any 2xx status counts as success. For any other status, the response body is read as
            // a JSON map, and its "status.message" entry, which may be null, becomes the exception
            // message.
            if (statusCode < HttpStatus.SC_OK || statusCode > 299) {
                @SuppressWarnings("unchecked")
				Map<String, Object> servletResponse = objectMapper.readValue(entity.getContent(), Map.class);
                String errorMsg = (String)servletResponse.get("status.message");
                throw new ImporterException(statusCode, errorMsg);
	        }

		}
		finally {
			if (entity != null) {
				EntityUtils.consume(entity);
			}
			// The client is shut down on success and on failure, so this HttpClient is never used
			// again after the POST.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Indented output and leaving out null fields mean that unset Boolean or enum settings, such
	 * as Dimension flags never set, do not appear in the JSON at all. The method is protected, so
	 * subclasses can change the mapper.
	 */
	protected ObjectMapper getObjectMapper() {
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
		objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		return objectMapper;
	}

	/**
	 * Placing a BasicScheme for this host in the auth cache makes the client send basic
	 * credentials with its first request, without waiting for a 401 challenge.
	 */
	private static HttpContext createHttpContext(HttpHost httpHost) {
        // Create AuthCache instance
        HttpContext httpContext = new BasicHttpContext();
        AuthCache authCache = new BasicAuthCache();
        // Generate BASIC scheme object and add it to the local
        // auth cache
        BasicScheme basicAuth = new BasicScheme();
        authCache.put(httpHost, basicAuth);

        // Add AuthCache to the execution context
        httpContext.setAttribute(ClientContext.AUTH_CACHE, authCache);
        return httpContext;
    }

    private static HttpClient createHttpClient(HttpHost httpHost, String username, String password) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);
        // The credentials apply only to the host name and port of httpHost.
        AuthScope authScope = new AuthScope(httpHost.getHostName(), httpHost.getPort());
        httpclient.getCredentialsProvider().setCredentials(authScope, credentials);
        return httpclient;
    }

	/**
	 * For owner "acme" the result has the shape {"acme": {"precedenceRules": {...}, "attributes":
	 * {...}}}, with the folder names taken from ConfigRepositoryConstants.
	 */
	protected String getContentString(ObjectMapper objectMapper)
			throws IOException, JsonGenerationException,
			JsonMappingException {
		ObjectNode rootNode = objectMapper.createObjectNode();
		
		ObjectNode contentNode = objectMapper.createObjectNode();

		appendImportableContent(objectMapper, contentNode);
		
		rootNode.put(mImportOwner, contentNode);
		
		return objectMapper.writeValueAsString(rootNode);
	}

	/**
	 * Rules are appended first and attributes second, which sets the key order in the content
	 * node. The method is protected, so subclasses can add more folders.
	 */
	protected void appendImportableContent(ObjectMapper objectMapper, ObjectNode contentNode)
            throws JsonGenerationException, JsonMappingException,
            IOException {
        appendPrecedenceRulesInFolder(objectMapper, contentNode);
        appendAttributesInFolder(objectMapper, contentNode);
    }

    private void appendPrecedenceRulesInFolder(ObjectMapper objectMapper, ObjectNode contentNode)
            throws JsonGenerationException, JsonMappingException,
            IOException {
        ObjectNode rulesFolderNode = objectMapper.createObjectNode();
        rulesFolderNode.put(ConfigRepositoryConstants.PRIMARY_TYPE_PROPERTY, ConfigRepositoryConstants.PRECEDENCE_RULE_FOLDER_TYPE);

		// Each rule is written to a string and parsed back into a JsonNode so that it can be
		// nested as a child node, keyed by its rule name. The name itself is not written inside
		// the rule, because PrecedenceRule marks getRuleName with @JsonIgnore. With no rules, the
		// folder holds only its jcr:primaryType.
		for (PrecedenceRule rule : mRules) {
			String ruleString = objectMapper.writeValueAsString(rule);
			JsonNode ruleNode = objectMapper.readTree(ruleString);
            rulesFolderNode.put(rule.getRuleName(), ruleNode);
		}

        contentNode.put(ConfigRepositoryConstants.PREC_RULES_DIRECTORY_NAME, rulesFolderNode);
    }

    private void appendAttributesInFolder(ObjectMapper objectMapper, ObjectNode contentNode)
            throws JsonGenerationException, JsonMappingException,
            IOException {
        ObjectNode attributesFolderNode = objectMapper.createObjectNode();
        attributesFolderNode.put(ConfigRepositoryConstants.PRIMARY_TYPE_PROPERTY, ConfigRepositoryConstants.ATTRIBUTE_FOLDER_NODE_TYPE);

        // Works the same way as the rules loop, keyed by getAttributeName(), which is also
        // @JsonIgnore in Attribute. The node type inside each entry comes from the subclass's
        // private jcr:primaryType getter.
        for (Attribute attribute : mAttributes) {
            String attributeString = objectMapper.writeValueAsString(attribute);
            JsonNode attributeNode = objectMapper.readTree(attributeString);
            attributesFolderNode.put(attribute.getAttributeName(), attributeNode);
        }

        contentNode.put(ConfigRepositoryConstants.ATTRIBUTES_DIRECTORY_NAME, attributesFolderNode);
    }

	private HttpPost createImportHttpPost(String repositoryUrl,
			String contentString) throws UnsupportedEncodingException {

		HttpPost httpPost = new HttpPost(repositoryUrl);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The repository receives these form fields: an import operation with JSON content,
		// replace set to true, and the whole JSON tree as a single ":content" value. Both
		// "_charset_" and the entity encoding are set to UTF-8.
		nameValuePairs.add(new BasicNameValuePair(":operation", "import"));
		nameValuePairs.add(new BasicNameValuePair(":contentType", "json"));
		nameValuePairs.add(new BasicNameValuePair(":replace", "true"));
		nameValuePairs.add(new BasicNameValuePair(":content", contentString));
		nameValuePairs.add(new BasicNameValuePair("_charset_", "UTF-8"));
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        // Asking for JSON matters because submit() parses an error body as a JSON map to get
        // "status.message".
        httpPost.addHeader("Accept", "application/json");
		return httpPost;
	}

	protected List<PrecedenceRule> getPrecedenceRules() {
		// Returns the live list, not a copy, so changes made through it show up in the next
		// submit().
		return mRules;
	}

	protected List<Attribute> getAttributes() {
		// Also returns the live list; changes made through it show up in the next submit().
		return mAttributes;
	}

}
