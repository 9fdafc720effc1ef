/*
 * Performs one blocking HTTP exchange and returns the answer as text, folding every failure into
 * null so that callers check only for null. All handlers in the plug-in use it for both fetches
 * and reports.
 */
package com.belnovio.dataplugin.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
    /**
     * GET when postBody is null, else POST of postBody as UTF-8. Returns the body of a 200 answer,
     * or null on any failure.
     */
    public static String fetchText(String url, String postBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each have a 10-second limit, so a call can block well past 10
            // seconds; the report and ad-request callers run it in the background.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (postBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the stream ends the request body before the status is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(postBody.getBytes("UTF-8"));
                }
            }
            // Any status other than 200, even another 2xx such as 204, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                // The body is decoded as UTF-8, whatever charset the server declares.
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns and exceptions.
            if (connection != null)
                connection.disconnect();
        }
    }
}
