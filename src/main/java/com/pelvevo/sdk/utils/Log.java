package com.pelvevo.sdk.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Log {

	/**
	 * Gates i and e only; p always writes to the file.
	 */
	public static boolean DEBUG = true;
	private static final String TAG = "5qwan";

	public static void i(String log) {
		if (DEBUG) {
			android.util.Log.i(TAG, log);
		}
	}

	public static void e(Exception e) {
		if (DEBUG) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The PrintWriter is never flushed, so out may stay empty and nothing useful is
			// logged.
			e.printStackTrace(new PrintWriter(out));
			try {
				out.close();
				android.util.Log.e(TAG, out.toString());
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Appends a timestamp line and then the message to error.log on external storage, so it needs
	 * storage permission. Nothing is added between entries.
	 */
	public static void p(String log) {
		try {
			FileWriter fw = new FileWriter(new File(Environment.getExternalStorageDirectory(), "error.log")
					.getAbsolutePath(), true);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm\n");
			fw.write(df.format(cal.getTime()));
			fw.write(log);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
