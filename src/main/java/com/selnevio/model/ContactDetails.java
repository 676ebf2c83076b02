package com.selnevio.model;

/**
 * Plain mutable holder for one contact row. Setters do no checks, so every field may be null, and
 * the int fields stay 0 until set. The remark can be set here but has no getter, so callers
 * cannot read it back through this class; nickname holds the row's real number.
 */
public final class ContactDetails {
	private int rowId;
	private int type;
	private int count;
	private String name;
	private String nickname;
	private String email;
	private String phone;
	private String address;
	private String note;
	private String remark;

	public final int getRowId() {
		return this.rowId;
	}

	public final void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getType() {
		return this.type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getNickname() {
		return this.nickname;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getName() {
		return this.name;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getEmail() {
		return this.email;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getPhone() {
		return this.phone;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getAddress() {
		return this.address;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getNote() {
		return this.note;
	}
}
