/*
 * Sends pay requests through its own HttpClient. execute takes only the URI from the Apache
 * request, sends it as an OkHttp GET with the authcode header when one is set, and returns the
 * status; getInputStream then reads the body of that same call. Connection failures are rethrown
 * as ConnectTimeoutException, so callers see one exception type for them.
 */
package com.peltemex.hbgj.utility;

import android.content.Context;
import android.text.TextUtils;

import com.peltemex.core.net.HttpClient;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Request;

/**
 * 支付接口的HTTP执行者：按请求的地址发出GET，请求头带上授权码
 */
public class HttpTransport {

	private Context context;
	private String authcode;
	private HttpClient client = new HttpClient(true);

	public HttpTransport(Context context) {
		this.context = context;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	/**
	 * Sends the request (the pid is already in its url) and returns the HTTP status; the body is then read from getInputStream.
	 * A connection that cannot be made in time is reported as ConnectTimeoutException.
	 */
	public int execute(HttpRequestBase request, int pid) throws IOException {
		Request.Builder builder = new Request.Builder().url(request.getURI().toString()).get();
		if (!TextUtils.isEmpty(authcode)) {
			builder.header("authcode", authcode);
		}
		try {
			return client.execute2(builder.build());
		} catch (ConnectException e) {
			throw new ConnectTimeoutException(e.getMessage());
		} catch (SocketTimeoutException e) {
			// Only a timeout whose message mentions "connect" counts as a connection failure. Any
			// other read timeout is rethrown unchanged as a SocketTimeoutException.
			if (e.getMessage() != null && e.getMessage().contains("connect")) {
				throw new ConnectTimeoutException(e.getMessage());
			}
			throw e;
		}
	}

	public InputStream getInputStream() throws IOException {
		return client.getStream();
	}
}
