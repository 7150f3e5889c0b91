/*
 * Receives AppsFlyer install attribution: loaded conversion data goes unchanged to an
 * install_conversion analytics event, and a failure is only logged under the AppsFlyer tag.
 */
package com.torbedor.iReader.app;

import com.appsflyer.AppsFlyerConversionListener;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

/**
 * Passes the install attribution (media source, campaign...) on to the app's analytics.
 */
class InstallConversionListener implements AppsFlyerConversionListener {
    final IreaderApplication app;

    InstallConversionListener(IreaderApplication app) {
        this.app = app;
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        BEvent.umEvent("install_conversion", conversionData);
    }

    @Override
    public void onInstallConversionFailure(String errorMessage) {
        LOG.E("AppsFlyer", errorMessage);
    }
}
