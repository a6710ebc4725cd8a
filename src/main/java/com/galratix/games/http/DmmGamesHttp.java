/*
 * Builds OkHttp requests from hooks that each Request subclass supplies, runs them on an executor
 * the caller gives, and wraps the result in a typed Response. execute builds a client with
 * optional timeouts, stores it on the request and submits a Callable. On the executor thread the
 * Callable builds the request (URL, headers, method, body), passes it through preProcess, creates
 * the response object by reflection, runs the call and hands the OkHttp response to parseResponse.
 * Transport failures land in networkError and parsing failures in error. A process-wide
 * User-Agent, read and written through synchronized accessors, is added to requests that set none.
 */
package com.galratix.games.http;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.galratix.games.log.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DmmGamesHttp {
    private DmmGamesHttp() {}

    private static final String HEADER_KEY_USER_AGENT = "User-Agent";
    /**
     * Shared by every request; null means no User-Agent header is added.
     */
    private static String userAgent;

    public static synchronized String getUserAgent() {
        return userAgent;
    }
    public static synchronized void setUserAgent(String userAgent) {
        DmmGamesHttp.userAgent = userAgent;
    }
    public static abstract class Request<T extends Response> {
        /**
         * Null keeps OkHttp's default timeout; values are milliseconds and are read only when
         * execute builds the client.
         */
        private Long connectionTimeoutMillis = null;
        private Long readTimeoutMillis = null;
        /**
         * Written by execute just before the task is submitted; the Callable reads it on the
         * executor thread, and submitting the task makes the write visible there.
         */
        private OkHttpClient httpClient;
        /**
         * Instantiated by reflection in Callable.call, so the response type needs an accessible
         * no-argument constructor.
         */
        private final Class<T> clazz;

        public Request(Class<T> clazz) {
            this.clazz = clazz;
        }

        /**
         * Requestに使用するHttpMethodを返します
         *
         * @return HttpMethod
         */
        protected abstract Method getHttpMethod();

        /**
         * Requestに使用するHeaderを返す
         *
         * @return Header情報、nullでも可
         */
        protected abstract Map<String, String> getRequestHeaders();

        /**
         * ContentTypeヘッダを返す。
         * 基本的には変更する必要なし
         *
         * @return ContentType
         */
        protected String getContentType() {
            return "application/json; charset=utf-8";
        }

        /**
         * リクエスト先Urlを返す
         *
         * @return URL。null不可
         */
        protected abstract String getUrl();

        /**
         * リクエストパラメータを返す。
         *
         * @return リクエストBody
         */
        protected abstract byte[] getBody();

        private void addHeader(okhttp3.Request.Builder builder) {
            // When User-Agent is added, it goes into the map that getRequestHeaders returned; a
            // null map is replaced by an empty one.
            Map<String, String> headers = getRequestHeaders();
            if (headers == null) {
                headers = new HashMap<>();
            }

            // リクエストヘッダにUserAgentが設定されていない、
            // かつユーザーによって設定されている場合はUserAgentを追加する。
            String userAgent = DmmGamesHttp.getUserAgent();
            // A User-Agent set by the subclass takes precedence over the shared one.
            if (!headers.containsKey(HEADER_KEY_USER_AGENT) && userAgent != null) {
                headers.put(HEADER_KEY_USER_AGENT, userAgent);
            }

            Log.debug().println("##### REQUEST HEADERS #####");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // ヘッダの値にはトークンが含まれるためログには出力しない
                Log.debug().println("KEY : " + entry.getKey() + ", VALUE : ****");

                builder.addHeader(entry.getKey(), entry.getValue());
            }
            Log.debug().println("###########################");
        }

        private RequestBody createRequestBody() {
            byte[] bytes = getBody();
            // Only null means no body; an empty array still yields a zero-length body.
            if (bytes == null) {
                return null;
            }


            String contentType = getContentType();
            Log.debug().println("Content-Type : " + contentType);
            // MediaType.get throws on a malformed content type; offset 0 and length bytes.length
            // send the whole array.
            return RequestBody.create(
                    bytes,
                    MediaType.get(contentType),
                    0,
                    bytes.length);
        }

        private void setMethod(okhttp3.Request.Builder builder) {
            // set http method to the request
            Method method = getHttpMethod();
            RequestBody body = null;
            // getBody is called only for methods that allow a body.
            if (method.hasRequestBody()) {
                body = createRequestBody();
            }
            Log.debug().println("Method : " + method.name());
            // This is thrown from createRequest, which Callable.call runs outside its try block,
            // so the Future fails with this exception instead of returning a Response.
            if (method.isRequestBodyRequired() && body == null) {
                throw new IllegalStateException("Method : ["
                        + method.name() + "] requires a request body.");
            }

            switch (method) {
                case GET:
                    builder.get();
                    break;
                case POST:
                    // Without a body the builder keeps its default GET method; the same holds for
                    // PUT below.
                    if (body != null) {
                        builder.post(body);
                    }
                    break;
                case PUT:
                    if (body != null) {
                        builder.put(body);
                    }
                    break;
                case DELETE:
                    if (body != null) {
                        builder.delete(body);
                    } else {
                        builder.delete();
                    }
                    break;
                default:
                    break;
            }
        }

        okhttp3.Request createRequest() {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

            // set url to the request
            String url = getUrl();
            Log.debug().println("URL : " + url);
            // builder.url throws on a null or malformed URL, which, like the body check, escapes
            // Callable.call.
            builder.url(url);

            // set Headers to the request
            addHeader(builder);

            // set method and request body to the request
            setMethod(builder);

            return builder.build();
        }

        protected Callable<T> createCallable() {
            // Subclasses can override this to supply a Callable that overrides preProcess.
            return new Callable<>(this);
        }

        public final Future<T> execute(ExecutorService executorService) {
            // A new client is built on every call, so timeout changes made after execute affect
            // only later calls.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // set connect timeout to the HttpClient
            if (connectionTimeoutMillis != null) {
                builder.connectTimeout(connectionTimeoutMillis, TimeUnit.MILLISECONDS);
            }

            // set read timeout to the HttpClient
            if (readTimeoutMillis != null) {
                builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
            }

            // build HttpClient
            httpClient = builder.build();

            // request by the HttpClient
            return executorService.submit(createCallable());
        }

        /**
         * It sets the time-outs to {@code timeout}
         * @param timeout {@code null} means not to set the connection time-out.
         */
        public void setConnectionTimeout(Long timeout) {
            // Read only by execute, so set it before calling execute.
            this.connectionTimeoutMillis = timeout;
        }

        public void setReadTimeoutMillis(Long timeout) {
            this.readTimeoutMillis = timeout;
        }
    }

    public static abstract class Response {
        private Throwable networkError;
        private Throwable error;
        /**
         * Stays 0 when no response arrived or the call failed.
         */
        private int httpStatus;
        private Map<String, List<String>> responseHeaders;

        protected abstract void parse(ResponseBody body) throws Throwable;

        /**
         * Status and headers are stored before parse runs, so they stay available even if parsing
         * throws. A non-2xx status is stored, not treated as an error: a 404 with a JSON body
         * gives httpStatus 404 and still calls parse.
         */
        void parseResponse(okhttp3.Response response) {
            if (response == null) {
                setThrowable(new NullPointerException("Response object is null."));

                return;
            }

            ResponseBody body = response.body();
            try {
                // 200, 400, ... these codes (not exceptions) are stored in HttpStatus member.
                httpStatus = response.code();
                Log.debug().println("HTTP Status : " + httpStatus);

                // OkHttp's toMultimap lowercases header names, so look keys up in lower case.
                this.responseHeaders = response.headers().toMultimap();
                parse(body);
            } catch (Throwable throwable) {
                // Failures here go to error, kept apart from the networkError that Callable sets.
                setThrowable(throwable);
            } finally {
                // Body and response are closed even after a failure; exceptions while closing are
                // dropped, so they cannot replace the stored result.
                if (body != null) {
                    try {
                        body.close();
                    } catch (Throwable ignored) {
                    }
                }

                try {
                    response.close();
                } catch (Throwable ignored) {
                }
            }
        }

        protected void setThrowable(Throwable error) {
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }

        public int getHttpStatus() {
            return httpStatus;
        }

        public Throwable getNetworkError() {
            return networkError;
        }

        public Response setNetworkError(Throwable networkError) {
            this.networkError = networkError;
            // Returning this allows chaining.
            return this;
        }

        public Map<String, List<String>> getResponseHeaders() {
            // Returns a copy, so callers cannot change the stored headers; empty when none arrived.
            return responseHeaders == null ? new HashMap<>() : new HashMap<>(responseHeaders);
        }
    }

    public static class Callable<T extends Response> implements java.util.concurrent.Callable<T> {
        private final Request<T> request;

        public Callable(Request<T> request) {
            this.request = request;
        }

        @Override
        public T call() throws Exception {
            okhttp3.Request okHttpRequest = request.createRequest();

            okhttp3.Request preProcessedRequest = preProcess(okHttpRequest);

            // This sits outside the try, so a reflection failure leaves call() through its throws
            // clause and fails the Future.
            T response = request.clazz.newInstance();
            try {
                // when the response is null, Response.parseResponse() will not throw a NPE.
                response.parseResponse(request.httpClient.newCall(preProcessedRequest).execute());
            } catch (Throwable e) {
                // Catches I/O failures from execute(), and also the NullPointerException raised
                // when httpClient was never set because the request was not started through
                // execute.
                response.setNetworkError(e);
            }
            return response;
        }

        /**
         * pre-process the request before it is executed.
         */
        protected okhttp3.Request preProcess(okhttp3.Request request) {
            // The default passes the request on unchanged.
            return request;
        }
    }
}
