/*
 * Stand-in for the Aliyun OSS service, which can't be reached from here: a small HTTP server on
 * this machine that keeps each object as a file under a folder. It answers the OSS SDK's
 * path-style requests PUT, GET and HEAD of /bucket/key; a missing key gets 404 NoSuchKey.
 * Start: java -cp target/classes com.valnovio.ossserver.OssServer [port] [folder]
 * then point the game at it with -Dqka.oss.endpoint=http://127.0.0.1:PORT
 */
package com.valnovio.ossserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class OssServer {
    private final HttpServer server;
    private final File root;

    private OssServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Serves the objects kept under root on 127.0.0.1:port (0 takes a free port). */
    public static OssServer start(int port, File root) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final OssServer oss = new OssServer(http, root);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    oss.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
        return oss;
    }

    /** The endpoint to give the OSS client, with its scheme. */
    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * No request signature is checked, unlike OSS, which refuses unsigned requests to a private
     * bucket.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
            exchange.sendResponseHeaders(400, -1);
        } else if ("PUT".equals(method)) {
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            copy(exchange.getRequestBody(), new FileOutputStream(part));
            if (!part.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
            // No ETag is returned here, unlike OSS.
            exchange.sendResponseHeaders(200, -1);
        } else if (!"GET".equals(method) && !"HEAD".equals(method)) {
            exchange.sendResponseHeaders(405, -1);
        } else if (!file.isFile()) {
            byte[] error = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message></Error>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.sendResponseHeaders(404, "HEAD".equals(method) ? -1 : error.length);
            if (!"HEAD".equals(method)) {
                exchange.getResponseBody().write(error);
            }
        } else if ("HEAD".equals(method)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length());
            copy(new FileInputStream(file), exchange.getResponseBody());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File root = new File(args.length > 1 ? args[1] : "oss-data");
        root.mkdirs();
        System.out.println("OSS stand-in at " + start(port, root).getEndpoint() + " keeping objects in " + root);
    }
}
