/*
 * Part of the server stand-in (see README.md): the https protocol handler that the JVM setting
 * -Djava.protocol.handler.pkgs=stub selects. It sends https://HOST/PATH?QUERY to the stand-in at
 * http://localhost:PORT/HOST/PATH?QUERY, PORT being the stub.port setting, so the URLs in the app
 * stay as they are. Characters a URI may not hold (the app sends {'encrypt':['password']}) are
 * percent-encoded on the way.
 */
package stub.https;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        String port = System.getProperty("stub.port");
        if (port == null) {
            throw new IOException("no server stand-in: set stub.port");
        }
        try {
            return new URI("http", null, "localhost", Integer.parseInt(port), "/" + url.getHost() + url.getPath(), url.getQuery(), null)
                    .toURL().openConnection();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
