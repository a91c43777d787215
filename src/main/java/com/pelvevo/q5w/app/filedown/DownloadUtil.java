/*
 * Wraps a DownloadHttpTool so a caller can start, pause, delete or restart the download of one URL
 * and receive progress callbacks. start runs the tool's ready step on a background task, then on
 * the main thread reads its total and already completed sizes before starting the transfer. The
 * tool reports each received chunk to mHandler, which adds the length to downloadedSize and
 * notifies the listener. When the count reaches fileSize, the handler marks the tool complete and
 * fires the end callbacks.
 */
package com.pelvevo.q5w.app.filedown;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class DownloadUtil
{
	private OnDownloadListener onDownloadListener;
	/**
	 * Running byte count, seeded in start from the tool's saved completed size and then grown by
	 * each handler message.
	 */
	private int downloadedSize = 0;
	private int fileSize;
	private String urlString;
	private String filename;
	private DownloadHttpTool mDownloadHttpTool;
	/**
	 * Makes downloadEnd fire once per completion, while downloadEndEveryOne fires for every
	 * message at or past the total.
	 */
	private boolean DownEnd = false;

	public String GetFilename()
	{
		return filename;
	}

	public boolean isDownEnd()
	{
		return DownEnd;
	}

	public DownloadUtil(int threadNum, String filePath, String filename,
			String urlString)
	{
		this.urlString = urlString;
		this.filename = filename;
		mDownloadHttpTool = new DownloadHttpTool(threadNum, urlString,
				filePath, filename, mHandler);
	}

	public void start()
	{
		new AsyncTask<Void, Void, Void>()
		{

			@Override
			protected Void doInBackground(Void... params)
			{

				mDownloadHttpTool.ready();
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);

				// Both sizes are read on the main thread only after ready has finished in the
				// background, so the handler compares against the prepared tool's values.
				fileSize = mDownloadHttpTool.getFileSize();
				downloadedSize = mDownloadHttpTool.getCompeleteSize();
				mDownloadHttpTool.start();
			}

		}.execute();
	}

	public void pause()
	{
		mDownloadHttpTool.pause();
		// A paused download has not ended, so a later completion still fires downloadEnd once.
		DownEnd = false;
	}

	public void delete()
	{
		mDownloadHttpTool.delete();
	}

	public void reset()
	{
		this.delete();
		this.start();
	}

	public void setOnDownloadListener(OnDownloadListener onDownloadListener)
	{
		this.onDownloadListener = onDownloadListener;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int length = msg.arg1;
			// Only messages tagged with this download's URL count, so several downloads can share
			// the message path.
			if (msg.obj.equals(urlString))
			{
				synchronized (this)
				{
					downloadedSize += length;
				}
				if (onDownloadListener != null)
				{
					onDownloadListener.downloadProgress(downloadedSize);
				}
				// Example: with fileSize 1000 and a count of 900, a 100-byte chunk reaches 1000
				// and triggers completion.
				if (downloadedSize >= fileSize)
				{
					mDownloadHttpTool.compelete();
					if (onDownloadListener != null)
					{
						if (!DownEnd)
						{
							onDownloadListener.downloadEnd(filename);
						}
						DownEnd = true;
						onDownloadListener.downloadEndEveryOne(filename);
					}
				}
			}
		}

	};

	public interface OnDownloadListener
	{
		public void downloadEnd(String filename);

		public void downloadEndEveryOne(String filename);

		public void downloadProgress(int size);
	}
}
