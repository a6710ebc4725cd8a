/*
 * Result JSON for the isLoggedIn command, adding the boolean login state to a base result built
 * with the account-link SDK version.
 */
package com.galratix.games.android.bridge.sdk.link.id.result;

import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

/**
 * DMMGMESアカウント連携SDK→ブリッジのisLoggedIn結果クラス。<br />
 * ブリッジの内部のみで使用。<br />
 *
 */
public class DmmGamesLinkIdSdkBridgeIsLoggedInResult extends DmmGamesBridgeResultJson {
	@SerializedName("isLoggedIn")
	private boolean isLoggedIn;

	public DmmGamesLinkIdSdkBridgeIsLoggedInResult(boolean isLoggedIn) {
		super(DmmGamesLinkIdSdk.getSdkVersion());
		this.isLoggedIn = isLoggedIn;
	}
}
