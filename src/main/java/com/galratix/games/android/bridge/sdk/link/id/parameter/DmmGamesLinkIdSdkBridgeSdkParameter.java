/*
 * Gson target for a direct SDK bridge request, holding the sdkCommand string, a command-specific
 * params object and the SDK settings under the key "setting".
 */
package com.galratix.games.android.bridge.sdk.link.id.parameter;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.json.DmmGamesSdkJsonSetting;

/**
 * DMMGMESアカウント連携ライブラリSDKブリッジのパラメータクラス。<br />
 * BRIDGE機能にのみ存在。 SDK動作自体には影響しない。<br />
 *
 */
public class DmmGamesLinkIdSdkBridgeSdkParameter {
	@SerializedName("sdkCommand")
	private String command;

	@SerializedName("params")
	private JsonObject params;

	@SerializedName("setting")
	private DmmGamesSdkJsonSetting settings;

	public String getCommand() {
		return command;
	}

	/**
	 * Resolved on every call; the result is null when sdkCommand is absent or names no known
	 * command.
	 */
	public DmmGamesLinkIdSdkBridgeSdkCommandKind getCommandKind() {
		return DmmGamesLinkIdSdkBridgeSdkCommandKind.valueFrom(command);
	}

	public JsonObject getParams() {
		return params;
	}

	/**
	 * Returns the JSON-backed setting object as its DmmGamesSdkSetting type, or null if "setting"
	 * was absent.
	 */
	public DmmGamesSdkSetting getSettings() {
		return settings;
	}

}
