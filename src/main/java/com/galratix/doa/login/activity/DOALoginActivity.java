/*
 * Hosts the login screen by creating a LoginFragment configured from the launching intent, then
 * waiting for it to report errors and a final event. onReceivedError stores the error details, and
 * onEvent later merges them into the result intent, maps the event string to a result code and
 * closes the activity. The cancel button closes the activity without setting a result.
 */
package com.galratix.doa.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galratix.android.sdk.olgid.R;
import com.galratix.doa.listener.SdkErrorListener;
import com.galratix.doa.login.fragment.LoginFragment;
import com.galratix.doa.login.parts.LoginEventListener;
import com.galratix.doa.register.parts.DMMRegisterExtraEntity;

public class DOALoginActivity extends FragmentActivity implements SdkErrorListener, LoginEventListener, View.OnClickListener {
    /** ログインに失敗した際に呼び出し元へ返す値 */
    public final static int RESULT_NG = -854889;

    /** ログインに成功した際に呼び出し元へ返す値 */
    public final static int RESULT_OK = Activity.RESULT_OK;

    /** 会員登録が必要な時に返す値 */
    public final static int RESULT_REQUIRED_REGISTER_MEMBER = 100000;

    private LoginFragment fragment;

    private Intent errorInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_full_screen);

        Button button = findViewById(R.id.cancel);
        button.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing extra defaults to general mode. The flag reaches the fragment through the
        // serialized entity in its arguments.
        boolean is_general = intent.getBooleanExtra("is_general", true);

        final FragmentManager fm = getSupportFragmentManager();
        // A recreated activity gets its fragment back from the saved state; only re-link it.
        if (savedInstanceState != null) {
            fragment = (LoginFragment) fm.findFragmentById(R.id.login_fragment_area);
            fragment.setParentActivity(this);
            return;
        }
        FragmentTransaction    ft = fm.beginTransaction();

        fragment = new LoginFragment();
        fragment.setParentActivity(this);

        DMMRegisterExtraEntity extraEntity = new DMMRegisterExtraEntity();
        extraEntity.setGeneral(is_general);

        Bundle args = new Bundle();
        args.putSerializable("DMMRegisterExtraEntity", extraEntity);

        fragment.setArguments(args);

        ft.add(R.id.login_fragment_area, fragment);
        ft.show(fragment);
        ft.commit();

    }

    @Override
    public void onReceivedError(final String errorCode, final String description, final String failingUrl) {
        // Each call replaces the earlier details, so onEvent reports only the last error received.
        this.errorInfo = new Intent();
        this.errorInfo.putExtra("error_code",    errorCode);
        this.errorInfo.putExtra("error_message", description);
        this.errorInfo.putExtra("failing_url",   failingUrl);
    }

    @Override
    public void onEvent(String event, Intent data) {
        // Stored error extras are copied onto the caller's data, or onto a new intent when none
        // was given.
        if (this.errorInfo != null && data == null) {
            data = new Intent();
            data.putExtras(this.errorInfo.getExtras());
        } else if (this.errorInfo != null) {
            data.putExtras(this.errorInfo.getExtras());
        } else {
            // エラー情報が無い場合は結果データを返さない
            data = null;
        }

        // Any event other than "OK" or "RESPONSE_REQUIRED_REGISTER_MEMBER", including null, falls
        // back to RESULT_NG.
        int code = RESULT_NG;
        if ("OK".equals(event)) {
            code = RESULT_OK;
        } else if ("RESPONSE_REQUIRED_REGISTER_MEMBER".equals(event)) {
            code = RESULT_REQUIRED_REGISTER_MEMBER;
        }
        setResult(code, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // No setResult is called here, so the caller receives the activity's default canceled
        // result.
        finish();
    }
}
