/*
 * Supplies TLS sockets to the cz.msebera HttpClient port from an SSLContext initialised with the
 * platform's default key and trust managers; both socket methods take their sockets from that
 * context rather than from the superclass.
 */
package eu.gartato.android.utils;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

public class MySSLSocketFactory extends SSLSocketFactory
{
	/**
	 * Created after super(truststore) returns and before the constructor body calls init;
	 * getInstance can throw NoSuchAlgorithmException, which the constructor declares.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException
			{
		super(truststore);

		// Use the platform's default trust managers so server certificates are verified
		sslContext.init(null, null, null);
			}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
							   boolean autoClose) throws IOException
	{
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}
}
