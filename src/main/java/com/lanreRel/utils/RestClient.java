package com.lanreRel.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request to a fixed URL; the body is kept as text for getResponse.
 */
public class RestClient {
    private final String url;
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    /**
     * Throws on a network error or an error status, and the response stays null.
     */
    public void Execute(RequestMethod method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            response = Global.convertStreamToString(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    public String getResponse() {
        return response;
    }
}
