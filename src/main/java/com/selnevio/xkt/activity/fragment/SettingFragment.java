/*
 * Builds the settings screen as four rounded lists plus a logout button, each wired to a listener
 * class that keeps a reference back to this fragment. The package-private fields are shared state.
 * Listeners read dataStore and uid, and UpdateCheckRunnable fills the version fields on a worker
 * thread and posts to handler. UpdateHandler and UpdateDialogListener then show and dismiss the
 * dialogs. The listeners and tasks are created in the constructor, but dataStore and uid are set
 * only in onActivityCreated, so nothing that uses them may run before then.
 */
package com.selnevio.xkt.activity.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ListViewHeights;
import com.selnevio.database.DatabaseManager;
import com.selnevio.view.CornerListView;
import com.selnevio.xkt.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SettingFragment extends SherlockFragment {
	
	private CornerListView personalList;
	private CornerListView functionList;
	private CornerListView helpList;
	private CornerListView appList;
	
	private List personalItems;
	private List functionItems;
	private List helpItems;
	private List appItems;
	
	private TextView logoutButton;
	/**
	 * Set in onActivityCreated and null until then.
	 */
	DatabaseManager dataStore;
	
	/**
	 * Shown when the stored new-version flag is 1. UpdateHandler shows or hides it after each
	 * check.
	 */
	TextView updateBadge;
	/**
	 * Filled from the server reply by UpdateCheckRunnable before it posts message 1. UpdateHandler
	 * parses latestVersion as an integer.
	 */
	String latestVersion;
    String downloadUrl;
    /**
     * The login id, read once in onActivityCreated. LogoutRunnable and PersonalItemClickListener
     * use it, while UpdateCheckRunnable reads the id again on its own.
     */
    int uid;
    String updateFeature;
    AlertDialog updateDialog;
    ProgressDialog progressDialog;
    /**
     * The codes 1, 2 and 3 are what UpdateCheckRunnable sends and UpdateHandler switches on. They
     * mean, in order, that an update is available, that the app is current, and that the check
     * failed.
     */
    private final int updateAvailableWhat = 1;
    private final int upToDateWhat = 2;
    private final int networkErrorWhat = 3;
    
    Handler handler;
    Runnable logoutTask;
    Runnable updateTask; 
    DialogInterface.OnClickListener updateDialogListener;
    
    public SettingFragment(){
    	// The no-argument Handler binds to the looper of the thread that constructs the fragment.
    	// When that thread is the main thread, results posted by the worker can update views.
    	handler=new UpdateHandler(this);
    	logoutTask = new LogoutRunnable(this);
    	updateTask = new UpdateCheckRunnable(this);
    	updateDialogListener = new UpdateDialogListener(this);
    }
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_fragment, container, false);
    }
    
    //初始化各种事件监听器
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	
        super.onActivityCreated(savedInstanceState);
        // The store is opened here rather than in the constructor, because it needs the attached
        // activity.
        dataStore=DatabaseManager.getInstance(getActivity(), "chahaoyou");
        uid=dataStore.getLoginId();
        //“个人设置”区域
        personalList=(CornerListView)getView().findViewById(R.id.settings_personal);
        //生成动态数组，加入数据
        personalItems=new ArrayList();
        
        // Each row is a one-entry map keyed by the column that the adapter binds to the item's
        // text view. The order in which rows are added fixes the positions the click listeners
        // switch on.
        Map map1=new HashMap();
        map1.put("cornerlist_item_setting", (String)"我的资料");
        personalItems.add(map1);
        
        Map map2=new HashMap();
        map2.put("cornerlist_item_setting", (String)"修改密码");
        personalItems.add(map2);
        SimpleAdapter myList=new SimpleAdapter(
        		getActivity(), 
        		personalItems,
        		R.layout.cornerlist_item,
        		new String[]{"cornerlist_item_setting"},
        		new int[]{R.id.cornerlist_item_setting});
        personalList.setAdapter(myList);
        personalList.setOnItemClickListener(new PersonalItemClickListener(this));
        
        //“功能设置”区域
        functionList=(CornerListView)getView().findViewById(R.id.settings_function);
        //生成动态数组，加入数据
        functionItems=new ArrayList();
        
        Map map3=new HashMap();
        map3.put("cornerlist_item_setting", (String)"消息设置");
        functionItems.add(map3);
        
        Map map4=new HashMap();
        map4.put("cornerlist_item_setting", (String)"管理组织");
        functionItems.add(map4);
        SimpleAdapter myList1=new SimpleAdapter(
        		getActivity(), 
        		functionItems,
        		R.layout.cornerlist_item,
        		new String[]{"cornerlist_item_setting"},
        		new int[]{R.id.cornerlist_item_setting});
        functionList.setAdapter(myList1);
        functionList.setOnItemClickListener(new FunctionItemClickListener(this));
        
        //“帮助与反馈”区域
        helpList=(CornerListView)getView().findViewById(R.id.settings_help);
        //生成动态数组，加入数据
        helpItems=new ArrayList();
        
        Map map5=new HashMap();
        map5.put("cornerlist_item_setting", (String)"常见问题");
        helpItems.add(map5);
        
        Map map6=new HashMap();
        map6.put("cornerlist_item_setting", (String)"反馈/举报");
        helpItems.add(map6);
        SimpleAdapter myList2=new SimpleAdapter(
        		getActivity(), 
        		helpItems,
        		R.layout.cornerlist_item,
        		new String[]{"cornerlist_item_setting"},
        		new int[]{R.id.cornerlist_item_setting});
        helpList.setAdapter(myList2);
        helpList.setOnItemClickListener(new HelpItemClickListener(this));
        
        //“应用相关”区域
        appList=(CornerListView)getView().findViewById(R.id.settings_app);
        //生成动态数组，加入数据
        appItems=new ArrayList();
        
        Map map7=new HashMap();
        map7.put("cornerlist_item_setting", (String)"检查更新");
        appItems.add(map7);
        
        Map map8=new HashMap();
        map8.put("cornerlist_item_setting", (String)"分享应用");
        appItems.add(map8);
        
        Map map9=new HashMap();
        map9.put("cornerlist_item_setting", (String)"关于本软件");
        appItems.add(map9);
        SimpleAdapter myList3=new SimpleAdapter(
        		getActivity(), 
        		appItems,
        		R.layout.cornerlist_item,
        		new String[]{"cornerlist_item_setting"},
        		new int[]{R.id.cornerlist_item_setting});
        appList.setAdapter(myList3);
        appList.setOnItemClickListener(new AppItemClickListener(this));
        
      //“应用相关”区域 -- 新版本标记
        updateBadge=(TextView)getView().findViewById(R.id.settings_appupdate);
        // A missing flag is stored as "0" so that later reads find a value. Only 1 shows the
        // badge, and a non-numeric stored value would make parseInt throw.
        String newAppVerFlag = dataStore.getConfigValue(Constants.newAppFlagKey);
        int ver;
        if(newAppVerFlag==null){
        	dataStore.setConfigValue(Constants.newAppFlagKey, "0");
        	ver = 0;
        }else{
        	ver = Integer.parseInt(newAppVerFlag);
        }
        if(ver==1){
        	updateBadge.setVisibility(View.VISIBLE);
        }
        
        //设置ListView的均匀性
        ListViewHeights.fitSimpleAdapterListHeight(personalList);
        // These height fits run after every adapter is set, so each list already holds its rows.
        ListViewHeights.fitSimpleAdapterListHeight(functionList);
        ListViewHeights.fitSimpleAdapterListHeight(helpList);
        ListViewHeights.fitSimpleAdapterListHeight(appList);
        //为TextView注册登出事件
        logoutButton=(TextView)getView().findViewById(R.id.logout);
        logoutButton.setOnClickListener(new LogoutClickListener(this));
      
    }
    
    /**
     * The lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() { 
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
