/*
 * First step of choosing a location. It loads every province from the local database into a list
 * of maps and shows their names in a CornerListView. ProvinceItemClickListener reads the same list
 * to open either the city list or, for the province named 其他, PersonalEditActivity directly. The
 * analytics agent is told of each pause and resume.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.ListViewHeights;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.view.CornerListView;
import com.selnevio.xkt.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;

public class PersonalEditForProvinceActivity extends SherlockActivity {
	
	private CornerListView provinceListView = null;
	
	/**
	 * Each entry maps pid (as a string) and pname. List indexes match row positions, which the
	 * click listener relies on.
	 */
	List provinces = null;
	
	private DatabaseManager database = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate to apply to the window being created.
		this.setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personaledit_province);

		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setBackgroundDrawable(this.getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>选择省份</font>"));
		if(!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
			actionBar.setIcon(R.drawable.icon_pre);
		}
		// Fixes the orientation so the screen does not rotate with the sensor.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		database = DatabaseManager.getInstance(this, "chahaoyou");
		
		provinceListView = (CornerListView)this.findViewById(R.id.personaledit_provinces);
		
		Cursor cursor = database.queryAllProvinces();
		provinces = new ArrayList();
		
		while(cursor.moveToNext()) {
			final Map map = new HashMap();
			// The pid is kept as a string and parsed back to an int by ProvinceItemClickListener.
			map.put("pid", cursor.getInt(cursor.getColumnIndex("pid")) + "");
			map.put("pname", cursor.getString(cursor.getColumnIndex("pname")));
			provinces.add(map);
		}
		cursor.close();
		
		// Only pname is bound, to the cornerlist_item_setting view of each row.
		SimpleAdapter adapter = new SimpleAdapter(this, provinces, R.layout.cornerlist_item, 
				new String[] { "pname"}, new int[] { R.id.cornerlist_item_setting });
		provinceListView.setAdapter(adapter);
		ListViewHeights.fitSimpleAdapterListHeight(provinceListView);
		
		provinceListView.setOnItemClickListener(new ProvinceItemClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: // Respond to the action bar's Up/Home button
			this.onBackPressed();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

}
