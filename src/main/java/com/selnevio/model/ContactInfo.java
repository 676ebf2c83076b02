/*
 * Holds one labelled contact value with a checked flag, through plain getters and setters; checked
 * starts false, and label and value start null until set.
 */
package com.selnevio.model;

public final class ContactInfo {
    private String label;
    private String value;
    private boolean checked;

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final boolean isChecked() {
        return this.checked;
    }
}
