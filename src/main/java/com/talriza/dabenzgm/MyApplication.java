/*
 * Application subclass that initialises the utility library with the application context at
 * process start.
 */
package com.talriza.dabenzgm;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
