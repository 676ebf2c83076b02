/*
 * Second step of choosing a location. It lists, from the local database, the cities of the
 * province whose id and name arrive as the pid and pname extras. Each row is a map holding a
 * string id and a city name, shown through SimpleAdapter. CityItemClickListener reads this same
 * list and the provinceId and provinceName fields to hand the choice back to PersonalEditActivity.
 * The analytics agent is told of each pause and resume.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.content.Intent;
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

public class PersonalEditForCityActivity extends SherlockActivity {
	
	private CornerListView cityListView = null;
	
	/**
	 * Rows in cursor order, each a Map with id (the cid as a string) and city. Its indexes match
	 * list positions, which CityItemClickListener relies on.
	 */
	List cities = null;
	/**
	 * Stays 0 when the pid extra is missing.
	 */
	int provinceId = 0;
	String provinceName = null;
	
	private DatabaseManager database = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate to apply to the window being created.
		this.setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personaledit_city);

		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setBackgroundDrawable(this.getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>选择城市</font>"));
		if(!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
			actionBar.setIcon(R.drawable.icon_pre);
		}
		// Fixes the orientation so the screen does not rotate with the sensor.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		database = DatabaseManager.getInstance(this, "chahaoyou");
		
		Intent intent = this.getIntent();
		provinceId = intent.getIntExtra("pid", 0);
		provinceName = intent.getStringExtra("pname");
		
		cityListView = (CornerListView)this.findViewById(R.id.personaledit_cities);
		
		Cursor cursor = database.getCitiesOfProvince(provinceId);
		cities = new ArrayList();
		
		while(cursor.moveToNext()) {
			Map map = new HashMap();
			// The cid is stored as a string; the click listener parses it back to an int.
			map.put("id", cursor.getInt(cursor.getColumnIndex("cid")) + "");
			map.put("city", cursor.getString(cursor.getColumnIndex("cname")));
			cities.add(map);
		}
		cursor.close();
		
		// Only the city key is bound, to the cornerlist_item_setting view of each row.
		SimpleAdapter adapter = new SimpleAdapter(this, cities, R.layout.cornerlist_item, 
				new String[] { "city"}, new int[] { R.id.cornerlist_item_setting });
		cityListView.setAdapter(adapter);
		ListViewHeights.fitSimpleAdapterListHeight(cityListView);
		
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up in the action bar acts like Back, closing the screen without passing a city on.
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
