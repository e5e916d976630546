package com.oracle.webservices.testclient.core.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An absolute URL whose path and query are percent-encoded where a character is not allowed
 * there, such as a space; escapes already present stay as they are.
 */
public class UrlPathEncoder {
    private static final String ALLOWED = "-._~!$&'()*+,;=:@/?";
    private static final String HEX = "0123456789ABCDEF";

    private final String encoded;

    /**
     * @throws MalformedURLException for a relative URL (no scheme), an unknown protocol, a URL with
     *                               no host (other than file:) or one that stays illegal
     */
    public UrlPathEncoder(String url) throws MalformedURLException {
        if (url == null) {
            throw new MalformedURLException("null");
        }
        URL u = new URL(url.trim());
        if (u.getHost().isEmpty() && !"file".equals(u.getProtocol())) {
            throw new MalformedURLException(url);
        }
        String file = u.getFile();
        String prefix = u.toExternalForm();
        prefix = prefix.substring(0, prefix.length() - file.length() - (u.getRef() == null ? 0 : u.getRef().length() + 1));
        StringBuilder sb = new StringBuilder(prefix);
        encode(file, sb);
        if (u.getRef() != null) {
            sb.append('#');
            encode(u.getRef(), sb);
        }
        encoded = sb.toString();
        try {
            new URI(encoded);
        } catch (URISyntaxException e) {
            MalformedURLException mue = new MalformedURLException(e.getMessage());
            mue.initCause(e);
            throw mue;
        }
    }

    private static void encode(String s, StringBuilder sb) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean escape = c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2));
            if ((c < 128 && Character.isLetterOrDigit(c)) || ALLOWED.indexOf(c) >= 0 || escape) {
                sb.append(c);
                continue;
            }
            int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
            for (byte b : s.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
                sb.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
            }
            i = end - 1;
        }
    }

    private static boolean isHex(char c) {
        return HEX.indexOf(Character.toUpperCase(c)) >= 0;
    }

    public String asString() {
        return encoded;
    }
}
