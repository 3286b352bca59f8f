/*
 * sendRequest writes the JSON object's text as a UTF-8 POST body, with 15 s timeouts, and returns
 * the response that readBody reads. JSONParser uses readBody for its GETs as well. Connections are
 * always disconnected, even on failure.
 */
package com.allevia.islamicarts.puzzle.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts a JSON object as the request body and gives back the response body.
 */
public class RequestHandler {

    /**
     * Throws IOException when there is no connection or the status is not 2xx.
     */
    public static String sendRequest(String url, JSONObject params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // setDoOutput must be set before getOutputStream, which opens the connection and sends the
        // headers.
        connection.setDoOutput(true);
        try {
            // The stream is closed before reading, so the whole body has been sent before the
            // response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.toString().getBytes(StandardCharsets.UTF_8));
            }
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /** The body of a 2xx response as UTF-8 text; getInputStream throws for other statuses. */
    static String readBody(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8192-byte chunks until read returns -1 at end of stream. Decoding once at the
            // end keeps intact a multi-byte character that falls across two chunks.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
