/*
 * Feeds an expandable list in which each group stands for a person and each child is one of that
 * person's phone numbers. Children come from phoneLists by group position. The PhoneSelection
 * behind a group is found through the group's person index into the person list. Each child uses a
 * rich layout when a carrier or a location is known for its number, and a plain layout otherwise.
 * At most one child of a person shows checked: the first selected phone, while the main flag is
 * set. Clicks go to FindPeopleChildClickListener, which changes that choice and redraws.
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
 * 寻人列表适配器
 */
@SuppressLint("NewApi")
public final class FindPeopleAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private DatabaseManager databaseManager;

	/**
	 * ContactGroup entries, one per list group; group position i here pairs with position i in
	 * phoneLists.
	 */
	public List groups;
	/**
	 * The list object held in FindLostPeopleResultActivity.personList at construction; a later
	 * reassignment of that static field is not seen here. It is indexed by
	 * ContactGroup.getPersonIndex, not by group position.
	 */
	public List people;
	/**
	 * One List of phone strings per group, in group order; getChildrenCount and getPhone index it
	 * directly.
	 */
	public List phoneLists;

	private final int typeGroupHeader = 0;
	private final int typeSingleItem = 1;
	private final int typeMultiItem = 2;

	/**
	 * 构造
	 */
	public FindPeopleAdapter(Context context, List groups, List phoneLists) {
		super();
		inflater = LayoutInflater.from(context);
		people = FindLostPeopleResultActivity.personList;
		this.groups = groups;
		this.phoneLists = phoneLists;
		// Supplies the location shown for each number, looked up from the number's prefix.
		this.databaseManager = DatabaseManager.getInstance(context, "chahaoyou");
	}

	// 仅供内部方法调用，除此之外不要去调用这条
	private String getPhone(int groupPosition, int childPosition) {
		// Casts and indexes directly, so an out-of-range position or a non-List/non-String element
		// throws here.
		List childList = ((List) phoneLists.get(groupPosition));
		String phone = ((String) childList.get(childPosition));
		return phone;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getPhone(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("NewApi")
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Returns 0 (plain row) only when both the carrier name and the location are empty. For
		// example, a number with a known carrier but no location gets 1.
		String phone = this.getPhone(groupPosition, childPosition);
		String carrier = PhoneStringUtils.getCarrierName(phone);
		String city = this.databaseManager.getPhoneLocation(PhoneStringUtils.extractPhonePrefix(phone));
		// Both lookups must return non-null strings, since isEmpty is called on each.
		if (carrier.isEmpty() && city.isEmpty()) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getChildTypeCount() {
		// Matches the two values getChildType returns (0 and 1), so a recycled view always carries
		// the holder type expected in getChildView.
		return 2;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		// The group leads to its person through the stored index into people, not through its own
		// position.
		int i = ((ContactGroup) groups.get(groupPosition)).getPersonIndex();
		PhoneSelection person = (PhoneSelection) people.get(i);

		String phone = this.getPhone(groupPosition, childPosition);
		String carrier = PhoneStringUtils.getCarrierName(phone);
		String city = this.databaseManager.getPhoneLocation(PhoneStringUtils.extractPhonePrefix(phone));
		List selectedPhones = person.getSelectedPhones();

		boolean isSelected;
		// The test uses ==, so it matches only the identical String object; the listeners built
		// below pass this same phone object on to selectMainPhone.
		if (person.isMainSet() && selectedPhones.get(0) == phone) {
			isSelected = true;
		}
		else {
			isSelected = false;
		}
		Log.d("Chahaoyou", "isSelected=="+isSelected);

		FindPeopleSingleHolder singleHolder = null;
		FindPeopleChildHolder multiHolder = null;
		// Recomputes the type, repeating both lookups. The type decides the layout to inflate and
		// which holder gets filled, so only one of the two holders is non-null below.
		int type = this.getChildType(groupPosition, childPosition);
		Log.d("Chahaoyou", "type=="+type);
		// A null view means no recycled row of this type is available, so a layout is inflated and
		// its holder stored in the tag.
		if (view == null) {
			switch (type) {
			case 1:
				// Inflated without a parent, unlike type 0, which passes the parent with
				// attachToRoot false. So this root's layout params are not resolved against the
				// list.
				view = inflater.inflate(R.layout.find_people_main_item, null);
				multiHolder = new FindPeopleChildHolder();
				multiHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.find_people_main_layout_item);
				multiHolder.selectBox = (CheckBox) view.findViewById(R.id.find_people_main_select);
				multiHolder.numberView = (TextView) view.findViewById(R.id.find_people_main_number);
				multiHolder.placeView = (TextView) view.findViewById(R.id.find_people_main_place);
				multiHolder.bundleView = (TextView) view.findViewById(R.id.find_people_main_bundle);
				view.setTag(multiHolder);
				break;
			case 0:
				view = inflater.inflate(R.layout.find_people_main_item_single, parent, false);
				singleHolder = new FindPeopleSingleHolder();
				singleHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.find_people_main_item_single_layout);
				singleHolder.numberView = (TextView) view.findViewById(R.id.find_people_main_single_number);
				singleHolder.selectBox = (CheckBox) view.findViewById(R.id.find_people_main_single_select);
				view.setTag(singleHolder);
				break;
			}
		}
		else {
			// The list recycles views per child type, so the tag can be cast to the holder that
			// matches this type.
			switch (type) {
			case 1:
				// 多项（归属地、运营商、选择框、号码）
				Log.d(Constants.testPrefsName, person.getTitle()+","+phone+","+type);
				multiHolder = (FindPeopleChildHolder) view.getTag();
				break;
			case 0:
				// 单项（选择框、号码）
				Log.d(Constants.testPrefsName, person.getTitle()+","+phone+","+type);
				singleHolder = (FindPeopleSingleHolder) view.getTag();
				break;
			}
		}

		// Listeners are rebuilt on every bind because a recycled row may now show another person
		// or number.
		switch (type) {
		case 1:
			multiHolder.numberView.setText(phone);
			multiHolder.itemLayout.setOnClickListener(new FindPeopleChildClickListener(this, person, phone));
			multiHolder.placeView.setText(city);
			multiHolder.bundleView.setText(carrier);
			multiHolder.selectBox.setChecked(isSelected);
			// The row and its checkbox each get a listener, so clicking either one toggles the
			// same number.
			multiHolder.selectBox.setOnClickListener(new FindPeopleChildClickListener(this, person, phone));
			break;
		case 0:
			// 单项呈现
			singleHolder.itemLayout.setOnClickListener(new FindPeopleChildClickListener(this, person, phone));
			singleHolder.numberView.setText(phone);
			singleHolder.selectBox.setChecked(isSelected);
			singleHolder.selectBox.setOnClickListener(new FindPeopleChildClickListener(this, person, phone));
			break;
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List childList = ((List) phoneLists.get(groupPosition));
		int count = childList.size();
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
		FindPeopleGroupHolder holder = null;

		if (view == null) {
			// Group rows have a single layout, so a recycled view always carries a
			// FindPeopleGroupHolder.
			view = inflater.inflate(R.layout.find_people_main_group, null);
			holder = new FindPeopleGroupHolder();
			holder.nameView = (TextView) view.findViewById(R.id.find_people_main_group_name);
			view.setTag(holder);
		}
		else {
			holder = (FindPeopleGroupHolder) view.getTag();
		}

		final ContactGroup group = (ContactGroup) groups.get(groupPosition);
		holder.nameView.setText(group.getName());
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when the lists change, so they are not reported as
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not list-selectable; toggling is done only by the click listeners set on
		// each row and checkbox.
		return false;
	}

}
