/*
 * Result JSON for the games ID command, adding the gamesId value to a base result built with the
 * account-link SDK version.
 */
package com.galratix.games.android.bridge.sdk.link.id.result;

import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

/**
 * DMMGMESアカウント連携SDK→ブリッジのGamesId取得結果クラス。<br />
 * ブリッジの内部のみで使用。<br />
 *
 */
public class DmmGamesLinkIdSdkBridgeGetGamesIdResult extends DmmGamesBridgeResultJson {
	@SerializedName("gamesId")
	private String gamesId;

	public DmmGamesLinkIdSdkBridgeGetGamesIdResult(String gamesId) {
		super(DmmGamesLinkIdSdk.getSdkVersion());
		this.gamesId = gamesId;
	}
}
