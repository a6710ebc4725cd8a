package com.galratix.android.lib.auth.api

/**
 * Each subclass has a fixed code from "001" to "007", and "999" covers anything else. toString
 * prints the code first.
 */
sealed class NetworkException(val code: String, message: String, cause: Throwable?) : Exception(message, cause) {
  override fun toString(): String {
    // Example: "003: タイムアウトしました (java.io.IOException)". Without a cause the text ends with a
    // trailing space.
    val describe = cause?.let { "($it)" } ?: ""
    return "$code: $message $describe"
  }

  /**
   * パラメータ不正例外.
   *
   * リクエストのパラメータが不正だった場合に発生する例外.
   *
   * @param cause 原因
   * @param key 不正となるパラメータのキー
   * @param value 不正となるパラメータの値
   */
  class IllegalParameterException(val key: String, val value: Any, cause: Throwable? = null) :
    NetworkException(code = "001", message = "パラメータが不正です", cause)

  /**
   * オフライン時の例外.
   *
   * オフラインで通信を行おうとした場合に発生する例外.
   *
   * @param cause 原因
   */
  class NotConnectNetworkException(cause: Throwable? = null) :
    NetworkException(code = "002", message = "オフラインです", cause)

  /**
   * 接続タイムアウト例外.
   *
   * サーバとの接続中にタイムアウトした場合に発生する例外.
   *
   * @param cause 原因
   */
  class ConnectionTimeoutException(cause: Throwable? = null) :
    NetworkException(code = "003", message = "タイムアウトしました", cause)

  /**
   * 読み込みタイムアウト例外.
   *
   * サーバと接続は成功しているが、リクエストに対するロードで
   * タイムアウトした場合に発生する例外.
   *
   * @param cause 原因
   */
  class ReadTimeoutException(cause: Throwable? = null) :
    NetworkException(code = "004", message = "読み込みタイムアウトしました", cause)

  /**
   * 接続する事ができなかった場合に発生する例外.
   *
   * @param cause 原因
   */
  class FailedConnectException(cause: Throwable? = null) :
    NetworkException(code = "005", message = "接続が失敗しました", cause)

  /**
   * リクエストを送信することができなかった場合に発生する例外.
   *
   * @param cause 原因
   */
  class FailedSendException(cause: Throwable? = null) :
    NetworkException(code = "006", message = "送信に失敗しました", cause)

  /**
   * サーバからのレスポンスが取得できなかった時に発生する例外.
   *
   * @param cause 原因
   */
  class NotFoundResponse(cause: Throwable? = null) :
    NetworkException(code = "007", message = "レスポンスが取得できませんでした", cause)

  /**
   * 未知の未定義例外.
   *
   * その他の通信例外以外の例外が発生した時の例外.
   *
   * @param cause 原因
   */
  class UnknownException(cause: Throwable? = null) :
    NetworkException(code = "999", message = "エラーが発生しました", cause)
}
