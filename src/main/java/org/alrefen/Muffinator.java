package org.alrefen;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.nmmedit.protect.NativeUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.alrefen.menu.Menu;

public class Muffinator {
    private static Menu menu;

    public static native void Muffix(Context context);

    public static native String[] SettingsList();

    public static native void Start(Context context);

    public static native void StartWithoutPermission(Context context);

    public static native void onMuffix(Context context, Intent intent);

    public static native boolean IsGameLibLoaded();

    public static native void StartMenu(Context context);

    public static native void CheckOverlayPermission(Context context);

    public static native void Init(Context context, TextView title, TextView version);

    public static native void Changes(Context context, int featureNumber, String name, int offset, boolean state, String value);

    public static native String[] GetFeatureList();

    public static native String Icon();

    public static native String IconWebViewData();

    private static native void Thread();

    private static native boolean isNotInGame();

    private static InvocationHandler myInvocationHandler;

    public static native Object processInvoke(Method method, Object[] objects);

    static {
        NativeUtil.classesInit0(421);
        System.loadLibrary("xg4");
        myInvocationHandler = new InvocationHandler() {
            static {
                NativeUtil.classesInit0(65);
            }

            @Override
            public native Object invoke(Object o, Method method, Object[] objects);
        };
    }
}
