/*
 * Parses a bridge request into one of four account-link commands, runs it against the
 * DmmGamesLinkIdSdk singleton, and returns the outcome as a Gson-serialized result JSON string.
 * execute parses params into a command, resolves the game engine parameters and an Android helper
 * for that engine, then dispatches on the command kind. isLoggedIn treats a missing SDK instance
 * as logged out, and logout and games-ID retrieval run only after that check passes. Login creates
 * the SDK instance and starts an activity, so its result reports only that login was started, not
 * that it finished.
 */
package com.galratix.games.android.bridge.sdk.link.id.interpreter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeGameEngineParameter;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeHelperFactory;
import com.galratix.games.android.bridge.sdk.error.DmmGamesAndroidSdkBridgeNotInitializationException;
import com.galratix.games.android.bridge.sdk.link.id.DmmGamesLinkIdSdkBridgeActivity;
import com.galratix.games.android.bridge.sdk.link.id.parameter.DmmGamesLinkIdSdkBridgeLoginParameter;
import com.galratix.games.android.bridge.sdk.link.id.parameter.DmmGamesLinkIdSdkBridgeSdkCommandKind;
import com.galratix.games.android.bridge.sdk.link.id.parameter.DmmGamesLinkIdSdkBridgeSdkParameter;
import com.galratix.games.android.bridge.sdk.link.id.result.DmmGamesLinkIdSdkBridgeGetGamesIdResult;
import com.galratix.games.android.bridge.sdk.link.id.result.DmmGamesLinkIdSdkBridgeIsLoggedInResult;
import com.galratix.games.android.bridge.sdk.link.id.result.DmmGamesLinkIdSdkBridgeLoginResult;
import com.galratix.games.android.bridge.sdk.link.id.result.DmmGamesLinkIdSdkBridgeSimpleResult;
import com.galratix.games.android.sdk.basement.DmmGamesSdkBasement;
import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdkMainActivity;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.util.Locale;

/**
 * DMMGMESアカウント連携SDKに直接ブリッジリクエストを依頼するブリッジ。<br />
 *
 */
public class DmmGamesLinkIdSdkBridgeSdkInterpreter implements DmmGamesLinkIdSdkBridgeInterpreter {
	/**
	 * One Gson instance parses request parameters and serializes every result.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Called only after execute has confirmed a login, so getInstance is not null here.
	 */
	private static String getGamesId() {
		DmmGamesSdkBasement basement = DmmGamesLinkIdSdk.getInstance();
		return GSON.toJson(new DmmGamesLinkIdSdkBridgeGetGamesIdResult(basement.getGamesId()));
	}

	/**
	 * Returns false instead of failing when no SDK instance exists yet, for example before the
	 * first login has created one.
	 */
	private static boolean isLoggedIn() {
		if (DmmGamesLinkIdSdk.getInstance() == null) {
			return false;
		}

		return DmmGamesLinkIdSdk.getInstance().isLoggedIn();
	}

	/**
	 * Creates the SDK instance and starts a login activity from the helper's current activity; on
	 * both branches the current activity's launch extras are copied onto the new intent.
	 */
	private static void login(DmmGamesAndroidBridgeHelper helper, DmmGamesSdkSetting settings, JsonObject gameEngine, DmmGamesAndroidBridgeGameEngineParameter gameEngineParams,  JsonObject params) {
		Activity activity = helper.getCurrentActivity();

		Intent intent = activity.getIntent();
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
		}

		// Locale.ROOT keeps the upper-casing independent of the device language, so an engine
		// value of "unity" gives "ANDROID_OLGID_UNITY". The instance exists before params are
		// checked below, so a login parameter error is thrown after it has been created.
		DmmGamesLinkIdSdk.createInstance(activity, settings, "ANDROID_OLGID_" + gameEngineParams.getGameEngine().toUpperCase(Locale.ROOT));

		// Without a callback target, the SDK's own main activity runs the login; with one, the
		// bridge activity runs it and receives the engine JSON, the LOGIN kind and the game server
		// URL.
		if (helper.getCallbackTarget() == null) {
			Intent newIntent = new Intent(activity, DmmGamesLinkIdSdkMainActivity.class);
			if (bundle != null) {
				newIntent.putExtras(bundle);
			}
			activity.startActivity(newIntent);
		}
		else {
			Intent newIntent = new Intent(activity, DmmGamesLinkIdSdkBridgeActivity.class);
			if (bundle != null) {
				newIntent.putExtras(bundle);
			}
			// The engine object is passed as its JSON text, and the kind as the enum constant name
			// "LOGIN".
			newIntent.putExtra("gameEngine", gameEngine.toString());
			newIntent.putExtra("kind", DmmGamesLinkIdSdkBridgeActivity.Kind.LOGIN.name());

			DmmGamesLinkIdSdkBridgeLoginParameter loginParameter = null;
			// Login parameters are parsed only on this branch, so malformed params fail only when
			// a callback target is set.
			try {
				loginParameter = GSON.fromJson(params, DmmGamesLinkIdSdkBridgeLoginParameter.class);
			}
			catch (Throwable e) {
				throw new DmmGamesBridgeParameterException("Illegal login parameters");
			}
			// A missing params object parses to null and is the same parameter error.
			if (loginParameter == null) {
				throw new DmmGamesBridgeParameterException("Illegal login parameters");
			}
			// The value is null when gameServerUrl is absent from params, and it is forwarded as
			// is.
			newIntent.putExtra("gameServerUrl", loginParameter.getGameServerUrl());

			activity.startActivity(newIntent);
		}
	}

	/**
	 * Called only after execute has checked the login state, so getInstance returns an instance
	 * here.
	 */
	private static boolean logout(DmmGamesAndroidBridgeHelper helper) {
		Activity activity = helper.getCurrentActivity();
		return DmmGamesLinkIdSdk.getInstance().logout(activity);
	}

	@Override
	public String execute(JsonObject gameEngine, JsonObject params) {
		DmmGamesLinkIdSdkBridgeSdkParameter sdkParam;
		try {
			// Any parse failure, such as params that do not match the parameter class, is reported
			// with the same JSON format error as null params.
			sdkParam = GSON.fromJson(params, DmmGamesLinkIdSdkBridgeSdkParameter.class);
		}
		catch (Throwable e) {
			throw new DmmGamesBridgeJsonFormatException("params must not be empty.");
		}
		// Gson returns null for a null params element, so empty input ends up here.
		if (sdkParam == null) {
			throw new DmmGamesBridgeJsonFormatException("params must not be empty.");
		}

		// An unknown or absent sdkCommand gives a null kind. For example, "foo" yields the message
		// sdkCommand: "foo" is not implemented., and an absent command shows null.
		if (sdkParam.getCommandKind() == null) {
			throw new DmmGamesBridgeParameterException("sdkCommand: \"" + sdkParam.getCommand() + "\" is not implemented.");
		}

		DmmGamesAndroidBridgeGameEngineParameter gameEngineParams = DmmGamesAndroidBridgeGameEngineParameter.valueFrom(gameEngine);
		gameEngineParams.getGameEngineKind();

		// The helper, chosen from the engine parameters, supplies the current activity and the
		// callback target that login and logout use.
		DmmGamesAndroidBridgeHelper helper = DmmGamesAndroidBridgeHelperFactory.getHelper(gameEngineParams);

		switch (sdkParam.getCommandKind()) {
			case LOGIN:
				// When a session already exists, the result has isAlreadyLoggedIn true and no new
				// login is started.
				if (isLoggedIn()) {
					return GSON.toJson(new DmmGamesLinkIdSdkBridgeLoginResult(true, false));
				}

				login(helper, sdkParam.getSettings(), gameEngine, gameEngineParams, sdkParam.getParams());
				// Returned as soon as the activity is started; the login itself completes later in
				// that activity.
				return GSON.toJson(new DmmGamesLinkIdSdkBridgeLoginResult(false, true));
			case LOGOUT:
				// Logout needs an active login, and this check also ensures the SDK instance
				// exists before logout dereferences it.
				if (isLoggedIn() == false) {
					throw new DmmGamesAndroidSdkBridgeNotInitializationException("not logged in.");
				}
				boolean logoutResult = logout(helper);
				return GSON.toJson(new DmmGamesLinkIdSdkBridgeSimpleResult(logoutResult));
			case IS_LOGGED_IN:
				// Reports false rather than throwing when no instance exists.
				return GSON.toJson(new DmmGamesLinkIdSdkBridgeIsLoggedInResult(isLoggedIn()));
			case GET_DMM_GAMES_ID:
				// The same guard as logout, so getGamesId can read the instance directly.
				if (isLoggedIn() == false) {
					throw new DmmGamesAndroidSdkBridgeNotInitializationException("not logged in.");
				}
				return getGamesId();
		}

		return null;
	}

}
