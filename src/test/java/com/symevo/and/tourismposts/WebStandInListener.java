package com.symevo.and.tourismposts;

import org.junit.runner.notification.RunListener;

/**
 * Starts the local web stand-in (stubs/java/localweb) in the test JVM, on the port that
 * http.proxyPort names, before the first test runs. Surefire registers it.
 */
public class WebStandInListener extends RunListener {
    public WebStandInListener() {
        localweb.WebStandIn.start(Integer.getInteger("http.proxyPort"));
    }
}
