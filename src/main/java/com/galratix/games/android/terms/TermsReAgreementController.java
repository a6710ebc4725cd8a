/*
 * Drives a re-agreement flow for one user and site. reAgreementTerms stores the activity, executor
 * and listener; check then fetches pending terms in the background and, on the UI thread, either
 * reports none or shows the terms one dialog at a time. The last dialog's button posts the ids of
 * every pending term in one request, and then the listener is told. The fields pending, index and
 * dialog are shared across these steps, and any failed request shows an error whose retry starts
 * again at check.
 */
package com.galratix.games.android.terms;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galratix.games.android.util.view.SimpleAlertDialog;
import com.galratix.games.api.store.StoreWebApiEndpoint;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

/**
 * Asks the store web API for terms that the signed-in user has not agreed to since their revision,
 * shows each in the re-agreement dialog, posts the agreement, then tells the listener. A failed
 * request shows an error with a retry.
 */
public class TermsReAgreementController {
    /**
     * Header that carries the access token on both the check request and the agree request.
     */
    private static final String HEADER_KEY_ACCESS_TOKEN = "x-access-token";
    private static final Gson GSON = new Gson();

    private final String openId;
    private final String accessToken;
    private final boolean isAdult;
    private Activity activity;
    private ExecutorService executor;
    private TermsReAgreementListener listener;
    /**
     * Starts empty and is replaced by each successful check; the agree body is built from it, so
     * it must still hold the checked list when agree runs.
     */
    private List<Terms> pending = Collections.emptyList();
    /**
     * Position in pending of the term on screen; each check resets it to 0.
     */
    private int index;
    /**
     * The dialog on screen, or null between dialogs; reloadDialog redraws only while it is
     * non-null.
     */
    private AlertDialog dialog;

    public TermsReAgreementController(String openId, String accessToken, boolean isAdult) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.isAdult = isAdult;
    }

    /**
     * Must run before reloadDialog, because that and every request path use the activity stored
     * here; a later call replaces the activity, executor and listener and starts a fresh check.
     */
    public void reAgreementTerms(Activity activity, ExecutorService executor, TermsReAgreementListener listener) {
        this.activity = activity;
        this.executor = executor;
        this.listener = listener;
        check();
    }

    /**
     * Shows the open dialog again, e.g. after a configuration change.
     */
    public void reloadDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Redraws the term at the current index rather than restarting, so the user keeps
                // their place in the new dialog.
                if (dialog != null) {
                    dialog.dismiss();
                    showDialog();
                }
            }
        });
    }

    private void check() {
        // As in agree, the waiting task is queued after the request has been handed to the
        // caller's executor.
        final Future<Response> future = new Request(false).execute(executor);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Response response = get(future);
                // A 2xx reply whose body didn't parse also counts as a failure.
                if (!isSucceeded(response) || response.model == null) {
                    showError(response);
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // pending and index are written on the UI thread, the same thread that
                        // reads them in showDialog and in the button handler; a missing terms
                        // array is treated as an empty one.
                        pending = response.model.terms == null ? Collections.<Terms>emptyList() : response.model.terms;
                        index = 0;
                        if (pending.isEmpty()) {
                            // With no pending terms the flow ends here, without a dialog or an
                            // agree request.
                            listener.onReAgreementCheckFinished();
                        } else {
                            showDialog();
                        }
                    }
                });
            }
        });
    }

    private void agree() {
        final Future<Response> future = new Request(true).execute(executor);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Response response = get(future);
                // Agreement needs only a successful status; the reply body isn't read.
                if (!isSucceeded(response)) {
                    showError(response);
                    return;
                }
                // Runs on the executor's thread, while the no-terms case in check calls the
                // listener on the UI thread.
                listener.onReAgreementCheckFinished();
            }
        });
    }

    private static Response get(Future<Response> future) {
        try {
            // Any failure of get, such as an interruption or an exception in the request, becomes
            // null, which isSucceeded rejects and showError treats as a network error.
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isSucceeded(Response response) {
        // Success needs a response, no network error and a status from 200 to 299, so 204 passes
        // and 304 fails.
        return response != null && response.getNetworkError() == null && response.getHttpStatus() / 100 == 2;
    }

    private void showDialog() {
        final Terms terms = pending.get(index);
        // Fixed for each dialog: with three pending terms, index 2 is last and its button shows
        // the end label, while indexes 0 and 1 show next.
        final boolean last = index == pending.size() - 1;
        View view = activity.getLayoutInflater().inflate(R_2.layout.dialog_terms_re_agreement, null);
        ((TextView) view.findViewById(R_2.id.dialog_terms_re_agreement_title)).setText(terms.title);
        ((TextView) view.findViewById(R_2.id.dialog_terms_re_agreement_revision)).setText(terms.revision);
        ((TextView) view.findViewById(R_2.id.dialog_terms_re_agreement_description)).setText(terms.description);
        ((TextView) view.findViewById(R_2.id.dialog_terms_re_agreement_additional_info))
                .setText(R_2.string.terms_re_agreement_dialog_additional_info);
        TextView button = view.findViewById(R_2.id.dialog_terms_re_agreement_confirm_btn);
        button.setText(last ? R_2.string.terms_re_agreement_dialog_btn_end : R_2.string.terms_re_agreement_dialog_btn_next);
        // Stored in the field because the click handler and reloadDialog both reach the dialog
        // through it.
        dialog = new AlertDialog.Builder(activity, R_2.style.Theme_SimpleAlertDialog).setView(view).setCancelable(false).create();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that reloadDialog won't redraw a term while the next step is running.
                dialog.dismiss();
                dialog = null;
                // The last button agrees to all pending terms at once; the earlier buttons only
                // move to the next term.
                if (last) {
                    agree();
                } else {
                    index++;
                    showDialog();
                }
            }
        });
        dialog.show();
    }

    private void showError(Response response) {
        // A null response or a network error picks the network message; any other failure, such as
        // a 500 status, picks the unknown message.
        boolean network = response == null || response.getNetworkError() != null;
        new SimpleAlertDialog(null,
                activity.getString(network ? R_2.string.terms_re_agreement_error_network : R_2.string.terms_re_agreement_error_unknown),
                activity.getString(com.galratix.games.android.sdk.basement.R.string.error_dialog_button_retry_label),
                new SimpleAlertDialog.SimpleAlertCallback() {
                    @Override
                    public void onOK() {
                        // Retry always starts again at the check, which fetches the pending terms
                        // again and resets index to 0.
                        check();
                    }
                }).show(activity);
    }

    /**
     * An inner class, not a static one, so it reads the controller's openId, accessToken, isAdult
     * and pending while the request is built.
     */
    private class Request extends DmmGamesHttp.Request<Response> {
        private final boolean agree;

        Request(boolean agree) {
            super(Response.class);
            this.agree = agree;
        }

        @Override
        protected Method getHttpMethod() {
            // agree selects the request: false is a GET of /v1/terms/re_agreement with open_id and
            // site query parameters, and true is a POST to /v1/terms/agree.
            return agree ? Method.POST : Method.GET;
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            Map<String, String> headers = new HashMap<>();
            headers.put(HEADER_KEY_ACCESS_TOKEN, accessToken);
            return headers;
        }

        @Override
        protected String getUrl() {
            if (agree) {
                return StoreWebApiEndpoint.getUrl("/v1/terms/agree");
            }
            return HttpUrl.get(StoreWebApiEndpoint.getUrl("/v1/terms/re_agreement")).newBuilder()
                    .addQueryParameter("open_id", openId)
                    .addQueryParameter("site", isAdult ? "adult" : "general").build().toString();
        }

        @Override
        protected byte[] getBody() {
            // The check request has no body; the agree body is JSON built from pending at the time
            // getBody is called.
            if (!agree) {
                return null;
            }
            Agreement agreement = new Agreement();
            agreement.openId = openId;
            // For example, openId "u1" with pending ids a and b gives
            // {"open_id":"u1","ids":["a","b"]}.
            for (Terms terms : pending) {
                agreement.ids.add(terms.id);
            }
            return GSON.toJson(agreement).getBytes(StandardCharsets.UTF_8);
        }
    }

    public static class Response extends DmmGamesHttp.Response {
        private Model model;

        @Override
        protected void parse(ResponseBody body) throws Throwable {
            // Maps the whole body; a missing terms key leaves terms null, which check treats as no
            // pending terms.
            model = GSON.fromJson(body.string(), Model.class);
        }
    }

    private static class Model {
        @SerializedName("terms")
        List<Terms> terms;
    }

    private static class Terms {
        @SerializedName("id")
        String id;
        @SerializedName("title")
        String title;
        @SerializedName("revision")
        String revision;
        @SerializedName("description")
        String description;
    }

    private static class Agreement {
        @SerializedName("open_id")
        String openId;
        @SerializedName("ids")
        List<String> ids = new ArrayList<>();
    }
}
