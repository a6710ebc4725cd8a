/*
 * Runs a link-id SDK login on behalf of a game engine and reports the outcome back through a
 * bridge callback. onCreate picks the engine from the intent, keeps its helper in a field, then
 * launchActivity reads the kind and, for LOGIN, starts sdk.login with request code 10000.
 * onActivityResult maps that code back to LOGIN, builds JSON with Gson (logged-in state on
 * success, error details otherwise), sends it through the stored helper and finishes. An unknown
 * kind at launch or an unknown request code on return finishes the activity without sending any
 * callback.
 */
package com.galratix.games.android.bridge.sdk.link.id;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeGameEngineParameter;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeHelperFactory;
import com.galratix.games.android.bridge.sdk.link.id.result.DmmGamesLinkIdSdkBridgeIsLoggedInResult;
import com.galratix.games.android.bridge.sdk.link.id.result.DmmGamesLinkIdSdkBridgeLoginErrorResult;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdkMainActivity;
import com.google.gson.Gson;

import java.io.Serializable;

@SuppressWarnings("all")
public class DmmGamesLinkIdSdkBridgeActivity extends Activity {

  /**
   * Intent extra keys read by this activity; the caller must supply kind, and may supply
   * gameEngine and gameServerUrl.
   */
  public static final String BUNDLE_KEY_GAME_ENGINE      = "gameEngine";

  public static final String BUNDLE_KEY_KIND             = "kind";

  public static final String BUNDLE_KEY_GAME_SERVER_URL  = "gameServerUrl";

  /**
   * Links each kind to the request code used to start its SDK flow, so a returned result can be
   * matched back to it.
   */
  public enum Kind {

    LOGIN(10000),

    ;

    public final int requestCode;

    Kind(int requestCode) {
      this.requestCode = requestCode;
    }

    /**
     * Matches names ignoring case, so "login" and "LOGIN" both give LOGIN; null or an unknown name
     * gives null.
     */
    public static Kind valueFrom(String value) {
      if (value == null) return null;
      for (Kind kind : values()) {
        if (kind.name().equalsIgnoreCase(value))
          return kind;
      }
      return null;
    }

    /**
     * Reverse lookup used on return: 10000 gives LOGIN, any other code gives null.
     */
    public static Kind requestCodeFrom(int requestCode) {
      for (Kind kind : values()) {
        if (kind.requestCode == requestCode)
          return kind;
      }
      return null;
    }

  }

  private static final Gson GSON = new Gson();

  private DmmGamesAndroidBridgeHelper helper = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before any content view is set, which this activity never does itself.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    Intent intent = getIntent();

    DmmGamesAndroidBridgeGameEngineParameter gameEngine = DmmGamesAndroidBridgeGameEngineParameter.valueFrom(intent.getStringExtra(BUNDLE_KEY_GAME_ENGINE));
    // Stored in a field because onActivityResult needs the same helper to send the result; it is
    // set before launchActivity so it exists when the login returns.
    helper = DmmGamesAndroidBridgeHelperFactory.getHelper(gameEngine);

    launchActivity(gameEngine, intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results for request codes this activity never issued end the activity with no callback.
    Kind kind = Kind.requestCodeFrom(requestCode);
    if (kind == null) {
      finish();
      return;
    }

    String result = null;

    switch (kind) {
      case LOGIN:
        if (resultCode == RESULT_OK) {
          DmmGamesLinkIdSdk sdk = DmmGamesLinkIdSdk.getInstance();
          // Success reports only sdk.isLoggedIn(), read after the login flow has returned.
          result = GSON.toJson(new DmmGamesLinkIdSdkBridgeIsLoggedInResult(sdk.isLoggedIn()));
        } else {
          // Absent extras read as -1, and a null intent (back key) has none. A negative errorCode
          // becomes FATAL's code, while a negative httpStatus or apiErrorCode becomes null. For
          // example, httpStatus 404 is kept but an absent one gives null, and default Gson then
          // leaves the field out of the JSON.
          if (data == null) data = new Intent();
          int errorCode          = data.getIntExtra("errorCode", -1);
          if (errorCode < 0) errorCode = DmmGamesStoreSdkInitializeErrorCode.FATAL.errorCode;
          int rawHttpStatus      = data.getIntExtra("httpStatus", -1);
          Integer httpStatus     = (rawHttpStatus < 0) ? null : rawHttpStatus;
          int rawApiErrorCode    = data.getIntExtra("apiErrorCode", -1);
          Integer apiErrorCode   = (rawApiErrorCode < 0) ? null : rawApiErrorCode;
          Serializable throwable = data.getSerializableExtra("throwable");
          // When the throwable extra is a Throwable it is included in the error result; otherwise
          // only the three codes are serialized.
          result = (throwable instanceof Throwable) ? GSON.toJson(new DmmGamesLinkIdSdkBridgeLoginErrorResult((Throwable)throwable, errorCode, httpStatus, apiErrorCode)) : GSON.toJson(new DmmGamesLinkIdSdkBridgeLoginErrorResult(errorCode, httpStatus, apiErrorCode));
        }
        break;
      default:
        break;
    }

    // The callback goes out before finish, so the game always gets its result for a recognised
    // request code.
    helper.sendCallback(helper.getCallbackTarget(), result);
    finish();
  }

  private void launchActivity(DmmGamesAndroidBridgeGameEngineParameter gameEngine, Intent intent) {
    // The kind string is matched case-insensitively; a missing or unknown kind ends the activity
    // at once.
    Kind kind = Kind.valueFrom(intent.getStringExtra(BUNDLE_KEY_KIND));
    if (kind == null) {
      finish();
      return;
    }

    switch (kind) {
      case LOGIN:
        Intent mainIntent = new Intent(this, DmmGamesLinkIdSdkMainActivity.class);
        Bundle extras = intent.getExtras();
        if (extras != null) mainIntent.putExtras(extras);

        // getStringExtra returns null when the extra is absent, and that null is passed on to
        // login unchanged.
        String gameServerUrl = intent.getStringExtra(BUNDLE_KEY_GAME_SERVER_URL);

        DmmGamesLinkIdSdk sdk = DmmGamesLinkIdSdk.getInstance();
        // The request code passed here is the one onActivityResult maps back to LOGIN.
        sdk.login(this, kind.requestCode, gameServerUrl);
        break;
      default: break;
    }
  }

}
