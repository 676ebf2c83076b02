/*
 * Shows the cities of one province, read from the local database, as a tappable list and sends the
 * chosen province and city to SearchActivity. onCreate reads pid and pname from the launching
 * intent. It then builds a list of maps: first an "all" entry with id 0, then one row per database
 * city, and binds each map's "value" key to a list row. selectCity reads that same list by
 * position, so list index and adapter position always match. Both a tap and the Back key go
 * through selectCity, which finishes this screen after starting SearchActivity.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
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

public class SearchForCityActivity extends SherlockActivity {
	private CornerListView cityListView = null;
	/**
	 * Raw list of maps with string keys "id" and "value"; index 0 is always the "all" entry, and
	 * database rows follow in cursor order.
	 */
	private List cities = null;
	/**
	 * pid from the launching intent, 0 when the extra is absent.
	 */
	private int provinceId = 0;
	private String provinceName = null;
	private DatabaseManager database = null;
	
	/**
	 * The id is stored as a string in the map and parsed back to int here. For example, a cursor
	 * cid of 12 was stored as "12" and is sent as 12, while position 0 sends cid 0 with the "all"
	 * label.
	 */
	final void selectCity(int position) {
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("pid", provinceId);
		intent.putExtra("pname", provinceName);
		intent.putExtra("cid", Integer.parseInt((String)((Map)cities.get(position)).get("id"))); 
		intent.putExtra("cname", (String)((Map)cities.get(position)).get("value"));			
		startActivity(intent);
		// Finishing takes this picker off the back stack, so leaving SearchActivity does not land
		// here again.
		finish();
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back selects the "all cities" entry
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			selectCity(0);
			return true;
		}
		
		// Other key codes go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personaledit_city);				
		
		ActionBar actionBar = getSupportActionBar();
	      actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));          
	      actionBar.setDisplayHomeAsUpEnabled(true);
	      actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>选择城市</font>"));	      
	      if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre))
	      {
	    	  actionBar.setIcon(R.drawable.icon_pre);
	      }
		
		// Locks the screen orientation, ignoring the sensor, while this picker is shown.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				
		database = DatabaseManager.getInstance(this, "chahaoyou");
		
		Intent intent = getIntent();
		provinceId = intent.getIntExtra("pid", 0);
		provinceName = intent.getStringExtra("pname");
		
		cityListView = (CornerListView) findViewById(R.id.personaledit_cities);		
		// The cursor must expose cid and cname columns, since getColumnIndex gives -1 for a
		// missing column and the read would then throw.
		Cursor cursor = database.getCitiesOfProvince(provinceId);
		cities = new ArrayList();
		Map map = new HashMap();
		map.put("id", 0 + "");
		map.put("value", "" + Html.fromHtml("<font color=\"#82B115\">全部</font>"));

		// Added before the loop so the "all" entry keeps index 0 even when the cursor is empty.
		cities.add(map);
		while (cursor.moveToNext())
		{
			Map map2 = new HashMap();
			map2.put("id", cursor.getInt(cursor.getColumnIndex("cid")) + "");
			map2.put("value", cursor.getString(cursor.getColumnIndex("cname")));

			cities.add(map2);
		}
		cursor.close();
		SimpleAdapter adapter = new SimpleAdapter(this, cities, R.layout.cornerlist_item, new String[] { "value" },
				new int[] { R.id.cornerlist_item_setting });
		cityListView.setAdapter(adapter);
		ListViewHeights.fitSimpleAdapterListHeight(cityListView);
		cityListView.setOnItemClickListener(new CityClickListener(this));
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = null;
		
		switch(item.getItemId())
		{
		// Home starts a new SearchActivity without the pid, pname, cid or cname extras and does
		// not finish this screen.
		case android.R.id.home:
			intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
			break;		
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * MobclickAgent pause and resume are paired with the lifecycle so each visible stretch of this
	 * screen is counted as one session.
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
