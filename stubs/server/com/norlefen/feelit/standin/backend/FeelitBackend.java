/*
 * Stand-in for the Feelit backend (test source, not part of the app): a loopback HTTP server on
 * 127.0.0.1:18089. POST /backend/service.aspx takes a form field "request" holding the JSON of a
 * ServiceRequest and answers the JSON of the matching ServiceResponse, with the session on the
 * ASP.NET_SessionId cookie. GET /backend/imageservice.aspx?id=.. and /backend/voiceservice.aspx?id=..
 * answer the stored bytes as base64 text; GET /terms.html is the terms page the configuration names.
 * Every answer is computed by BackendService from what the requests put into its in-memory state.
 */
package com.norlefen.feelit.standin.backend;

import com.norlefen.feelit.communication.objects.Feel;
import com.norlefen.feelit.communication.objects.GPSPositionWithDetails;
import com.norlefen.feelit.communication.requests.RegisterUserRequest;
import com.norlefen.feelit.communication.requests.ServiceRequest;
import com.norlefen.feelit.communication.requests.UploadFeelRequest;
import com.norlefen.feelit.communication.responses.RegisterUserResponse;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.communication.responses.UploadFeelResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public final class FeelitBackend {

	public static final int PORT = 18089;
	public static final String BASE_URL = "http://127.0.0.1:" + PORT;
	public static final String SERVICE_URL = BASE_URL + "/backend/service.aspx";
	private static final String SESSION_COOKIE = "ASP.NET_SessionId";

	private final HttpServer server;
	private final BackendService service = new BackendService(BASE_URL + "/terms.html");
	private final Map<String, BackendService.Session> sessions = new HashMap<>();
	/** Set up as the app's Jsonizer sets up its mapper. */
	private final ObjectMapper mapper = new ObjectMapper();

	private FeelitBackend() throws IOException {
		mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/backend/service.aspx", this::service);
		server.createContext("/backend/imageservice.aspx", ex -> download(ex, service.images));
		server.createContext("/backend/voiceservice.aspx", ex -> download(ex, service.voices));
		server.createContext("/terms.html", ex -> send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Feelit terms of use</h1>"
				+ "<p>Share only photos and sounds that are yours to share. Other members can see, feel and follow what you share.</p></body></html>"));
	}

	/** Binds 127.0.0.1:18089 and starts serving with empty state. */
	public static FeelitBackend start() {
		try {
			FeelitBackend backend = new FeelitBackend();
			backend.server.start();
			return backend;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	// ---- test-side calls ----

	/** Registers a member as RegisterUserRequest does and returns its userID. */
	public String addUser(String email, String password, String nickName) {
		RegisterUserRequest request = new RegisterUserRequest();
		request.setEmail(email);
		request.setPassword(password);
		request.setNickName(nickName);
		return ((RegisterUserResponse) checked(serve(null, request))).getLoginInfo().getUserID();
	}

	/** Uploads a feel of the member as UploadFeelRequest does; upload null means now. Returns its feelID. */
	public long addFeel(String userID, String title, byte[] picture, byte[] voice, GPSPositionWithDetails position, Date upload) {
		Feel feel = new Feel();
		feel.setTitle(title);
		feel.setPicture(Base64.getEncoder().encodeToString(picture));
		feel.setVoice(voice == null ? null : Base64.getEncoder().encodeToString(voice));
		feel.setPosition(position);
		UploadFeelRequest request = new UploadFeelRequest();
		request.setFeel(feel);
		long feelID = ((UploadFeelResponse) checked(serve(userID, request))).getFeelID();
		if (upload != null) {
			service.setUploaded(feelID, upload);
		}
		return feelID;
	}

	/** Answers a request as it would for a session of this member (null: not logged in). */
	public ServiceResponse serve(String userID, ServiceRequest request) {
		BackendService.Session session = new BackendService.Session();
		session.userID = userID;
		return service.handle(session, request);
	}

	/** The push token the member's app registered last, or null. */
	public String pushToken(String userID) {
		return service.pushToken(userID);
	}

	private static ServiceResponse checked(ServiceResponse response) {
		if (response.getError() != null) {
			throw new IllegalStateException(response.getError().getErrorType() + ": " + response.getError().getUserMessage());
		}
		return response;
	}

	// ---- HTTP ----

	private void service(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain", "POST only");
			return;
		}
		String id = cookie(ex.getRequestHeaders().getFirst("Cookie"));
		BackendService.Session session;
		synchronized (sessions) {
			session = id == null ? null : sessions.get(id);
			if (session == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				session = new BackendService.Session();
				sessions.put(id, session);
			}
		}
		ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
		String json = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("request");
		ServiceRequest request;
		try {
			request = mapper.readValue(json, ServiceRequest.class);
		} catch (Exception e) {
			send(ex, 400, "text/plain", "unreadable request: " + e.getMessage());
			return;
		}
		ServiceResponse response = service.handle(session, request);
		String body;
		synchronized (mapper) {
			body = mapper.writeValueAsString(response);
		}
		send(ex, 200, "application/json; charset=utf-8", body);
	}

	private void download(HttpExchange ex, Map<String, byte[]> store) throws IOException {
		String id = form(ex.getRequestURI().getRawQuery()).get("id");
		byte[] bytes;
		synchronized (service) {
			bytes = id == null ? null : store.get(id);
		}
		if (bytes == null) {
			send(ex, 404, "text/plain", "unknown id " + id);
		} else {
			send(ex, 200, "text/plain; charset=utf-8", Base64.getEncoder().encodeToString(bytes));
		}
	}

	private static String cookie(String header) {
		if (header != null) {
			for (String part : header.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
					return pair[1];
				}
			}
		}
		return null;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return fields;
	}

	private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
