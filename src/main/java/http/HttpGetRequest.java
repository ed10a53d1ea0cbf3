/*
 * Sends one HTTPS GET request and returns its status code and body as an HttpResponse. The
 * constructor fixes the URL and the query parameters, and addHeader collects headers and returns
 * the request for chaining. execute joins the encoded parameters onto the URL, opens the
 * connection, sends the headers and reads the whole body as UTF-8. It closes the stream and
 * disconnects in a finally block. Headers must be added before execute to be sent.
 */
package http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import logging.Logger;

public class HttpGetRequest {

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;

    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap();
    }

    /**
     * Encodes keys and values as UTF-8 form fields and joins them with & in the map's iteration
     * order; a null value gives "key=" with nothing after it. For example, q mapped to "a b" and n
     * mapped to null give q=a+b&n= when the map iterates in that order.
     */
    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();

        Iterator iterator = params.entrySet().iterator();

        // An empty map gives an empty query
        if (!iterator.hasNext()) {
            return "";
        }

        // First parameter
        Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
        query.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                .append("=")
                .append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");

        while (iterator.hasNext()) {
            entry = (Map.Entry<String, String>) iterator.next();

            query.append("&")
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append("=")
                    .append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
        }


        return query.toString();
    }

    private String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String queryString = buildQuery(params);

        if (queryString.isEmpty()) {
            return url;
        }

        if (url.contains("?")) {
            if (url.endsWith("&")) {
                return url + queryString;
            } else {
                return url + "&" + queryString;
            }
        } else {
            return url + "?" + queryString;
        }
    }

    /**
     * Reads 8192 characters at a time until the end of the stream, decoding them as UTF-8.
     */
    private String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

        char[] buffer = new char[1024 * 8];
        StringBuilder contentBuilder = new StringBuilder();

        int read;
        while ((read = reader.read(buffer)) != -1) {
            contentBuilder.append(buffer, 0, read);
        }

        return contentBuilder.toString();
    }


    public HttpResponse execute() throws IOException {
        HttpsURLConnection connection = null;
        InputStream stream = null;
        int status;
        String content = null;

        try {
            String connectionUrl = appendQuery(url, params);
            Logger.getInstance().info("GET Request URL: " + connectionUrl);

            URL u = new URL(connectionUrl);
            // The cast needs an https URL; an http URL yields a plain connection, and the cast
            // throws ClassCastException.
            connection = (HttpsURLConnection) u.openConnection();

            // Both the read and connect timeouts are 10 seconds.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);

            connection.setRequestMethod("GET");

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }

            connection.connect();

            status = connection.getResponseCode();
            // For error statuses, getInputStream throws IOException, so those responses reach the
            // caller as an exception rather than as an HttpResponse.
            stream = connection.getInputStream();

            if (stream != null) {
                content = this.readStream(stream);
            }

        } finally {
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return new HttpResponse(status, content);
    }

    /**
     * Headers are kept in a map, so a repeated key replaces the earlier value.
     */
    public HttpGetRequest addHeader(String key, String value) {
        this.headers.put(key, value);
        return this;
    }
}
