/*
 * Gson target for the login command's params object; its gameServerUrl is handed to the bridge
 * login activity.
 */
package com.galratix.games.android.bridge.sdk.link.id.parameter;

import com.google.gson.annotations.SerializedName;

/**
 * DMMGMESアカウント連携SDKブリッジのログインパラメータクラス。<br />
 * BRIDGE機能にのみ存在。 SDK動作自体には影響しない。<br />
 *
 */
public class DmmGamesLinkIdSdkBridgeLoginParameter {
	@SerializedName("gameServerUrl")
	private String gameServerUrl;

	public String getGameServerUrl() {
		return gameServerUrl;
	}
}
