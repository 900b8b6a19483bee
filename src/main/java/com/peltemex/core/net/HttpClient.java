/*
 * Wraps an OkHttp client that runs one blocking request at a time and keeps the response for
 * reading later. execute2 sends the request and stores the response. getStream or getString must
 * then be called to read that stored response's body, and each new execute2 replaces it.
 */
package com.peltemex.core.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * HTTP 客户端
 */
public class HttpClient {


    private OkHttpClient client;
    private Response lastResponse;

    public HttpClient(boolean keepAlive) {
        this.client = buildClient(keepAlive);
    }

    private OkHttpClient buildClient(boolean keepAlive) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        if(keepAlive) {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }else {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // This is the level in force when the interceptor is added, so the interceptor logs
        // nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        client.addInterceptor(logging);
        client.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS);//连接10秒
        client.readTimeout(30 * 1000, TimeUnit.MILLISECONDS);//读取30秒

        return client.build();
    }

    /**
     * Blocks until the server answers. An I/O failure is printed and rethrown, and lastResponse
     * then still holds the previous response.
     */
    public synchronized int execute2(Request request) throws IOException {
        try {
            lastResponse = client.newCall(request).execute();
            return lastResponse.code();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * A response body can be consumed only once, so read a given response through either this
     * stream or getString, not both.
     */
    public InputStream getStream() throws IllegalStateException, IOException {
        return lastResponse.body().byteStream();
    }

    public String getString() throws IOException {
        return lastResponse.body().string();
    }

}
