/*
 * Forwards an OpenSocial API bridge request to the shared OpenSocial bridge after setting the
 * account-link SDK version on its result JSON class; the game engine parameter is not used.
 */
package com.galratix.games.android.bridge.sdk.link.id.interpreter;

import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridge;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridgeResultJson;
import com.google.gson.JsonObject;

/**
 * DMMGMESアカウント連携SDKにOpenSocial API呼び出しブリッジリクエストを依頼するブリッジ。<br />
 *
 */
public class DmmGamesLinkIdSdkBridgeOpenSocialApiInterpreter implements DmmGamesLinkIdSdkBridgeInterpreter {
	@Override
	public String execute(JsonObject gameEngine, JsonObject params) {
		// Set on every call, before delegating, so the OpenSocial result class holds the
		// account-link SDK version while the request runs.
		DmmGamesOpenSocialApiBridgeResultJson.setSdkVersion(DmmGamesLinkIdSdk.getSdkVersion());

		// params is passed through unchanged, and the returned string is the result JSON.
		return DmmGamesOpenSocialApiBridge.execute(params);
	}
}
