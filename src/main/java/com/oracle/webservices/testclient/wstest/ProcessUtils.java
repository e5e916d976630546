/*
 * Loads a WSDL from a URL into a Wsdl object. HTTP and HTTPS addresses are fetched here with
 * automatic redirects turned off. A 3xx answer is followed by hand through
 * createWsdlFromHttpRedirect, which checks the scheme and calls back into the HTTP fetch. Other
 * schemes are handed straight to the Wsdl constructor.
 */
package com.oracle.webservices.testclient.wstest;

import com.oracle.webservices.testclient.core.util.UserMessages;
import com.oracle.webservices.testclient.core.ws.wsdlparser.Wsdl;
import com.oracle.webservices.testclient.core.ws.wsdlparser.WsdlParseFailedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;

public class ProcessUtils {

    private ProcessUtils() {

    }

    public static ProcessUtils getInstance() {
        return new ProcessUtils();
    }

    public Wsdl createWsdl(String wsdlUrl) throws MalformedURLException,
            IOException {
        try {
            URL url = new URL(wsdlUrl);
            String protocol = url.getProtocol();
            if (protocol.equals("http") || protocol.equals("https")) {
                return createWsdlFromHttpUrl(url);
            }
            return new Wsdl(wsdlUrl);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Wsdl createWsdlFromHttpUrl(URL url)
            throws MalformedURLException, IOException, Exception {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);

            // redirects are handled manually below
            connection.setRequestMethod("GET");
            connection.setDoInput(true);

            // Reading the header fields sends the request, so the status code below is already
            // available.
            Map<String, List<String>> responseHeaders = connection
                    .getHeaderFields();
            int responseCode = connection.getResponseCode();

            // Example: 404 or 500 fail here, 200 to 299 go on to read the body, and 301 or 302
            // fall through to the redirect check.
            if (responseCode < 200 || responseCode >= 400) {
                throw new WsdlParseFailedException(
                        UserMessages.format("unable_to_parse_WSDl_at")
                                + url.toString());
            }
            if (responseCode >= 300) {
                List<String> headerlist = responseHeaders.get("Location");
                if (headerlist != null && headerlist.size() >= 1) {
                    String redirectUrl = new URL(url, headerlist.get(0)).toString();
                    // The connection is closed before recursing, so each hop holds only one open
                    // connection.
                    connection.disconnect();
                    return createWsdlFromHttpRedirect(redirectUrl);
                } else {
                     throw new WsdlParseFailedException(
                            UserMessages
                                    .format("could_not_handle_redirect_response_redirect_URL_missing"));
                }
            }

            inputStream = connection.getInputStream();
            
            // The body is read as UTF-8 line by line and joined with \n, so line endings become \n
            // and the whole document is held in memory.
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    inputStream, "UTF-8"));
            StringBuilder wsdlStr = new StringBuilder();
            String temp;
            while ((temp = in.readLine()) != null) {
                wsdlStr.append(temp);
                wsdlStr.append("\n");
            }
            Reader stringReader = new StringReader(
                    wsdlStr.toString());
            
            InputSource is = new InputSource(
                    stringReader);
            is.setEncoding("UTF-8");
            String urlStr = url.toString();
            // The fetched URL is the system id, which gives the parser a base for relative
            // references such as imports.
            is.setSystemId(urlStr);
            
            return new Wsdl(urlStr, is);
            
        } finally {
            if (outputStream != null){ 
                outputStream.close();
            }
            if (inputStream != null){ 
                inputStream.close();
            }
            if (connection != null){ 
                connection.disconnect();
            }

        }
    }

    public Wsdl createWsdlFromHttpRedirect(String url)
            throws MalformedURLException, IOException, Exception {
        URL httpurl = new URL(url);
        String protocol = httpurl.getProtocol();
        // Only http and https redirects are followed; a redirect to another scheme ends with
        // MalformedURLException.
        if (!protocol.equals("http") && !protocol.equals("https")) {
            throw new MalformedURLException(
                    UserMessages.format("invalid_HTTP_redirect_URL") + url);
        }

        return createWsdlFromHttpUrl(httpurl);

    }
}
