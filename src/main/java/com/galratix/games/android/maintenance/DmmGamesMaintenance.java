/*
 * Runs the maintenance check through a singleton. showMaintenanceDialogIfNeeded sends a GET for
 * the app's package, waits for it on a background thread, then moves to the UI thread. There it
 * reports a failure, reports no maintenance, or shows a non-cancelable dialog whose button reports
 * the maintenance. Every call shares the single-thread executor, so checks and their waits run one
 * after another. Each path ends in one callback call; the dialog path makes it only after its
 * button is pressed.
 */
package com.galratix.games.android.maintenance;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galratix.games.api.store.MaintenanceInfoModel;
import com.galratix.games.api.store.StoreWebApiEndpoint;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

/**
 * Asks the store web API whether the app is in maintenance, and if so shows the maintenance
 * dialog before reporting it. Callbacks run on the UI thread.
 */
public class DmmGamesMaintenance {
    private static final DmmGamesMaintenance INSTANCE = new DmmGamesMaintenance();
    private static final Gson GSON = new Gson();

    /**
     * Shared by all checks; both the request and the task that waits on it are handed to this
     * executor.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface MaintenanceCallback {
        void onSucceed(boolean isMaintenance, MaintenanceInfoModel.Maintenance maintenance);

        void onFailed();
    }

    private DmmGamesMaintenance() {}

    public static DmmGamesMaintenance getInstance() {
        return INSTANCE;
    }

    public void showMaintenanceDialogIfNeeded(final Activity activity, final MaintenanceCallback callback, boolean isSkip) {
        // Skipping reports no maintenance synchronously on the caller's thread, with a null
        // maintenance.
        if (isSkip) {
            callback.onSucceed(false, null);
            return;
        }
        // The waiting task is submitted only after the request has been handed to the same
        // executor.
        final Future<Response> future = new Request(activity.getPackageName()).execute(executor);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MaintenanceInfoModel.Maintenance maintenance = null;
                try {
                    Response response = future.get();
                    // Only a 2xx status with a parsed body gives a result; a 503 status or an
                    // exception from get leaves maintenance null, which later becomes onFailed.
                    if (response.getHttpStatus() / 100 == 2 && response.model != null) {
                        maintenance = response.model.getMaintenance();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so that the UI-thread runnable can capture it.
                final MaintenanceInfoModel.Maintenance result = maintenance;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful body without a maintenance object is also reported as a
                        // failure.
                        if (result == null) {
                            callback.onFailed();
                        } else if (!result.isMaintenance()) {
                            callback.onSucceed(false, result);
                        } else {
                            showDialog(activity, result, callback);
                        }
                    }
                });
            }
        });
    }

    private void showDialog(Activity activity, final MaintenanceInfoModel.Maintenance maintenance, final MaintenanceCallback callback) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_maintenance, null);
        TextView title = view.findViewById(R.id.maintenance_title);
        // Falls back to the default title string when the server sends none; the message is set
        // exactly as received.
        title.setText(maintenance.getTitle() != null ? maintenance.getTitle() : activity.getString(R.string.maintenance_dialog_default_title));
        ((TextView) view.findViewById(R.id.maintenance_message)).setText(maintenance.getMessage());
        // Not cancelable, so back or a tap outside can't close it; the button is the only way out
        // and the only path to onSucceed(true, ...).
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_SimpleAlertDialog)
                .setView(view).setCancelable(false).create();
        TextView button = view.findViewById(R.id.maintenance_button);
        button.setText(R.string.maintenance_dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onSucceed(true, maintenance);
            }
        });
        dialog.show();
    }

    /**
     * A GET with no headers and no body; the package name travels only as the package_name query
     * parameter.
     */
    private static class Request extends DmmGamesHttp.Request<Response> {
        private final String packageName;

        Request(String packageName) {
            super(Response.class);
            this.packageName = packageName;
        }

        @Override
        protected Method getHttpMethod() {
            return Method.GET;
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            return null;
        }

        @Override
        protected String getUrl() {
            // The HttpUrl builder percent-encodes the value, so any package name gives a valid
            // query string.
            return HttpUrl.get(StoreWebApiEndpoint.getUrl("/v1/maintenance")).newBuilder()
                    .addQueryParameter("package_name", packageName).build().toString();
        }

        @Override
        protected byte[] getBody() {
            return null;
        }
    }

    public static class Response extends DmmGamesHttp.Response {
        private MaintenanceInfoModel model;

        @Override
        protected void parse(ResponseBody body) throws Throwable {
            // Reads the whole body as a string and lets Gson map it; a read or parse failure is
            // thrown out of parse.
            model = GSON.fromJson(body.string(), MaintenanceInfoModel.class);
        }
    }
}
