/*
 * Unpacks the assets.zip bundled in the APK onto external storage and shows progress before moving
 * on to MainActivity. onCreate binds the progress bar and text and hands init to a ThreadManager
 * worker. init deletes any earlier unpacked folder and zip, copies the zip out of the app, records
 * the update time and unzips it. Each unzip progress callback becomes a message to handler, which
 * updates the views on the main thread and starts MainActivity once the count reaches the total.
 */
package com.pelvevo.q5w.app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.app.tools.FromApp;
import com.pelvevo.q5w.app.tools.WinRAR;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;

import java.io.File;

/*
 * 初始化Game 
 */
public class InitAppActivity extends Activity
{
	public static InitAppActivity activity = null;

	@Override
	@SuppressLint({"InlinedApi", "SdCardPath"})
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.setContentView(R.layout.q5wan_app_init_activity);// 设置要绑定
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏设置
		pr = (ProgressBar) this.findViewById(R.id.progressBar_init);
		txr = (TextView) this.findViewById(R.id.textView_init);
		activity = this;
		ThreadManager.init().exe( new Run() {
			
			@Override
			public void exe() {
				init();
			}
		} );
	}

	void init()
	{
		
		// Earlier output is removed first, so the unzip writes into an empty temporary folder.
		File Filetemp = new File( outFilePath + AllPublicData.tempcat);
		FileModify.deleteFile(Filetemp);
		File FileUZPi = new File( outFilePath + "assets.zip");
		FileModify.deleteFile(FileUZPi);
		
		FileModify.createDir( outFilePath );
		
		FromApp.getAppFile(this.getApplicationContext(), "assets/assets.zip", outFilePath );
		RouterList.get().value( "data_local_push" ).open("UPTIME", AllPublicData.Uptime );
		// Progress is called from the worker thread, so it only posts a message and never touches
		// views directly.
		WinRAR.UnZip( outFilePath + "assets.zip",  outFilePath + AllPublicData.tempcat, new WinRAR.FileProgress()
		{
			@Override
			public void progress(int pro, int size)
			{
				Message message = new Message();
				message.what = 10;
				message.arg1 = pro;
				message.arg2 = size;
				handler.sendMessage(message);
			}
		}, 1, AllPublicData.Uptime );
	}

	private ProgressBar pr;
	private TextView txr;
	/**
	 * Every path in init is built on this folder under the external storage root.
	 */
	final String outFilePath = FileModify.getSDPath()+ "/5qwan/";
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 10:
				// Example: pro 30 of size 120 gives 0.25, so the bar is set to 25 and the text
				// shows 25%.
				float ups = (float) msg.arg1 / (float) msg.arg2;
				pr.setProgress((int) (ups * 100));
				txr.setText("正在更新内容(" + (int) (ups * 100) + "%)");
				if (msg.arg1 >= msg.arg2)
				{
					// 切换应用

					Intent inte = new Intent(InitAppActivity.this.getBaseContext(), MainActivity.class);
					startActivity(inte);
				}
				break;

			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Super is not called, so Activity's default key handling, such as Back, is skipped while
		// this screen is shown.
		return false;
	}
}
