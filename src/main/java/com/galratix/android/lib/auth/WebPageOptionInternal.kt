/*
 * Internal counterpart of WebPageOption; it sends its dark mode value under the same "parts" key.
 */
package com.galratix.android.lib.auth

internal enum class WebPageOptionInternal(
  override val key: String = "parts",
  override val value: String,
) : WebOption {

  /**
   * ダークモード.
   *
   * Sdk内部でのみ使用する定数となり、Sdk使用側では意識しなくてもよいためSdkに公開しない.
   */
  DARK_MODE(value = "darkmode"),
}
