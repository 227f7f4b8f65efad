/*
 * Keeps the server base URL and the photo directory as mutable statics, and routes all HTTP
 * through post. postRequest URL-encodes a form and calls post, uploads call post with a multipart
 * body, and readAll drains both response and file streams. encrypt and decrypt share one AES
 * cipher setup keyed from a seed string.
 */
package com.brivilix.jyt;

import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器地址、照片目录和HTTP请求
 */
public class HttpUtil {
	// 服务器地址
	public static String baseUrl = "http://localhost:8080/";
	// 照片保存目录
	public static String saveDir = Environment.getExternalStorageDirectory().getPath() + "/einstallation";

	/**
	 * Form POST in UTF-8 (a null value is sent empty). Returns the reply body, or null when the
	 * status is not 200.
	 */
	public static String postRequest(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Pairs are joined with & in the map's iteration order: {name="a b", id=null} gives
			// "name=a+b&id=".
			if (body.length() > 0) {
				body.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return post(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes("UTF-8"), 20000);
	}

	/**
	 * POSTs the body; returns the reply (UTF-8), or null when the status is not 200.
	 */
	public static String post(String url, String contentType, byte[] body, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(readTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			// The body is written and the stream closed first, and getResponseCode then waits for
			// the reply. Exceptions from connecting or writing reach the caller, while finally
			// always releases the connection.
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Copies the stream in 4 KB chunks until read signals the end of the stream, then closes it,
	 * so the caller hands over the stream.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/**
	 * AES with a key made from the seed; the result is Base64.
	 */
	public static String encrypt(String seed, String text) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, seed).doFinal(text.getBytes("UTF-8")),
					Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reverses encrypt; text that it did not make gives "".
	 */
	public static String decrypt(String seed, String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		// The MD5 digest is always 16 bytes, which gives an AES-128 key. With ECB and PKCS5
		// padding the ciphertext is the text rounded up to the next 16 bytes, so 5 bytes encrypt
		// to 16 (24 Base64 characters) and 16 bytes encrypt to 32.
		byte[] key = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}
