package host;

import stub.server.GameServer;

import java.io.File;

/** Starts the backend stand-in server (stubs/server) once per JVM, on the ports the app's proxy settings name (http, https). */
public final class Backend {
    private static GameServer server;

    private Backend() {
    }

    public static synchronized GameServer ensure() throws Exception {
        if (server == null) {
            server = GameServer.start(Integer.getInteger("http.proxyPort", 18089), new File("stubs/server/data"))
                    .https(Integer.getInteger("https.proxyPort", 28089), new File("target/tls/server.p12"));
        }
        return server;
    }
}
