/*
 * Shows one person's numbers from the shared search results as expandable groups and decides how
 * the selection is uploaded. onCreate builds one group for each entry of the person's getGroups(),
 * marked selected when all of its numbers are already chosen. The upload menu item runs
 * checkSelection, which either opens FindLostPeopleMainNumActivity or shows a confirmation dialog.
 * startUpload writes the selection to the local database, logs the request URL under taskId, and
 * starts NumListUploadThread and NumListSuccessThread. handleUploadResponse applies a successful
 * reply and deletes that logged entry when the reply carries contacts.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.xkt.activity.R;
import com.selnevio.constants.Constants;
import com.selnevio.adapter.PhoneListAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FindLostPeopleNumListActivity extends SherlockActivity {
	private Intent intent;
	ExpandableListView listView;
	/**
	 * Set in onCreate to the static FindLostPeopleResultActivity.personList, the same list
	 * FindLostPeopleMainNumActivity reads, so selection changes are shared by all three screens.
	 */
	public List resultList;
	public List groupList;
	public List childList;
	/**
	 * uploadRecords and uploadInfo are rebuilt on each startUpload as parallel per-person
	 * LabeledValue records and JSON objects.
	 */
	List uploadRecords;
	AlertDialog confirmDialog;
	AlertDialog networkErrorDialog;
	ProgressDialog progressDialog;
	JSONArray uploadInfo;
	Thread uploadThread;
	int uid;
	/**
	 * The id returned by insertLog for the URL stored under type 4; handleUploadResponse passes it
	 * to deleteLog with the same type.
	 */
	long taskId;
	DatabaseManager dataStore;
	int gid;
	PhoneListAdapter adapter;
	/**
	 * Index into resultList of the person shown, taken from the "personId" extra with 0 as the
	 * default.
	 */
	int personId;
	private final int msgNetworkError = 2;
	private final int msgUploadTimeout = 3;
	RelativeLayout moreLayout;
	/**
	 * Static, so the value set by handleUploadResponse can be read through the class after this
	 * instance is gone; it stays null until a reply contains sms.
	 */
	public static String sms;

	/**
	 * 统计长度大于10的号码个数
	 * 
	 * @param list
	 * @return
	 */
	private static int countLongPhones(List list) {
		int count = 0;

		// Length is counted in characters, so an 11-character string counts and a 10-character one
		// does not. Each element must be a String or the cast throws ClassCastException, and an
		// empty list gives 0.
		for (int i = 0; i < list.size(); i++) {
			String phon_no = ((String) list.get(i)).toString();
			if (phon_no.length() > 10) {
				count++;
				Log.d("FindPeople", "号码" + phon_no + "count" + count);
			}
		}
		return count;
	}

	/**
	 * Created during field initialisation with this activity, before onCreate.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new NumListUploadHandler(this);

	Runnable runnable = new NumListFinishRunnable(this);

	/**
	 * Decides the next step. If any person has two or more long numbers, the main-number screen
	 * opens. Otherwise the upload confirmation is shown. If no person has a number selected,
	 * a toast is shown instead.
	 */
	private void checkSelection() {

		boolean hasAnySelection = false;
		boolean hasValidLongPhone = false;
		for (int i = 0; i < resultList.size(); i++) {
			// 遍历所有联系人
			PhoneSelection person = (PhoneSelection) resultList.get(i);
			// 取本地保存的号码
			List selectedPhoneGroups = person.getSelectedPhones();

			System.out.println("该联系人已选中的有 " + selectedPhoneGroups);

			List podGroups = person.getExtras();// 云端查询返回的号码
			Log.d("FindPeople", "*****云端号码*****" + podGroups);
			if (person.hasSelected()) {
				hasAnySelection = true;
			}
			int a = 0;
			// When the person has extras, a ends as 1, so one long selected number is enough (1 +
			// 1 = 2). Without extras, a is 0 and two long selected numbers are needed. Example:
			// extras present and one 11-character selected number leads to the main-number screen.
			if (podGroups != null && podGroups.size() != 0) {
				a = countLongPhones(selectedPhoneGroups);
				int b = countLongPhones(podGroups);
				Log.d("FindPeople", "*****主号为*****" + a + "、" + b);
				a = 1;
			} else {
				Log.d("FindPeople", "*****本地号码*****" + selectedPhoneGroups);
				Log.d("FindPeople", "*****本地chang号码*****"
						+ countLongPhones(selectedPhoneGroups));
				a = 0;
			}
			int b = countLongPhones(selectedPhoneGroups);
			if ((a + b) >= 2) {
				hasValidLongPhone = true;
			}
			// The loop stops at the first person who qualifies.
			if (hasValidLongPhone) {
				break;
			}
		}
		if (!hasAnySelection) {
			Toast.makeText(this, "没有选中任何号码，选一个试试吧！", Toast.LENGTH_SHORT).show();
		} else {
			if (hasValidLongPhone) {

				Intent intent = new Intent(
						FindLostPeopleNumListActivity.this,
						FindLostPeopleMainNumActivity.class);
				// The receiving activity takes the list from the static field and reads only gid
				// from this intent.
				intent.putExtra("resultList", (Serializable) resultList);
				intent.putExtra("gid", gid);
				startActivity(intent);
				overridePendingTransition(R.anim.pushin_fromright,
						R.anim.pushout_toleft);
				finish();
			} else {
				Log.d("FindPeople", "*****主号小于2开始上传*****");
				showConfirmDialog();
			}
		}
	}

	/**
	 * Performs the request for the given string through HttpUtils.requestJson and applies the
	 * reply. On success the userfield array is synced, and only then is the taskId entry deleted;
	 * sms is updated when present. An error key posts msgNetworkError, a failed reply without one
	 * changes nothing, and JSON or I/O failures propagate to the caller.
	 */
	public final void handleUploadResponse(String response)
			throws JSONException, IOException {
		JSONObject res = HttpUtils.requestJson(this, response);
		if (res.has("state") && res.getBoolean("state")) {
			if (res.has("userfield")) {
				JSONArray contactGroups = res.getJSONArray("userfield");
				dataStore.syncContacts(uid, contactGroups, false, 0);
				dataStore.deleteLog(uid, 4, taskId);
			}
			if (res.has("sms")) {
				sms = res.getString("sms");
			}
		} else if (res.has("error")) {
			Log.d(Constants.prefsName,
					"FindLostPeopleMainNumActivity -- 上传通讯录失败，失败原因："
							+ res.getString("error"));
			handler.sendEmptyMessage(msgNetworkError);
		}
	}

	/**
	 * Uses contains, so equality is by equals; an empty list gives true. Example: group [x, y, z]
	 * with list [x, y] gives true, while list [x, w] stops at w and gives false.
	 */
	public static boolean containsAll(List group, List list) {
		boolean containsAll = true;
		for (int i = 0; i < list.size(); i++) {
			if (!group.contains(list.get(i))) {
				containsAll = false;
				break;
			}
		}
		return containsAll;
	}

	/**
	 * Expects at least one person with isAutoSelect; with none, firstSelectNo stays -1 and
	 * resultList.get(-1) throws. The message names the first such person, their count and the
	 * group name for uid and gid.
	 */
	private void showConfirmDialog() {
		String accountName = dataStore.getGroupName(uid, gid);
		int firstSelectNo = -1;
		int selectCount = 0;
		for (int i = 0; i < resultList.size(); i++) {
			PhoneSelection person = (PhoneSelection) resultList.get(i);
			if (person.isAutoSelect()) {
				++selectCount;
				if (firstSelectNo < 0) {
					firstSelectNo = i;
				}
			}
		}
		confirmDialog = new AlertDialog.Builder(this)
				.setTitle("确认上传")
				.setMessage(
						"确认将"
								+ ((PhoneSelection) resultList.get(firstSelectNo)).getTitle()
								+ "等" + selectCount + "人上传到" + accountName + "?")
				.setPositiveButton("确认", new NumListUploadStartListener(this))
				.setNegativeButton("取消",
						new NumListProgressDismissListener(this)).create();
		confirmDialog.show();
	}

	/**
	 * Expands every group so all numbers are visible at once; needs listView, groupList and
	 * childList to be set first.
	 */
	private void bindAdapter() {
		adapter = new PhoneListAdapter(this, groupList, childList);
		listView.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		listView.setVisibility(View.VISIBLE);
	}

	static void startUpload(FindLostPeopleNumListActivity activity) {
		int size = activity.resultList.size();
		// Records the attempt with the size of the whole result list, selected or not, and the
		// current time in seconds.
		activity.dataStore.insertRecord(activity.uid, 53, activity.gid,
				String.valueOf(activity.resultList.size()),
				System.currentTimeMillis() / 1000L);
		for (int i = 0; i < size; i++) {
			PhoneSelection person = (PhoneSelection) activity.resultList.get(i);
			boolean selected = person.hasSelected();
			boolean marked = person.isMainSet();
			boolean markedAgain = person.isMainSet();
			if (selected && marked && !markedAgain) {
				person.getSelectedPhones().clear();
			}
		}
		try {
			activity.uploadInfo = new JSONArray();
			activity.uploadRecords = new ArrayList();
			// Builds the same per-person pairs as FindLostPeopleMainNumActivity.uploadSelections:
			// up to four numbers as phone_1 to phone_4, with the first also used as the record
			// label.
			for (int i = 0; i < size; i++) {
				PhoneSelection person = (PhoneSelection) activity.resultList.get(i);
				if (person.hasSelected()) {
					JSONObject info = new JSONObject();
					LabeledValue record = new LabeledValue();
					record.setPrimary(false);
					info.put("ufid", person.getIndex());
					record.setType(person.getIndex());
					record.setValue(person.getTitle());
					List phones = person.getSelectedPhones();
					int phoneCount = phones.size();
					// 最多上传四个号码，第一个为主号
					for (int j = 0; j < phoneCount; j++) {
						switch (j) {
						case 0: {
							info.put("phone_1", phones.get(j));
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
					activity.uploadInfo.put(info);
					activity.uploadRecords.add(record);
				}
			}
			// Local contacts are updated from the JSON before any request is sent, so they change
			// whatever the server later replies.
			activity.dataStore.updateContactsFromJson(activity.uploadInfo);
			String url = "https://www.upload.example/apiV2/onUserSupplyUserfield.php?eid="
					+ Constants.protocolVersion + "&uid=" + activity.uid + "&token="
					+ activity.dataStore.getAccountValue(activity.uid, "token")
					+ "&gid=" + activity.gid + "&info_list="
					+ URLEncoder.encode(activity.uploadInfo.toString());
			Log.d(Constants.prefsName, "FindLostPeopleMainNumActivity -- 开始上传");
			// Logged before the threads start, so taskId is already set while they run;
			// handleUploadResponse removes this entry by that id.
			activity.taskId = activity.dataStore.insertLog(activity.uid, url,
					4, System.currentTimeMillis() / 1000L);
			// 一个线程执行上传，另一个线程监视上传
			activity.uploadThread = new NumListUploadThread(activity, url);
			activity.uploadThread.start();
			new NumListSuccessThread(activity).start();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super has finished the activity, so the exit slides out to the right.
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_people_phonelist);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.ab_bg_edit));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("选择上传号码");
		boolean success = UiUtils.replaceHomeIcon(this,
				R.drawable.icon_pre_dark);
		if (!success) {
			actionBar.setIcon(R.drawable.icon_pre_dark);
		}
		dataStore = DatabaseManager.getInstance(this, "chahaoyou");
		uid = dataStore.getLoginId();
		intent = getIntent();
		// The person is read from the shared static list; personId must be a valid index or get
		// throws.
		personId = intent.getIntExtra("personId", 0);
		resultList = FindLostPeopleResultActivity.personList;
		PhoneSelection person = (PhoneSelection) resultList.get(personId);
		gid = intent.getIntExtra("gid", 0);
		childList = new ArrayList();
		childList = new ArrayList();
		groupList = new ArrayList();
		// Each entry of getGroups() is a list of numbers and becomes one child list. Its group is
		// marked selected when every number is already among the person's selected phones, so an
		// empty group counts as selected.
		for (int i = 0; i < person.getGroups().size(); i++) {
			List localPhoneList = (List) person.getGroups().get(i);
			childList.add(localPhoneList);
			boolean selected = containsAll(person.getSelectedPhones(),
					localPhoneList);
			ContactGroup group = new ContactGroup(personId, i,
					person.getTitle(), selected);
			groupList.add(group);
		}
			listView = (ExpandableListView) findViewById(R.id.find_people_expandable_list);
			listView.setGroupIndicator(getResources().getDrawable(
					R.drawable.selector_expandlist_indicator));
			int width = UiUtils.getScreenWidth(this);
			// Places the expand indicator in a 40dp band ending 20dp from the right edge of the
			// screen.
			listView.setIndicatorBounds(width - UiUtils.dpToPx(this, 60.0F), width
					- UiUtils.dpToPx(this, 20.0F));
			bindAdapter();
			moreLayout = (RelativeLayout) findViewById(R.id.find_people_phone_list_more);
			// Taps on the layout are handled by NumListSelectAllListener, which is given this
			// activity.
			moreLayout.setOnClickListener(new NumListSelectAllListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.find_people_phonelist, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Returns to the result screen with the list, passing 0 as gid, and finishes this
			// activity.
			intent = new Intent(this, FindLostPeopleResultActivity.class);
			intent.putExtra("resultList", (Serializable) resultList);
			intent.putExtra("gid", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.pushin_fromleft,
					R.anim.pushout_toright);
			finish();
		} else if (item.getItemId() == R.id.find_people_phonelist_upload) {
			checkSelection();
		}
		return super.onOptionsItemSelected(item);
	}
}
