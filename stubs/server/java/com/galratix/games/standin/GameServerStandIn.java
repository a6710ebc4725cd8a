/*
 * Plain stand-in of the game's own server (a game's server is not rebuilt): an HTTPS server at
 * 127.0.0.30:443, reached as game.ayarabu.test (stubs/hosts). It links the games id that the
 * makeRequest proxy forwards and answers with the status a run sets (200 unless told).
 */
package com.galratix.games.standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServerStandIn implements Closeable {
    public static final String HOST = "game.ayarabu.test";
    public static final String URL = "https://" + HOST + "/link";

    /** Games ids linked, with the viewer id the proxy vouched for: "userId/viewerId". */
    public final List<String> links = new CopyOnWriteArrayList<>();
    public volatile int status = 200;
    private final MockWebServer server = new MockWebServer();

    public GameServerStandIn() throws IOException {
        StandInTls.trust();
        server.useHttps(StandInTls.SERVER.sslSocketFactory(), false);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl form = HttpUrl.get("https://form/?" + request.getBody().readUtf8());
                String userId = form.queryParameter("user_id");
                if (status == 200 && userId != null) {
                    links.add(userId + "/" + request.getRequestUrl().queryParameter("opensocial_viewer_id"));
                }
                return new MockResponse().setResponseCode(status).setBody("{\"linked\":\"" + userId + "\"}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.30"), 443);
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
