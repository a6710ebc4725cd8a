/*
 * Unchecked exception for request JSON that cannot be used at all, such as the null params the
 * OpenSocial bridge rejects.
 */
package com.galratix.games.bridge.error;

/**
 * ブリッジリクエストのJSONが解釈できない場合の例外。<br />
 *
 */
public class DmmGamesBridgeJsonFormatException extends RuntimeException {
	public DmmGamesBridgeJsonFormatException(String message) {
		super(message);
	}

	public DmmGamesBridgeJsonFormatException(Throwable cause) {
		super(cause);
	}
}
