/*
 * Runs DMMAuthSDK's login end to end in one Robolectric test and prints what a host app would read
 * afterwards. SignInServiceStub is started first and stopped in finally, so init,
 * launchLoginScreen and every token read happen while it serves. The listener puts its one outcome
 * into an AtomicReference. A wait loop drains the main looper until one of the three callbacks has
 * filled it, and only then are the stored token values printed.
 */
package com.galratix.android.lib.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.stub.SignInServiceStub;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The auth SDK's start, as a host app runs it: DMMAuthSDK.init(Config), a login, the stored token read back.
 * Under Robolectric no page loads, so the run plays the browser: it hands AuthActivity the redirect-URI deep link
 * that the sign-in stand-in's accounts page gives after signing in.
 * Run: mvn -B test -Dtest=AuthSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class AuthSdkExample {

    @Test
    public void login() throws Exception {
        // Built with the same client id, secret, redirect URI and key that the Config passed to
        // DMMAuthSDK.init below gets; start() returns a SignInServiceStub, so building and
        // starting fit in one assignment.
        SignInServiceStub service = new SignInServiceStub("example-client", "example-secret", "ayarabu://auth",
            "example-secret-key").start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the host app's part: init once, with isIgnoreSSL so the stand-in's own certificate is taken
            DMMAuthSDK.init(new Config("example-client", "example-secret", "ayarabu://auth", "example-secret-key",
                null, app.getPackageName(), "com.galratix.games.ayarabu.MainActivity", 10000, 10000, true));
            // Built only after init, as a host app would. This same instance is queried for the
            // stored token once the login has finished.
            DMMAuthSDK sdk = new DMMAuthSDK(app);

            // Null until any callback sets it; the wait loop below stops on the first non-null
            // value.
            AtomicReference<String> result = new AtomicReference<>();
            sdk.launchLoginScreen(true, new AuthenticationListener() {
                @Override public void onSuccess(String accessToken) { result.set("onSuccess " + accessToken); }
                @Override public void onFailure(HttpError error) { result.set("onFailure " + error.getLogMessage()); }
                @Override public void onCancel(TokenEventCancelReason reason) { result.set("onCancel " + reason); }
            });

            // Android starts the SDK's login screen; it opens the login page in the browser
            Intent started = shadowOf(app).getNextStartedActivity();
            // setup() takes AuthActivity through create, start and resume with the exact intent
            // the SDK started, which is when it starts the browser intent read on the next line.
            ActivityController<AuthActivity> screen = Robolectric.buildActivity(AuthActivity.class, started).setup();
            // getNextStartedActivity removes intents from the queue in order, so this second call
            // returns the one AuthActivity started after its own, and getData is the page URI.
            System.out.println("login page opened: " + shadowOf(app).getNextStartedActivity().getData());

            // the user signs in on the page, which redirects to the app's redirect URI
            String redirect = service.signIn("user-1001");
            // newIntent hands the deep link to the AuthActivity that is already running, carrying
            // the redirect string signIn returned for user-1001.
            screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
            // At most 500 rounds of 10 ms sleep plus a main-looper idle, about 5 s. If no callback
            // fires, result stays null and the run prints null instead of failing.
            for (int i = 0; i < 500 && result.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("listener: " + result.get());

            // These are read only after the wait, so they reflect this login only if a callback
            // fired within it.
            System.out.println("isAuthorized: " + sdk.isAuthorized());
            System.out.println("accessToken: " + sdk.getAccessToken());
            System.out.println("tokenType: " + sdk.getTokenType() + ", scope: " + sdk.getTokenScope()
                + ", expires: " + sdk.getTokenExpire());
            System.out.println("userId: " + sdk.getUserId() + ", idToken: " + sdk.getIdToken());
        } finally {
            // In finally, so the stub is stopped even when init, a wait or a print throws.
            service.stop();
        }
    }
}
