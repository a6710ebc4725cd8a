/*
 * Result JSON carrying an SDK login error code plus an optional HTTP status and API error code,
 * built on a base result with the account-link SDK version. The second constructor also passes a
 * throwable to the base class.
 */
package com.galratix.games.android.bridge.sdk.link.id.result;

import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

/**
 * ブリッジ≫SDKの各種エラーリザルトのクラス。<br />
 *
 */
public class DmmGamesLinkIdSdkBridgeLoginErrorResult extends DmmGamesBridgeResultJson {
	@SerializedName("sdkLoginErrorCode")
	private int errorCode;

	/**
	 * Boxed so it can be null; a Gson that does not serialize nulls leaves a null value out of the
	 * JSON, while the int error code is always written.
	 */
	@SerializedName("httpStatus")
	private Integer httpStatus;

	@SerializedName("apiErrorCode")
	private Integer apiErrorCode;

	public DmmGamesLinkIdSdkBridgeLoginErrorResult(int errorCode, Integer httpStatus, Integer apiErrorCode) {
		super(DmmGamesLinkIdSdk.getSdkVersion());

		this.errorCode = errorCode;
		this.httpStatus = httpStatus;
		this.apiErrorCode = apiErrorCode;
	}

	public DmmGamesLinkIdSdkBridgeLoginErrorResult(Throwable throwable, int errorCode, Integer httpStatus, Integer apiErrorCode) {
		super(DmmGamesLinkIdSdk.getSdkVersion(), throwable);

		this.errorCode = errorCode;
		this.httpStatus = httpStatus;
		this.apiErrorCode = apiErrorCode;
	}


}
