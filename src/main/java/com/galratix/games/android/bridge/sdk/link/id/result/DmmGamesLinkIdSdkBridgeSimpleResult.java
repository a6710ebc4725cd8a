/*
 * Result JSON with a single success flag, which the interpreter uses for the logout outcome, on
 * top of a base result built with the account-link SDK version.
 */
package com.galratix.games.android.bridge.sdk.link.id.result;

import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

/**
 * DMMGMESアカウント連携SDK→ブリッジの結果クラス。<br />
 * ブリッジの内部のみで使用。<br />
 *
 */
public class DmmGamesLinkIdSdkBridgeSimpleResult extends DmmGamesBridgeResultJson {
	@SerializedName("success")
	private final boolean success;

	public DmmGamesLinkIdSdkBridgeSimpleResult(boolean success) {
		super(DmmGamesLinkIdSdk.getSdkVersion());
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
