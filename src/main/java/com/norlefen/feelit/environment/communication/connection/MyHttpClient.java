/*
 * An Apache HttpClient that gets its connections from a thread-safe pooled connection manager. The
 * manager is built over a scheme registry with plain http on a given port and https on 443. The id
 * and busy flag are plain fields for whoever pools these clients, and this class never reads them
 * itself.
 */
package com.norlefen.feelit.environment.communication.connection;

import android.content.Context;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * One pooled client of HttpClientManager. The pool hands a busy client out again when all are
 * busy, so the connection manager is thread safe and one client can carry concurrent requests.
 */
public class MyHttpClient extends DefaultHttpClient {

	private int id;
	private boolean busy;

	/**
	 * Plain http goes to the environment's port and https to 443 when a URL names no port.
	 */
	public MyHttpClient(HttpParams _params, Context _context, int _port) {
		super(new ThreadSafeClientConnManager(_params, schemes(_port)), _params);
	}

	/**
	 * Built in a static helper because the registry must exist before the super constructor call,
	 * where no instance code can run yet.
	 */
	private static SchemeRegistry schemes(int _port) {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), _port));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}

	public int getId() {
		return id;
	}

	public void setId(int _id) {
		id = _id;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean _busy) {
		busy = _busy;
	}
}
