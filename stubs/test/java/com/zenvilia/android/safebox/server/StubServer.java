/*
 * Stand-in for the Safe Box web service, which can't be had here: the three form endpoints the app
 * posts to, under /safebox/ws/. register.php keeps the recovery email, feedback.php keeps the
 * feedback, retrive_password.php keeps the mail it would send (to, secret); each record is a
 * tab-separated line in a file of the data folder, and each endpoint answers "1".
 *
 * Run: java stubs/test/java/com/zenvilia/android/safebox/server/StubServer.java PORT [DATA_FOLDER]
 * It listens on 127.0.0.1:PORT; the app reaches it with -Dsafebox.base_url=http://127.0.0.1:PORT/safebox/
 */
package com.zenvilia.android.safebox.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    public static final String REGISTRATIONS = "registrations.txt";
    public static final String FEEDBACK = "feedback.txt";
    public static final String MAIL = "mail.txt";

    private final HttpServer mServer;
    private final File mDataFolder;

    public StubServer(int port, File dataFolder) throws IOException {
        mDataFolder = dataFolder;
        dataFolder.mkdirs();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/safebox/ws/register.php", new Endpoint(REGISTRATIONS, "email", "type"));
        mServer.createContext("/safebox/ws/feedback.php", new Endpoint(FEEDBACK, "name", "email", "feedback", "type"));
        mServer.createContext("/safebox/ws/retrive_password.php", new Endpoint(MAIL, "email", "password", "type"));
        mServer.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/safebox/";
    }

    /** The records kept in one file, oldest first, each split into its fields. */
    public static String[][] records(File dataFolder, String file) throws IOException {
        File records = new File(dataFolder, file);
        if (!records.exists()) {
            return new String[0][];
        }
        List<String> lines = Files.readAllLines(records.toPath(), StandardCharsets.UTF_8);
        String[][] fields = new String[lines.size()][];
        for (int i = 0; i < lines.size(); i++) {
            fields[i] = lines.get(i).split("\t", -1);
        }
        return fields;
    }

    private class Endpoint implements HttpHandler {
        private final String mFile;
        private final String[] mFields;

        Endpoint(String file, String... fields) {
            mFile = file;
            mFields = fields;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            int status = 405;
            String answer = "";
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
                StringBuilder record = new StringBuilder();
                for (String field : mFields) {
                    String value = form.containsKey(field) ? form.get(field) : "";
                    record.append(record.length() > 0 ? "\t" : "").append(value.replace('\t', ' ').replace('\n', ' '));
                }
                synchronized (StubServer.this) {
                    Files.write(new File(mDataFolder, mFile).toPath(), (record + "\n").getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                status = 200;
                answer = "1";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, read);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StubServer PORT [DATA_FOLDER]");
            System.exit(2);
        }
        File data = new File(args.length > 1 ? args[1] : "target/server");
        StubServer server = new StubServer(Integer.parseInt(args[0]), data);
        System.out.println("Safe Box stand-in server at " + server.baseUrl() + ", records in " + data.getAbsolutePath());
    }
}
