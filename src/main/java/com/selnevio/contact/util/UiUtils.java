/*
 * Screen and view helpers: they read the display size, convert dp to pixels, scale a layout to a
 * 720 by 1280 proportion, dismiss a progress dialog, and style a SherlockActivity action bar with
 * a background, a white title and a home icon. setupActionBar first tries replaceHomeIcon on the
 * home view and falls back to ActionBar.setIcon when that view is not found.
 */
package com.selnevio.contact.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.selnevio.xkt.activity.R;

public final class UiUtils
{    
	public static int getScreenWidth(Context context)
    {
    	DisplayMetrics metrics=new DisplayMetrics();
        int screenWidth=context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }
 
    public static int getScreenHeight(Context context)
    {
    	DisplayMetrics metrics=new DisplayMetrics();
        int screenHeight=context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }
    
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context,float dpValue)
    { 
    	final float scale=context.getResources().getDisplayMetrics().density; 
    	// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density
    	// 1.5 is 4.5, plus 0.5 gives 5 px.
    	return (int)(dpValue*scale+0.5f); 
    } 
    
    public static void dismissDialog(ProgressDialog progressDialog)
    {
    	if(progressDialog!=null)
            progressDialog.dismiss();
    }
    
    /** 按720x1280的比例让布局铺满屏幕 */
    public static void fitLayoutToScreen(LinearLayout layout,Context context)
    {    	
    	ViewGroup.LayoutParams layoutParams=layout.getLayoutParams();
        int screenWidth=getScreenWidth(context);
        int screenHeight=getScreenHeight(context);
    	int layoutWidth=720;
        int layoutHeight=1280;
        
        // newWidth holds the height the layout needs at the full screen width; for example, a
        // width of 720 gives 720*1280/720 = 1280.
        int newWidth=screenWidth*layoutHeight/layoutWidth;     
        
        // When that height reaches the screen height, width matches the screen and height may
        // exceed it. Otherwise height matches and width is scaled up; for example, a 480 by 1000
        // screen gives width 1000*720/1280 = 562. Either way the layout covers the screen.
        if(newWidth>=screenHeight)
        {
        	layoutParams.width=screenWidth;
        	layoutParams.height=newWidth;
        }
        else
        {
        	layoutParams.height=screenHeight;
        	layoutParams.width=screenHeight*layoutWidth/layoutHeight;
        }
        
        layout.setLayoutParams(layoutParams);
    }
    
    /** 设置文本并显示所在布局 */
    public static void setTextAndShow(LinearLayout layout,TextView textView,String msg)
    {
    	textView.setText(msg);
    	layout.setVisibility(View.VISIBLE);
    }
    
    /** 设置 ActionBar */
    public static void setupActionBar(SherlockActivity activity,String actionbarTitle)
    {
        ActionBar actionbar=activity.getSupportActionBar();
        Resources resource=(Resources)activity.getBaseContext().getResources();
        Drawable actionbarBg=(Drawable)resource.getDrawable(R.drawable.ab_bg);
        actionbar.setBackgroundDrawable(actionbarBg);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // The title is wrapped in a font tag so that it shows in white.
        actionbar.setTitle(Html.fromHtml("<font color='#ffffff'>"+actionbarTitle+"</font>"));

        // setIcon is used only when replaceHomeIcon finds no home view.
        if(!replaceHomeIcon(activity,R.drawable.icon_pre))
        	actionbar.setIcon(R.drawable.icon_pre);
    }  
    
    /** 替换ActionBar的home图标，找不到home视图时返回false */
    @SuppressLint("InlinedApi") 
    public static boolean replaceHomeIcon(Activity activity,int iconResourceId)
    {
        boolean result=true;
        
        // 设置ActionBarhome ICON
        ImageView home=(ImageView)activity.findViewById(android.R.id.home);
        
        if(home!=null)
        {
        	home.setPadding(0,0,0,0);     		
        	// The cast assumes the home view's layout params are FrameLayout.LayoutParams, and it
        	// throws otherwise.
        	FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)home.getLayoutParams();
        	// The size and margin are raw pixels, not dp.
        	layoutParams.width=98;
        	layoutParams.height=72;
        	layoutParams.setMargins(0, 0,10, 0);
        	home.setLayoutParams(layoutParams);
            home.setImageResource(iconResourceId);        		
        }  
        else
        	result=false;
        
        return result;
    }
}
