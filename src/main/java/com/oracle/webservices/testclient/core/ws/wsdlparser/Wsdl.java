/*
 * Loads a WSDL into a wsdl4j Definition, then finds the service and port a WebServiceId names and
 * hands them to WsdlServiceParser to build a WebServiceInfo. For http and https URLs,
 * createWithConnectionConfig fetches the base document itself through the nested HttpLocator. The
 * locator applies the holder's timeout, proxy and trust manager and, on a 401, asks the config's
 * authorization prompter for Basic credentials. wsdl4j then pulls every import through the same
 * locator, which resends accepted credentials only to their host and port. Any other URL is read
 * by wsdl4j directly, and the Definition is read once in the constructor.
 */
package com.oracle.webservices.testclient.core.ws.wsdlparser;

import HTTPClient.AuthorizationInfo;
import HTTPClient.AuthorizationPrompter;
import HTTPClient.NVPair;

import com.oracle.webservices.testclient.core.exception.BasicAuthException;
import com.oracle.webservices.testclient.core.util.Logger;
import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.model.WebServiceId;
import com.oracle.webservices.testclient.core.ws.model.WebServiceInfo;
import com.oracle.webservices.testclient.ws.action.ConnectionConfigHolder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLLocator;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import oracle.webservices.ConnectionConfig;

import org.xml.sax.InputSource;

/**
 * A WSDL read with wsdl4j, its imports followed.
 */
public class Wsdl {
    /**
     * The URL as given; it is used only in the not-found message and passed to WsdlServiceParser.
     */
    private final String wsdlUrl;
    private final Definition definition;

    /**
     * wsdl4j opens the URL itself here, so none of the holder's timeout, proxy, trust or
     * credential settings apply.
     */
    public Wsdl(String url) throws WSDLException {
        this.wsdlUrl = url;
        this.definition = newReader().readWSDL(url);
    }

    /**
     * Reads the WSDL from the given source; relative imports are resolved against url.
     */
    public Wsdl(String url, InputSource source) throws WSDLException {
        this.wsdlUrl = url;
        this.definition = newReader().readWSDL(url, source);
    }

    /**
     * Only createWithConnectionConfig uses this; wsdl4j takes the base and each import from the
     * locator instead of opening URLs itself.
     */
    private Wsdl(String url, WSDLLocator locator) throws WSDLException {
        this.wsdlUrl = url;
        this.definition = newReader().readWSDL(locator);
    }

    /**
     * Fetches the WSDL, and every document it imports, over HTTP(S) with the holder's connection
     * config: timeout, proxy, trust manager and, when the server answers 401, the credentials of
     * its authorization prompter. Other URLs (file:) are read directly.
     *
     * @throws BasicAuthException when the WSDL needs credentials that are not given, or not
     *                            accepted; its reason is the text the page shows
     */
    public static Wsdl createWithConnectionConfig(String url, ConnectionConfigHolder holder)
            throws IOException, WSDLException {
        // new URL throws MalformedURLException, an IOException, for a URL with no protocol or an
        // unknown one, before anything is read.
        String protocol = new URL(url).getProtocol();
        if (!"http".equals(protocol) && !"https".equals(protocol)) {
            // file: and other non-HTTP URLs go straight to wsdl4j, so the holder plays no part for
            // them.
            return new Wsdl(url);
        }
        HttpLocator locator = new HttpLocator(url, holder);
        // The base is fetched here, outside wsdl4j, so a BasicAuthException or an HTTP error
        // reaches the caller as thrown rather than inside a WSDLException; base must be set before
        // readWSDL calls getBaseInputSource.
        locator.base = locator.fetch(new URL(url));
        return new Wsdl(url, locator);
    }

    private static WSDLReader newReader() throws WSDLException {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        // With verbose off, wsdl4j does not print each document it retrieves; importDocuments on
        // makes it follow wsdl:import, which is what calls getImportInputSource.
        reader.setFeature("javax.wsdl.verbose", false);
        reader.setFeature("javax.wsdl.importDocuments", true);
        return reader;
    }

    public Definition getDefinition() {
        return definition;
    }

    /**
     * Parses the service and port the id names. A name with an empty namespace matches by local
     * name only.
     *
     * @throws IllegalArgumentException when the WSDL has no such service or port
     */
    @SuppressWarnings("unchecked")
    public WebServiceInfo getWebService(WebServiceId id) {
        Service service = null;
        // getAllServices also covers imported definitions, and the first match in map order wins,
        // which matters when an empty-namespace id matches services of one local name in two
        // namespaces.
        for (Map.Entry<QName, Service> e : ((Map<QName, Service>) definition.getAllServices()).entrySet()) {
            if (matches(id.getServiceName(), e.getKey())) {
                service = e.getValue();
                break;
            }
        }
        // The port is matched by local name only, and a missing service and a missing port end in
        // the same exception.
        Port port = service == null ? null : service.getPort(id.getPortName().getLocalPart());
        if (port == null) {
            throw new IllegalArgumentException(UserMessages.format("wsdl_service_port_not_found",
                    id.getServiceNameStr(), id.getPortNameStr(), wsdlUrl));
        }
        try {
            // A parse failure is rethrown unchecked, with the WsdlParseFailedException as its
            // cause.
            return new WsdlServiceParser(definition.getTargetNamespace(), service, port, wsdlUrl).parse();
        } catch (WsdlParseFailedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Example: a wanted name of Calc with no namespace matches Calc in namespace urn:a and in
     * urn:b, while a wanted urn:a Calc matches only urn:a Calc.
     */
    private static boolean matches(QName wanted, QName actual) {
        if (wanted.getNamespaceURI().isEmpty()) {
            return wanted.getLocalPart().equals(actual.getLocalPart());
        }
        return wanted.equals(actual);
    }

    /**
     * Gives wsdl4j the base document, fetched beforehand so that its failures reach the caller,
     * and fetches the imported ones the same way. Credentials, once accepted, are sent again to the
     * same host and port only.
     */
    private static class HttpLocator implements WSDLLocator {
        /**
         * Given to wsdl4j as the base URI and as the system id of the base document, so relative
         * imports of the base resolve against it.
         */
        private final String baseUrl;
        private final ConnectionConfigHolder holder;
        /**
         * Set by createWithConnectionConfig right after construction; each getBaseInputSource call
         * wraps it in a fresh stream.
         */
        private byte[] base;
        /**
         * Set before the import is read, so getLatestImportURI names it even when reading fails.
         */
        private String latestImport;
        /**
         * authHostPort and authorization are set together, and only once a Basic header was
         * answered with something other than 401.
         */
        private String authHostPort;
        private String authorization;

        HttpLocator(String baseUrl, ConnectionConfigHolder holder) {
            this.baseUrl = baseUrl;
            this.holder = holder;
        }

        @Override
        public InputSource getBaseInputSource() {
            return source(base, baseUrl);
        }

        @Override
        public InputSource getImportInputSource(String parentLocation, String importLocation) {
            try {
                // A null parent makes the import location absolute; otherwise it resolves against
                // the parent, e.g. parent .../a/b.wsdl and import types.xsd give .../a/types.xsd.
                URL url = parentLocation == null ? new URL(importLocation) : new URL(new URL(parentLocation), importLocation);
                latestImport = url.toString();
                String protocol = url.getProtocol();
                if ("http".equals(protocol) || "https".equals(protocol)) {
                    return source(fetch(url), latestImport);
                }
                // Non-HTTP imports are opened directly, with no proxy, timeout or credentials, and
                // the open stream is left for wsdl4j to read.
                InputSource is = new InputSource(latestImport);
                is.setByteStream(url.openStream());
                return is;
            } catch (IOException e) {
                // wsdl4j then reports that the imported document could not be found.
                Logger.fine("Cannot read the import " + importLocation + " of " + parentLocation, e);
                return null;
            }
        }

        @Override
        public String getBaseURI() {
            return baseUrl;
        }

        @Override
        public String getLatestImportURI() {
            return latestImport;
        }

        @Override
        public void close() {
        }

        /**
         * The systemId lets the parser resolve relative references inside this document.
         */
        private static InputSource source(byte[] content, String systemId) {
            InputSource is = new InputSource(new ByteArrayInputStream(content));
            is.setSystemId(systemId);
            return is;
        }

        byte[] fetch(URL url) throws IOException {
            String hostPort = url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
            boolean sendAuth = hostPort.equals(authHostPort);
            // The stored header is sent up front to the host:port it was accepted for, so later
            // imports there skip the 401 round trip.
            HttpURLConnection con = open(url, sendAuth ? authorization : null);
            int code = con.getResponseCode();
            // Credentials are asked for only when none were sent; a 401 despite the stored header
            // goes straight to the failure below without asking again.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED && !sendAuth) {
                String challenge = con.getHeaderField("WWW-Authenticate");
                con.disconnect();
                NVPair credentials = askCredentials(url, challenge);
                // Name and password are joined by a colon, encoded as UTF-8 and then Base64, e.g.
                // u and p give Basic dTpw.
                String header = "Basic " + Base64.getEncoder().encodeToString(
                        (credentials.getName() + ":" + credentials.getValue()).getBytes(StandardCharsets.UTF_8));
                con = open(url, header);
                code = con.getResponseCode();
                // Any answer but 401, even a 404 or 500, keeps the header for this host:port.
                if (code != HttpURLConnection.HTTP_UNAUTHORIZED) {
                    authHostPort = hostPort;
                    authorization = header;
                }
            }
            // Reached by a 401 on the retry, or by a 401 on a request that already carried the
            // stored header.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                con.disconnect();
                throw basicAuthException("basic_auth_failed_for_wsdl", url);
            }
            // Other HTTP errors become an IOException carrying the status code; for an import this
            // turns into a null source, and for the base it reaches the caller.
            if (code >= 400) {
                con.disconnect();
                throw new IOException(UserMessages.format("unable_to_parse_WSDl_at") + url + " (HTTP " + code + ")");
            }
            // The whole body is read into memory, and the connection is disconnected whether or
            // not reading succeeds.
            try (InputStream in = con.getInputStream()) {
                return in.readAllBytes();
            } finally {
                con.disconnect();
            }
        }

        private HttpURLConnection open(URL url, String authorizationHeader) throws IOException {
            // The config is read from the holder on every open, so each fetch uses the holder's
            // current settings.
            ConnectionConfig config = holder.getConnectionConfig();
            InetSocketAddress proxyAddress = config.getProxyAddress();
            HttpURLConnection con = (HttpURLConnection) (proxyAddress == null ? url.openConnection()
                    : url.openConnection(new Proxy(Proxy.Type.HTTP, proxyAddress)));
            // A timeout of zero or less keeps the connection's defaults; a positive one sets both
            // the connect and the read timeout.
            if (config.getTimeout() > 0) {
                con.setConnectTimeout(config.getTimeout());
                con.setReadTimeout(config.getTimeout());
            }
            X509TrustManager trustManager = config.getTrustManager();
            // A configured trust manager gets its own TLS context on each connection; without one,
            // the default HTTPS socket factory stays in place.
            if (con instanceof HttpsURLConnection && trustManager != null) {
                try {
                    SSLContext ssl = SSLContext.getInstance("TLS");
                    ssl.init(null, new TrustManager[] { trustManager }, null);
                    ((HttpsURLConnection) con).setSSLSocketFactory(ssl.getSocketFactory());
                } catch (GeneralSecurityException e) {
                    // Wrapping it as an IOException sends it down the same path as network
                    // failures.
                    throw new IOException(e);
                }
            }
            if (authorizationHeader != null) {
                con.setRequestProperty("Authorization", authorizationHeader);
            }
            return con;
        }

        /**
         * The prompter of ConnectionConfigHelper marks the holder as needing authentication and
         * throws when the session holds no credentials for the WSDL.
         */
        private NVPair askCredentials(URL url, String challenge) {
            // Set before any prompting, so the holder is marked even when no credentials are found
            // and an exception follows.
            holder.setAuthRequired(true);
            String scheme = "Basic";
            String realm = "";
            if (challenge != null) {
                // The scheme is the first word of the header, and the realm is the text after
                // realm= up to the next comma, quotes dropped; e.g. Basic realm="ws",
                // charset="UTF-8" gives Basic and ws.
                String[] schemeAndParams = challenge.trim().split("\\s+", 2);
                scheme = schemeAndParams[0];
                int i = challenge.indexOf("realm=");
                if (i >= 0) {
                    realm = challenge.substring(i + "realm=".length()).split(",")[0].replace("\"", "").trim();
                }
            }
            NVPair credentials = null;
            AuthorizationPrompter prompter = holder.getConnectionConfig().getAuthorizationPrompter();
            if (prompter != null) {
                // A port of -1 becomes the scheme's default, the same way the host:port key in
                // fetch is built.
                AuthorizationInfo info = new AuthorizationInfo(url.getHost(),
                        url.getPort() == -1 ? url.getDefaultPort() : url.getPort(), scheme, realm, (NVPair[]) null, null);
                try {
                    credentials = prompter.getUsernamePassword(info, false);
                } catch (RuntimeException e) {
                    Logger.fine("No credentials for " + url, e);
                }
            }
            // No prompter, a throwing prompter and a null answer all end here.
            if (credentials == null) {
                throw basicAuthException("basic_auth_required_for_wsdl", url);
            }
            return credentials;
        }

        /**
         * The same formatted text serves both as the message and as the reason the page shows.
         */
        private static BasicAuthException basicAuthException(String reasonKey, URL url) {
            BasicAuthException e = new BasicAuthException(UserMessages.format(reasonKey, url));
            e.setReason(UserMessages.format(reasonKey, url));
            return e;
        }
    }
}
