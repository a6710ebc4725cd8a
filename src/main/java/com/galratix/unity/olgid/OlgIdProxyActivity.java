package com.galratix.unity.olgid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.DmmPaymentCallback;

import java.io.Serializable;
import java.util.ArrayList;

public class OlgIdProxyActivity extends Activity {
	private DmmPaymentCallback mPaymentCallback = new DmmPaymentCallback() {
		@Override
		public void onClose(String paymentId) {
			PaymentCallbackResult result = new PaymentCallbackResult();
			result.subjectId = subjectId;
			result.kind = 1;
			result.paymentId = paymentId;
			callback.onPaymentCallback(result);
			hasCallbacked = true;
			finish();
		}

		@Override
		public void onCancel(String paymentId) {
			PaymentCallbackResult result = new PaymentCallbackResult();
			result.subjectId = subjectId;
			result.kind = 2;
			result.paymentId = paymentId;
			callback.onPaymentCallback(result);
			hasCallbacked = true;
			finish();
		}

		@Override
		public void onError(String paymentId, DmmPaymentCallback.ErrorCode errorCode) {
			PaymentCallbackResult result = new PaymentCallbackResult();
			result.subjectId = subjectId;
			result.kind = 3;
			result.paymentId = paymentId;

			result.errorKind = 5;
			if (errorCode != null) {
				switch (errorCode) {
					case NOT_LOGIN:
						result.errorKind = 1;
						break;
					case NOT_MEMBER:
						result.errorKind = 2;
						break;
					case NOT_INSTALL:
						result.errorKind = 3;
						break;
					case ORDER_INFORMATION:
						result.errorKind = 4;
						break;
					default:
						break;
				}
			}

			callback.onPaymentCallback(result);
			hasCallbacked = true;
			finish();
		}
	};

	static final String BUNDLE_KEY_CALLBACK = "d8857381-6a23-4400-8811-31bd85ba5e00";
	static final String BUNDLE_KEY_METHOD = "3acd49fd-00d7-4f27-939a-106597cd002f";
	static final String BUNDLE_KEY_SUBJECT_ID = "39cc5176-10ba-4b88-9697-e158f29dc057";
	static final String BUNDLE_KEY_PAYMENT_ID = "3477E804-7426-4971-8B08-4336910F92CC";
	static final String BUNDLE_KEY_PAYMENT_TRANSACTION_URL = "B90E6B2B-A109-4FAA-8922-BCB33009A903";

	enum ProxyMethod {
		Invalid,
		Login,
		RegisterProfile,
		RegisterUser,
		PaymentConfirm,
	}

	private String subjectId;
	private String mPaymentId;
	private String mTransactionUrl;
	private ProxyMethod method;
	private AndroidPlugin.UnityCallback callback;
	private boolean hasCallbacked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();

		callback = (AndroidPlugin.UnityCallback)intent.getSerializableExtra(BUNDLE_KEY_CALLBACK);
		Serializable serializableProxyMethod = intent.getSerializableExtra(BUNDLE_KEY_METHOD);
		method = ProxyMethod.Invalid;
		if ( serializableProxyMethod instanceof ProxyMethod ) {
			method = (ProxyMethod)serializableProxyMethod;
		}

		subjectId = intent.getStringExtra(BUNDLE_KEY_SUBJECT_ID);
		mPaymentId = intent.hasExtra(BUNDLE_KEY_PAYMENT_ID) ? intent.getStringExtra(BUNDLE_KEY_PAYMENT_ID) : null;
		mTransactionUrl = intent.hasExtra(BUNDLE_KEY_PAYMENT_TRANSACTION_URL) ?
				intent.getStringExtra(BUNDLE_KEY_PAYMENT_TRANSACTION_URL) :
				null;

		switch (method) {
			case Login:
			{
				boolean isStarted = DmmOlgId.getInstance().login(this);
				if (!isStarted) {
					errorWhenStartingActivity();
				}
				break;
			}
			case RegisterProfile:
			{
				boolean isStarted = DmmOlgId.getInstance().registerProfile(this);
				if (!isStarted) {
					errorWhenStartingActivity();
				}
				break;
			}
			case RegisterUser:
			{
				boolean isStarted = DmmOlgId.getInstance().registerUser(this);
				if (!isStarted) {
					errorWhenStartingActivity();
				}
				break;
			}
			case PaymentConfirm:
			{
				DmmOlgId.getInstance().setPaymentCallback(mPaymentCallback);
				boolean isStarted = DmmOlgId.getInstance().openPaymentConfirmView(this, mPaymentId, mTransactionUrl);
				if (!isStarted) {
					errorWhenStartingActivity();
				}
				break;
			}
			case Invalid:
			default:
				throw new AssertionError("invalid method, is " + method);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		final int resultCodeCancel = 238499;
		final int resultCodePaymentClose = 570534;

		ResultMessage message = new ResultMessage();
		message.subjectId = subjectId;

		ArrayList<String> collectMessages = new ArrayList<String>();

		if (data != null && data.getExtras() != null) {
			Bundle extras = data.getExtras();

			// error_code
			if (extras.containsKey("error_code")) {
				message.errorCode = extras.getString("error_code");
			}

			// error_message
			if (extras.containsKey("error_message")) {
				collectMessages.add(extras.getString("error_message"));
			}

			// エラーの種類を判別し文字列にする
			if (extras.containsKey("http_status")) {
				collectMessages.add("HTTPステータスエラー" + " " + "ステータスコード : " + extras.getInt("http_status"));
			}

			if (extras.containsKey("already_register")) {
				collectMessages.add("プロフィール登録済みエラー");
			}

			if (extras.containsKey("user_check")) {
				collectMessages.add("UserCheck エラー : " + Integer.toString(extras.getInt("user_check")));
			}

			if (extras.containsKey("network")) {
				collectMessages.add(Utils.ToStringFromStackTrace((Throwable) extras.getSerializable("network")));
			}

			if (extras.containsKey("fatal_error")) {
				collectMessages.add(Utils.ToStringFromStackTrace((Throwable) extras.getSerializable("fatal_error")));
			}

			if (extras.containsKey("unknown")) {
				collectMessages.add("unknown error");
			}
		}

		switch (resultCode) {
			case Activity.RESULT_OK:
				message.resultKind = 1;
				break;
			case Activity.RESULT_CANCELED:
				message.resultKind = 2;
				if ((message.errorCode != null) && (!message.errorCode.isEmpty())) {
					message.resultKind = 3;
				}
				break;
			case resultCodeCancel:
			case resultCodePaymentClose:
				message.resultKind = 3;
				break;
			default:
				message.resultKind = 3;
				collectMessages.add("invalid result code, is " + resultCode);
		}

		collectMessages.add("when: onActivityResult, method: " + method);

		if (resultCode != Activity.RESULT_OK) {
			// 成功以外ではエラーメッセージを追記する
			message.errorMessage = Utils.join("\n", collectMessages);
		}

		switch (method) {
			case Login:
			case RegisterProfile:
			case RegisterUser:
				callback.onResult(message);
				hasCallbacked = true;
				finish();
				break;
			case Invalid:
			default:
				throw new AssertionError("invalid method, is " + method);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(!hasCallbacked) {
			ResultMessage message = new ResultMessage();
			message.subjectId = subjectId;

			if ((method == ProxyMethod.Login) && DmmOlgId.getInstance().isLoggedIn()) {
				message.resultKind = 1;
			} else {
				message.resultKind = 2;
				message.errorMessage = "when: onDestroy, method: " + method;
			}
			callback.onResult(message);
		}
	}


	private void errorWhenStartingActivity() {
		ResultMessage message = new ResultMessage();
		message.subjectId = subjectId;
		message.resultKind = 3;
		message.errorMessage = "Activityの起動に失敗しました, method: " + method;
		callback.onResult(message);
		hasCallbacked = true;
		finish(); // Activityを終了させる
	}
}
