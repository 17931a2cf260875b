// Stand-in for the ad's movie host, on this machine only: serves a folder's files over HTTP on
// 127.0.0.1 with byte ranges, through the JDK's own HTTP server.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class MovieHost {

    private final File mFolder;
    private final HttpServer mServer;

    public MovieHost(File folder) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::serve);
        mServer.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        final File file = new File(mFolder, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        final byte[] data = Files.readAllBytes(file.toPath());
        int start = 0;
        int end = data.length - 1;
        final String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            final String[] bounds = range.substring("bytes=".length()).split("-", -1);
            start = Integer.parseInt(bounds[0]);
            end = bounds[1].isEmpty() ? end : Math.min(end, Integer.parseInt(bounds[1]));
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + end + "/" + data.length);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, end - start + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, start, end - start + 1);
        }
    }
}
