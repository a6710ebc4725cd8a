/*
 * Maps the parsed engine kind to a bridge helper that carries its callback target; an unsupported
 * engine throws from getGameEngineKind before the switch is reached.
 */
package com.galratix.games.android.bridge.helper.factory;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;

/**
 * ゲームエンジンの種別に合ったブリッジヘルパーを返す。<br />
 *
 */
public class DmmGamesAndroidBridgeHelperFactory {
	private DmmGamesAndroidBridgeHelperFactory() {}

	public static DmmGamesAndroidBridgeHelper getHelper(DmmGamesAndroidBridgeGameEngineParameter gameEngine) {
		switch (gameEngine.getGameEngineKind()) {
			case UNITY:
				return new DmmGamesAndroidBridgeHelper(gameEngine.getCallbackTarget());
		}
		return null;
	}
}
