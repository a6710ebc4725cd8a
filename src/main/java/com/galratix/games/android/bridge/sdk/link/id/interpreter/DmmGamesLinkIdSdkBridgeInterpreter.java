package com.galratix.games.android.bridge.sdk.link.id.interpreter;

import com.google.gson.JsonObject;

/**
 * DMMGMESアカウント連携SDKのブリッジリクエストを解釈し、リザルトを返却するインターフェース。
 *
 */
public interface DmmGamesLinkIdSdkBridgeInterpreter {
	/**
	 * リクエストを解釈し、リザルトを返却する。<br />
	 *
	 * @param gameEngine ゲームエンジンのパラメータ
	 * @param params ブリッジリクエストJSONパラメータ
	 * @return リザルトJSON文字列
	 */
	String execute(JsonObject gameEngine, JsonObject params);
}
