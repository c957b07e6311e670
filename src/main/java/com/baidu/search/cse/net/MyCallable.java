/*
 * Runs one HTTP GET as a Callable, so a thread pool can fetch the URL and the caller gets either
 * the body or the thrown exception through the Future.
 */
package com.baidu.search.cse.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * 描述：在线程池中以HTTP GET取回一个URL的内容
 * */
public class MyCallable implements Callable<String> {
	private String url; // 访问url

	public MyCallable(String url) {
		this.url = url;
	}

	/**
	 * 功能：发送GET请求，出错时抛出异常，由调用方处理
	 * 
	 * @return String ：按utf-8读出的响应内容
	 * */
	@Override
	public String call() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The body is decoded only after it has all been read, so a UTF-8 character split
			// across two 4096-byte reads stays intact.
			return out.toString("utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
