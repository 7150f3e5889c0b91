/*
 * Wraps the application as a ContextWrapper, so each Context call goes straight to the
 * application.
 */
package com.torbedor.iReader.app;

import android.content.ContextWrapper;

/**
 * The application's context, wrapped.
 */
public class AppContextWrapper extends ContextWrapper {

    public AppContextWrapper(IreaderApplication application) {
        super(application);
    }
}
