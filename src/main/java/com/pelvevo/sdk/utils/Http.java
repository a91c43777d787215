package com.pelvevo.sdk.utils;

import com.pelvevo.sdk.core.Config;
import com.pelvevo.sdk.core.service;
import com.pelvevo.sdk.debug.debug;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Blocking HTTP and file helpers; call them off the main thread.
 */
public class Http {

	/**
	 * Upload progress callback: (sent, total) while sending, (0, 0) when done, (-1, -1) on
	 * failure.
	 */
	public interface FileUpPre {
		void pre(long now, long max);
	}

	/**
	 * Any failure is only logged, and whatever was read so far is returned, possibly an empty
	 * string; callers cannot tell an error from an empty reply. Line breaks in the reply are
	 * dropped.
	 */
	public static String httpput(String svop, String buf, String mode) throws Exception {
		InputStream inStream = null;
		OutputStream outStream = null;
		StringBuffer temp = new StringBuffer();
		try {
			// Refreshes Config.net_type before it is tested below.
			service.net_type();
			URL u = new URL(svop);
			String old_host = u.getHost();

			// On a WAP connection the request goes to the proxy host and the real host is carried
			// in X-Online-Host.
			if (Config.net_type.endsWith("WAP")) {
				u = new URL(svop.replace(old_host, android.net.Proxy.getDefaultHost()));
			}

			final HttpURLConnection conn = (HttpURLConnection) u.openConnection();

			conn.setRequestMethod(mode);
			conn.setRequestProperty("charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (Config.net_type.endsWith("WAP")) {
				conn.setRequestProperty("X-Online-Host", old_host);
			}
			// Only the connect timeout is set, 2 s here against 9 s in the other calls; reads have
			// no timeout.
			conn.setConnectTimeout(2000);

			conn.setDoOutput(true);
			conn.setDoInput(true);
			outStream = conn.getOutputStream();
			final byte[] buf_bytes = buf.getBytes("UTF8");
			outStream.write(buf_bytes);

			inStream = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(inStream));
			String line = null;
			while ((line = in.readLine()) != null) {
				temp.append(line);
			}
		} catch (Exception e) {
			debug.out("post_to_server exception " + e.toString());
		} finally {
			if (outStream != null) {
				outStream.close();
			}
			if (inStream != null) {
				inStream.close();
			}
		}
		return new String(temp);
	}

	/**
	 * Same error handling as httpput: errors give the partial or empty body, never an exception.
	 */
	public static String http_get(String svop) throws Exception {

		InputStream inStream = null;
		StringBuffer temp = new StringBuffer();
		try {
			service.net_type();
			URL u = new URL(svop);
			String old_host = u.getHost();
			if (Config.net_type.endsWith("WAP")) {
				u = new URL(svop.replace(old_host, android.net.Proxy.getDefaultHost()));
			}
			final HttpURLConnection conn = (HttpURLConnection) u.openConnection();

			conn.setRequestMethod("GET");
			conn.setRequestProperty("charset", "UTF-8");
			if (Config.net_type.endsWith("WAP")) {
				conn.setRequestProperty("X-Online-Host", old_host);
			}
			conn.setConnectTimeout(9000);
			inStream = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(inStream));
			String line = null;
			while ((line = in.readLine()) != null) {
				temp.append(line);
			}
		} catch (Exception e) {
			debug.out("http_get exception " + e.toString());
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}
		return new String(temp);
	}

	public static String http_post(String svop, String buf) throws Exception {
		return httpput(svop, buf, "POST");
	}

	public static InputStream http_post_get_file(String svop, String buf) throws Exception {
		return httpput_get_file(svop, buf, "POST");
	}

	public static String http_put(String svop, String buf) throws Exception {
		return httpput(svop, buf, "PUT");
	}

	/**
	 * path and name are not used; the caller has to write the stream itself, for instance with
	 * writeFile.
	 */
	public static InputStream downFile(String urlstr, String path, String name) throws Exception {
		return getInputStreamFromURL(urlstr);
	}

	/**
	 * Copies the stream into file, creating the parent folders, and closes both streams at the
	 * end.
	 */
	public static void writeFile(File file, InputStream is) throws Exception {
		File dir = file.getParentFile();
		if (!dir.exists()) {
			boolean is2 = dir.mkdirs();
		}
		byte[] buf = new byte[4096];
		// 下载到本地
		FileOutputStream fos = new FileOutputStream(file);
		int size = 0;
		int downSize = 0;
		while ((size = is.read(buf, 0, 4096)) >= 0) {
			fos.write(buf, 0, size);
			downSize += size;
		}
		fos.close();
		is.close();
	}

	public static String readFile(File file) throws Exception {
		if (!file.exists()) {
			return "";
		}
		// Reads the whole file into one array, so files must be under 2 GB; a missing file gives
		// "".
		int size = (int) file.length();
		byte[] buf = new byte[size];

		InputStream is = new FileInputStream(file);
		int ptr = 0;
		// read may return fewer bytes than asked, so loop until size bytes arrive or EOF comes.
		while (ptr < size) {
			int read_len = is.read(buf, ptr, size - ptr);
			if (read_len >= 0) {
				ptr += read_len;
			} else {
				break;
			}
		}
		is.close();
		return new String(buf, "UTF-8");
	}

	public static void writeFile(File file, String context) throws Exception {

		File dir = file.getParentFile();
		if (!dir.exists()) {
			boolean is2 = dir.mkdirs();
		}

		byte[] buf = context.getBytes("UTF8");
		int pos = 0;
		int len = buf.length;

		FileOutputStream fos = new FileOutputStream(file);

		fos.write(buf, pos, len);
		fos.flush();
		fos.close();

	}

	public static void writeFile(File file, byte[] buf) throws Exception {

		File dir = file.getParentFile();
		if (!dir.exists()) {
			boolean is2 = dir.mkdirs();
		}

		int pos = 0;
		int len = buf.length;

		FileOutputStream fos = new FileOutputStream(file);

		fos.write(buf, pos, len);
		fos.flush();
		fos.close();

	}

	/**
	 * Unlike httpput, errors are thrown to the caller, who must close the returned stream.
	 */
	public static InputStream httpput_get_file(String svop, String buf, String mode) throws Exception {
		service.net_type();
		URL u = new URL(svop);
		String old_host = u.getHost();
		if (Config.net_type.endsWith("WAP")) {
			u = new URL(svop.replace(old_host, android.net.Proxy.getDefaultHost()));
		}
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();

		conn.setRequestMethod(mode);
		conn.setRequestProperty("charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (Config.net_type.endsWith("WAP")) {
			conn.setRequestProperty("X-Online-Host", old_host);
		}
		conn.setConnectTimeout(9000);

		conn.setDoOutput(true);
		conn.setDoInput(true);
		OutputStream outStream = conn.getOutputStream();
		outStream.write(buf.getBytes("UTF8"));

		// The output stream is closed only after getInputStream, which has already sent the body.
		InputStream inStream = conn.getInputStream();
		if (outStream != null) {
			outStream.close();
		}
		return inStream;

	}

	public static InputStream getInputStreamFromURL(String urlstr) throws Exception {

		URL url = new URL(urlstr);

		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn.getInputStream();

	}

	/**
	 * Sends the key=value pairs in location as form fields and then bytes as a JPEG part. Returns
	 * the reply, or "" on any I/O error.
	 */
	public static String postBytes(String reqApi, String location, byte[] bytes) {
		String isUp = "";
		try {
			URL url = new URL(reqApi);
			HttpURLConnection connect = (HttpURLConnection) url.openConnection();
			connect.setDoOutput(true); // 表示可输出
			connect.setRequestMethod("POST");
			String boundary = "JVFENG";
			// 设置相关的头文件
			connect.addRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
			connect.addRequestProperty("Accept", "q=0.9,image/webp,image/apng,*/*;q=0.8");

			connect.connect();
			OutputStream outputStream = connect.getOutputStream();

			// 每个 key=value 写成一个表单字段
			for (String loc : location.split("&")) {
				String[] split = loc.split("=");
				// Pairs with no "=" or with more than one are skipped; for example "a=1&b" sends
				// only a.
				if (split.length == 2) {
					outputStream.write(("--" + boundary + "\n").getBytes());
					String key = split[0];
					String value = split[1];
					outputStream.write(("Content-Disposition: form-data; name=\"" + key + "\"\n\n").getBytes());
					outputStream.write(value.getBytes());
					outputStream.write("\n".getBytes());
				}
			}

			// 设置第一行
			outputStream.write(("--" + boundary + "\n").getBytes());
			// 设置第二行
			outputStream.write(("Content-Disposition: form-data; name=\"bytes\"; filename=\"" + System.currentTimeMillis() + ".jpg\"\n").getBytes());
			// 设置第三行
			outputStream.write("Content-Type: image/jpeg\n\n".getBytes());
			// 设置第四行
			outputStream.write(bytes);
			// 设置尾部标记
			outputStream.write(("\n--" + boundary + "--\n").getBytes());

			InputStream inputStream = connect.getInputStream();
			// 构建流读取器
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// 读取流
			int len = -1;
			// The reply is read back into the caller's bytes array, which overwrites the image
			// data the caller passed in.
			while ((len = inputStream.read(bytes)) != -1) {
				byteArrayOutputStream.write(bytes, 0, len);
			}
			// 关闭
			connect.disconnect();

			isUp = byteArrayOutputStream.toString();

		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return isUp;
	}

	/**
	 * Streams the raw file as the request body with no multipart framing; a missing path or a
	 * directory returns without any callback.
	 */
	public static void postFile(String location, File file, FileUpPre upPre) {
		if (!file.exists())
			return;

		if (file.isDirectory())
			return;

		long length = file.length();

		HttpURLConnection connect = null;
		OutputStream writer = null;
		FileInputStream input = null;
		try {
			URL url = new URL(location);
			connect = (HttpURLConnection) url.openConnection();
			connect.setDoOutput(true);
			connect.connect();
			writer = connect.getOutputStream();
			byte[] bytes = new byte[8192];
			int len = -1;
			input = new FileInputStream(file);
			long pre = 0;
			// Reports 0 of length before the first chunk so the UI can start at zero.
			upPre.pre(pre, length);
			while ((len = input.read(bytes)) != -1) {
				writer.write(bytes, 0, len);
				pre += len;
				upPre.pre(pre, length);
			}
			connect.disconnect();
			// (0, 0) marks completion, so a receiver must not treat it as zero progress.
			upPre.pre(0, 0);
		} catch (MalformedURLException e) {
			upPre.pre(-1, -1);
			e.printStackTrace();
		} catch (IOException e) {
			upPre.pre(-1, -1);
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
