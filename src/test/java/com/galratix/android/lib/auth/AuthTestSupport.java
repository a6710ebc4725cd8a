package com.galratix.android.lib.auth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import com.galratix.android.lib.auth.listener.SessionEventCancelReason;
import com.galratix.android.lib.auth.listener.SessionEventListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.listener.TokenEventListener;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.InactivateError;
import com.galratix.android.lib.auth.model.SessionID;
import com.galratix.android.lib.auth.stub.SignInServiceStub;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Shared set-up of the auth SDK's tests: the client's settings, waiting for callbacks, a recording listener. */
final class AuthTestSupport {
    static final String CLIENT = "test-client", SECRET = "test-secret", REDIRECT = "ayarabu://auth", KEY = "test-key";
    static final String APP = "com.galratix.games.ayarabu", RESUME = APP + ".ResumeActivity";

    private AuthTestSupport() {}

    static SignInServiceStub startService() throws Exception {
        return new SignInServiceStub(CLIENT, SECRET, REDIRECT, KEY).start();
    }

    /** Inits the SDK (isDebug, so each test may init again) with the stand-in's client and isIgnoreSSL. */
    static void init(String secretKey, boolean extend, boolean sessionSharing) {
        DMMAuthSDK.init(new Config(CLIENT, SECRET, REDIRECT, secretKey, null, APP, RESUME, 2000, 2000, true, extend,
            Collections.emptyList(), sessionSharing, true));
    }

    /** Runs the main looper, where the SDK's HTTP callbacks arrive, until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up to 500 rounds of a 10 ms sleep plus a looper drain, so about five seconds. The
        // sleep gives the HTTP threads time to answer, and the idle then delivers the callbacks
        // they posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition that became true in the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    static String code(String redirect) {
        return Uri.parse(redirect).getQueryParameter("code");
    }

    /** Issues and stores a token for user-1 as a finished login would. */
    static String login(SignInServiceStub service, DMMAuthSDK sdk) throws InterruptedException {
        Events events = new Events();
        sdk.issueAccessToken(code(service.signIn("user-1")), events);
        // Waits for any outcome, not only success, so the token returned may be null if issuing
        // failed.
        await(events::any);
        return sdk.getAccessToken();
    }

    /** Records what each listener of the SDK is told, as "kind:value". */
    static final class Events implements AuthenticationListener, InactivateAccountListener, TokenEventListener,
            SessionEventListener {
        /**
         * Callbacks add to this list while the test thread polls it, so a copy-on-write list is
         * used instead of locking.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        /**
         * Holds the latest HttpError from any failure callback, so a test can inspect its log
         * message.
         */
        volatile HttpError error;
        volatile SessionID session;

        boolean any() {
            return !seen.isEmpty();
        }

        String last() {
            // Returns null when nothing has been recorded yet.
            return seen.isEmpty() ? null : seen.get(seen.size() - 1);
        }

        @Override public void onSuccess(String accessToken) { seen.add("success:" + accessToken); }
        /**
         * onFailure callbacks record "failure:", while onFailedLogin and onFailedSession record
         * "failed:", so a test can tell which callback fired.
         */
        @Override public void onFailure(HttpError e) { error = e; seen.add("failure:" + e.getErrorCode()); }
        @Override public void onCancel(TokenEventCancelReason reason) { seen.add("cancel:" + reason); }
        @Override public void onSuccess() { seen.add("withdrawn"); }
        @Override public void onFailure(InactivateError e) { seen.add("failure:" + e.getErrorCode()); }
        @Override public void onCancel(InactivateCancelReason reason) { seen.add("cancel:" + reason); }
        /**
         * Start callbacks record nothing, so any() turns true only once a call has an outcome.
         */
        @Override public void onStartPublishToken() {}
        @Override public void onCompleteLogin(String accessToken) { seen.add("complete:" + accessToken); }
        @Override public void onCancelLogin(TokenEventCancelReason reason) { seen.add("cancel:" + reason); }
        @Override public void onFailedLogin(HttpError e) { error = e; seen.add("failed:" + e.getErrorCode()); }
        @Override public void onStartSession() {}
        @Override public void onCompleteSession(SessionID result) { session = result; seen.add("session"); }
        @Override public void onCancelSessions(SessionEventCancelReason reason) { seen.add("cancel:" + reason); }
        @Override public void onFailedSession(HttpError e) { error = e; seen.add("failed:" + e.getErrorCode()); }
    }
}
