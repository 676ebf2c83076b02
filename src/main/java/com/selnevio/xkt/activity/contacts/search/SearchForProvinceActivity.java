/*
 * Lists provinces from the local database so the user can pick one, and a pick opens
 * SearchForCityActivity. onCreate fills provinces with maps holding pid and pname as strings, in
 * cursor order, and shows pname in each row. The list is package-visible so ProvinceClickListener
 * can read the entry at the tapped position, because the adapter and the list share one index.
 * Unlike the city screen, no "all" entry is added, so an empty cursor gives an empty list.
 */
package com.selnevio.xkt.activity.contacts.search;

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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchForProvinceActivity extends SherlockActivity {
	private CornerListView provinceListView = null;
	/**
	 * Package-private because ProvinceClickListener reads it directly; each entry is a Map with
	 * string keys "pid" and "pname".
	 */
	List provinces = null;
	private DatabaseManager database = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personaledit_province);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>选择省份</font>"));	      
		
		if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre))
		{
			actionBar.setIcon(R.drawable.icon_pre);
		}
		
		// Keeps the orientation fixed regardless of the sensor, as on the city screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		database = DatabaseManager.getInstance(this, "chahaoyou");
		
		provinceListView = (CornerListView) findViewById(R.id.personaledit_provinces);
		// The cursor from getProvinces must have pid and pname columns; pid is stored as text and
		// parsed back when a row is tapped.
		Cursor cursor = database.getProvinces();
		provinces = new ArrayList();		
		while (cursor.moveToNext())
		{
			Map map = new HashMap();
			map.put("pid", cursor.getInt(cursor.getColumnIndex("pid")) + "");
			map.put("pname", cursor.getString(cursor.getColumnIndex("pname")));
			provinces.add(map);			    
		}
		
		cursor.close();
		SimpleAdapter adapter = new SimpleAdapter(this, provinces, R.layout.cornerlist_item,
				new String[] { "pname" }, new int[] { R.id.cornerlist_item_setting });
		provinceListView.setAdapter(adapter);
		ListViewHeights.fitSimpleAdapterListHeight(provinceListView);
		provinceListView.setOnItemClickListener(new ProvinceClickListener(this));

	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = null;
		
		switch(item.getItemId())
		{
		// Home returns to a fresh SearchActivity with no region extras and leaves this screen on
		// the back stack.
		case android.R.id.home:
			intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
			break;		
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Analytics pause and resume follow the lifecycle so time on this screen is recorded.
	 */
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
