/*
 * Unchecked exception that the OpenSocial bridge throws when the method or path in params cannot
 * be read.
 */
package com.galratix.games.bridge.error;

/**
 * ブリッジリクエストのパラメータが不正(未対応の機能・コマンドなど)な場合の例外。<br />
 *
 */
public class DmmGamesBridgeParameterException extends RuntimeException {
	public DmmGamesBridgeParameterException(String message) {
		super(message);
	}
}
