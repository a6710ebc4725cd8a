package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpHeader
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod

import java.net.URL

internal class HttpRequestBuilder(private val url: URL) {
  companion object {
    /**
     * The trailing space is required because the token is appended directly, giving "Bearer abc".
     */
    const val AUTHORIZATION_BASIC = "Basic "
    const val AUTHORIZATION_BEARER = "Bearer "
    /**
     * Example: a media type with charset "UTF-8" becomes "<code>; charset=UTF-8".
     */
    const val CONTENT_TYPE_CHARSET = "; charset="
  }

  private val headers = mutableMapOf<String, String>()
  private var method: HttpMethod? = null
  private var body: String = ""

  // ---------- AcceptHeader ----------
  /**
   * Acceptヘッダを設定する.
   *
   * @param value Acceptヘッダの値
   */
  fun accept(value: String) = header(HttpHeader.Accept, value)
  /**
   * Acceptヘッダを設定する.
   *
   * @param type AcceptヘッダにセットするMediaType
   */
  fun accept(type: HttpMediaType) = accept(type.code)

  // ---------- ContentType ----------
  /**
   * ContentTypeヘッダを設定する.
   *
   * @param value value ContentTypeヘッダの値
   */
  fun contentType(value: String) = header(HttpHeader.ContentType, value)
  /**
   * ContentTypeヘッダを設定する.
   *
   * @param type ContentTypeにセットするMediaType
   * @param charset ContentTypeのcharset. ヘッダの`charset=`は不要
   */
  fun contentType(type: HttpMediaType, charset: String? = null) {
    if (charset == null) {
      contentType(type.code)
    } else {
      contentType(type.code + CONTENT_TYPE_CHARSET + charset)
    }
  }

  // ---------- 各種ヘッダ ----------
  /**
   * ヘッダを設定する.
   *
   * @param key ヘッダのキー
   * @param value ヘッダの値
   */
  fun header(key: String, value: String) {
    // A repeated key overwrites the earlier value. Keys are case-sensitive, so "Accept" and
    // "accept" become two entries.
    headers[key] = value
  }

  /**
   * ヘッダを設定する.
   *
   * @param key ヘッダのキー
   * @param value ヘッダの値
   */
  fun header(key: HttpHeader, value: String) {
    header(key.code, value)
  }

  /**
   * 認証ヘッダを設定する.
   *
   * @param value 認証ヘッダの値
   */
  fun authorization(value: String) = header(HttpHeader.Authorization, value)

  /**
   * 認証ヘッダに "Basic {token}" の値を設定する.
   *
   * @param token Basic認証に使用するトークン
   */
  fun authorizationBasic(token: String) = authorization(AUTHORIZATION_BASIC + token)

  /**
   * 認証ヘッダに "Bearer {token}" の値を設定する.
   *
   * @param token Bearer認証に使用するトークン
   */
  fun authorizationBearer(token: String) = authorization(AUTHORIZATION_BEARER + token)

  /**
   * Hostヘッダを設定する.
   *
   * @param host ドメイン.
   */
  fun host(host: String) = header(HttpHeader.Host, host)

  // ---------- 設定項目 ----------
  /**
   * [HttpMethod]を設定する.
   *
   * HttpMethod設定しないとリクエストの作成に失敗する.
   *
   * @param method HTTP通信に使用するHttpMethod.
   */
  fun method(method: HttpMethod) {
    this.method = method
  }

  /**
   * リクエストボディに設定する値を指定する.
   *
   * @param body リクエストボディにセットする値
   */
  fun body(body: String) {
    this.body = body
  }

  /**
   * Contentの長さを指定する.
   */
  private fun setContentLength() {
    // Counts UTF-8 bytes, not characters: "あ" counts 3 and an empty body counts "0".
    val length = body.toByteArray().size.toString()
    header(HttpHeader.ContentLength, length)
  }

  /**
   * リクエストを作成する.
   */
  fun build(): HttpRequest {
    // Runs on every build, so Content-Length always matches the final body and replaces any value
    // set by hand.
    setContentLength()

    // The builder's own map is passed on, so header calls made after build change the built
    // request too.
    return HttpRequest(
      url = url,
      method = method ?: throw IllegalStateException("HttpMethod is undefined. Make sure to call HttpRequestBuilder.method(HttpMethod)."),
      header = headers,
      body = body,
    )
  }
}
