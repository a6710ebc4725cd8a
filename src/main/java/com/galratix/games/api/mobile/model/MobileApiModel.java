/*
 * Generic Gson envelope that every mobile API answer parses into. code tells success or failure,
 * and the other fields carry either the result or the error.
 */
package com.galratix.games.api.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every mobile API answer: a code, and the result or the error.
 */
public class MobileApiModel<T> {
    /**
     * Error number of a user that has not registered a profile yet.
     */
    public static final int ERROR_NUMBER_UNREGISTERED_USER = 2000;

    public enum Code {
        OK,
        NG
    }

    @SerializedName("code")
    private Code code;
    /**
     * Stays 0 when the JSON has no error_number, as on a success.
     */
    @SerializedName("error_number")
    private int errorNumber;
    @SerializedName("error_message")
    private String errorMessage;
    @SerializedName("result")
    private T result;

    public Code getCode() {
        return code;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getResult() {
        return result;
    }
}
