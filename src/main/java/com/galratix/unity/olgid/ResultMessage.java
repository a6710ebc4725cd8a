/*
 * Common fields that other result messages extend; Gson writes these inherited fields along with
 * each subclass's own fields.
 */
package com.galratix.unity.olgid;

/**
 * Sent to Unity as Gson JSON by {@code OnResult}. resultKind: 1 success, 2 cancel, 3 failure.
 */
class ResultMessage {
    String subjectId;
    int resultKind;
    String errorCode;
    String errorMessage;
    int internalErrorTag;
}
