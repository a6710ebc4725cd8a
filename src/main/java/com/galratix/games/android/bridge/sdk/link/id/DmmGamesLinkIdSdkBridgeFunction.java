/*
 * Gson target for a command's function object, filled from its "kind" and "params" members.
 * getFunctionKind resolves the raw kind string to an enum and may return null, while
 * getRawFunctionKind keeps the original text for error messages.
 */
package com.galratix.games.android.bridge.sdk.link.id;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("all")
public class DmmGamesLinkIdSdkBridgeFunction {

  @SerializedName("kind")
  private String kind;

  @SerializedName("params")
  private JsonObject functionParameters;

  public DmmGamesLinkIdSdkBridgeFunctionKind getFunctionKind() {
    return DmmGamesLinkIdSdkBridgeFunctionKind.valueFrom(kind);
  }

  public String getRawFunctionKind() {
    return kind;
  }

  public JsonObject getFunctionParameters() {
    return functionParameters;
  }

}
