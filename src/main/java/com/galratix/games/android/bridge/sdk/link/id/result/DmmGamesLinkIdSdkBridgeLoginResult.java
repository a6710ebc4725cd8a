/*
 * Result JSON for the login command with two flags: isAlreadyLoggedIn when a session already
 * existed, and isLoggedInStarted when a login activity was launched. The interpreter sets exactly
 * one of the two to true.
 */
package com.galratix.games.android.bridge.sdk.link.id.result;

import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

/**
 * DMMGMESアカウント連携SDK→ブリッジのログイン結果クラス。<br />
 * ブリッジの内部のみで使用。<br />
 *
 */
public class DmmGamesLinkIdSdkBridgeLoginResult extends DmmGamesBridgeResultJson {
	@SerializedName("isAlreadyLoggedIn")
	private boolean isAlreadyLoggedIn;

	@SerializedName("isLoggedInStarted")
	private boolean isLoggedInStarted;

	public DmmGamesLinkIdSdkBridgeLoginResult(boolean isAlreadyLoggedIn, boolean isLoggedInStarted) {
		super(DmmGamesLinkIdSdk.getSdkVersion());
		this.isAlreadyLoggedIn = isAlreadyLoggedIn;
		this.isLoggedInStarted = isLoggedInStarted;
	}
}
