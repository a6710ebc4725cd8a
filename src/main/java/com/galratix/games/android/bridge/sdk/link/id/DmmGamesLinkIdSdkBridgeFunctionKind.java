/*
 * Maps a request's "kind" string to a bridge function and creates its interpreter. valueFrom
 * accepts either the wire value or the constant name, and newInterpreter returns a new interpreter
 * on every call.
 */
package com.galratix.games.android.bridge.sdk.link.id;

import com.galratix.games.android.bridge.sdk.link.id.interpreter.DmmGamesLinkIdSdkBridgeInterpreter;
import com.galratix.games.android.bridge.sdk.link.id.interpreter.DmmGamesLinkIdSdkBridgeOpenSocialApiInterpreter;
import com.galratix.games.android.bridge.sdk.link.id.interpreter.DmmGamesLinkIdSdkBridgeSdkInterpreter;

/**
 * ブリッジ機能("kind")の種別の列挙子。<br />
 * "sdk": SDKコマンド、"openSocialApi": OpenSocial API呼び出し。<br />
 *
 */
public enum DmmGamesLinkIdSdkBridgeFunctionKind {
	SDK("sdk"),
	OPEN_SOCIAL_API("openSocialApi");

	private final String value;

	DmmGamesLinkIdSdkBridgeFunctionKind(String value) {
		this.value = value;
	}

	/**
	 * 文字列から機能の種別を取得する(大文字小文字は区別しない)。<br />
	 *
	 * @param value 機能文字列
	 * @return 機能種別(不正な場合はnull)
	 */
	public static DmmGamesLinkIdSdkBridgeFunctionKind valueFrom(String value) {
		if (value == null) {
			return null;
		}
		for (DmmGamesLinkIdSdkBridgeFunctionKind v: values()) {
			// Both forms match ignoring case, so "openSocialApi", "OPENSOCIALAPI" and
			// "open_social_api" all give OPEN_SOCIAL_API.
			if (value.equalsIgnoreCase(v.value) || value.equalsIgnoreCase(v.name())) {
				return v;
			}
		}
		return null;
	}

	public DmmGamesLinkIdSdkBridgeInterpreter newInterpreter() {
		switch (this) {
			case SDK:
				return new DmmGamesLinkIdSdkBridgeSdkInterpreter();
			case OPEN_SOCIAL_API:
				return new DmmGamesLinkIdSdkBridgeOpenSocialApiInterpreter();
		}
		return null;
	}
}
