/*
 * Shows the people found by a shake, lets the user pick entries and uploads the picked phones for
 * the group. onCreate copies the resultList and gid extras into the static personList and into
 * groupId, then wires the listeners and the adapter. uploadSelected turns the selected entries
 * into a JSON array, stores it locally, logs the request and starts the upload threads.
 * handleUploadResponse reads the server reply, syncs contacts and keeps the returned SMS text.
 * personList, selectAllHint, smsText and progressDialog are static, so every instance and the
 * static helpers share them.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.constants.Constants;
import com.selnevio.adapter.FindLostPeopleAdapter;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.PhoneSelection;
import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.R;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇结果
 */
@SuppressLint("HandlerLeak")
public class FindLostPeopleResultActivity extends SherlockActivity {

	public List contactList;
	public List pendingList;
	/**
	 * Rebuilt by each uploadSelected call: one LabeledValue per selected entry, with its index as
	 * type, its title as value and its first phone as label.
	 */
	List uploadItems;

	private ListView resultListView;
	
	/**
	 * Static holder of PhoneSelection entries; each onCreate replaces it, and every instance and
	 * static helper reads the same list.
	 */
	public static List personList;
	
	public RelativeLayout selectAllLayout;
	public RelativeLayout rotateLayout;
	public static TextView selectAllHint;
	
	public TextView uploadButton;
	public TextView uploadHint;
	
	/**
	 * Set from the sms field of a successful upload reply; being static, it outlives this
	 * instance.
	 */
	public static String smsText;

	int groupId;

	DatabaseManager dataStore;

	int userId;

	FindLostPeopleAdapter adapter;
	/**
	 * Non-null while a shake runs. It is volatile so that the unlocked check in startShake sees
	 * the value written under the lock. clearShakeThread sets it back to null.
	 */
	volatile Thread shakeThread;
	static ProgressDialog progressDialog;
	AlertDialog alertDialog;
	AlertDialog confirmDialog;
	ProgressDialog waitDialog;
	
	Thread uploadThread;

	/**
	 * Id of the log row written before an upload; a successful reply that carries userfield
	 * deletes that row.
	 */
	long requestId;
	
	private final int timeoutMillis = 2000;
	
	/**
	 * Message codes for handler; handleUploadResponse sends the literal 2, which equals
	 * msgUploadFailed.
	 */
	private final int msgShakeFinished = 1;
	private final int msgUploadFailed = 2;
	private final int msgUploadDone = 3;
	
	/**
	 * Cached result of isAllSelected, read by updateSelectAllText; it keeps its last value until
	 * isAllSelected runs again.
	 */
	public boolean allSelected;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse slide after the default back handling.
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.find_people_result);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg_edit));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("摇一摇结果");
		// When replaceHomeIcon returns false, the action bar's own setIcon is used instead.
		if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre_dark)) {
			actionBar.setIcon(R.drawable.icon_pre_dark);
		}

		Intent intent = getIntent();
		// The upload hint below and setupAdapter call size() on this list, so the extra must be
		// present.
		personList = (List) intent.getSerializableExtra("resultList");
		groupId = intent.getIntExtra("gid", 0);
		
		resultListView = (ListView) findViewById(R.id.find_people_result_list);
		
		selectAllLayout = (RelativeLayout) findViewById(R.id.find_people_result_selectall);
		selectAllHint = (TextView) findViewById(R.id.find_people_result_selectall_hint);
		uploadButton = (TextView) findViewById(R.id.find_people_result_upload);
		uploadHint = (TextView) findViewById(R.id.find_people_result_upload_hint);
		uploadHint.setText("感谢您为组织找到了" + personList.size() 
				+ "个联系人" +
				"\n请帮助完善通讯录吧");
		
		selectAllLayout.setOnClickListener(new ToggleClickListener(this));
		// Runs before isAllSelected is first called, so the label reflects the default false until
		// onResume recomputes it.
		updateSelectAllText();

		rotateLayout = (RelativeLayout) findViewById(R.id.find_people_result_rotate);
		rotateLayout.setOnClickListener(new ShakeClickListener(this));
		
		uploadButton.setOnClickListener(new CheckSelectedContactsListener(this));

		dataStore = DatabaseManager.getInstance(this, "chahaoyou");
		userId = dataStore.getLoginId();

		setupAdapter();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.find_people_result, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * With an empty list no adapter is set and adapter stays null, which onResume checks before
	 * notifying it.
	 */
	final void setupAdapter() {
		if (personList.size() > 0) {
			adapter = new FindLostPeopleAdapter(this, personList, groupId);
			resultListView.setAdapter(adapter);
		}
	}

	/**
	 * Requests JSON for url. If state is true and userfield is present, it syncs the returned
	 * contacts for userId and deletes the log row under requestId; any sms value goes to smsText.
	 * If state is false or missing and an error key exists, it logs the error and posts message 2.
	 * A false state without an error key does nothing. JSON and IO failures propagate to the
	 * caller.
	 */
	public final void handleUploadResponse(String url) throws JSONException, IOException {
		JSONObject json = HttpUtils.requestJson(this, url);
		
		if (json.has("state") && json.getBoolean("state")) {
			// 保存返回的新通讯录
			if (json.has("userfield")) {
				JSONArray nameFields = json.getJSONArray("userfield");
				// 拆开，保存
				dataStore.syncContacts(userId, nameFields, false, 0L);
				dataStore.deleteLog(userId, 4, requestId);
			}
			
			if (json.has("sms")) {
				smsText = json.getString("sms");
			}
		} else if (json.has("error")) {
			Log.d(Constants.prefsName, "FindLostPeopleMainNumActivity -- 上传通讯录失败，失败原因：" + json.getString("error"));
			handler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Stops at the first entry whose isAutoSelect is false; an empty list yields true. The result
	 * is stored in allSelected as well as returned.
	 */
	public final boolean isAllSelected() {
		allSelected = true;
		for (int i = 0; i < personList.size(); i++) {
			PhoneSelection selection = (PhoneSelection) personList.get(i);
			boolean isSelected = selection.isAutoSelect();
			if (!isSelected) {
				allSelected = false;
				break;
			}
		}
		
		return allSelected;
	}
	
	// After a new shake: the hint under the upload button counts the people found.
	final void showResultCount() {
		uploadHint.setText("感谢您为组织找到了" + personList.size() + "个联系人\n请帮助完善通讯录吧");
	}

	/**
	 * Reads only the cached allSelected, so call isAllSelected first to get a fresh label.
	 */
	public final void updateSelectAllText() {
		if (allSelected) {
			selectAllHint.setText("取消全选");
		} else {
			selectAllHint.setText("全选");
		}
	}

	/**
	 * Built with this activity; uploadSelected and handleUploadResponse post message codes to it.
	 */
	Handler handler = new ResultUploadHandler(this);
	Runnable refreshRunnable = new ResultFinishRunnable(this);
	Runnable shakeRunnable = new ResultFindPeopleRunnable(this);

	// 统计长度超过10位的号码个数
	static int countLongNumbers(List numbers) {
		int count = 0;
		for (int i = 0; i < numbers.size(); i++) {
			String number = (String) numbers.get(i);
			if (number.length() > 10) {
				count++;
				Log.d("ContactFinder", "号码" + number + "count" + count);
			}
		}
		return count;
	}

	/**
	 * Once this runs, startShake can start a new shake thread.
	 */
	static void clearShakeThread(FindLostPeopleResultActivity activity) {
		activity.shakeThread = null;
	}

	/**
	 * First writes a record of type 53 holding the list size and the current time in seconds. Then
	 * it builds one JSON object per entry whose hasSelected is true. Any exception while building
	 * or storing dismisses waitDialog and posts msgUploadFailed, so waitDialog must already exist.
	 */
	static void uploadSelected(FindLostPeopleResultActivity activity) {
		int size = personList.size();
		activity.dataStore.insertRecord(activity.userId, 53, activity.groupId,
				String.valueOf(personList.size()), System.currentTimeMillis() / 1000L);
		for (int i = 0; i < size; i++) {
			PhoneSelection selection = (PhoneSelection) personList.get(i);
			boolean selected = selection.hasSelected();
			boolean verified = selection.isMainSet();
			boolean verifiedAgain = selection.isMainSet();
			if (selected && verified && !verifiedAgain) {
				selection.getSelectedPhones().clear();
			}
		}
		try {
			JSONArray itemGroup = new JSONArray();
			activity.uploadItems = new ArrayList();
			for (int i = 0; i < size; i++) {
				PhoneSelection selection = (PhoneSelection) personList.get(i);
				if (selection.hasSelected()) {
					JSONObject itemObj = new JSONObject();
					LabeledValue contact = new LabeledValue();
					contact.setPrimary(false);
					itemObj.put("ufid", selection.getIndex());
					contact.setType(selection.getIndex());
					contact.setValue(selection.getTitle());
					List phones = selection.getSelectedPhones();
					int phoneCount = phones.size();
					for (int j = 0; j < phoneCount; j++) {
						// Only indexes 0 to 3 are mapped to phone_1 to phone_4; a fifth or later
						// phone reaches default and is not sent. Only the first phone becomes the
						// contact label.
						switch (j) {
						case 0:
							itemObj.put("phone_1", phones.get(j));
							contact.setLabel((String) phones.get(j));
							break;
						case 1:
							itemObj.put("phone_2", phones.get(j));
							break;
						case 2:
							itemObj.put("phone_3", phones.get(j));
							break;
						case 3:
							itemObj.put("phone_4", phones.get(j));
							break;
						default:
							break;
						}
					}
					itemGroup.put(itemObj);
					activity.uploadItems.add(contact);
				}
			}
			activity.dataStore.updateContactsFromJson(itemGroup);
			// The whole itemGroup array is URL-encoded into info_list, and the token is read from
			// the stored account values for userId.
			String url = "https://www.contactfinder.example/apiV2/onUserSupplyUserfield.php?eid=" + Constants.protocolVersion
					+ "&uid=" + activity.userId + "&token=" + activity.dataStore.getAccountValue(activity.userId, "token")
					+ "&gid=" + activity.groupId + "&info_list=" + URLEncoder.encode(itemGroup.toString());
			// The regex replaces the token value with asterisks before the URL is logged.
			Log.d(Constants.prefsName, "FindLostPeopleMainNumActivity -- 开始上传:"
					+ url.replaceAll("token=[^&]*", "token=***"));
			// The log row is inserted before the threads start, so requestId is already set when
			// handleUploadResponse deletes that row.
			activity.requestId = activity.dataStore.insertLog(activity.userId, url, 4,
					System.currentTimeMillis() / 1000L);
			// Two threads start here: one is given the URL and the other gets only the activity.
			activity.uploadThread = new ResultUploadThread(activity, url);
			activity.uploadThread.start();
			new ResultSuccessThread(activity).start();
		} catch (Exception e) {
			e.printStackTrace();
			activity.waitDialog.dismiss();
			activity.handler.sendEmptyMessage(activity.msgUploadFailed);
		}
	}

	/**
	 * Double-checked start: the sound plays outside the lock, and the second null check under the
	 * shakeRunnable lock stops two concurrent callers from starting two threads.
	 */
	static void startShake(FindLostPeopleResultActivity activity) {
		if (activity.shakeThread == null) {
			ContactUtils.playSound(activity, R.raw.sound_shake);
			synchronized (activity.shakeRunnable) {
				if (activity.shakeThread == null) {
					activity.shakeThread = new Thread(activity.shakeRunnable);
					activity.shakeThread.start();
				}
			}
		}
	}

	/**
	 * Forwards the same list and group id to FindLostPeopleMainNumActivity, then finishes this
	 * screen so that back does not return here.
	 */
	static void openMainNumActivity(FindLostPeopleResultActivity activity) {
		Intent intent = new Intent(activity, FindLostPeopleMainNumActivity.class);
		intent.putExtra("resultList", (Serializable) personList);
		intent.putExtra("gid", activity.groupId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
		activity.finish();
	}

	/**
	 * Counts the auto-selected entries and records the first one's index, so the message can name
	 * that person together with the count and the group name. At least one entry is expected to be
	 * auto-selected.
	 */
	static void showUploadConfirmDialog(FindLostPeopleResultActivity activity) {
		String groupName = activity.dataStore.getGroupName(activity.dataStore.getLoginId(), activity.groupId);
		int firstIndex = -1;
		int count = 0;
		for (int i = 0; i < personList.size(); i++) {
			if (((PhoneSelection) personList.get(i)).isAutoSelect()) {
				count++;
				if (firstIndex < 0) {
					firstIndex = i;
				}
			}
		}
		activity.confirmDialog = new AlertDialog.Builder(activity).setTitle("确认上传")
				.setMessage("确认将" + ((PhoneSelection) personList.get(firstIndex)).getTitle() + "等" + count
						+ "人上传到" + groupName + "?")
				.setPositiveButton("确认", new UploadConfirmListener(activity))
				.setNegativeButton("取消", new ResultProgressDismissListener(activity)).create();
		activity.confirmDialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Redraws the rows, then recomputes allSelected and the label so that selection changes
		// made while paused are shown.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		isAllSelected();
		updateSelectAllText();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
