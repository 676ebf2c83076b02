/*
 * Feeds an expandable list where each group is a person with a group checkbox, and each child is
 * one of their numbers with its own checkbox, so several numbers per person can be selected. Group
 * position indexes phoneLists, and the group's person index picks the PhoneSelection from the
 * shared person list. A child shows checked when its number is in the person's selected list; a
 * group shows checked from its own flag. PhoneListChildClickListener and
 * PhoneListGroupClickListener change those lists and flags, then redraw.
 */
package com.selnevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ContactGroup;
import com.selnevio.model.PhoneSelection;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.FindLostPeopleResultActivity;

import java.util.List;

/**
 * 输入项列表适配器
 */
@SuppressLint("NewApi")
public final class PhoneListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private DatabaseManager databaseManager;

	/**
	 * ContactGroup entries; position i pairs with position i in phoneLists, and the click
	 * listeners read this list directly.
	 */
	public List groups;
	public List people;
	public List phoneLists;

	private final int typeGroupHeader = 0;
	private final int typeSingleItem = 1;
	private final int typeMultiItem = 2;

	/**
	 * Number of phones in a group; the child click listener compares its selected count against
	 * this.
	 */
	public int getPhoneCount(int groupPosition) {
		return ((List) phoneLists.get(groupPosition)).size();
	}

	/**
	 * Public so PhoneListChildClickListener can test each number of a group against the selected
	 * list.
	 */
	public String getPhone(int groupPosition, int childPosition) {
		return (String) ((List) phoneLists.get(groupPosition)).get(childPosition);
	}

	/**
	 * 构造
	 */
	public PhoneListAdapter(Context context, List groups, List phoneLists) {
		super();
		inflater = LayoutInflater.from(context);
		// The list object held in FindLostPeopleResultActivity.personList when built; the click
		// listeners read people from this adapter, not from that field.
		people = FindLostPeopleResultActivity.personList;
		this.groups = groups;
		this.phoneLists = phoneLists;
		this.databaseManager = DatabaseManager.getInstance(context, "chahaoyou");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getPhone(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		String phone = this.getPhone(groupPosition, childPosition);
		String carrier = PhoneStringUtils.getCarrierName(phone);
		String city = this.databaseManager.getPhoneLocation(PhoneStringUtils.extractPhonePrefix(phone));
		if (carrier.isEmpty() && city.isEmpty()) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getChildTypeCount() {
		// Covers the two values getChildType returns, so recycled views keep the matching holder.
		return 2;
	}

	@SuppressLint("NewApi")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		int i = ((ContactGroup) groups.get(groupPosition)).getPersonIndex();
		PhoneSelection person = (PhoneSelection) people.get(i);
		String phone = this.getPhone(groupPosition, childPosition);
		// contains compares with equals, so any equal string in the selected list checks this row,
		// whichever listener added it.
		boolean isSelected = person.getSelectedPhones().contains(phone);
		String carrier = PhoneStringUtils.getCarrierName(phone);
		String city = this.databaseManager.getPhoneLocation(PhoneStringUtils.extractPhonePrefix(phone));

		SelectableHolder sh = null;
		ImportResultHolder ih = null;
		// The type picks both the layout and the holder, so only ih or sh is set below.
		int type = this.getChildType(groupPosition, childPosition);
		if (view == null) {
			switch (type) {
			case 1:
				Log.d(Constants.testPrefsName, "null"+person.getTitle()+","+phone+","+type);
				// Both layouts are inflated with the parent and attachToRoot false, so layout
				// params resolve without attaching.
				view = inflater.inflate(R.layout.find_people_phonelist_item, parent, false);
				ih = new ImportResultHolder();
				ih.itemLayout = (RelativeLayout) view.findViewById(R.id.find_people_phonelist_item_layout);
				ih.numberView = (TextView) view.findViewById(R.id.find_people_phonelist_number);
				ih.selectBox = (CheckBox) view.findViewById(R.id.find_people_phonelist_select);
				ih.placeView = (TextView) view.findViewById(R.id.find_people_phonelist_place);
				ih.bundleView = (TextView) view.findViewById(R.id.find_people_phonelist_bundle);
				view.setTag(ih);
				break;
			case 0:
				Log.d(Constants.testPrefsName, "null"+person.getTitle()+","+phone+","+type);
				view = inflater.inflate(R.layout.find_people_phonelist_item_single, parent, false);
				sh = new SelectableHolder();
				sh.itemLayout = (RelativeLayout) view.findViewById(R.id.find_people_phonelist_item_single_layout);
				sh.numberView = (TextView) view.findViewById(R.id.find_people_phonelist_single_number);
				sh.selectBox = (CheckBox) view.findViewById(R.id.find_people_phonelist_single_select);
				view.setTag(sh);
				break;
			}
		}
		else {
			// A recycled view comes from the same child type, so its tag can be cast to the
			// matching holder.
			switch (type) {
			case 1:
				Log.d(Constants.testPrefsName, person.getTitle()+","+phone+","+type);
				ih = (ImportResultHolder) view.getTag();
				break;
			case 0:
				Log.d(Constants.testPrefsName, person.getTitle()+","+phone+","+type);
				sh = (SelectableHolder) view.getTag();
				break;
			}
		}

		// Listeners carry the group position and number and are rebuilt on each bind, since a
		// recycled row may show another child.
		switch (type) {
		case 1:
			ih.itemLayout.setOnClickListener(new PhoneListChildClickListener(this, groupPosition, phone));
			ih.numberView.setText(phone);
			ih.bundleView.setText(carrier);
			ih.placeView.setText(city);
			ih.selectBox.setChecked(isSelected);
			ih.selectBox.setOnClickListener(new PhoneListChildClickListener(this, groupPosition, phone));
			break;
		case 0:
			// 单号呈现
			sh.itemLayout.setOnClickListener(new PhoneListChildClickListener(this, groupPosition, phone));
			sh.numberView.setText(phone);
			sh.selectBox.setChecked(isSelected);
			sh.selectBox.setOnClickListener(new PhoneListChildClickListener(this, groupPosition, phone));
			break;
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = ((List) phoneLists.get(groupPosition)).size();
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		TitleCheckHolder holder = null;

		if (view == null) {
			// Inflated without a parent, so the root's layout params are not resolved against the
			// list.
			view = inflater.inflate(R.layout.find_people_phonelist_group, null);
			holder = new TitleCheckHolder();
			holder.nameView = (TextView) view.findViewById(R.id.find_people_phonelist_group_name);
			holder.selectBox = (CheckBox) view.findViewById(R.id.find_people_phonelist_group_select);
			view.setTag(holder);
		}
		else {
			holder = (TitleCheckHolder) view.getTag();
		}

		final ContactGroup group = (ContactGroup) groups.get(groupPosition);
		holder.nameView.setText(group.getName());
		// The group checkbox follows the group's own flag, which only the two click listeners
		// change.
		holder.selectBox.setChecked(group.isChecked());
		// Rebound each time because a recycled group view may now belong to another position.
		holder.selectBox.setOnClickListener(new PhoneListGroupClickListener(this, groupPosition));
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which move when the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not list-selectable; checking works only through the listeners set on the
		// row and the checkbox.
		return false;
	}
}
