/*
 * Public page options; each entry uses the default key "parts" and differs only in value.
 */
package com.galratix.android.lib.auth

enum class WebPageOption(
  override val key: String = "parts",
  override val value: String,
) : WebOption {

  // SNS認証への導線
  SNS_AUTH_LINK(value = "snslogin"),

  // 会員登録
  MEMBER_REGISTRATION_LINK(value = "regist"),

}
