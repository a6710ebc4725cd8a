/*
 * Runs one link-id command given as JSON. execute turns functionObject into a
 * DmmGamesLinkIdSdkBridgeFunction with Gson, maps its kind to a
 * DmmGamesLinkIdSdkBridgeFunctionKind, asks that kind for a new interpreter and hands it the outer
 * params plus the function's own params. The SDK version comes straight from DmmGamesLinkIdSdk.
 */
package com.galratix.games.android.bridge.sdk.link.id;

import com.galratix.games.android.bridge.sdk.DmmGamesAndroidSdkBridgeCommandInterpreter;
import com.galratix.games.android.bridge.sdk.link.id.interpreter.DmmGamesLinkIdSdkBridgeInterpreter;
import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

@SuppressWarnings("all")
public class DmmGamesLinkIdSdkBridge implements DmmGamesAndroidSdkBridgeCommandInterpreter {

  private static final Gson GSON = new Gson();

  @Override
  public String execute(JsonObject params, JsonObject functionObject) {
    DmmGamesLinkIdSdkBridgeFunction function = null;
    // Any Throwable from Gson, including Errors, is rewrapped as a JSON format exception so
    // callers see one failure type for bad input.
    try {
      function = GSON.fromJson(functionObject, DmmGamesLinkIdSdkBridgeFunction.class);
    } catch (Throwable e) {
      throw new DmmGamesBridgeJsonFormatException(e);
    }

    DmmGamesLinkIdSdkBridgeFunctionKind functionKind = function.getFunctionKind();
    // A missing or unknown kind yields null here; the message quotes the raw string, so kind "foo"
    // gives: functionKind: "foo" is not implemented.
    if (functionKind == null)
      throw new DmmGamesBridgeParameterException("functionKind: \"" + function.getRawFunctionKind() + "\" is not implemented.");

    DmmGamesLinkIdSdkBridgeInterpreter interpreter = functionKind.newInterpreter();
    // A known kind that supplies no interpreter is reported with the same message as an unknown
    // one.
    if (interpreter == null)
      throw new DmmGamesBridgeParameterException("functionKind: \"" + function.getRawFunctionKind() + "\" is not implemented.");

    // The interpreter's returned string is passed back unchanged as the command result.
    return interpreter.execute(params, function.getFunctionParameters());
  }

  @Override
  public String getSdkTypeName() {
    return null;
  }

  @Override
  public String getSdkVersion() {
    return DmmGamesLinkIdSdk.getSdkVersion();
  }

  @Override
  public JsonObject getSupportedFeatures(JsonObject request) {
    return null;
  }

}
