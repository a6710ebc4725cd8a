/*
 * Holds the GameObject name taken from the engine parameter and reads the current activity from
 * UnityPlayer; the helper keeps no other state.
 */
package com.galratix.games.android.bridge.helper;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * ゲームエンジン(Unity)とのやり取りを受け持つヘルパー。<br />
 * 現在のActivityはUnityPlayer.currentActivity、結果はUnityPlayer.UnitySendMessageで返す。<br />
 *
 */
public class DmmGamesAndroidBridgeHelper {
	/**
	 * The method on the callback target's GameObject that receives the result JSON.
	 */
	public static final String CALLBACK_METHOD = "OnBridgeCallback";

	private final String callbackTarget;

	public DmmGamesAndroidBridgeHelper(String callbackTarget) {
		this.callbackTarget = callbackTarget;
	}

	public Activity getCurrentActivity() {
		return UnityPlayer.currentActivity;
	}

	public String getCallbackTarget() {
		return callbackTarget;
	}

	/**
	 * Sends to the target passed in, not to the stored callbackTarget, so the caller chooses which
	 * GameObject receives the result string.
	 */
	public void sendCallback(String target, String result) {
		UnityPlayer.UnitySendMessage(target, CALLBACK_METHOD, result);
	}
}
