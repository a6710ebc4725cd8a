/*
 * Performs one blocking HTTP exchange. It configures an HttpURLConnection from the request and the
 * current Config, connects, writes the body when the method sends one, and reads status, headers
 * and body into an HttpResponse. Each step has its own try, so an IOException becomes the
 * NetworkException for that step, and anything else is wrapped as UnknownException. Once the
 * connection is opened, it is always disconnected in finally, after the body has been read into a
 * string.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.service.ConfigService
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * Sends one request over HttpURLConnection with the Config's timeouts (and no certificate check
 * when isIgnoreSSL). A failure is thrown as the NetworkException of the step it happened in.
 */
object HttpConnection {

    fun connect(request: HttpRequest): HttpResponse {
        // Read on each call rather than held, so the timeouts come from whatever Config is current
        // for this request.
        val config = ConfigService.config
        // This line is outside the try, so an exception here reaches the caller as thrown, without
        // a NetworkException around it.
        val connection = request.url.openConnection() as HttpURLConnection
        try {
            try {
                // HttpURLConnection throws ProtocolException for a method name it does not accept;
                // that is reported as an illegal method parameter.
                connection.requestMethod = request.method.name
            } catch (e: ProtocolException) {
                throw NetworkException.IllegalParameterException("method", request.method, e)
            }
            // Both values are milliseconds; HttpURLConnection treats 0 as no timeout.
            connection.connectTimeout = config.connectionTimeoutMills
            connection.readTimeout = config.readTimeoutMills
            connection.doOutput = request.method.doOutput
            // Headers are set as given; setRequestProperty replaces any earlier value for the same
            // key.
            request.header.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            if (config.isIgnoreSSL && connection is HttpsURLConnection) trustAll(connection)

            // SocketTimeoutException and UnknownHostException are both IOExceptions, so they are
            // caught first. In the reverse order they would surface as FailedConnectException.
            try {
                connection.connect()
            } catch (e: SocketTimeoutException) {
                throw NetworkException.ConnectionTimeoutException(e)
            } catch (e: UnknownHostException) {
                throw NetworkException.NotConnectNetworkException(e)
            } catch (e: IOException) {
                throw NetworkException.FailedConnectException(e)
            }
            if (request.method.doOutput) {
                try {
                    // The body is written as UTF-8 bytes, and use closes the stream before the
                    // response is read.
                    connection.outputStream.use { it.write(request.body.toByteArray()) }
                } catch (e: IOException) {
                    throw NetworkException.FailedSendException(e)
                }
            }
            try {
                val code = connection.responseCode
                // Codes below 400 read the normal stream and 400 and up read the error stream, so
                // a 404 still yields its body; if errorStream is null, body is null.
                val stream = if (code < 400) connection.inputStream else connection.errorStream
                // When the method reads no input, the stream is never read and body is null,
                // whatever the status.
                val body = if (request.method.doInput) stream?.bufferedReader()?.use { it.readText() } else null
                // headerFields lists the status line under a null key, and filtering it out keeps
                // only named headers; a null responseMessage becomes an empty string.
                return HttpResponse(
                    request,
                    code,
                    connection.responseMessage.orEmpty(),
                    connection.headerFields.filterKeys { it != null },
                    body,
                )
            } catch (e: SocketTimeoutException) {
                // A timeout while waiting for the status or body is a read timeout; any other
                // IOException in this step is reported as NotFoundResponse.
                throw NetworkException.ReadTimeoutException(e)
            } catch (e: IOException) {
                throw NetworkException.NotFoundResponse(e)
            }
        } catch (e: NetworkException) {
            // NetworkExceptions from the steps above pass through unchanged; without this case,
            // the Exception case below would rewrap them as UnknownException.
            throw e
        } catch (e: Exception) {
            throw NetworkException.UnknownException(e)
        } finally {
            // Runs after the body is already a string, so disconnecting never truncates the
            // returned response.
            connection.disconnect()
        }
    }

    private fun trustAll(connection: HttpsURLConnection) {
        val trustManager = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) = Unit
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = Unit
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        connection.sslSocketFactory =
            SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }.socketFactory
        connection.setHostnameVerifier { _, _ -> true }
    }
}
