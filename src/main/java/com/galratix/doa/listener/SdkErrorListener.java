/*
 * errorCode arrives as a string; LoginFragment converts WebView's integer code with
 * String.valueOf.
 */
package com.galratix.doa.listener;

/**
 * Receives the load errors of the page a login screen shows.
 */
public interface SdkErrorListener {
    void onReceivedError(String errorCode, String description, String failingUrl);
}
