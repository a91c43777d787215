/*
 * Runs a floating control bar over other apps as an Android Service, so the user can start and
 * stop a screen recording, shrink the bar into a small timer chip and then pass the finished file
 * to PublishInfo. onCreate measures the display, looks up drawable ids by name and builds the full
 * bar through initView. onClick branches on which view was tapped and on the shared state field,
 * which is either STATE_READY or STATE_RUN. startVideo gets a ScreenVideo from
 * FloatActivity.projection and launches MyAsy, whose loop pushes the elapsed time into showText
 * until its pase flag is set or five minutes pass. videOver clears the recorder, opens PublishInfo
 * with the file path and stops the service; onDestroy then removes the overlay and restarts the
 * Sdk float server.
 */
package com.pelvevo.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.utils.ScreenVideo;
import com.pelvevo.sdk.utils.ScreenVideo.onError;

public class RecordVideo extends Service implements OnClickListener {

	private int net1798_record_close;
	private int net1798_record_open;
	private int record_video_bot;
	private int net1798_record_small;
	private int net1798_record_pase;
	private int net1798_record_exit;
	private int net1798_record_video_small_bg;
	private int net1798_record_video_bg;
	private RelativeLayout layout;
	private ImageView leftImage;
	private WindowManager manager;
	private ImageView centImage;
	private ImageView rightImage;
	private TextView showText;
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the live service, for
	 * example to call ShowView.
	 */
	public static RecordVideo recordVideo;
	private ScreenVideo mVideo;
	/**
	 * Built when the service is constructed, so it is bound to that thread's Looper; it is handed
	 * to ScreenVideo.Init.
	 */
	Handler handler = new Handler();
	private Intent intent;
	
	public static final int STATE_READY=3;
	public static final int STATE_RUN=1;
	/**
	 * Every service starts in the ready state; startVideo sets STATE_RUN only once recording setup
	 * has succeeded.
	 */
	private int state=STATE_READY;
	/**
	 * Display size in pixels; the centre button compares x and y to choose the recording
	 * orientation.
	 */
	private Point viewSize;
	private int densityDpi;

	@Override
	public IBinder onBind(Intent intent) {
		
		// Returning null means the service can't be bound; it is controlled only through
		// startService and stopService.
		return null;
	}
	@SuppressLint("NewApi") @Override
	public void onCreate() {
		super.onCreate();
		recordVideo=this;
		DisplayMetrics metrics=new DisplayMetrics();
		WindowManager wm=(WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		// getRealMetrics needs API 17, which is why the method carries the NewApi suppression.
		wm.getDefaultDisplay().getRealMetrics(metrics);
		densityDpi=metrics.densityDpi;
		// Hides the SDK's own floating server while this bar is on screen; onDestroy starts it
		// again.
		if(Sdk.getSdk()!=null){
			Sdk.getSdk().removeFloatServer();
		}
		manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		viewSize=new Point();
		manager.getDefaultDisplay().getSize(viewSize);
		// The ids are looked up by name in the host package, and getIdentifier returns 0 for a
		// name it can't find.
		net1798_record_close= getResources().getIdentifier("net1798_record_close", "drawable", getPackageName());
		net1798_record_close= getResources().getIdentifier("net1798_record_close", "drawable", getPackageName());
		net1798_record_open=  getResources().getIdentifier("net1798_record_open", "drawable", getPackageName());
		record_video_bot=  getResources().getIdentifier("net1798_record_video_bot", "drawable", getPackageName());
		
		net1798_record_small=  getResources().getIdentifier("net1798_record_small", "drawable", getPackageName());
		net1798_record_pase=  getResources().getIdentifier("net1798_record_pase", "drawable", getPackageName());
		net1798_record_exit=  getResources().getIdentifier("net1798_record_exit", "drawable", getPackageName());
		net1798_record_video_small_bg=  getResources().getIdentifier("net1798_record_video_small_bg", "drawable", getPackageName());
		net1798_record_video_bg=  getResources().getIdentifier("net1798_record_video_bg", "drawable", getPackageName());
		
		initView();
	}
	/**
	 * Swaps the current overlay for a 150x70 chip tagged "small"; the tag is how onClick tells the
	 * chip apart from the full bar.
	 */
	private void smallView() {
		if(layout!=null){
			manager.removeView(layout);
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(); 
		// TYPE_TOAST lets a service add the window without an activity, and FLAG_NOT_FOCUSABLE
		// leaves key input with the app underneath.
		params.type = WindowManager.LayoutParams.TYPE_TOAST;  
		params.format = -3;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
		params.gravity = Gravity.TOP|Gravity.LEFT;   
		params.x = 150;
		params.width=150;
		params.height=70;
		layout=new RelativeLayout(getBaseContext());
		layout.setTag("small");
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setBackgroundResource(net1798_record_video_small_bg);
		
		
		showText=new TextView(getBaseContext());
		Drawable dr=null;
		// The getDrawable overload that takes a Theme exists only from API 21; older systems use
		// the one-argument form.
		if(Build.VERSION.SDK_INT>=21){
			dr=getResources().getDrawable(record_video_bot,null);
		}else{
			dr=getResources().getDrawable(record_video_bot);
		}
		// setCompoundDrawables draws the icon at exactly these bounds, so without this call the
		// icon would have an empty size.
		dr.setBounds(10, 0, 20, 10);
		showText.setCompoundDrawables(dr, null, null, null);
		showText.setCompoundDrawablePadding(25);
		showText.setText("00:00");
		showText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
		LayoutParams entLP=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		entLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		showText.setLayoutParams(entLP);
		layout.addView(showText);
		manager.addView(layout, params);
		layout.setOnClickListener(this);
	}
	
	public void ShowView() {
		initView();
	}

	/**
	 * Builds a 300x100 bar: a weight-3 row holds the left button, an empty spacer and the right
	 * button, with the 100x100 centre button stacked over the spacer. The timer text is hidden
	 * until recording starts.
	 */
	private void initView() {
		if(layout!=null){
			manager.removeView(layout);
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(); 
		params.type = WindowManager.LayoutParams.TYPE_TOAST;  
		params.format = -3;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
		params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;   
		params.width=300;
		params.height=100;
		layout=new RelativeLayout(getBaseContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		LinearLayout layout2=new LinearLayout(getBaseContext());
		LayoutParams LP=new LayoutParams(LayoutParams.MATCH_PARENT,100);
		LP.setMargins(0, 10, 0, 10);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setLayoutParams(LP);
		layout2.setWeightSum(3);
		layout2.setBackgroundResource(net1798_record_video_bg);
		
		leftImage = new ImageView(getBaseContext());
		LinearLayout.LayoutParams lpd = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lpd.weight = 1;
		leftImage.setLayoutParams(lpd);
		leftImage.setImageResource(net1798_record_close);
		leftImage.setScaleType(ScaleType.CENTER);
		layout2.addView(leftImage);
		
		View c=new View(getBaseContext());
		// A zero-size view with weight 1 still takes the middle third, which keeps the side
		// buttons at the edges under centImage.
		LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(0, 0);
		lpc.weight = 1;
		c.setLayoutParams(lpc);
		layout2.addView(c);
		
		rightImage = new ImageView(getBaseContext());
		LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lpr.weight = 1;
		rightImage.setLayoutParams(lpr);
		rightImage.setImageResource(net1798_record_small);
		rightImage.setScaleType(ScaleType.CENTER);
		layout2.addView(rightImage);
		layout.addView(layout2);
		
		
		centImage = new ImageView(getBaseContext());
		RelativeLayout.LayoutParams centerLP=new RelativeLayout.LayoutParams(100, 100);
		centerLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		centImage.setLayoutParams(centerLP);
		centImage.setImageResource(net1798_record_open);
		centImage.setScaleType(ScaleType.CENTER);
		layout.addView(centImage);
		showText=new TextView(getBaseContext());
		showText.setText("00:00");
		showText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
		LayoutParams entLP=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		entLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		showText.setLayoutParams(entLP);
		showText.setTextColor(0xFF686868);
		layout.addView(showText);
		manager.addView(layout, params);
		showText.setVisibility(View.GONE);
		leftImage.setOnClickListener(this);
		centImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting pase ends MyAsy's loop at its next check, at most about 900 ms later.
		if(myAsy!=null){
			myAsy.pase=true;
			myAsy=null;
		}
		recordVideo=null;
		manager.removeView(layout);
		if(Sdk.getSdk()!=null){
			Sdk.getSdk().startFloatServer();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Below API 21 every tap, close included, only shows a toast and returns.
		if(Build.VERSION.SDK_INT<21){
			Toast.makeText(getBaseContext(), "系统最低要求为5.0", Toast.LENGTH_SHORT).show();
			return;
		}
		// Left button: while recording it finishes and publishes the video; while ready it stops
		// the service, which runs onDestroy.
		if(v==leftImage){
			if(state==STATE_RUN){
				if(myAsy!=null){
					state=STATE_READY;
					videOver();
				}else{
					showView();
				}
			}else if(state==STATE_READY){
				stopService(new Intent(getBaseContext(), RecordVideo.class));
			}
		}else if(v==centImage){
			// Centre button: any old timer is stopped first. The orientation comes from viewSize,
			// so a 1920x1080 display gives x > y and startVideo(false).
			if(state==STATE_READY){
				if(myAsy!=null){
					myAsy.pase=true;
				}
				if(this.viewSize.x>this.viewSize.y){//横向
					startVideo(false);
				}else{
					startVideo(true);
				}
			}else if(state==STATE_RUN){
				state=STATE_READY;
				if(myAsy!=null){
					videOver();
					// videOver has already stopped the service, so the icon refresh below is
					// skipped.
					return;
				}
			}
			// Brings the icons in line with state, which stays READY if startVideo failed.
			showView();
		}else if(v==rightImage){
			smallView();
			if (showText != null) {
				// The chip shows an empty label until the next timer tick writes the elapsed time
				// into the new showText.
				showText.setText("");
			}
		}else if(v==layout){
			if (!"small"
					.equals(layout.getTag())) {
				return;
			}
			// initView makes new views with ready-state icons, so showView then restores the icons
			// that match the current state.
			initView();
			showView();
			if (showText != null) {
				showText.setText("");
			}
		}
	}
	
	private void startVideo(boolean isVertical) {
		try {
			mVideo = ScreenVideo.Init(FloatActivity.projection, handler,new onError() {
				
				@Override
				public void error() {
					// On a recorder error the bar returns to ready and the timer loop is told to
					// stop.
					state=STATE_READY;
					showView();
					if (myAsy != null) {
						myAsy.pase = true;
						myAsy = null;
					}
				}
			}, densityDpi, isVertical);
			myAsy = new MyAsy();
			myAsy.execute(0L);
			showText.setVisibility(View.VISIBLE);
			JavaScript.get().Toast("开始录制");
			// If ScreenVideo.Init or anything above throws, the catch shows a toast and state
			// stays READY.
			state=STATE_RUN;
		} catch (Exception e) {
			e.printStackTrace();
			JavaScript.get().Toast("初始化失败");
		}
	}

	/**
	 * Stops the timer and clears the recorder before reading its path. This is also called from
	 * MyAsy's background loop when the time limit is reached.
	 */
	private void videOver() {
		JavaScript.get().Toast("结束录制");
		myAsy.pase = true;
		myAsy = null;
		mVideo.clear();
		overView(mVideo.getPath());
		stopService(new Intent(getBaseContext(), this.getClass()));
	}
	private void overView(String path){
		Intent video=new Intent(getBaseContext(), PublishInfo.class);
		// A Service context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
		video.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		video.putExtra("type", "video");
		video.putExtra("path", path);
		startActivity(video);
	}

	private MyAsy myAsy;

	private class MyAsy extends AsyncTask<Long, Long, Long> {

		private long currentTimeMillis;

		public boolean pase;

		@Override
		protected Long doInBackground(Long... params) {
			currentTimeMillis = System.currentTimeMillis();
			Long len = 0L;
			// Wakes every 900 ms and measures time since the task began; 300000 ms is five
			// minutes, so a tick at about 300.6 s ends the recording.
			while (!pase) {
				SystemClock.sleep(900);
				len = System.currentTimeMillis() - currentTimeMillis;
				if (len >= 300000) {
					state=STATE_READY;
					videOver();
					JavaScript.get().Toast("最长录制5分钟");
					break;
				}
				// Delivers the elapsed milliseconds to onProgressUpdate on the UI thread.
				publishProgress(len);
			}
			return len;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the loop starts and switches the bar to its recording
			// icons.
			centImage.setImageResource(net1798_record_pase);
			leftImage.setImageResource(net1798_record_exit);
		}

		@Override
		protected void onPostExecute(Long s) {
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			if (showText != null) {
				showText.setText(formatTime(values[0]));
			}
		}

		/**
		 * Example: 125300 ms gives l = 125, mine = 2, s = 5, shown as "02:05". Under a minute,
		 * mine is 0 and s is l itself.
		 */
		private String formatTime(Long time) {
			Long l = time / 1000;
			int mine = (int) (l / 60);
			int s = (int) (mine > 0 ? l % 60 : l);
			return String.format("%02d:%02d", mine, s);
		}
	}
	/**
	 * Any state value other than the two constants leaves the views unchanged.
	 */
	private void showView(){
		if(state==STATE_RUN){
			showText.setVisibility(View.VISIBLE);
			centImage.setImageResource(net1798_record_pase);
			leftImage.setImageResource(net1798_record_exit);
		}else if(state==STATE_READY){
			showText.setVisibility(View.GONE);
			centImage.setImageResource(net1798_record_open);
			leftImage.setImageResource(net1798_record_close);
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.intent = intent;
		// Keeps the incoming intent and returns the default result from Service.
		return super.onStartCommand(intent, flags, startId);
	}

}
