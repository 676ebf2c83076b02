package com.selnevio.model;

/**
 * One row of the manage-groups screen: its kind (Constants.viewModeList for an organisation,
 * Constants.viewModeGrid for a public phone group), its id (gid or pgid) and its display name.
 */
public final class GroupInfo {
	private final int type;
	private final int id;
	private final String name;

	public GroupInfo(int type, int id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	public final int getType() {
		return type;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}
}
