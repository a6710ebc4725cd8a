// Stand-in for the host engine's UnityPlayer (Unity is not rebuilt): the activity the engine runs in,
// and UnitySendMessage recording each message sent to a GameObject instead of delivering it.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * currentActivity stays null until the host sets it, whereas Unity's own player sets it itself.
 */
public class UnityPlayer {
    /** The activity Unity runs in; the host (an example or test) sets it. */
    public static Activity currentActivity;

    /** Every message sent, in order, as {gameObject, methodName, message}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sentMessages.add(new String[] {gameObject, methodName, message});
    }
}
