package com.selnevio.model;

/**
 * One row of the sliding group menu. viewType: 0 a group, 1 a section tag, 2 a function. type: 1
 * a local entry (subType 1 最近查看, 2 创建组织), 2 an organisation (groupId = gid), 3 a public
 * phone group (groupId = pgid).
 */
public final class GroupItem {
	private final int viewType;
	private final int type;
	private final int subType;
	private final String name;
	private final int groupId;
	private boolean selected;

	public GroupItem(int viewType, int type, int subType, String name, int groupId, boolean selected) {
		this.viewType = viewType;
		this.type = type;
		this.subType = subType;
		this.name = name;
		this.groupId = groupId;
		this.selected = selected;
	}

	public final int getViewType() {
		return viewType;
	}

	public final int getType() {
		return type;
	}

	public final int getSubType() {
		return subType;
	}

	public final String getName() {
		return name;
	}

	public final int getGroupId() {
		return groupId;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
}
