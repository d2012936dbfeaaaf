/*
 * Stand-in for the search service that the app asks (not part of the app; it runs beside it), on the JDK alone.
 * GET /search?q=<keywords> answers a JSON array of {"title", "url"}: one per file in the folder whose name holds
 * every keyword, case ignored, with the file's name as title and a link to GET /files/<name>, which serves it.
 * Run: java stubs/search/searchservice/SearchService.java <port> <folder>
 */
package searchservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public class SearchService {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", exchange -> {
            String[] keywords = query(exchange).toLowerCase(Locale.ROOT).trim().split("\\s+");
            String link = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            StringBuilder json = new StringBuilder("[");
            File[] files = folder.listFiles(File::isFile);
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if (Arrays.stream(keywords).allMatch(name.toLowerCase(Locale.ROOT)::contains)) {
                    String url = link + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
                    json.append(json.length() > 1 ? "," : "")
                        .append("{\"title\":").append(quote(name)).append(",\"url\":").append(quote(url)).append('}');
                }
            }
            send(exchange, 200, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static String query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("q=")) {
                return URLDecoder.decode(param.substring(2), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
