/*
 * Result JSON of one OpenSocial call: it adds httpStatus and the raw body text to the base's SDK
 * version and error text. The version is taken from a static field rather than from the caller, so
 * any result built before setSdkVersion carries null.
 */
package com.galratix.games.bridge.opensocial;

import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

/**
 * OpenSocial API呼び出しブリッジのリザルトJSON。HTTPステータスとレスポンスボディを持つ。<br />
 *
 */
public class DmmGamesOpenSocialApiBridgeResultJson extends DmmGamesBridgeResultJson {
	/**
	 * Set by the interpreter before each call; every result made afterwards reports it.
	 */
	private static volatile String sdkVersion;

	@SerializedName("httpStatus")
	private final int httpStatus;

	@SerializedName("body")
	private final String body;

	public static void setSdkVersion(String sdkVersion) {
		DmmGamesOpenSocialApiBridgeResultJson.sdkVersion = sdkVersion;
	}

	/**
	 * httpStatus is 0 when no response arrived; the throwable then tells why.
	 */
	public DmmGamesOpenSocialApiBridgeResultJson(int httpStatus, String body, Throwable throwable) {
		super(sdkVersion, throwable);
		this.httpStatus = httpStatus;
		this.body = body;
	}
}
