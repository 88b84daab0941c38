/*
 * Wraps each https connection the JVM opens in a delegate that forwards almost every call to the
 * real connection, but holds back the chunk length until an output stream is asked for. install
 * sets a process-wide URL stream handler factory whose https handler builds the real connection
 * and wraps it. Other protocols fall through to the JVM's own handlers.
 */
package eu.gartato.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Part of the host: makes the JVM's https connections behave as Android's do where code relies on
 * it. Android accepts chunked streaming mode on a request that sends no body (a GET) and ignores it;
 * the JVM's HttpURLConnection then refuses to read ("cannot write to a URLConnection if
 * doOutput=false"). Here the mode is only handed on when a body is written.
 */
final class AndroidHttps extends HttpsURLConnection {
    /**
     * The real connection; the forwarded methods read and write its state rather than this
     * object's inherited fields.
     */
    private final HttpsURLConnection jvm;
    /**
     * -1 means chunked mode was never asked for. Any value passed to setChunkedStreamingMode, 0
     * included, is stored and handed on later.
     */
    private int chunkLength = -1;

    private AndroidHttps(HttpsURLConnection jvm) {
        // The superclass needs a URL, so the wrapper reports the same one as the real connection.
        super(jvm.getURL());
        this.jvm = jvm;
    }

    /** Installs the https handler once per JVM. */
    static synchronized void install() throws IOException {
        // The JVM lets a stream handler factory be set only once and throws an Error on a second
        // call, so a system property records that it is done. The method is synchronized so that
        // two threads cannot both pass this check.
        if (System.getProperty("androidhttps.installed") != null) return;
        // Made before the factory is set, so it carries the JVM's own https handler. A URL
        // resolved against it with the same protocol takes that handler, which keeps
        // openConnection from coming back into this factory.
        final URL base = new URL("https://localhost/");
        // Returning null for any protocol other than https leaves that protocol to the JVM's
        // built-in handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // The cast holds because the JVM's https handler returns an HttpsURLConnection.
                return new AndroidHttps((HttpsURLConnection) new URL(base, url.toString()).openConnection());
            }
        });
        System.setProperty("androidhttps.installed", "true");
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        // Recorded, not forwarded: a request that never asks for an output stream reaches the real
        // connection with no chunked mode set.
        this.chunkLength = chunkLength;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // A length of 0 is handed on as 0, which the JVM takes as its default chunk size. It must
        // reach the real connection before its getOutputStream, because the JVM refuses
        // streaming-mode changes once connected.
        if (chunkLength >= 0) jvm.setChunkedStreamingMode(chunkLength);
        return jvm.getOutputStream();
    }

    /**
     * From here on every call forwards unchanged to the real connection: headers, timeouts,
     * redirects, TLS details and response data. Reads of those settings therefore always see the
     * real connection's values.
     */
    @Override public void connect() throws IOException { jvm.connect(); }
    @Override public void disconnect() { jvm.disconnect(); }
    @Override public boolean usingProxy() { return jvm.usingProxy(); }
    @Override public InputStream getInputStream() throws IOException { return jvm.getInputStream(); }
    @Override public InputStream getErrorStream() { return jvm.getErrorStream(); }
    @Override public int getResponseCode() throws IOException { return jvm.getResponseCode(); }
    @Override public String getResponseMessage() throws IOException { return jvm.getResponseMessage(); }
    @Override public void setRequestMethod(String method) throws java.net.ProtocolException { jvm.setRequestMethod(method); }
    @Override public String getRequestMethod() { return jvm.getRequestMethod(); }
    @Override public void setRequestProperty(String key, String value) { jvm.setRequestProperty(key, value); }
    @Override public void addRequestProperty(String key, String value) { jvm.addRequestProperty(key, value); }
    @Override public String getRequestProperty(String key) { return jvm.getRequestProperty(key); }
    @Override public Map<String, List<String>> getRequestProperties() { return jvm.getRequestProperties(); }
    @Override public void setFixedLengthStreamingMode(int length) { jvm.setFixedLengthStreamingMode(length); }
    @Override public void setFixedLengthStreamingMode(long length) { jvm.setFixedLengthStreamingMode(length); }
    @Override public void setInstanceFollowRedirects(boolean follow) { jvm.setInstanceFollowRedirects(follow); }
    @Override public boolean getInstanceFollowRedirects() { return jvm.getInstanceFollowRedirects(); }
    @Override public void setDoInput(boolean doInput) { jvm.setDoInput(doInput); }
    @Override public boolean getDoInput() { return jvm.getDoInput(); }
    @Override public void setDoOutput(boolean doOutput) { jvm.setDoOutput(doOutput); }
    @Override public boolean getDoOutput() { return jvm.getDoOutput(); }
    @Override public void setUseCaches(boolean useCaches) { jvm.setUseCaches(useCaches); }
    @Override public boolean getUseCaches() { return jvm.getUseCaches(); }
    @Override public void setConnectTimeout(int timeout) { jvm.setConnectTimeout(timeout); }
    @Override public int getConnectTimeout() { return jvm.getConnectTimeout(); }
    @Override public void setReadTimeout(int timeout) { jvm.setReadTimeout(timeout); }
    @Override public int getReadTimeout() { return jvm.getReadTimeout(); }
    @Override public void setIfModifiedSince(long since) { jvm.setIfModifiedSince(since); }
    @Override public long getIfModifiedSince() { return jvm.getIfModifiedSince(); }
    @Override public void setAllowUserInteraction(boolean allow) { jvm.setAllowUserInteraction(allow); }
    @Override public boolean getAllowUserInteraction() { return jvm.getAllowUserInteraction(); }
    @Override public String getHeaderField(String name) { return jvm.getHeaderField(name); }
    @Override public String getHeaderField(int n) { return jvm.getHeaderField(n); }
    @Override public String getHeaderFieldKey(int n) { return jvm.getHeaderFieldKey(n); }
    @Override public Map<String, List<String>> getHeaderFields() { return jvm.getHeaderFields(); }
    @Override public int getHeaderFieldInt(String name, int fallback) { return jvm.getHeaderFieldInt(name, fallback); }
    @Override public long getHeaderFieldLong(String name, long fallback) { return jvm.getHeaderFieldLong(name, fallback); }
    @Override public long getHeaderFieldDate(String name, long fallback) { return jvm.getHeaderFieldDate(name, fallback); }
    @Override public String getContentType() { return jvm.getContentType(); }
    @Override public String getContentEncoding() { return jvm.getContentEncoding(); }
    @Override public int getContentLength() { return jvm.getContentLength(); }
    @Override public long getContentLengthLong() { return jvm.getContentLengthLong(); }
    @Override public long getDate() { return jvm.getDate(); }
    @Override public long getLastModified() { return jvm.getLastModified(); }
    @Override public long getExpiration() { return jvm.getExpiration(); }
    @Override public Object getContent() throws IOException { return jvm.getContent(); }
    @Override public String getCipherSuite() { return jvm.getCipherSuite(); }
    @Override public Certificate[] getLocalCertificates() { return jvm.getLocalCertificates(); }
    @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return jvm.getServerCertificates(); }
    @Override public Principal getPeerPrincipal() throws SSLPeerUnverifiedException { return jvm.getPeerPrincipal(); }
    @Override public Principal getLocalPrincipal() { return jvm.getLocalPrincipal(); }
    @Override public void setHostnameVerifier(HostnameVerifier verifier) { jvm.setHostnameVerifier(verifier); }
    @Override public HostnameVerifier getHostnameVerifier() { return jvm.getHostnameVerifier(); }
    @Override public void setSSLSocketFactory(SSLSocketFactory factory) { jvm.setSSLSocketFactory(factory); }
    @Override public SSLSocketFactory getSSLSocketFactory() { return jvm.getSSLSocketFactory(); }
}
