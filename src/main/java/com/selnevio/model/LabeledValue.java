/*
 * Holds a value with an optional label, an int type and a primary flag. The no-argument and
 * value-only constructors leave primary true, while the three-argument one sets it false. type can
 * be set but has no getter here.
 */
package com.selnevio.model;

public final class LabeledValue {

	private String label,value;

	private int type;

	private boolean primary = true;

	public LabeledValue() {
	}

	
	public LabeledValue(int type, String curVal, String curLabel) {
		super();
		this.type = type;
		this.value = curVal;
		this.label = curLabel;
		primary = false;
	}
	
	public LabeledValue(String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final boolean isPrimary() {
		return primary;
	}

}
