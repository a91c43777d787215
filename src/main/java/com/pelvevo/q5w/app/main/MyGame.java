/*
 * Shows a grid of icon-and-name cells built from AllPublicData.appinfo after
 * FileModify.GetMyGameDatas has run. Tapping a cell launches the package of the Appinfo at that
 * position. The other buttons open MainViewAvtivity or close this screen.
 */
package com.pelvevo.q5w.app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.Appinfo;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("WorldReadableFiles")
@SuppressWarnings({"deprecation"})
public class MyGame extends Activity {
	// 1.先要定义一个GridView的对象
	private GridView gview;

	// 2.定义一个数据源，就是一个链表
	private List<Map<String, Object>> data_list;

	PackageManager packageManager;
	Intent intent;

	// 这是定义一个适配器
	private SimpleAdapter sim_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.q5wan_app_my_game);

		// Runs before getData below, which reads AllPublicData.appinfo.
		FileModify.GetMyGameDatas(getApplicationContext());

		gview = (GridView) findViewById(R.id.gview);
		// 4.1 来装 Map 的数据源，要的就是值和键的配对，所以用HashMap
		data_list = new ArrayList<Map<String, Object>>();

		// 4.2 往数据源里面添加图片和字
		getData();

		// 5.来一个 String 数组，作为一个加到Map 里面的键，我们从数据源里面取出数据时要用
		String[] from = { "image", "text" };
		// 给Map 数组声明一个键，这么一个键就是 R文件的 input_text，是个View的形式存在的有待填充的一个地方。
		int[] to = { R.id.image, R.id.input_text };

		// Each map becomes one cell: its "image" value goes to R.id.image and its "text" value
		// goes to R.id.input_text.
		sim_adapter = new SimpleAdapter(this, data_list,
				R.layout.q5wan_app_my_game_item, from, to);

		// 8.搞了个适配器之后，需要把它设置到我们的GridView里面。
		gview.setAdapter(sim_adapter);

		// 加上这一段就可正常显示了：设置ViewBinder
		sim_adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			// SimpleAdapter's default binding only handles resource ids or strings for an
			// ImageView, so Drawable icons are set here. Returning false leaves the text view to
			// the default binding.
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// 判断是否为我们要处理的对象
				if (view instanceof ImageView && data instanceof Drawable) {
					ImageView iv = (ImageView) view;
					iv.setImageDrawable((Drawable) data);
					return true;
				} else
					return false;
			}
		});

		// 9.监听事件
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			int i;

			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Walks appinfo to find the element at index position; for example, position 2
				// picks the third Appinfo. If nothing matches, Pack stays empty.
				i = 0;
				String Pack = "";
				for (Appinfo apps : AllPublicData.appinfo) {
					if (position == i) {
						Pack = apps.PackName;
					}
					i++;
				}
				packageManager = getPackageManager();
				intent = packageManager.getLaunchIntentForPackage(Pack);
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher activity, so the tap then does nothing.
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
		// 9.监听事件
		Button get_more = (Button) this.findViewById(R.id.get_more_game);
		get_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				intent = new Intent(MyGame.this, MainViewAvtivity.class);
				startActivity(intent);
			}
		});

		// This view works as a back button.
		View btnback = findViewById(R.id.my_game_icon);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 3.数据源的设置，每个已安装的游戏对应一组图标和名称
	public List<Map<String, Object>> getData() {

		// Adds one map per Appinfo in iteration order, so each grid position matches the appinfo
		// index the click handler looks up.
		for (Appinfo tmp : AllPublicData.appinfo) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", tmp.Appicon);
			map.put("text", tmp.AppName);
			data_list.add(map);
		}
		return data_list;
	}
}
