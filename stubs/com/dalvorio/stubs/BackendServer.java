/*
 * Stand-in for the SDK's backend (ZQ_SERVER_URL), the crash log URL and the Vivo order server
 * (VIVO_ORDER_URL), which can't be had here: one com.sun.net.httpserver server on 127.0.0.1.
 * - .../test_items answers the test items of a data file, read anew on each request;
 * - .../vivo/order checks the MD5 signature of the sorted form with its cpKey and answers a new order
 *   number and access key as JSON, or 403 when the signature is wrong;
 * - any other path answers "success".
 * Every form posted to it is kept by path. Run: java com.dalvorio.stubs.BackendServer PORT CPKEY ITEMS_FILE
 */
package com.dalvorio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    private final HttpServer server;
    private final String cpKey;
    private final File itemsFile;
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();

    public BackendServer(int port, String cpKey, File itemsFile) throws IOException {
        this.cpKey = cpKey;
        this.itemsFile = itemsFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The forms posted to a path, in order. */
    public List<Map<String, String>> received(String path) {
        return received.getOrDefault(path, new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        received.computeIfAbsent(path, p -> new ArrayList<>()).add(form);
        if (path.endsWith("/test_items")) {
            reply(exchange, 200, new String(Files.readAllBytes(itemsFile.toPath()), StandardCharsets.UTF_8));
        } else if (path.endsWith("/vivo/order")) {
            String signature = form.remove("signature");
            if (!md5(signText(form)).equals(signature)) {
                reply(exchange, 403, "invalid signature");
                return;
            }
            String orderNumber = "VO" + form.get("timestamp") + "-" + orderCount.incrementAndGet();
            String accessKey = md5(orderNumber + form.get("cpId") + form.get("appId") + UUID.randomUUID());
            reply(exchange, 200, "{\"orderNumber\":\"" + orderNumber + "\",\"accessKey\":\"" + accessKey + "\"}");
        } else {
            reply(exchange, 200, "success");
        }
    }

    private String signText(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return text.append(cpKey).toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String cpKey = args.length > 1 ? args[1] : "";
        File items = new File(args.length > 2 ? args[2] : "stubs/test_items.json");
        new BackendServer(port, cpKey, items).start();
        System.out.println("BackendServer on 127.0.0.1:" + port);
    }
}
