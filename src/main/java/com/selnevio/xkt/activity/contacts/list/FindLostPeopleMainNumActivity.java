/*
 * Lets the user pick main numbers for people in the shared search results, then uploads the
 * selection to a group. onCreate reads the list held statically by FindLostPeopleResultActivity.
 * It makes one expandable group for each selected person whose long numbers need a choice, and
 * binds the groups through FindPeopleAdapter. The upload menu item counts auto-selected persons
 * and asks for confirmation. uploadSelections then sends the selected numbers as JSON in a query
 * string. On success it stores the returned contacts, adds the uploaded entries to
 * FindLostPeopleActivity.contacts and opens the success screen; failures reach the UI as handler
 * messages.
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
import android.view.View;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.xkt.activity.R;
import com.selnevio.constants.Constants;
import com.selnevio.adapter.FindPeopleAdapter;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ContactGroup;
import com.selnevio.model.PhoneSelection;
import com.selnevio.model.LabeledValue;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FindLostPeopleMainNumActivity extends SherlockExpandableListActivity {

	private ExpandableListView listView;
	private FindPeopleAdapter adapter;
	/**
	 * groupList and childList are parallel: the ContactGroup at index i of groupList owns the list
	 * of numbers at index i of childList, and the adapter is given both lists together.
	 */
	public List groupList;
	public List childList;
	/**
	 * Assigned in onCreate to the same object as FindLostPeopleResultActivity.personList, so
	 * selection changes made here are seen by that screen too.
	 */
	public List<PhoneSelection> resultList;
	/**
	 * Static and reassigned for each person in onCreate, so after that loop it holds the
	 * selected-number list of the last person in resultList.
	 */
	public static List selectPhoneList;
	ProgressDialog progressDialog;
	/**
	 * uid and dataStore are set only at the end of onCreate, and the menu handler and
	 * uploadSelections read both, so neither may run before onCreate completes.
	 */
	int uid;
	int gid;
	/**
	 * Filled from the server reply and passed on as the "sms" extra of the success screen; it
	 * stays null when the reply has no sms key.
	 */
	String sms;
	AlertDialog uploadConfirmDialog;
	AlertDialog networkErrorDialog;
	DatabaseManager dataStore;
	/**
	 * Message codes for handler; they are instance fields, so the static methods read them through
	 * the activity argument.
	 */
	private final int msgUploadError = 1;
	private final int msgNetworkError = 2;

	/**
	 * Both are built during field initialisation with this activity, before onCreate runs.
	 */
	Handler handler = new MainNumUploadHandler(this);
	Runnable runnable = new MainNumFinishRunnable(this);

	/**
	 * Needs groupList, childList and listView to be ready. Every group is expanded so all numbers
	 * show without tapping; with no groups the loop does nothing and an empty list is shown.
	 */
	private void bindAdapter() {
		adapter = new FindPeopleAdapter(this, groupList, childList);
		listView.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds and shows the dialog and keeps it in networkErrorDialog. Showing a dialog requires
	 * the UI thread, so a worker thread has to go through the handler.
	 */
	static void showNetworkErrorDialog(FindLostPeopleMainNumActivity activity) {
		activity.networkErrorDialog = new AlertDialog.Builder(activity)
				.setTitle("网络连接失败")
				.setMessage("网络连接不稳定，请稍后重试。")
				.setPositiveButton("呵呵一笑",
						new MainNumErrorDismissListener(activity)).create();
		activity.networkErrorDialog.show();
	}

	/**
	 * Uploads the selected numbers and performs a blocking HTTP request, so callers must keep it
	 * off the UI thread. A network failure posts msgNetworkError and a server-reported error posts
	 * msgUploadError. Any other exception is printed and also posts msgUploadError.
	 */
	static void uploadSelections(FindLostPeopleMainNumActivity activity) {
		int size = activity.resultList.size();
		for (int i = 0; i < size; i++) {
			PhoneSelection person = activity.resultList.get(i);
			boolean selected = person.hasSelected();
			boolean marked = person.isMainSet();
			// isMainSet() is read twice, so marked and markedAgain always hold the same value.
			// Because of that, the clearing branch below never runs.
			boolean markedAgain = person.isMainSet();
			if (selected && marked && !markedAgain) {
				Log.d("FindPeople", "***********");
				person.getSelectedPhones().clear();
				person.setMainSet(false);
			}
		}
		// The second pass builds two parallel outputs for each selected person: a JSON object for
		// the server, and a LabeledValue that is added to FindLostPeopleActivity.contacts only
		// after a successful reply.
		try {
			JSONArray uploadArray = new JSONArray();
			List uploadList = new ArrayList();
			for (int i = 0; i < size; i++) {
				PhoneSelection person = activity.resultList.get(i);
				Log.d("FindPeople", "摇到的person名字  ：  " + person.getTitle());
				if (person.hasSelected()) {
					JSONObject info = new JSONObject();
					LabeledValue record = new LabeledValue();
					record.setPrimary(false);
					// ufid in the JSON and the record's type both carry the person's index, which
					// ties the server entry to the local record.
					info.put("ufid", person.getIndex());
					record.setType(person.getIndex());
					record.setValue(person.getTitle());
					List phones = person.getSelectedPhones();
					int phoneCount = phones.size();
					Log.d("FindPeople", "person选择电话列表为：" + phones);
					// 最多上传四个号码，第一个为主号
					for (int j = 0; j < phoneCount; j++) {
						// Example: five selected numbers fill phone_1 to phone_4 and the fifth is
						// not sent. The record label is set only at index 0. With no numbers, the
						// object carries just ufid.
						switch (j) {
						case 0: {
							info.put("phone_1", phones.get(j));
							Log.d("FindPeople", "上传的主号==" + (String) phones.get(j));
							record.setLabel((String) phones.get(j));
							break;
						}
						case 1: {
							info.put("phone_2", phones.get(j));
							break;
						}
						case 2: {
							info.put("phone_3", phones.get(j));
							break;
						}
						case 3: {
							info.put("phone_4", phones.get(j));
							break;
						}
						default:
							break;
						}
					}
					uploadArray.put(info);
					uploadList.add(record);
				}
			}
			// Only info_list is URL-encoded; uid, gid and the stored token are appended as they
			// are. The one-argument URLEncoder.encode uses the platform default charset.
			String url = "https://www.upload.example/apiV2/onUserSupplyUserfield.php?eid="
					+ Constants.protocolVersion + "&uid=" + activity.uid + "&token="
					+ activity.dataStore.getAccountValue(activity.uid, "token")
					+ "&gid=" + activity.gid + "&info_list="
					+ URLEncoder.encode(uploadArray.toString());
			Log.d(Constants.prefsName, "FindLostPeopleMainNumActivity -- 开始上传");
			// A blocking call; an IOException thrown here goes to the first catch and becomes
			// msgNetworkError.
			JSONObject res = HttpUtils.requestJson(activity, url);
			// has is checked first, so a reply without state falls through instead of making
			// getBoolean throw. On success, sms is stored before the intent is built because the
			// intent reads activity.sms.
			if (res.has("state") && res.getBoolean("state")) {
				if (res.has("userfield")) {
					activity.dataStore.syncContacts(activity.uid,
							res.getJSONArray("userfield"), false, 0L);
				}
				if (res.has("sms")) {
					activity.sms = res.getString("sms");
				}
				int uploadCount = uploadList.size();
				Log.d("FindPeople_test", "updateLength: " + uploadCount);
				// These records are appended to a static list owned by FindLostPeopleActivity, so
				// they stay reachable after this activity finishes.
				for (int i = 0; i < uploadCount; i++) {
					FindLostPeopleActivity.contacts
							.add((LabeledValue) uploadList.get(i));
				}
				Intent intent = new Intent(activity,
						FindLostPeopleUploadSuccessActivity.class);
				intent.putExtra("sms", activity.sms);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.pushin_fromright,
						R.anim.pushout_toleft);
				activity.finish();
				return;
			}
			// A reply whose state is not true and that has no error key posts no message from this
			// method.
			if (res.has("error")) {
				Log.d(Constants.prefsName,
						"FindLostPeopleMainNumActivity -- 上传通讯录失败，失败原因："
								+ res.getString("error"));
				activity.handler.sendEmptyMessage(activity.msgUploadError);
			}
			return;
		} catch (IOException e) {
			activity.handler.sendEmptyMessage(activity.msgNetworkError);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(activity.msgUploadError);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.ab_bg_edit));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("挑选主号码");
		// When replaceHomeIcon reports false, the same drawable is set through the action bar
		// instead.
		boolean success = UiUtils.replaceHomeIcon(this,
				R.drawable.icon_pre_dark);
		if (!success) {
			actionBar.setIcon(R.drawable.icon_pre_dark);
		}
		Intent intent = getIntent();
		// The list comes from the static field, not from the "resultList" extra; only gid is read
		// from the intent, with 0 as the default.
		resultList = FindLostPeopleResultActivity.personList;
		gid = intent.getIntExtra("gid", 0);
		groupList = new ArrayList();
		childList = new ArrayList();
		for (int position = 0; position < resultList.size(); position++) {
			PhoneSelection person = resultList.get(position);
			Log.d("FindPeople", "person===" + person.getTitle());
			selectPhoneList = person.getSelectedPhones();
			Log.d("FindPeople", "selectPHList===" + selectPhoneList);
			// A person gets a group only when they have a selection and checkLongPhone is true. If
			// getExtras() adds any long numbers, a group is made even with one long local number;
			// otherwise at least two long local numbers are needed. Example: one long local number
			// plus one long extra gives a group of two, while one long local number alone gives
			// none.
			if (person.hasSelected()) {
				if (person.checkLongPhone()) {

					// 将longPhone分别放入不同的list
					List bigList = PhoneSelection
							.filterLongPhones(selectPhoneList);
					if (person.getExtras() != null) {
						List bigExtrasList = PhoneSelection
								.filterLongPhones(person.getExtras());
						if (bigExtrasList.size() > 0) {
							// The group keeps the person's index in resultList, always uses 0 as
							// its second argument and is created marked true.
							ContactGroup g = new ContactGroup(position, 0,
									person.getTitle(), true);// 保存生成选择的groupList
							groupList.add(g);
							// The extras are appended after the local numbers, so the child list
							// shows local long numbers first.
							bigList.addAll(bigExtrasList);
							childList.add(bigList);// 向bigPhoneList添加bigList
						} else {
							if (bigList.size() > 1) {
								ContactGroup g = new ContactGroup(position, 0,
										person.getTitle(), true);
								groupList.add(g);
								childList.add(bigList);
							}
						}
					} else {
						if (bigList.size() > 1) {
							ContactGroup g = new ContactGroup(position, 0,
									person.getTitle(), true);
							groupList.add(g);
							childList.add(bigList);
						}
					}
				}
			}
		}
		for (int i = 0; i < resultList.size(); i++) {
			Log.d("FindPeople", "listData===  "
					+ resultList.get(i).getTitle());
		}
		for (int i = 0; i < groupList.size(); i++) {
			Log.d("FindPeople", "listGroup===  "
					+ ((ContactGroup) groupList.get(i)).getName());
		}
		Log.d("FindPeople", "bigPhoneList===  " + childList);
		listView = this.getExpandableListView();
		listView.setGroupIndicator(getResources().getDrawable(
				R.drawable.selector_expandlist_indicator));
		int width = UiUtils.getScreenWidth(this);
		// Places the expand indicator in a 40dp band that ends 20dp from the right edge of the
		// screen.
		listView.setIndicatorBounds(width - UiUtils.dpToPx(this, 60.0F), width
				- UiUtils.dpToPx(this, 20.0F));
		bindAdapter();
		dataStore = DatabaseManager.getInstance(this, "chahaoyou");
		uid = dataStore.getLoginId();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.find_people_mainnumber, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Goes back to the result screen with the list and gid, slides left to right, and
			// finishes this activity so it does not stay on the back stack.
			Intent intent = new Intent(FindLostPeopleMainNumActivity.this,
					FindLostPeopleResultActivity.class);
			intent.putExtra("resultList", (Serializable) resultList);
			intent.putExtra("gid", gid);
			startActivity(intent);
			overridePendingTransition(R.anim.pushin_fromleft,
					R.anim.pushout_toright);
			finish();
		} else if (item.getItemId() == R.id.find_people_mainnumber_upload) {
			String accountName = dataStore.getGroupName(
					dataStore.getLoginId(), gid);
			// These counters feed the dialog text and count persons with isAutoSelect, not
			// hasSelected. Example: if persons 2 and 5 are auto-selected, firstSelectNo is 2,
			// selectCount is 2 and the message names person 2.
			int firstSelectNo = -1;
			int selectCount = 0;
			for (int i = 0; i < resultList.size(); i++) {
				PhoneSelection person = resultList.get(i);
				Log.d("FindPeople", "摇到的人是" + person.getTitle());
				Log.d("FindPeople", "他本地的号码是" + person.getSelectedPhones());
				if (person.isAutoSelect()) {
					Log.d("FindPeople", "该人员是被选择的");
					++selectCount;
					if (firstSelectNo < 0) {
						firstSelectNo = i;
					}
				}
			}
			// With nobody auto-selected no dialog is shown, which also keeps resultList.get(-1)
			// from being reached below.
			if (firstSelectNo < 0) {
				return super.onOptionsItemSelected(item);
			}
			// Confirm is handled by MainNumUploadStartListener and cancel by
			// MainNumProgressDismissListener, each given this activity.
			uploadConfirmDialog = new AlertDialog.Builder(
					FindLostPeopleMainNumActivity.this)
					.setTitle("确认上传")
					.setMessage(
							"确认将"
									+ resultList.get(firstSelectNo).getTitle()
									+ "等" + selectCount + "人上传到" + accountName
									+ "?")
					.setPositiveButton("确认",
							new MainNumUploadStartListener(this))
					.setNegativeButton("取消",
							new MainNumProgressDismissListener(this)).create();
			uploadConfirmDialog.show();
		}
		return super.onOptionsItemSelected(item);
	}

}
