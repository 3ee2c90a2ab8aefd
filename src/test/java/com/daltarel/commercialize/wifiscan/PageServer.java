/*
 * Runs a daemon thread as the HTTP proxy for the speed test. The constructor points the JVM's HTTP
 * proxy properties at a loopback socket and starts the thread, and run then answers one connection
 * at a time. The hit counter picks each request's page, and the clock step makes each page take 10
 * ms of Robolectric time. close only closes the socket, so the proxy properties stay set
 * afterwards.
 */
package com.daltarel.commercialize.wifiscan;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/**
 * The HTTP proxy on 127.0.0.1 that the speed test's hosts reach: the i-th request gets pages[i]
 * as its body (null: 404), and each request moves Robolectric's clock by 10 ms.
 */
class PageServer extends Thread {
    /**
     * Port 0 takes any free port, which is read back for http.proxyPort; the socket has a backlog
     * of 50 and is bound to loopback only.
     */
    private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    private final String[] pages;
    /**
     * volatile so that other threads see the count that run increments on the server thread.
     */
    volatile int hits;

    PageServer(String... pages) throws IOException {
        this.pages = pages;
        // jsoup's default java.net.http.HttpClient ignores http.proxyHost; HttpURLConnection honours it
        System.setProperty("jsoup.useHttpClient", "false");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        setDaemon(true);
        // Started only after the properties are set, so the proxy is in place before any request
        // is made.
        start();
    }

    static String page(int bytes) {
        // new char[n] is all '\0', and each is replaced by 'a'; page(1000) is 1000 characters, or
        // 1000 bytes in UTF-8.
        return new String(new char[bytes]).replace('\0', 'a');
    }

    @Override
    public void run() {
        while (true) {
            try (Socket s = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Reads and discards the request line and headers up to the blank line that ends
                // them.
                while (!in.readLine().isEmpty()) {
                }
                String page = pages[hits++];
                // The clock moves 10 ms before the response is written, so an instrumented timer
                // sees each page take 10 ms.
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                byte[] body = ("<html><body>" + page + "</body></html>").getBytes("UTF-8");
                OutputStream out = s.getOutputStream();
                // Content-Length is the byte count of the wrapped body, and Connection: close
                // matches the one response written per socket.
                out.write(((page == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                        + "\r\nContent-Type: text/html\r\nConnection: close\r\nContent-Length: "
                        + body.length + "\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
            } catch (IOException e) {
                // Any IOException ends the thread, including the one accept throws after close.
                return;
            }
        }
    }

    void close() throws IOException {
        socket.close();
    }
}
