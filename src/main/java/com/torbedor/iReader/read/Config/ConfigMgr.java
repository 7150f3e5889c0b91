/*
 * Holds one process-wide settings object whose general section carries the reader skin name.
 */
package com.torbedor.iReader.read.Config;

/**
 * The reader's settings.
 */
public class ConfigMgr {

    /**
     * The instance is created when the class initializes, so getInstance needs no locking and
     * never returns null.
     */
    private static final ConfigMgr sInstance = new ConfigMgr();

    private final GeneralConfig generalConfig = new GeneralConfig();

    public static ConfigMgr getInstance() {
        return sInstance;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public static class GeneralConfig {
        /** The reader skin's name; 经典木纹 is the built-in one. */
        public String mReaderSkin = "经典木纹";
    }
}
