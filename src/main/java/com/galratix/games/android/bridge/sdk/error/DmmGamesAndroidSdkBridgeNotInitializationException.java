/*
 * Unchecked exception, so interpreter methods can raise it without declaring it in their
 * signatures.
 */
package com.galratix.games.android.bridge.sdk.error;

/**
 * SDKが未初期化(未ログイン)の状態でコマンドを受けた場合の例外。<br />
 *
 */
public class DmmGamesAndroidSdkBridgeNotInitializationException extends RuntimeException {
	public DmmGamesAndroidSdkBridgeNotInitializationException(String message) {
		super(message);
	}
}
