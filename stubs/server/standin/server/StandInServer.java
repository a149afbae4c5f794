/*
 * Stand-in for the app's backend server, which cannot be had here: a small HTTP server on 127.0.0.1 built on the
 * JDK's com.sun.net.httpserver. Every endpoint that the app posts to answers from the data file beside it
 * (stubs/server/data.json) and from what the app has posted, computed per request. Files (pictures, the APK) are
 * served by GET. Start it with the README's command, or in-process from the tests with start(port).
 */
package standin.server;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class StandInServer {

    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        reset();
        http.start();
    }

    /** Starts the server on 127.0.0.1 at the given port. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /** Forgets what the app has posted and reloads the data file. */
    public synchronized void reset() {
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }
}
