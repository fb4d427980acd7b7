// Stand-in for the JDK's https protocol handler: with java.protocol.handler.pkgs=localweb, every
// https URL is reopened as http on the same host, port and file, so it reaches the local web
// stand-in (localweb.WebStandIn) through the http proxy settings like the app's http URLs.
package localweb.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Opens an https URL as the same URL with the http scheme.
 */
public class Handler extends URLStreamHandler {
    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
    }
}
