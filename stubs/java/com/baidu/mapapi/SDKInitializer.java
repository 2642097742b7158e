// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context the search classes use.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize(context) was not called");
        }
        return context;
    }
}
