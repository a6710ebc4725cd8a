package com.galratix.games.http;

import O2.A_2;
import O2.B_2;
import O2.u_2;
import O2.v_2;
import O2.y_2;
import O2.z_2;

import com.galratix.games.log.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Static holder only. Requests are built through the nested Request subclasses.
 */
public class DmmGamesHttp {
    private DmmGamesHttp() {}

    private static final String HEADER_KEY_USER_AGENT = "User-Agent";
    private static String userAgent;

    /**
     * Synchronized so a value set on one thread is seen by request threads on the executor.
     */
    public static synchronized String getUserAgent() {
        return userAgent;
    }
    public static synchronized void setUserAgent(String userAgent) {
        DmmGamesHttp.userAgent = userAgent;
    }
    public static abstract class Request<T extends Response> {
        /**
         * Null keeps the client's own default timeout.
         */
        private Long connectionTimeoutMillis = null;
        private Long readTimeoutMillis = null;
        private v_2 httpClient;
        private final Class<T> clazz;

        /**
         * clazz is instantiated reflectively in Callable.call, so T needs an accessible
         * no-argument constructor.
         */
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

        private void addHeader(y_2.a_2 builder) {
            Map<String, String> headers = getRequestHeaders();
            // Subclasses may return null, and it is treated as no headers.
            if (headers == null) {
                headers = new HashMap<>();
            }

            // リクエストヘッダにUserAgentが設定されていない、
            // かつユーザーによって設定されている場合はUserAgentを追加する。
            String userAgent = DmmGamesHttp.getUserAgent();
            // A User-Agent supplied by the subclass takes precedence over the global one.
            if (!headers.containsKey(HEADER_KEY_USER_AGENT) && userAgent != null) {
                headers.put(HEADER_KEY_USER_AGENT, userAgent);
            }

            Log.debug().println("##### REQUEST HEADERS #####");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // ヘッダの値にはトークンが含まれるためログには出力しない
                Log.debug().println("KEY : " + entry.getKey() + ", VALUE : ****");

                // Values are masked only in the log. The real values are sent.
                builder.a(entry.getKey(), entry.getValue());
            }
            Log.debug().println("###########################");
        }

        private z_2 createRequestBody() {
            byte[] bytes = getBody();
            if (bytes == null) {
                // Returning null here makes setMethod throw for any method that requires a body.
                return null;
            }


            String contentType = getContentType();
            Log.debug().println("Content-Type : " + contentType);
            return z_2.c(
                    bytes,
                    u_2.d(contentType),
                    0,
                    bytes.length);
        }

        private void setMethod(y_2.a_2 builder) {
            // set http method to the request
            Method method = getHttpMethod();
            z_2 body = null;
            // getBody is called only for methods that can carry a body, so its result is ignored
            // for GET.
            if (method.hasRequestBody()) {
                body = createRequestBody();
            }
            Log.debug().println("Method : " + method.name());
            // This check must come before the switch so a required body is never silently dropped.
            if (method.isRequestBodyRequired() && body == null) {
                throw new IllegalStateException("Method : ["
                        + method.name() + "] requires a request body.");
            }

            switch (method) {
                case GET:
                    builder.f();
                    break;
                case POST:
                    if (body != null) {
                        builder.j(body);
                    }
                    break;
                case PUT:
                    if (body != null) {
                        builder.k(body);
                    }
                    break;
                case DELETE:
                    // DELETE works both with a body and without one.
                    if (body != null) {
                        builder.d(body);
                    } else {
                        builder.c();
                    }
                    break;
                default:
                    break;
            }
        }

        y_2 createRequest() {
            y_2.a_2 builder = new y_2.a_2();

            // set url to the request
            String url = getUrl();
            Log.debug().println("URL : " + url);
            // getUrl must not return null, per its contract.
            builder.n(url);

            // set Headers to the request
            addHeader(builder);

            // set method and request body to the request
            setMethod(builder);

            return builder.b();
        }

        protected Callable<T> createCallable() {
            return new Callable<>(this);
        }

        /**
         * A new client is built on every call, so timeout changes take effect at the next execute.
         */
        public final Future<T> execute(ExecutorService executorService) {
            v_2.a_2 builder = new v_2.a_2();

            // set connect timeout to the HttpClient
            if (connectionTimeoutMillis != null) {
                builder.b(connectionTimeoutMillis, TimeUnit.MILLISECONDS);
            }

            // set read timeout to the HttpClient
            if (readTimeoutMillis != null) {
                builder.E(readTimeoutMillis, TimeUnit.MILLISECONDS);
            }

            // build HttpClient
            httpClient = builder.a();

            // request by the HttpClient
            return executorService.submit(createCallable());
        }

        /**
         * It sets the time-outs to {@code timeout}
         * @param timeout {@code null} means not to set the connection time-out.
         */
        public void setConnectionTimeout(Long timeout) {
            this.connectionTimeoutMillis = timeout;
        }

        public void setReadTimeoutMillis(Long timeout) {
            this.readTimeoutMillis = timeout;
        }
    }

    public static abstract class Response {
        private Throwable networkError;
        private Throwable error;
        private int httpStatus;
        private Map<String, List<String>> responseHeaders;

        protected abstract void parse(B_2 body) throws Throwable;

        /**
         * Never throws. A null response and any failure while reading or parsing are recorded
         * through setThrowable.
         */
        void parseResponse(A_2 response) {
            if (response == null) {
                setThrowable(new NullPointerException("Response object is null."));

                return;
            }

            B_2 body = response.b();
            try {
                // 200, 400, ... these codes (not exceptions) are stored in HttpStatus member.
                httpStatus = response.A();
                Log.debug().println("HTTP Status : " + httpStatus);

                this.responseHeaders = response.Q().m();
                parse(body);
            } catch (Throwable throwable) {
                setThrowable(throwable);
            } finally {
                // Body and response are closed on every path. Close failures are swallowed so they
                // cannot replace the recorded error.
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

        /**
         * error holds parse-stage failures. networkError holds failures from executing the call,
         * and the two are kept apart.
         */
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
            return this;
        }

        public Map<String, List<String>> getResponseHeaders() {
            // Returns a copy, so callers cannot change the stored headers.
            return new HashMap<>(responseHeaders);
        }
    }

    public static class Callable<T extends Response> implements java.util.concurrent.Callable<T> {
        private final Request<T> request;

        public Callable(Request<T> request) {
            this.request = request;
        }

        @Override
        public T call() throws Exception {
            y_2 okHttpRequest = request.createRequest();

            y_2 preProcessedRequest = preProcess(okHttpRequest);

            // Failures in createRequest, preProcess or instantiation are not caught here. They
            // surface through Future.get instead of as a Response.
            T response = request.clazz.newInstance();
            try {
                // when the response is null, Response.parseResponse() will not throw a NPE.
                response.parseResponse(request.httpClient.v(preProcessedRequest).e());
            } catch (Throwable e) {
                // Execution failures come back as a Response with networkError set rather than as
                // an exception.
                response.setNetworkError(e);
            }
            return response;
        }

        /**
         * pre-process the request before it is executed.
         */
        protected y_2 preProcess(y_2 request) {
            // Hook for subclasses. By default the request is passed on unchanged.
            return request;
        }
    }
}
