package com.selnevio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Name, mobile and remark with two lists of names.
 */
public final class SignupList {
	private String name;
	private String mobile;
	private String remark = "";
	private List signedNames = new ArrayList();
	private List pendingNames = new ArrayList();

	/**
	 * Gets the display name.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Sets the display name.
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the mobile/identifier.
	 */
	public final String getMobile() {
		return mobile;
	}

	/**
	 * Sets the mobile/identifier.
	 */
	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Gets the remark.
	 */
	public final String getRemark() {
		return remark;
	}

	/**
	 * Sets the remark.
	 */
	public final void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Gets the list of signed names.
	 */
	public final List getSignedNames() {
		return signedNames;
	}

	/**
	 * Adds a non-empty name to the signed names list.
	 */
	public final void addSignedName(String name) {
		if (name != null && !name.equals(""))
			signedNames.add(name);
	}

	/**
	 * Gets the list of pending names.
	 */
	public final List getPendingNames() {
		return pendingNames;
	}

	/**
	 * Checks whether a name is in the signed list; empty names count as contained.
	 */
	public final boolean isSignedName(String name) {
		if (name == null || name.equals(""))
			return true;
		return signedNames.contains(name);
	}

	/**
	 * Adds a non-empty name to the pending list.
	 */
	public final void addPendingName(String name) {
		if (name != null && !name.equals(""))
			pendingNames.add(name);
	}

	/**
	 * Checks whether a name is in the pending list; empty names count as contained.
	 */
	public final boolean isPendingName(String name) {
		if (name == null || name.equals(""))
			return true;
		return pendingNames.contains(name);
	}

}
