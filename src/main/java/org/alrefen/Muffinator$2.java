package org.alrefen;

import android.os.Handler;

import com.nmmedit.protect.NativeUtil;

import java.util.Date;

// Class and field names are bound by the native run() implementation
class Muffinator$2 implements Runnable {
    final Date val$calendar;
    final Handler val$handler;

    static {
        NativeUtil.classesInit0(64);
    }

    Muffinator$2(Date date, Handler handler) {
        this.val$calendar = date;
        this.val$handler = handler;
    }

    @Override
    public native void run();
}
