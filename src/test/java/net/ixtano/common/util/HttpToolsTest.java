/*
 * Checks that HttpTools.post returns null when a chunked HTTP answer is cut off after its first
 * line. The answer is served by a one-shot socket server on a loopback port. The server thread
 * reads the request head and body before it writes the short reply, then closes the connection.
 */
package net.ixtano.common.util;

import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest {

    @Test
    public void answerCutOffAfterItsFirstLineIsNoAnswer() throws Exception {
        // a server whose connection drops after the first line of its (chunked) answer
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread serve = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    BufferedReader head = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
                    int length = 0;
                    // Reads header lines up to the blank line and keeps the Content-Length value,
                    // so the body can be consumed before replying.
                    for (String line; !(line = head.readLine()).isEmpty(); ) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    head.skip(length);
                    OutputStream out = socket.getOutputStream();
                    // The chunk size 9 matches the nine bytes of the JSON line and its newline. No
                    // terminating zero-size chunk follows, so closing the socket cuts the answer
                    // off.
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\n{\"id\":1}\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            serve.start();
            // The proxy host is cleared so the request goes straight to loopback; both proxy
            // properties are put back afterwards if a host was set.
            String host = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            System.clearProperty("http.proxyHost");
            try {
                assertNull(HttpTools.post("http://127.0.0.1:" + server.getLocalPort() + "/push", "type=2"));
            } finally {
                if (host != null) {
                    System.setProperty("http.proxyHost", host);
                    System.setProperty("http.proxyPort", port);
                }
            }
            // Waits for the server thread to finish before the socket is closed.
            serve.join();
        }
    }
}
