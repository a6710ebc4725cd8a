/*
 * Checks how OlgIdProxyActivity turns the outcome of the screen it starts into one JSON message to
 * Unity. Each case follows the same path: a plug-in call makes Unity's activity start the proxy,
 * and the proxy starts a screen for result. The test then hands a result code and extras back to
 * the proxy, or destroys the proxy without a result, and reads the newest Unity message. The
 * asserted shape is a resultKind of 1, 2 or 3, plus an errorMessage whose last line names the
 * event and the method.
 */
package com.galratix.unity.olgid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class OlgIdProxyActivityTest extends OlgIdTestBase {
    /**
     * Context line that ends every RegisterUser error message here, so assertions compare the
     * whole message or only its tail.
     */
    private static final String WHEN = "when: onActivityResult, method: RegisterUser";

    /** registerUser opens the sign-up page for result; the run answers it. */
    private JSONObject registerUserAnswered(int resultCode, Intent data) throws Exception {
        plugin.registerUser("reg");
        // screenRequest must hold the proxy's own started intent, because answer() hands the
        // result back for exactly that intent.
        screenRequest = shadowOf(startProxy()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, screenRequest.getAction());
        JSONObject result = answer(resultCode, data);
        // Every answer must finish the proxy, so each later call builds a new one through
        // startProxy.
        assertTrue(proxy.get().isFinishing());
        return result;
    }

    @Test
    public void resultCodesGiveResultKinds() throws Exception {
        // RESULT_OK with no data gives kind 1 and no errorMessage key at all.
        JSONObject result = registerUserAnswered(Activity.RESULT_OK, null);
        assertEquals(1, result.getInt("resultKind"));
        assertFalse(result.has("errorMessage"));

        // RESULT_CANCELED without data gives kind 2, and the message is only the context line.
        result = registerUserAnswered(Activity.RESULT_CANCELED, null);
        assertEquals(2, result.getInt("resultKind"));
        assertEquals(WHEN, result.getString("errorMessage"));

        // An error_code extra turns a cancel into kind 3 and is copied to errorCode.
        result = registerUserAnswered(Activity.RESULT_CANCELED, new Intent().putExtra("error_code", "E1"));
        assertEquals(3, result.getInt("resultKind"));
        assertEquals("E1", result.getString("errorCode"));

        // Two other codes: both give kind 3 and the second a bare context line, whereas 42 below
        // gets an extra "invalid result code" line ahead of the context.
        assertEquals(3, registerUserAnswered(238499, null).getInt("resultKind"));
        assertEquals(WHEN, registerUserAnswered(570534, null).getString("errorMessage"));

        result = registerUserAnswered(42, null);
        assertEquals(3, result.getInt("resultKind"));
        assertEquals("invalid result code, is 42\n" + WHEN, result.getString("errorMessage"));
    }

    @Test
    public void errorExtrasBecomeMessageLines() throws Exception {
        Intent data = new Intent().putExtra("error_message", "m").putExtra("http_status", 503)
                .putExtra("already_register", true).putExtra("user_check", 2000)
                .putExtra("network", new IOException("offline")).putExtra("fatal_error", new IllegalStateException("boom"))
                .putExtra("unknown", true);
        // Lines are compared one by one in the order the extras are expected to appear.
        String[] lines = registerUserAnswered(Activity.RESULT_CANCELED, data).getString("errorMessage").split("\n");
        assertEquals("m", lines[0]);
        assertEquals("HTTPステータスエラー ステータスコード : 503", lines[1]);
        assertEquals("プロフィール登録済みエラー", lines[2]);
        assertEquals("UserCheck エラー : 2000", lines[3]);
        assertEquals("java.io.IOException: offline", lines[4]);
        String message = String.join("\n", lines);
        // The fatal_error exception is only required to appear as a whole line somewhere after the
        // network line.
        assertTrue(message.contains("\njava.lang.IllegalStateException: boom\n"));
        assertTrue(message.endsWith("\nunknown error\n" + WHEN));
    }

    @Test
    public void destroyedWithoutResultReportsByLoginState() throws Exception {
        plugin.login("l");
        startProxy();
        // Destroying the proxy with no result still makes it report, here kind 2 tagged onDestroy
        // and Login.
        proxy.pause().stop().destroy();
        JSONObject result = last();
        assertEquals(2, result.getInt("resultKind"));
        assertEquals("when: onDestroy, method: Login", result.getString("errorMessage"));

        // The sign-in page finishes but no result reaches the proxy, so the kind-1 report on
        // destroy comes from the login state, not from a result.
        finishPage(openLoginScreen(), SIGNED_IN);
        proxy.pause().stop().destroy();
        assertEquals(1, last().getInt("resultKind"));

        registerUserAnswered(Activity.RESULT_OK, null);
        int count = UnityPlayer.sentMessages.size();
        proxy.pause().stop().destroy();
        // Once a result has been reported, destroying that proxy must send nothing more.
        assertEquals(count, UnityPlayer.sentMessages.size());
    }
}
