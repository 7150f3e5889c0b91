/*
 * Declares the sign-in screen and gives a start helper that launches it from a context with an
 * explicit intent.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The daily sign-in screen.
 */
public class ActivitySign extends ActivityBase {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivitySign.class));
    }
}
