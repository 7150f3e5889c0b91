/*
 * Same main-looper dispatch to the application as MainHandler, under its own type.
 */
package com.torbedor.iReader.app;

/**
 * The handler of the push process; it passes messages on as MainHandler does.
 */
class PushProcessHandler extends MainHandler {

    PushProcessHandler(IreaderApplication application) {
        super(application);
    }
}
