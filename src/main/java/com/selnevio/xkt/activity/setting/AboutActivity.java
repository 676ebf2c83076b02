package com.selnevio.xkt.activity.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.constants.Constants;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends SherlockActivity {
	private TextView titleView; //title
	private TextView contentView; //content	
	private TextView websiteHintView;
	private TextView websiteView;
	private RelativeLayout serviceLayout;	
	private TextView serviceHintView;
	private TextView serviceView;
	private TextView footView;
	private TextView testView;
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// This runs after super.onBackPressed so the slide replaces the finishing activity's
		// default exit transition.
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the layout is inflated with
		// it and not with the manifest theme.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.about);
	    
	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>关于"+Constants.schoolName+"</font>"));
	    // The action bar's own icon is set only when replaceHomeIcon returns false, so the icon is
	    // applied by one route or the other.
	    if(!UiUtils.replaceHomeIcon(this,R.drawable.icon_pre)){
	    	actionBar.setIcon(R.drawable.icon_pre);
	    }

		titleView=(TextView)findViewById(R.id.about_title);
		titleView.setText("示例学苑同学录 Android 1.0");
		contentView=(TextView)findViewById(R.id.about_content);
		contentView.setText("示例学苑版权所有");
		websiteHintView=(TextView)findViewById(R.id.about_website_hint);
		websiteHintView.setText("示例学苑");		
		
		websiteView=(TextView)findViewById(R.id.about_website);
		// Html.fromHtml turns the u tag into an underline span so the address looks like a link;
		// taps are handled by AboutWebsiteListener.
		websiteView.setText(Html.fromHtml("<u>http://www.school.example</u>"));
		websiteView.setOnClickListener(new AboutWebsiteListener(this));
		serviceLayout=(RelativeLayout)findViewById(R.id.about_servicelayout);
		// The listener sits on the whole service row, so a tap anywhere on it, not only on the
		// number, reaches AboutCallListener.
		serviceLayout.setOnClickListener(new AboutCallListener(this));
		serviceHintView=(TextView)findViewById(R.id.about_service_hint);
		serviceHintView.setText("服务电话");		
		serviceView=(TextView)findViewById(R.id.about_service);
		serviceView.setText("000-00000000");		
		footView=(TextView)findViewById(R.id.about_foot);
		footView.setText("技术支持：示例软件工作室");		
		// This is forced visible here, whatever visibility the layout declares.
		footView.setVisibility(View.VISIBLE);
		testView=(TextView)findViewById(R.id.about_test);
		// shown only when the server address is the test server
		if("http://www.contacts.example/".equals("http://203.0.113.10:9180/seeme_test/")){
			testView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()){
	    case android.R.id.home:
	    	// Home goes through onBackPressed so the up icon gets the same slide animation as the
	    	// back key.
	    	onBackPressed();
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
