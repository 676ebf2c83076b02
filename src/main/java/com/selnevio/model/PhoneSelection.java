/*
 * Holds the phone numbers offered under one titled, labeled category, arranged in ordered groups,
 * together with the numbers chosen from them. addPhone builds the groups in sequence and keeps
 * each number unique across them. selectMainPhone, addAllToSelected and the caller's own changes
 * fill the selection, and checkLongPhone records whether any chosen number has at least 8
 * characters. Extras, the auto-select flag and the main-set flag are values kept for callers.
 */
package com.selnevio.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PhoneSelection implements Serializable {

	private String title, label;

	private List<List<String>> groups;

	private List<String> selectedPhones;

	private int groupCount;

	private boolean mainSet;

	private List<String> extras;

	private boolean autoSelect;

	private boolean longPhoneFound;

	private int index;

	/**
	 * Starts with groups still null until the first addPhone call, groupCount 0, and empty
	 * selection and extras lists.
	 */
	private PhoneSelection(String title, int index, String label) {
		super();
		this.title = title;
		this.index = index;
		this.label = label;
		List<List<String>> list = new ArrayList<List<String>>();
		this.selectedPhones = new ArrayList<String>();
		this.groupCount = list.size();
		this.mainSet = false;
		this.extras = new ArrayList<String>();
	}

	public PhoneSelection(String title, int index, String label, byte unused) {
		this(title, index, label);
	}

	/**
	 * Despite the local name, keeps the numbers of 8 or more characters, in order, in a new list:
	 * "12345678" stays and "1234567" is dropped. The input list is not changed.
	 */
	public static List<String> filterLongPhones(List<String> list) {
		List<String> shortList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String num = list.get(i);
			if (num.length() >= 8) {
				shortList.add(num);
			}
		}
		return shortList;
	}

	/**
	 * 返回所有分组中的电话总数
	 * 
	 * @return
	 */
	public final int countPhones() {
		// Sums the sizes of all groups; 0 before the first addPhone.
		int curl = 0;
		if (groups != null) {
			int count = groups.size();
			for (int i = 0; i < count; i++) {
				List<String> curGroup = groups.get(i);
				curl += curGroup.size();
			}
		}
		return curl;
	}

	/**
	 * 添加对应分组的某个电话，此方法会判断该电话是否已经包含在任一分组中，若存在，则不会添加
	 * 
	 * @param groupIndex
	 *            分组
	 * @param phone
	 *            号码
	 */
	public final void addPhone(int groupIndex, String phone) {
		if (this.groups == null) {
			this.groups = new ArrayList<List<String>>();
		}
		if (phone == null || phone.equals("") || this.containsPhone(phone)) {
			return;
		}
		// Groups only grow at the end. With two groups, index 1 appends to the last group, index 2
		// opens a third, and index 0 or 3 is ignored without error, so callers must fill groups in
		// order.
		int lastGroup = groups.size();
		// 与最后一个位置相同则添加到最后一个list中
		if (groupIndex == lastGroup - 1) {
			groups.get(groupIndex).add(phone);
		} else if (groupIndex == lastGroup) {
			List<String> newGroup = new ArrayList<String>();
			newGroup.add(phone);
			this.groups.add(newGroup);
			// groupCount is updated only here, when a group is added.
			this.groupCount = groups.size();
		}
	}

	public final void setMainSet(boolean mainSet) {
		this.mainSet = mainSet;
	}

	public final boolean containsPhone(String phone) {
		if (phone != null && this.groups != null) {
			int count = groups.size();
			for (int i = 0; i < count; i++) {
				List<String> curGroup = this.groups.get(i);
				if (curGroup.contains(phone)) { // 如果已经包含了该电话，不再添加
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Moves the number to the front: remove drops an earlier copy so it appears once, then
	 * insertion at index 0 makes it the first selected number.
	 */
	public final void selectMainPhone(String mainPhone) {
		this.mainSet = true;
		Log.d("Chahaoyou", "mainPhone=" + mainPhone);
		if (selectedPhones == null) {
			selectedPhones = new ArrayList<String>();
		}
		selectedPhones.remove(mainPhone);
		selectedPhones.add(0, mainPhone);
		Log.d("Chahaoyou", "selectedPhone是=" + this.selectedPhones.get(0));
	}

	public final void setExtras(List<String> extras) {
		this.extras = extras;
	}

	public final List<String> getExtras() {
		return this.extras;
	}

	public final void setAutoSelect(boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	/**
	 * 是否还有选择
	 * 
	 * @return
	 */
	public final boolean hasSelected() {
		return this.selectedPhones != null && this.selectedPhones.size() > 0;
	}

	/**
	 * 获取分类标题
	 * 
	 * @return
	 */
	public final String getTitle() {
		return this.title;
	}

	/**
	 * 获取电话分组数
	 * 
	 * @return
	 */
	public final int getGroupCount() {
		return this.groupCount;
	}

	/**
	 * 获取电话分组标签
	 * 
	 * @return
	 */
	public final String getLabel() {
		return this.label;
	}

	/**
	 * 获取电话号码分组集合，其中List每一个分组号码为相同群组号码
	 * 
	 * @return
	 */
	public final List<List<String>> getGroups() {
		return this.groups;
	}

	/**
	 * 获取所有电话号码分组集合合并后的所有号码
	 * 
	 * @return
	 */
	public final List<String> getAllPhones() {
		// Returns a new flat list in group order, or null if no phone was ever added; null groups
		// are skipped.
		if (groups != null) {
			int count = groups.size();
			List<String> allPhones = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				List<String> curGroup = groups.get(i);
				if (curGroup != null) {
					int singleCount = curGroup.size();
					for (int j = 0; j < singleCount; j++) {
						String phone = curGroup.get(j);
						allPhones.add(phone);
					}
				}
			}
			return allPhones;
		}
		return null;
	}

	/**
	 * 获取该分组选择的电话
	 * 
	 * @return
	 */
	public final List<String> getSelectedPhones() {
		return this.selectedPhones;
	}

	/**
	 * 该分组是否已经指定了主要选择的号码
	 * 
	 * @return
	 */
	public final boolean isMainSet() {
		return this.mainSet;
	}

	/**
	 * 当选择器设置为自动选择时，该方法会返回true
	 * 
	 * @return
	 */
	public final boolean isAutoSelect() {
		return this.autoSelect;
	}

	/**
	 * Uses the same 8-character threshold as filterLongPhones and stores the result for
	 * hasLongPhone, which returns false until this has run.
	 */
	public final boolean checkLongPhone() {
		boolean contains = false;
		for (int i = 0; i < this.selectedPhones.size(); i++) {
			String number = selectedPhones.get(i);
			if (number.length() >= 8) {
				contains = true;
				break;
			}
		}
		this.longPhoneFound = contains;
		return this.longPhoneFound;
	}

	public final boolean hasLongPhone() {
		return longPhoneFound;
	}

	public final int getIndex() {
		return this.index;
	}

	/**
	 * Needs at least one addPhone call first, since groups is null until then. Appends, in group
	 * order, only numbers not yet selected, so existing selections keep their positions.
	 */
	public final void addAllToSelected() {
		for (int i = 0; i < groups.size(); i++) {
			List<String> curGroup = groups.get(i);
			for (int j = 0; j < curGroup.size(); j++) {
				String num = curGroup.get(j);
				if (!selectedPhones.contains(num)) {
					selectedPhones.add(num);
				}
			}
		}
	}

	/**
	 * Returns the first group itself rather than a copy, so changes to it alter this object; null
	 * when there are no groups.
	 */
	public final List<String> getFirstGroup() {
		if (this.groups != null && this.groups.size() > 0) {
			return this.groups.get(0);
		}
		return null;
	}

}
