/*
 * Checks each plugin call from the engine's side by the JSON message it sends back: result kinds,
 * error codes, internal error tags and messages. Calls that need an activity are completed with
 * startProxy, and network-backed calls are awaited with await, which is passed the total number of
 * messages expected by then. Static switches set the paid, maintenance and user-check states
 * between the steps of a test.
 */
package com.galratix.unity.olgid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galratix.android.api.opensocial.DmmOpenSocialApi;
import com.galratix.android.api.opensocial.error.DmmOpenSocialRuntimeException;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginTest extends OlgIdTestBase {

    @Test
    public void loginThroughProxyAndLoginScreenThenAgainFailsWithTag1() throws Exception {
        // SIGNED_IN is the login answer. The result names the subject ID passed to login, and a
        // successful login gives resultKind 1.
        JSONObject result = login(SIGNED_IN);
        assertEquals("OnResult", lastMethod());
        assertEquals("login", result.getString("subjectId"));
        assertEquals(1, result.getInt("resultKind"));
        assertTrue(plugin.isLoggedIn());

        // A second login while already logged in answers at once with resultKind 3 and tag 1, and
        // starts no activity.
        plugin.login("again");
        result = last();
        assertEquals(3, result.getInt("resultKind"));
        assertEquals(1, result.getInt("internalErrorTag"));
        assertNull(shadowOf(unity).getNextStartedActivity());
    }

    @Test
    public void registerProfileLoggedOutFailsToStart() throws Exception {
        // While logged out, registerProfile fails once the proxy activity runs. Destroying the
        // proxy afterwards must not send a second message.
        plugin.registerProfile("profile");
        startProxy();
        JSONObject result = last();
        assertEquals(3, result.getInt("resultKind"));
        assertEquals("Activityの起動に失敗しました, method: RegisterProfile", result.getString("errorMessage"));
        assertTrue(proxy.get().isFinishing());
        proxy.pause().stop().destroy();
        assertEquals(1, UnityPlayer.sentMessages.size());
    }

    @Test
    public void logout() throws Exception {
        login(SIGNED_IN);
        plugin.logout("out");
        assertEquals(1, last().getInt("resultKind"));
        assertFalse(plugin.isLoggedIn());
    }

    @Test
    public void openPaymentDialogAnswersUnpaidUnlessPaid() throws Exception {
        // Four cases in turn: logged out gives kind 3 with error 1; logged in but unpaid gives 2
        // with 0; paid gives 1 with 0; an empty transaction URL gives 3 with 4.
        plugin.openPaymentDialog("pay", "item-1", "https://game.olgid.example/tx");
        startProxy();
        assertPayment(3, 1);

        login(SIGNED_IN);
        plugin.openPaymentDialog("pay", "item-1", "https://game.olgid.example/tx");
        startProxy();
        assertPayment(2, 0);

        DmmOlgId.setPaid(true);
        plugin.openPaymentDialog("pay", "item-1", "https://game.olgid.example/tx");
        startProxy();
        assertPayment(1, 0);

        plugin.openPaymentDialog("pay", "item-1", "");
        startProxy();
        assertPayment(3, 4);
    }

    /**
     * Besides the kind and error kind, this checks that the message names the payment ID and that
     * the proxy is finishing. It also checks that destroying the proxy leaves the payment result
     * as the last message.
     */
    private void assertPayment(int kind, int errorKind) throws Exception {
        JSONObject result = last();
        assertEquals("OnOpenPaymentResult", lastMethod());
        assertEquals(kind, result.getInt("kind"));
        assertEquals(errorKind, result.getInt("errorKind"));
        assertEquals("item-1", result.getString("paymentId"));
        assertTrue(proxy.get().isFinishing());
        proxy.pause().stop().destroy();
        assertEquals("OnOpenPaymentResult", lastMethod());
    }

    @Test
    public void updateAccessTokenPublishInternalSessionConfigure() throws Exception {
        // While logged out, both calls fail at once with NotLoggedIn, and publishInternalSession
        // names itself in its message.
        plugin.updateAccessToken("u");
        assertEquals("NotLoggedIn", last().getString("errorCode"));
        plugin.publishInternalSession("p");
        assertEquals("NotLoggedIn, when: publishInternalSession", last().getString("errorMessage"));

        login(SIGNED_IN);
        plugin.updateAccessToken("u");
        assertEquals(1, last().getInt("resultKind"));
        plugin.publishInternalSession("p");
        assertEquals(1, last().getInt("resultKind"));
        plugin.configure("c");
        assertEquals(1, last().getInt("resultKind"));

        // With maintenance set, configure fails with tag 4 and passes the maintenance text through
        // as its error message.
        DmmOlgId.setMaintenance("down until 10:00");
        plugin.configure("c");
        JSONObject result = last();
        assertEquals("Maintenance", result.getString("errorCode"));
        assertEquals(4, result.getInt("internalErrorTag"));
        assertEquals("down until 10:00", result.getString("errorMessage"));
    }

    @Test
    public void expiredTokenUpdateFailsWithTag3() throws Exception {
        // expires_in=0 gives a token that is already expired. Such a token is not updatable, and
        // updating it fails with E210012 and tag 3.
        login("event=OK&oauth_token=t1&oauth_token_secret=s1&expires_in=0");
        assertTrue(plugin.isAccessTokenExpired());
        assertFalse(plugin.isAccessTokenUpdatable());
        plugin.updateAccessToken("u");
        JSONObject result = last();
        assertEquals(3, result.getInt("resultKind"));
        assertEquals("E210012", result.getString("errorCode"));
        assertEquals(3, result.getInt("internalErrorTag"));
    }

    @Test
    public void tokenStateAndConsumer() throws Exception {
        // Before login there is no expiration date, and the token counts as expired.
        assertNull(plugin.getAccessTokenExpirationDate());
        assertTrue(plugin.isAccessTokenExpired());
        login(SIGNED_IN);
        assertFalse(plugin.isAccessTokenExpired());
        assertTrue(plugin.isAccessTokenUpdatable());
        assertNotNull(plugin.getAccessTokenExpirationDate());
        // getExploitId must return the same value on repeated calls.
        assertEquals(plugin.getExploitId(), plugin.getExploitId());
        // The consumer JSON combines the token and secret from the login answer with the app's
        // consumer key and secret.
        JSONObject consumer = new JSONObject(plugin.getOAuthConsumerAsJson());
        assertEquals("t1", consumer.getString("token"));
        assertEquals("s1", consumer.getString("tokenSecret"));
        assertEquals("consumer-key", consumer.getString("consumerKey"));
        assertEquals("consumer-secret", consumer.getString("consumerSecret"));
    }

    @Test
    public void getOlgIdSendsCustomDataToTheValidationCallback() throws Exception {
        login(SIGNED_IN);
        // The custom data's fields are sent to the validation callback together with olg_id. The
        // callback's body returns that request, so both values are read back from it.
        plugin.getOlgId("id", "{\"server\":\"s1\"}");
        JSONObject result = await(2);
        assertEquals("OnGetOlgIdResult", lastMethod());
        assertEquals(1, result.getInt("resultKind"));
        assertEquals(200, result.getInt("callbackStatusCode"));
        JSONObject sent = new JSONObject(result.getString("callbackResponseBody")).getJSONObject("request");
        assertEquals("s1", sent.getString("server"));
        assertEquals(result.getString("olgId"), sent.getString("olg_id"));
    }

    @Test
    public void getOlgIdErrorKinds() throws Exception {
        // While logged out, getOlgId fails at once with a multi-line message that names the error
        // kind and the call.
        plugin.getOlgId("id", null);
        assertEquals("Error Kind : NotLoggedIn\nwhen: getOlgId", last().getString("errorMessage"));

        login(SIGNED_IN);
        // A nonzero user-check code gives a CheckUserError with tag 2 and the code as the
        // errorCode string; setting the code back to 0 removes the error.
        DmmOlgId.setUserCheckErrorCode(2000);
        plugin.getOlgId("id", null);
        JSONObject result = last();
        assertEquals("2000", result.getString("errorCode"));
        assertEquals(2, result.getInt("internalErrorTag"));
        assertEquals("Error Kind : CheckUserError\nCheck User Error Code : 2000\nwhen: getOlgId",
                result.getString("errorMessage"));

        DmmOlgId.setUserCheckErrorCode(0);
        // A plugin aimed at a path the server does not serve gets a 404 from the callback, which
        // is reported as an OlgIdValidityError with resultKind 3.
        plugin("/olgid/missing").getOlgId("id", null);
        result = await(UnityPlayer.sentMessages.size() + 1);
        assertEquals(3, result.getInt("resultKind"));
        assertTrue(result.getString("errorMessage").startsWith(
                "Error Kind : OlgIdValidityError\nCallback Http Status Code : 404\nCallback Response Body : "));
    }

    @Test
    public void callMakeRequestReturnsTheGameServersJson() throws Exception {
        login(SIGNED_IN);
        // The request JSON is sent to the server, which returns it under "received"; the check
        // reads a nested array element back from it.
        plugin.callMakeRequest("mr", "tag", server.url("/makeRequest"), null, "{\"a\":{\"b\":[1,2]}}");
        JSONObject result = await(2);
        assertEquals("OnOpenSocialResult", lastMethod());
        assertEquals(1, result.getInt("kind"));
        assertEquals(200, result.getInt("httpStatusCode"));
        assertEquals(2, new JSONObject(result.getString("resultJson")).getJSONObject("received")
                .getJSONObject("a").getJSONArray("b").getInt(1));
    }

    @Test
    public void openSocialKinds3To6() throws Exception {
        // A request while logged out gives kind 5.
        plugin.callMakeRequest("mr", "tag", server.url("/makeRequest"), null, "{}");
        assertEquals(5, last().getInt("kind"));

        login(SIGNED_IN);
        // A body that is not JSON gives kind 3.
        plugin.callMakeRequest("mr", "tag", server.url("/makeRequest"), null, "not json");
        assertEquals(3, last().getInt("kind"));

        // If the calling thread is already interrupted, the call gives kind 6 and clears the flag,
        // so Thread.interrupted() returns false afterwards.
        Thread.currentThread().interrupt();
        plugin.callMakeRequest("mr", "tag", server.url("/makeRequest"), null, "{}");
        assertEquals(6, last().getInt("kind"));
        assertFalse(Thread.interrupted());

        int count = UnityPlayer.sentMessages.size();
        // A null URL throws InvalidParameter at once and sends no message.
        try {
            plugin.callMakeRequest("mr", "tag", null, null, "{}");
            fail();
        } catch (DmmOpenSocialRuntimeException e) {
            assertEquals(DmmOpenSocialRuntimeException.Kind.InvalidParameter, e.getKind());
        }
        assertEquals(count, UnityPlayer.sentMessages.size());

        // A path the server does not serve gives kind 3 with status 404.
        plugin.callMakeRequest("mr", "tag", server.url("/nothing"), null, "{}");
        JSONObject result = await(count + 1);
        assertEquals(3, result.getInt("kind"));
        assertEquals(404, result.getInt("httpStatusCode"));

        // An unpaid payment call gives kind 3 with status 402, and the server's body comes back in
        // errorResponseBody.
        plugin.callPaymentApi("pa", "ptag", "post", "request", "@me", "@self", "item-1", "{\"amount\":1}");
        result = await(count + 2);
        assertEquals(3, result.getInt("kind"));
        assertEquals(402, result.getInt("httpStatusCode"));
        assertEquals("{\"status\":\"unpaid\"}", result.getString("errorResponseBody"));
    }

    @Test
    public void paymentApiMethodNamesAndPaid() throws Exception {
        login(SIGNED_IN);
        DmmOpenSocialApi.setPaid(true);
        // The method and request-type strings are normalized, so post and request become Post and
        // Request.
        plugin.callPaymentApi("pa", "ptag", "post", "request", "@me", "@self", "item-1", null);
        JSONObject answer = new JSONObject(await(2).getString("resultJson"));
        assertEquals("Post", answer.getString("method"));
        assertEquals("Request", answer.getString("requestType"));
        assertEquals("paid", answer.getString("status"));

        // An unknown method and a null request type fall back to Get and Batch.
        plugin.callPaymentApi("pa", "ptag", "x", null, "@me", "@self", "item-1", "");
        answer = new JSONObject(await(3).getString("resultJson"));
        assertEquals("Get", answer.getString("method"));
        assertEquals("Batch", answer.getString("requestType"));

        // A body that is not JSON fails at once with kind 3, so no request is left under the tag,
        // and cancelling that tag sends nothing more.
        plugin.callPaymentApi("pa", "ptag", "get", "batch", "@me", "@self", "item-1", "not json");
        assertEquals(3, last().getInt("kind"));
        plugin.cancelOpenSocialRequest("ptag");
        assertEquals(4, UnityPlayer.sentMessages.size());
    }

    @Test
    public void cancelByTagFindsTheLatestRequestOnce() throws Exception {
        login(SIGNED_IN);
        plugin.callMakeRequest("first", "tag", server.url("/makeRequest"), null, "{}");
        plugin.callMakeRequest("second", "tag", server.url("/makeRequest"), null, "{}");
        // Both requests share one tag. Cancelling by that tag picks the later request and answers
        // it with kind 2.
        plugin.cancelOpenSocialRequest("tag");
        JSONObject result = last();
        assertEquals("second", result.getString("subjectId"));
        assertEquals(2, result.getInt("kind"));
        // Cancelling the same tag again, or a null tag, sends nothing, and the first request still
        // completes normally as message 3.
        plugin.cancelOpenSocialRequest("tag");
        plugin.cancelOpenSocialRequest(null);

        result = await(3);
        assertEquals("first", result.getString("subjectId"));
        assertEquals(1, result.getInt("kind"));
        // Waits briefly and idles the looper to confirm that no late message follows the first
        // request's result.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, UnityPlayer.sentMessages.size());

        DmmOpenSocialApi.setPaid(true);
        // A paid payment request that is cancelled right away by its tag gives a single kind 2
        // message.
        plugin.callPaymentApi("pa", "ptag", "get", "batch", "@me", "@self", "item-1", null);
        plugin.cancelOpenSocialRequest("ptag");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, UnityPlayer.sentMessages.size());
        assertEquals(2, last().getInt("kind"));
    }
}
