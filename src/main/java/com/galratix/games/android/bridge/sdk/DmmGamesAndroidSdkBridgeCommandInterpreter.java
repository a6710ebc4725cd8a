/*
 * Contract that an SDK bridge implements: execute handles one function request and returns result
 * JSON, while the other methods report the SDK's type, version and supported features.
 */
package com.galratix.games.android.bridge.sdk;

import com.google.gson.JsonObject;

/**
 * ゲームエンジンからのSDKブリッジリクエストを受け付けるインターフェース。<br />
 *
 */
public interface DmmGamesAndroidSdkBridgeCommandInterpreter {
	/**
	 * リクエストを解釈し、リザルトを返却する。<br />
	 *
	 * @param params ゲームエンジンのパラメータ
	 * @param functionObject 機能JSON("kind", "params")
	 * @return リザルトJSON文字列
	 */
	String execute(JsonObject params, JsonObject functionObject);

	String getSdkTypeName();

	String getSdkVersion();

	JsonObject getSupportedFeatures(JsonObject request);
}
