/*
 * Runs one signed OpenSocial API call for the bridge and returns its outcome as JSON. execute
 * first checks the params and the login state, then reads the method, path and body. It builds a
 * Request that adds an OAuth Authorization header and runs it on one shared background thread,
 * blocking on the future. Response keeps the raw body text, which goes into a
 * DmmGamesOpenSocialApiBridgeResultJson with the HTTP status and any error, serialized by the
 * shared Gson.
 */
package com.galratix.games.bridge.opensocial;

import com.galratix.games.android.bridge.sdk.error.DmmGamesAndroidSdkBridgeNotInitializationException;
import com.galratix.games.api.opensocial.DmmGamesOpenSocialApi;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

/**
 * OpenSocial APIをログイン中のユーザーのコンシューマで呼び出すブリッジ。<br />
 * params: {"method": "GET", "path": "/people/@me/@self", "body": {...}}。
 * リクエストはOAuth 1.0で署名し、DmmGamesOpenSocialApiのエンドポイントへ送る。<br />
 *
 */
public class DmmGamesOpenSocialApiBridge {
	/**
	 * Gson instances are thread-safe, so one instance serves every call.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Only one worker thread exists, so calls from several callers queue and run one at a time;
	 * nothing here shuts it down.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private DmmGamesOpenSocialApiBridge() {}

	/**
	 * Blocks until the response arrives, so the engine must not call it on the UI thread. An HTTP
	 * or network failure is returned in the result JSON; bad params and a missing login throw.
	 */
	public static String execute(JsonObject params) {
		if (params == null) {
			throw new DmmGamesBridgeJsonFormatException("params must not be empty.");
		}
		DmmOpenSocialApiOAuthConsumer consumer = DmmGamesOpenSocialApi.getDefaultConsumer();
		String endpoint = DmmGamesOpenSocialApi.getEndpoint();
		// All three conditions must hold: a consumer, an endpoint, and a three-legged consumer
		// that carries a user token. Without them the request cannot be signed as the logged-in
		// user.
		if (consumer == null || endpoint == null || !consumer.is3LeggedConsumer()) {
			throw new DmmGamesAndroidSdkBridgeNotInitializationException("not logged in.");
		}

		Method method;
		String path;
		JsonElement body;
		try {
			// A missing method means GET. The name is upper-cased, so "post" maps to POST, while
			// an unknown name makes valueOf throw, which the catch below handles.
			method = params.has("method") ? Method.valueOf(params.get("method").getAsString().toUpperCase()) : Method.GET;
			// path is required: when the key is missing, get returns null and the getAsString call
			// throws.
			path = params.get("path").getAsString();
			// body is optional and may be any JSON element; it is sent as its JSON text, so an
			// object {"a":1} goes out as exactly that string.
			body = params.get("body");
		} catch (Throwable e) {
			throw new DmmGamesBridgeParameterException("Illegal OpenSocial API parameters");
		}

		// The URL is plain concatenation: no slash is added or removed between the endpoint and
		// the caller's path.
		Request request = new Request(consumer, method, endpoint + path, (body == null) ? null : body.toString());
		try {
			Response response = request.execute(EXECUTOR).get();
			// When both are set, the network error is reported in place of the other error.
			Throwable error = (response.getNetworkError() != null) ? response.getNetworkError() : response.getError();
			return GSON.toJson(new DmmGamesOpenSocialApiBridgeResultJson(response.getHttpStatus(), response.body, error));
		} catch (ExecutionException e) {
			// ExecutionException wraps whatever the request threw. Its cause is reported with
			// status 0, because no response exists.
			return GSON.toJson(new DmmGamesOpenSocialApiBridgeResultJson(0, null, e.getCause()));
		} catch (InterruptedException e) {
			// get() clears the interrupt flag when it throws, so it is set again here for callers
			// further up the stack.
			Thread.currentThread().interrupt();
			return GSON.toJson(new DmmGamesOpenSocialApiBridgeResultJson(0, null, e));
		}
	}

	/**
	 * Supplies the method, URL, headers and body as hooks for the DmmGamesHttp.Request base; each
	 * instance holds one call's values and is used once.
	 */
	static class Request extends DmmGamesHttp.Request<Response> {
		private final DmmOpenSocialApiOAuthConsumer consumer;
		private final Method method;
		private final String url;
		private final String body;

		Request(DmmOpenSocialApiOAuthConsumer consumer, Method method, String url, String body) {
			super(Response.class);
			this.consumer = consumer;
			this.method = method;
			this.url = url;
			this.body = body;
		}

		@Override
		protected Method getHttpMethod() {
			return method;
		}

		@Override
		protected Map<String, String> getRequestHeaders() {
			Map<String, String> headers = new HashMap<>();
			// Signed again for every request from the method name and the full URL, including the
			// path that the caller gave.
			headers.put("Authorization", consumer.getAuthorizationHeader(method.name(), url, null));
			return headers;
		}

		@Override
		protected String getUrl() {
			return url;
		}

		@Override
		protected byte[] getBody() {
			// The body is encoded as UTF-8, and null means no body is sent.
			return (body == null) ? null : body.getBytes(StandardCharsets.UTF_8);
		}
	}

	/**
	 * Public because it is the Request's result type. execute reads the private body field
	 * directly, which Java allows for a nested class.
	 */
	public static class Response extends DmmGamesHttp.Response {
		private String body;

		@Override
		protected void parse(ResponseBody body) throws Throwable {
			// ResponseBody.string() reads the whole stream into memory and closes it, so it can be
			// called only once per response.
			this.body = (body == null) ? null : body.string();
		}
	}
}
