/*
 * Parses the engine's JSON with Gson in two steps, from text to a JsonObject and from the
 * JsonObject to this class. Any parse failure becomes a format exception. The engine kind is
 * resolved only later, when getGameEngineKind runs, so an unsupported engine is reported there and
 * not at parse time.
 */
package com.galratix.games.android.bridge.helper.factory;

import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * ゲームエンジンのパラメータ。エンジンが渡すJSON
 * {"gameEngine": "unity", "callbackTarget": "GameObject名"} から作る。<br />
 *
 */
public class DmmGamesAndroidBridgeGameEngineParameter {
	public enum GameEngineKind {
		UNITY
	}

	private static final Gson GSON = new Gson();

	@SerializedName("gameEngine")
	private String gameEngine;

	/**
	 * Null when the engine wants no callback; login then starts the SDK's own screen.
	 */
	@SerializedName("callbackTarget")
	private String callbackTarget;

	public static DmmGamesAndroidBridgeGameEngineParameter valueFrom(String json) {
		JsonObject object;
		try {
			// Any Throwable from Gson, for example on malformed text, is rewrapped as the format
			// exception, so callers see one error type for bad input.
			object = GSON.fromJson(json, JsonObject.class);
		} catch (Throwable e) {
			throw new DmmGamesBridgeJsonFormatException(e);
		}
		return valueFrom(object);
	}

	public static DmmGamesAndroidBridgeGameEngineParameter valueFrom(JsonObject json) {
		DmmGamesAndroidBridgeGameEngineParameter parameter;
		try {
			parameter = GSON.fromJson(json, DmmGamesAndroidBridgeGameEngineParameter.class);
		} catch (Throwable e) {
			throw new DmmGamesBridgeJsonFormatException(e);
		}
		// Gson returns null for a null JsonObject, and that case is rejected here instead of being
		// returned.
		if (parameter == null) {
			throw new DmmGamesBridgeJsonFormatException("gameEngine parameters must not be empty.");
		}
		return parameter;
	}

	public String getGameEngine() {
		return gameEngine;
	}

	/**
	 * Matches the engine name ignoring case; an unknown engine is a parameter error.
	 */
	public GameEngineKind getGameEngineKind() {
		// A missing gameEngine falls through to the exception, so {} and {"gameEngine":"cocos"}
		// both fail, while "Unity" matches UNITY.
		if (gameEngine != null) {
			for (GameEngineKind kind : GameEngineKind.values()) {
				if (kind.name().equalsIgnoreCase(gameEngine)) {
					return kind;
				}
			}
		}
		throw new DmmGamesBridgeParameterException("gameEngine: \"" + gameEngine + "\" is not supported.");
	}

	public String getCallbackTarget() {
		return callbackTarget;
	}
}
