package com.selnevio.model;

import android.database.Cursor;

import com.selnevio.database.DatabaseManager;

import org.json.JSONArray;

/**
 * Activity/event message loaded from the database.
 * Contains event metadata (title, location, time range) plus signup tracking.
 */
public final class ActivityMessage {
	private String content;
	private int type;
	// Value of the "ps" column
	private String remark;
	private int messageId;
	// Id passed to the constructor
	private int recordId;
	private int groupId;
	private long updateTime;
	private String imageUrl;
	private String title;
	private long startTime;
	private long endTime;
	private String organizer;
	private String location;
	private boolean signedUp;
	// Raw JSON string of recent signups
	private String recentSignupJson;
	// Parsed JSON array of recent signups
	private JSONArray recentSignups;

	/**
	 * Constructs a new ActivityMessage from the database.
	 *
	 * @param activityId the activity ID in the database
	 * @param db         the DatabaseManager instance
	 */
	public ActivityMessage(int activityId, DatabaseManager db) {
		// Fields other than recordId keep their Java defaults when the query returns no row.
		this.recordId = activityId;
		Cursor cursor = db.getActivity(activityId);
		try {
			if (cursor.moveToNext()) {
				messageId = cursor.getInt(cursor.getColumnIndex("mid"));
				groupId = cursor.getInt(cursor.getColumnIndex("gid"));
				type = cursor.getInt(cursor.getColumnIndex("type"));
				updateTime = cursor.getLong(cursor.getColumnIndex("updatetime"));
				imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
				title = cursor.getString(cursor.getColumnIndex("title"));
				startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
				endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
				organizer = cursor.getString(cursor.getColumnIndex("organizer"));
				location = cursor.getString(cursor.getColumnIndex("location"));
				signedUp = cursor.getInt(cursor.getColumnIndex("flag_signup")) == 1;
				content = cursor.getString(cursor.getColumnIndex("content"));
				recentSignupJson = cursor.getString(cursor.getColumnIndex("recent_signup"));
				remark = cursor.getString(cursor.getColumnIndex("ps"));
				// A null or malformed recent_signup throws here; the ps column has
				// already been read.
				recentSignups = new JSONArray(recentSignupJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is always closed, also when reading a column fails.
			cursor.close();
		}
	}

	/**
	 * Gets the number of people who have signed up.
	 */
	public final int getSignupCount() {
		int count = 0;
		if (!com.selnevio.contact.util.PhoneStringUtils.isEmpty(recentSignupJson))
		{
			try {
				if (recentSignups == null)
					recentSignups = new JSONArray(recentSignupJson);
				count = recentSignups.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * Sets the recent signup list from a JSON string.
	 *
	 * @param json the JSON array string
	 */
	public final void setRecentSignup(String json) {
		this.recentSignupJson = json;
		try {
			this.recentSignups = new JSONArray(recentSignupJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets whether the current user has signed up.
	 */
	public final void setSignedUp(boolean flag) {
		signedUp = flag;
	}

	/**
	 * Gets a "、"-separated string of signed-up names.
	 */
	public final String getSignupNames() {
		String result = "";
		if (getSignupCount() == 0) {
			result = "还没有人报名，快去抢沙发吧！";
		} else {
			try {
				recentSignups = new JSONArray(recentSignupJson);
				int count = recentSignups.length();
				for (int i = 0; i < count; i++) {
					if (i > 0) result += "、";
					result += recentSignups.getString(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "还没有人报名，快去抢沙发吧！";
			}
		}
		return result;
	}

	/**
	 * Gets the record ID.
	 */
	public final int getRecordId() {
		return recordId;
	}

	/**
	 * Gets the message ID.
	 */
	public final int getMessageId() {
		return messageId;
	}

	/**
	 * Gets the group ID.
	 */
	public final int getGroupId() {
		return groupId;
	}

	/**
	 * Gets the last update timestamp.
	 */
	public final long getUpdateTime() {
		return updateTime;
	}

	/**
	 * Gets the banner image URL.
	 */
	public final String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Gets the event title.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Gets a formatted date/time range string (e.g., "03月15日 14:00~16:00").
	 */
	public final String getTimeRange() {
		DateRange startDate = new DateRange(startTime);
		DateRange endDate = new DateRange(endTime);
		return startDate.format(endDate);
	}

	/**
	 * Gets a human-readable countdown string (e.g., "距离活动开始还有2天3小时").
	 */
	public final String getCountdown() {
		String str = "";
		long now = System.currentTimeMillis() / 1000;
		long diff = startTime - now;
		if (diff < 0) {
			str += now >= endTime ? "活动已结束" : "活动进行中";
		} else if (diff <= 3600) {
			str += "活动将于1小时内开始";
		} else if (diff <= 24 * 3600) {
			long hours = diff / 3600;
			str += "距离开始还有" + hours + "小时";
		} else {
			int days = (int) (diff / 86400);
			int hours = (int) ((diff % 86400) / 3600);
			if (hours == 0)
				str += "距离活动开始还有" + days + "天";
			else
				str += "距离活动开始还有" + days + "天" + hours + "小时";
		}
		return str;
	}

	/**
	 * Gets the organizer name.
	 */
	public final String getOrganizer() {
		return organizer;
	}

	/**
	 * Gets the event venue.
	 */
	public final String getLocation() {
		return location;
	}

	/**
	 * Returns true if the current user has signed up.
	 */
	public final boolean isSignedUp() {
		return signedUp;
	}

	/**
	 * Gets the event description/content.
	 */
	public final String getContent() {
		return content;
	}

	/**
	 * Gets the message type.
	 */
	public final int getType() {
		return type;
	}

	/**
	 * Returns true if the event has expired (end time passed).
	 */
	public final boolean isExpired() {
		long now = System.currentTimeMillis() / 1000;
		return now >= endTime;
	}

	/**
	 * Gets the remark.
	 */
	public final String getRemark() {
		return remark;
	}
}
