package com.selnevio.model;

/**
 * One section of the group-SMS list: its name, how many contacts it holds and how many of them
 * are selected.
 */
public final class ContactGroup2 {
	private final String name;
	private final int count;
	private int selectedCount;

	public ContactGroup2(String name, int count, int selectedCount) {
		this.name = name;
		this.count = count;
		this.selectedCount = selectedCount;
	}

	public final String getName() {
		return name;
	}

	public final int getCount() {
		return count;
	}

	public final int getSelectedCount() {
		return selectedCount;
	}

	public final void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	public final void increaseSelected() {
		selectedCount++;
	}

	public final void decreaseSelected() {
		selectedCount--;
	}
}
