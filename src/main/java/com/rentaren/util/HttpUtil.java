/*
 * Posts a JSON body over HTTP and returns the whole reply as text, or null after logging when any
 * step throws, including a 4xx or 5xx status raised by getInputStream.
 */
package com.rentaren.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.apache.log4j.Logger;

public class HttpUtil {
	private static Logger logger = Logger.getLogger(HttpUtil.class);

	public static String sendPost(String url, String body, String charset) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json;charset=" + charset);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(charset));
			}
			// The \\A delimiter matches only the input start, so one next() reads the entire
			// stream; an empty body gives "" rather than null.
			try (Scanner scanner = new Scanner(connection.getInputStream(), charset).useDelimiter("\\A")) {
				return scanner.hasNext() ? scanner.next() : "";
			}
		} catch (Exception e) {
			logger.error("发送POST请求异常：" + e.getMessage());
			return null;
		}
	}
}
