// Stand-in for the app's web server (http://api.example/plaka.php and http://images.example/pl/), which cannot be
// reached here. Run: java -cp target/classes plakaserver.PlakaServer <port> <data folder>; it listens on 127.0.0.1.
// The data folder holds devices/<token> (the plate, then yes|no), messages/<plate>.txt (a message a line), pl/<name>.png.
package plakaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PlakaServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/plaka.php", ex -> reply(ex, answer(data, form(ex)).getBytes(UTF_8)));
        server.createContext("/pl/", ex -> {
            File image = new File(data, ex.getRequestURI().getPath());
            reply(ex, image.isFile() ? Files.readAllBytes(image.toPath()) : null);
        });
        server.start();
        return server;
    }

    static String answer(File data, Map<String, String> form) throws IOException {
        String token = form.get("updatedeviceid");
        if (token != null) {
            String plate = form.get("plakaupdate");
            if (plate == null || plate.isEmpty()) return "Plaka boş olamaz";
            new File(data, "devices").mkdirs();
            Files.write(new File(data, "devices/" + token).toPath(), Arrays.asList(plate, form.get("onoff")), UTF_8);
            return "success";
        }
        token = form.containsKey("plakacek3") ? form.get("plakacek3")
                : form.containsKey("mesajlar") ? form.get("mesajlar") : form.get("plakasildeviceid");
        File device = new File(data, "devices/" + token);
        String plate = device.isFile() ? Files.readAllLines(device.toPath(), UTF_8).get(0) : null;
        File messages = new File(data, "messages/" + plate + ".txt");
        if (form.containsKey("plakacek3")) return plate == null ? "" : plate;
        if (form.containsKey("mesajlar")) {
            if (plate == null || !messages.isFile()) return "Mesajınız yok";
            return String.join("<br>\n", Files.readAllLines(messages.toPath(), UTF_8));
        }
        if (plate == null) return "Kayıtlı plaka yok";
        Files.deleteIfExists(messages.toPath());
        return "success";
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }

    static void reply(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
        ex.close();
    }
}
