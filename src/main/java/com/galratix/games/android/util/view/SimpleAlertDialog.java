/*
 * Holds the texts and actions of a non-cancelable alert and builds the dialog only when show is
 * called. The callback constructors adapt each SimpleAlertCallback to a Runnable, so every path
 * ends in the six-argument constructor. A null second label is what selects the one-button form.
 * show moves to the UI thread, skips an activity that is finishing, and wires each button through
 * listener, which tolerates a null action.
 */
package com.galratix.games.android.util.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * An alert dialog with a title, a message and one or two buttons. With two buttons the first is
 * the negative and the second the positive one.
 */
public class SimpleAlertDialog {

    /**
     * A button's action. An abstract class rather than an interface, so that a lambda picks the
     * Runnable form.
     */
    public abstract static class SimpleAlertCallback {
        public abstract void onOK();
    }

    private final String title;
    private final String message;
    private final String firstLabel;
    private final Runnable firstAction;
    private final String secondLabel;
    private final Runnable secondAction;

    public SimpleAlertDialog(String title, String message, String buttonLabel, SimpleAlertCallback callback) {
        // Passing null for the second label and action makes show build a single positive button.
        this(title, message, buttonLabel, toRunnable(callback), null, null);
    }

    public SimpleAlertDialog(String title, String message, String firstLabel, SimpleAlertCallback firstCallback,
                             String secondLabel, SimpleAlertCallback secondCallback) {
        this(title, message, firstLabel, toRunnable(firstCallback), secondLabel, toRunnable(secondCallback));
    }

    public SimpleAlertDialog(String title, String message, String firstLabel, Runnable firstAction,
                             String secondLabel, Runnable secondAction) {
        this.title = title;
        this.message = message;
        this.firstLabel = firstLabel;
        this.firstAction = firstAction;
        this.secondLabel = secondLabel;
        this.secondAction = secondAction;
    }

    /**
     * Null maps to null, so a button without a callback still shows and simply closes the dialog.
     */
    private static Runnable toRunnable(final SimpleAlertCallback callback) {
        return callback == null ? null : new Runnable() {
            @Override
            public void run() {
                callback.onOK();
            }
        };
    }

    /**
     * Wraps an action as a click listener; the dialog closes on click whether or not the action is
     * null.
     */
    private static DialogInterface.OnClickListener listener(final Runnable action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action != null) {
                    action.run();
                }
            }
        };
    }

    /**
     * Shows the dialog on the activity's UI thread; callers may be on any thread.
     */
    public void show(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the activity began finishing; no dialog is built
                // then.
                if (activity.isFinishing()) {
                    return;
                }
                // Not cancelable: back or a tap outside cannot dismiss it, so the user must press
                // a button.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false);
                // Example: labels "Cancel" and null give one positive "Cancel" button; "Cancel"
                // and "OK" give a negative "Cancel" and a positive "OK".
                if (secondLabel == null) {
                    builder.setPositiveButton(firstLabel, listener(firstAction));
                } else {
                    builder.setNegativeButton(firstLabel, listener(firstAction));
                    builder.setPositiveButton(secondLabel, listener(secondAction));
                }
                builder.show();
            }
        });
    }
}
