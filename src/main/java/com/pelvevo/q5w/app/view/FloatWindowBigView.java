/*
 * A draggable floating window holding a circular menu of six entries, built from paired text and
 * icon arrays. Menu taps close the floating windows through FloatWindowManager; the page entries
 * then start MyWebView in a new task, with the page name in the "MyUrl" extra. The exit entry also
 * stops FloatWindowService and stores "show_flaot#off". Touches on the centre item drag the window
 * by rewriting its WindowManager.LayoutParams, and two presses within 650 ms run the same shutdown
 * as the exit entry. setParams has to be called, with the params the window was added with, before
 * the first drag, since updateViewPosition writes into them.
 */
package com.pelvevo.q5w.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelvevo.q5w.app.floats.FloatWindowManager;
import com.pelvevo.q5w.app.floats.FloatWindowService;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.utils.Log;

import java.lang.reflect.Field;

/**
 * 大悬浮窗
 */
public class FloatWindowBigView extends LinearLayout {

	/**
	 * 悬浮控件的宽度
	 */
	public static int viewWidth;
	/**
	 * 悬浮控件的高度
	 */
	public static int viewHeight;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	private static final String TAG = "FloatWindowBigView";
	/**
	 * 用于更新大悬浮窗的位置
	 */
	private WindowManager windowManager;

	/**
	 * 大悬浮窗的参数
	 */
	private WindowManager.LayoutParams mParams;

	private CircleMenuLayout mCircleMenuLayout;
	private String[] mItemTexts = new String[]{"安全中心 ", "礼包中心",
			"游戏充值", "退出", "个人中心",
			"游戏中心"};
	private int[] mItemImgs = new int[]{R.drawable.net1798_flaot_menu_safety,
			R.drawable.net1798_flaot_menu_gift,
			R.drawable.net1798_flaot_menu_pay,
			R.drawable.net1798_flaot_menu_back,
			R.drawable.net1798_flaot_menu_uesr_center,
			R.drawable.net1798_flaot_menu_game};

	/**
	 * 记录手指当前在屏幕上的横坐标的值
	 */
	private float xInScreen;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指当前在屏幕上的纵坐标的值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 大悬浮窗View的中心横坐标
	 */
	private float xInView;


	/**
	 * 大悬浮窗View的中心纵坐标
	 */
	private float yInView;

	/**
	 * 上一次按下中间按钮的时间，用于判断双击
	 */
	private long startTime;

	@SuppressLint("ClickableViewAccessibility")
    public FloatWindowBigView(final Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.q5wan_app_float_big, this);
		View view = findViewById(R.id.big_window_layout);
		// Static, so every instance overwrites the same size; it comes from the declared layout
		// params of big_window_layout, not from a measured size.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		// Integer division happens before the float store: a width of 301 gives 150. These offsets
		// keep the finger at the window's centre while dragging.
		xInView = viewWidth / 2;
		yInView = viewHeight / 2;


		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		// Icons and texts are matched by index, and that index is the pos later passed to
		// itemClick: pos 3 is the exit entry.
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);

		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

			@Override
			public void itemClick(View view, int pos) {
				switch (pos){
 					case 0: //安全中心
						FloatWindowManager.removeSmallWindow(context);
						FloatWindowManager.removeBigWindow(context);
						break;
					case 1://礼包中心
 						FloatWindowManager.removeSmallWindow(context);
						FloatWindowManager.removeBigWindow(context);
						Intent intent12 = new Intent();
						// FLAG_ACTIVITY_NEW_TASK is set because this context need not be an
						// activity, and starting an activity from a non-activity context requires
						// it.
						intent12.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent12.putExtra("MyUrl", "game_gift_index.html");
						intent12.putExtra("Mod", "");
						intent12.setClassName(context, "com.pelvevo.q5w.app.main.MyWebView");
						context.startActivity(intent12);
						break;
					case 2://游戏充值
						FloatWindowManager.removeSmallWindow(context);
						FloatWindowManager.removeBigWindow(context);
						Intent intent3 = new Intent();
						intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent3.putExtra("MyUrl", "pay.html");
						intent3.putExtra("Mod", "");
						intent3.setClassName(context, "com.pelvevo.q5w.app.main.MyWebView");
						context.startActivity(intent3);
						break;
					case 3: //退出
 						// These are the same steps as the double press in the centre touch
 						// listener; a change to one should be mirrored in the other.
 						Intent intentService = new Intent(context, FloatWindowService.class);
						intentService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.stopService(intentService);
						FloatWindowManager.removeBigWindow(context);
						FloatWindowManager.removeSmallWindow(context);
						FileModify.SetAppInfo("show_flaot#off",context);

						break;
					case 4: //用户中心
						FloatWindowManager.removeSmallWindow(context);
						FloatWindowManager.removeBigWindow(context);
						Intent intent2 = new Intent();
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent2.putExtra("MyUrl", "user.html");
						intent2.putExtra("Mod", "");
						intent2.setClassName(context, "com.pelvevo.q5w.app.main.MyWebView");
						context.startActivity(intent2);
						break;
					case 5: //游戏中心
						FloatWindowManager.removeSmallWindow(context);
						FloatWindowManager.removeBigWindow(context);
						Intent intent4 = new Intent();
						intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent4.putExtra("MyUrl", "index.html");
						intent4.putExtra("Mod", "");
						intent4.setClassName(context, "com.pelvevo.q5w.app.main.MyWebView");
						context.startActivity(intent4);
 						break;
					default:
						break;

				}
			}

			@Override
			public void itemCenterClick(View view) {

			}
		});



		View cView = findViewById(R.id.id_circle_menu_item_center);//点击中间
		cView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// 短时间内两次按下视为双击，关闭悬浮窗
						if (System.currentTimeMillis() - startTime < 650) {
							Intent intentService = new Intent(context, FloatWindowService.class);
							intentService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.stopService(intentService);
							FloatWindowManager.removeBigWindow(context);
							FloatWindowManager.removeSmallWindow(context);
							FileModify.SetAppInfo("show_flaot#off",context);
						}
						startTime = System.currentTimeMillis();
						// 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
						xDownInScreen = event.getRawX();
						yDownInScreen = event.getRawY() - getStatusBarHeight();
						xInScreen = xDownInScreen;
						yInScreen = yDownInScreen;
						break;
					case MotionEvent.ACTION_MOVE:
						xInScreen = event.getRawX();
						yInScreen = event.getRawY() - getStatusBarHeight();
						// 手指移动的时候更新大悬浮窗的位置
						updateViewPosition();
						break;
					case MotionEvent.ACTION_UP:
						// 如果手指离开屏幕时，xDownInScreen和xInScreen相等，且yDownInScreen和yInScreen相等，则视为触发了单击事件。
						if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
						}
						break;
					default:
						break;
				}

				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});

	}




	/**
	 * 将大悬浮窗的参数传入，用于更新大悬浮窗的位置。
	 *
	 * @param params
	 *            大悬浮窗的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		// Must be called with the window's layout params before any ACTION_MOVE reaches
		// updateViewPosition, which writes into this object.
		mParams = params;
	}

	/**
	 * 更新大悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Places the window so the finger sits at its centre: with the finger at x 500 and a view
		// width of 300, params.x becomes 350.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 打开小悬浮窗，同时关闭大悬浮窗。
	 */
	private void openSmallWindow() {
		FloatWindowManager.UpSamll_Big_Par();
		FloatWindowManager.removeBigWindow(getContext());
		FloatWindowManager.createSmallWindow(getContext());
	}

	/**
	 * 用于获取状态栏的高度。
	 *
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Zero means not yet read. The height is cached in a static shared by all instances, and a
		// failed lookup leaves it at 0, so the next call tries again.
		if (statusBarHeight == 0) {
			try {
				// Reads the platform's internal status_bar_height dimen id by reflection and
				// converts it to pixels with this view's resources; any exception is logged and 0
				// is returned.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				Log.e(TAG,"",e);
			}
		}
		return statusBarHeight;
	}
}
