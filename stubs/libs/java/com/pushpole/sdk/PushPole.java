/*
 * Stand-in for the PushPole push SDK (com.pushpole.sdk), which no registry serves. There is no
 * push server here; initialize registers nothing, and the app relies on nothing from it.
 */
package com.pushpole.sdk;

import android.content.Context;

public class PushPole {
    private PushPole() {
    }

    public static void initialize(Context context, boolean showDialog) {
    }
}
