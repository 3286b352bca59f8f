/*
 * Opens a GET connection with 15 s connect and read timeouts, reads the body through
 * RequestHandler.readBody and parses it as a JSONObject.
 */
package com.allevia.islamicarts.puzzle.util;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a JSON object over HTTP GET.
 */
public class JSONParser {

    /**
     * Returns null on any failure: no connection, an error status or a body that is not a JSON
     * object.
     */
    public JSONObject getJson(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                return new JSONObject(RequestHandler.readBody(connection));
            } finally {
                // disconnect is in finally, so the connection is released whether parsing succeeds
                // or throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
