/*
 * Stand-in for Facebook's Graph API (test source, not part of the app): a user's picture and
 * Graph object on a loopback HTTP server, 127.0.0.1:18091.
 */
package com.norlefen.feelit.standin.facebook;

import android.graphics.Bitmap;

import com.facebook.FacebookSignIn;
import com.facebook.model.GraphUser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in for Facebook's Graph API, a loopback HTTP server on 127.0.0.1:18091 for tests and the
 * start command, settings.xml's facebookgraphurl. It answers {base}{id}/picture with the picture
 * and {base}{id} with a JSON object holding "id" and "username" (the user's "username" field), for
 * the user that the Facebook sign-in stand-in has signed in. Any other id or path, and a picture
 * the user has not got, is answered 404.
 */
public class GraphServer {

	public static final int PORT = 18091;

	private final HttpServer server;
	private final ObjectMapper mapper = new ObjectMapper();

	private GraphServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
				GraphUser user = FacebookSignIn.signedInUser();
				Bitmap picture = FacebookSignIn.signedInPicture();
				boolean known = user != null && path[0].equals(user.getId());
				if (known && path.length == 1) {
					Map<String, Object> body = new LinkedHashMap<String, Object>();
					body.put("id", user.getId());
					if (user.asMap().containsKey("username")) {
						body.put("username", user.asMap().get("username"));
					}
					answer(exchange, 200, "application/json", mapper.writeValueAsBytes(body));
				} else if (known && path.length == 2 && path[1].equals("picture") && picture != null) {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					picture.compress(Bitmap.CompressFormat.PNG, 100, png);
					answer(exchange, 200, "image/png", png.toByteArray());
				} else {
					answer(exchange, 404, "application/json", "{\"error\":{\"message\":\"Unknown object\"}}".getBytes("UTF-8"));
				}
			}
		});
	}

	public static GraphServer start() throws IOException {
		GraphServer graph = new GraphServer();
		graph.server.start();
		return graph;
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
