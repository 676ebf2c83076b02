package com.selnevio.model;

/**
 * One organisation row of the message settings: gid and name, whether its activity messages are
 * on (as now shown and switched; wasActivityOn keeps the stored value to tell what changed), the
 * last state kept while the all-switch is off (flag_msg_activity_last), and whether the row can
 * be switched (the all-switch is on).
 */
public final class MsgConfigItem {
	private final int id;
	private final String title;
	private boolean activityOn;
	private boolean lastOn;
	private final boolean wasActivityOn;
	private boolean enabled;

	public MsgConfigItem(int id, String title, boolean activityOn, boolean lastOn, boolean wasActivityOn,
			boolean enabled) {
		this.id = id;
		this.title = title;
		this.activityOn = activityOn;
		this.lastOn = lastOn;
		this.wasActivityOn = wasActivityOn;
		this.enabled = enabled;
	}

	public final int getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}

	/** The state the row's switch shows. */
	public final boolean isActivityOn() {
		return activityOn;
	}

	public final boolean wasActivityOn() {
		return wasActivityOn;
	}

	/** Keeps the state as the last one (flag_msg_activity_last), when the all-switch goes off. */
	public final void setLastOn(boolean on) {
		lastOn = on;
	}

	/** The user flipped the row's switch. */
	public final void setChecked(boolean on) {
		activityOn = on;
	}

	/** The last state kept while the all-switch is off. */
	public final boolean isLastOn() {
		return lastOn;
	}

	/** Sets the state shown: off with the all-switch, the last one back when it goes on again. */
	public final void setActivityOn(boolean on) {
		activityOn = on;
	}

	/** The all-switch lets the row be switched (on) or not (off). */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
