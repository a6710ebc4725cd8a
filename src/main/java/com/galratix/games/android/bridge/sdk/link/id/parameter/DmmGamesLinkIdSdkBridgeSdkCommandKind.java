/*
 * Lists the four commands the account-link bridge accepts and maps request strings to them,
 * matching each constant's name or any of its aliases regardless of case.
 */
package com.galratix.games.android.bridge.sdk.link.id.parameter;

/**
 * DMMGMESアカウント連携SDKが処理できるコマンド種別の列挙子。<br />
 * BRIDGE機能にのみ存在。 SDK動作自体には影響しない。<br />
 *
 */
public enum DmmGamesLinkIdSdkBridgeSdkCommandKind {
	LOGIN,
	LOGOUT,
	IS_LOGGED_IN("isLoggedIn"),
	GET_DMM_GAMES_ID("getGamesId");

	/**
	 * Extra accepted spellings; LOGIN and LOGOUT pass none, which gives an empty array.
	 */
	private final String[] allowValues;

	DmmGamesLinkIdSdkBridgeSdkCommandKind(String... allowValues) {
		this.allowValues = allowValues;
	}

	/**
	 * 文字列からコマンドの種別を取得する。<br />
	 *
	 * @param value コマンド文字列
	 * @return コマンド種別(不正な場合はnull)
	 */
	public static DmmGamesLinkIdSdkBridgeSdkCommandKind valueFrom(String value) {
		if (value == null) {
			return null;
		}

		// Constants are tried in declaration order and the first match wins. "isloggedin" matches
		// IS_LOGGED_IN through its alias, and "Login" matches LOGIN by name.
		for (DmmGamesLinkIdSdkBridgeSdkCommandKind v: values()) {
			if (value.equalsIgnoreCase(v.name())) {
				return v;
			}
			if (v.allowValues != null && v.allowValues.length > 0) {
				for (String allowValue: v.allowValues) {
					if (value.equalsIgnoreCase(allowValue)) {
						return v;
					}
				}
			}
		}

		return null;
	}
}
