/*
 * Base of the bridge's result JSON. Gson writes the SDK version and, when a throwable was given,
 * its text. Subclasses add their own fields and pass both values up through the two-argument
 * constructor.
 */
package com.galratix.games.bridge.basement;

import com.google.gson.annotations.SerializedName;

/**
 * ブリッジのリザルトJSONの基底クラス。SDKバージョンと、エラー時は例外の内容を持つ。<br />
 *
 */
public class DmmGamesBridgeResultJson {
	@SerializedName("sdkVersion")
	private final String sdkVersion;

	/**
	 * Written as text ("class: message"); Gson leaves it out when null.
	 */
	@SerializedName("throwable")
	private final String throwable;

	public DmmGamesBridgeResultJson(String sdkVersion) {
		this(sdkVersion, null);
	}

	public DmmGamesBridgeResultJson(String sdkVersion, Throwable throwable) {
		this.sdkVersion = sdkVersion;
		this.throwable = (throwable == null) ? null : throwable.toString();
	}
}
