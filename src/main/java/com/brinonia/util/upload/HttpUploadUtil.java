/*
 * Streams a multipart/form-data POST: send writes all text parts, then each file part, then the
 * closing boundary, and returns the response body. writeFile copies files in 8 KB chunks, reports
 * progress to the listener and checks the stopped flag. So stopUpload, called from another thread,
 * aborts the send with an IOException.
 */
package com.brinonia.util.upload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 方式上传文本和文件，报告上传进度
 */
public class HttpUploadUtil {

	public interface OnUploadProgressLinstener {
		void onUploadProgress(long fileSize, long progress);
	}

	private static final String BOUNDARY = "----UploadBoundary7d4a6d158c9";
	private final String url;
	/**
	 * Insertion-ordered, so parts go out in the order they were added; adding the same name again
	 * replaces the earlier value.
	 */
	private final Map<String, String> textParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private OnUploadProgressLinstener listener;
	/**
	 * Volatile, so a stop set on another thread is seen by the copy loop.
	 */
	private volatile boolean stopped;

	public HttpUploadUtil(String url) {
		this.url = url;
	}

	public void addTextParameter(String name, String value) {
		textParams.put(name, value);
	}

	public void addFileParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public void setOnUploadProgressLinstener(OnUploadProgressLinstener listener) {
		this.listener = listener;
	}

	public void stopUpload() {
		stopped = true;
	}

	/**
	 * 发送请求，返回响应内容
	 */
	public byte[] send() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// Chunked mode streams the body instead of buffering all of it to compute a
		// Content-Length, which matters for large files.
		conn.setChunkedStreamingMode(8192);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> entry : textParams.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			for (Map.Entry<String, File> entry : fileParams.entrySet()) {
				File file = entry.getValue();
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				writeFile(out, file);
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			// For codes of 400 and up the error stream is read, so the server's error body is
			// returned rather than thrown; a null stream yields an empty array.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return body.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private void writeFile(DataOutputStream out, File file) throws IOException {
		long fileSize = file.length();
		// Progress counts the bytes of this file only, restarts at zero for each file, and is
		// reported against file.length().
		long progress = 0;
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				// Checked once per chunk, so a stop takes effect within one 8 KB write.
				if (stopped) {
					throw new IOException("upload stopped");
				}
				out.write(buffer, 0, n);
				progress += n;
				if (listener != null) {
					listener.onUploadProgress(fileSize, progress);
				}
			}
		} finally {
			in.close();
		}
	}
}
