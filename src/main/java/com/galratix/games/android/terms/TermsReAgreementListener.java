/*
 * Single-method callback interface that a terms re-agreement flow invokes once its check ends.
 */
package com.galratix.games.android.terms;

public interface TermsReAgreementListener {
    /**
     * Called when the user has agreed to every revised terms, or none was pending.
     */
    void onReAgreementCheckFinished();
}
