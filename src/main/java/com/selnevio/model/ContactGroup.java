package com.selnevio.model;

/**
 * One group row of the number pick lists: the person (index into the result list) and which of
 * that person's phone groups it shows, the person's name, and whether the whole group is checked.
 */
public final class ContactGroup {
	private final int personIndex;
	private final int groupIndex;
	private final String name;
	private boolean checked;

	public ContactGroup(int personIndex, int groupIndex, String name, boolean checked) {
		this.personIndex = personIndex;
		this.groupIndex = groupIndex;
		this.name = name;
		this.checked = checked;
	}

	public final int getPersonIndex() {
		return personIndex;
	}

	public final String getName() {
		return name;
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}
}
