/*
 * Callback through which the sign-in page reports its outcome event together with the result
 * intent.
 */
package com.galratix.doa.login.parts;

import android.content.Intent;

/**
 * Receives the outcome of the sign-in page: "OK", "RESPONSE_REQUIRED_REGISTER_MEMBER" or another event.
 */
public interface LoginEventListener {
    void onEvent(String event, Intent data);
}
