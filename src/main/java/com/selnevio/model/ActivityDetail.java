package com.selnevio.model;

import com.selnevio.contact.util.PhoneStringUtils;

/**
 * Record with contact names, descriptive strings and option flags.
 */
public final class ActivityDetail {
	public static boolean isDebug;
	public int position;
	public int count;
	public int order;
	public int state;
	private int level;
	private String remark;
	private String tagline;
	private String category;
	private String extra;
	private String extra2;
	private String summary;
	private long deadline;
	public int id;
	private int status;
	public int type;
	public String name;
	public String column;
	public String region;
	// Contact fields, returned masked when encrypted is set
	private String contactName;
	private String contactAlias;
	private String contactPhone;
	private String contactEmail;
	public String email;
	public String ownerPhone;
	public String ownerAddress;
	public String ownerEmail;
	public String ownerNote;
	public String startTimeText;
	public String endTimeText;
	public String venue;
	public String venueAddress;
	public String signupDeadline;
	public String capacity;
	public String fee;
	public String contactInfo;
	public String notes;
	public String extraLabel;
	public String extraA;
	public String extraB;
	public String extraC;
	public String home;
	public String rawTitle;
	public String extraF;
	public String extraG;
	public String extraH;
	// Region ids as the server sends them: province, city, province_n, city_n
	public int sortOrder;
	public int rank;
	public int score;
	public int priority;
	// Whether contact fields are masked on read
	public boolean encrypted;
	public boolean highSchoolUpdated;
	public boolean isOpen;
	public boolean allowSignup;
	public boolean isTop;
	public boolean needAudit;
	public boolean allowCancel;
	public boolean isHot;
	public boolean isRecommended;
	public boolean isFree;
	public boolean companyUpdated;
	public boolean hasFile;
	public boolean hasImage;
	public boolean allowComment;
	public boolean isVerified;
    public boolean isLocked;
	public boolean isFinished;

	/**
	 * Default constructor.
	 */
	public ActivityDetail() {}

	/**
	 * Full constructor; the flags are applied only when flagsParsed is set.
	 */
	public ActivityDetail(int id, int status, int type, String name, String region, String column,
						  String contactName, String contactAlias, String contactPhone, String contactEmail,
						  String email, String ownerPhone, String ownerAddress, String ownerEmail,
						  String ownerNote, String startTimeText, String endTimeText, String venue,
						  String venueAddress, String signupDeadline, String capacity, String fee,
						  String contactInfo, String notes, String extraLabel, String extraA,
						  String extraB, String extraC, String home, String rawTitle,
						  String extraF, String extraG, String extraH, boolean encrypted,
						  boolean flagsParsed, boolean[] flags) {
		int i = 0;
		this.id = id;
		this.status = status;
		this.type = type;
		this.name = name;
		this.column = column;
		this.region = region;
		this.contactName = contactName;
		this.contactAlias = contactAlias;
		this.contactPhone = contactPhone;
		this.contactEmail = contactEmail;
		this.email = email;
		this.ownerPhone = ownerPhone;
		this.ownerAddress = ownerAddress;
		this.ownerEmail = ownerEmail;
		this.ownerNote = ownerNote;
		this.startTimeText = startTimeText;
		this.endTimeText = endTimeText;
		this.venue = venue;
		this.venueAddress = venueAddress;
		this.signupDeadline = signupDeadline;
		this.capacity = capacity;
		this.fee = fee;
		this.contactInfo = contactInfo;
		this.notes = notes;
		this.extraLabel = extraLabel;
		this.extraA = extraA;
		this.extraB = extraB;
		this.extraC = extraC;
		this.home = home;
		this.rawTitle = rawTitle;
		this.extraF = extraF;
		this.extraG = extraG;
		this.extraH = extraH;
		this.encrypted = encrypted;
		if (flagsParsed) {
			this.highSchoolUpdated = flags[i++];
			this.isOpen = flags[i++];
			this.allowSignup = flags[i++];
			this.isTop = flags[i++];
			this.needAudit = flags[i++];
			this.allowCancel = flags[i++];
			this.isHot = flags[i++];
			this.isRecommended = flags[i++];
			this.isFree = flags[i++];
			this.companyUpdated = flags[i++];
			this.hasFile = flags[i++];
			this.hasImage = flags[i++];
			this.allowComment = flags[i++];
			this.isVerified = flags[i++];
			this.isLocked = flags[i++];
			this.isFinished = flags[i++];
		}
	}

	/**
	 * Gets the display name, masked if encrypted.
	 */
	public final String getDisplayName() {
		String name = encrypted ? PhoneStringUtils.maskPhone(getPrimaryPhone()) : getPrimaryPhone();
		return name;
	}

	/**
	 * Sets the status.
	 */
	public final void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Sets the deadline timestamp.
	 */
	public final void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	/**
	 * Sets the remark.
	 */
	public final void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Gets the first non-empty of the four phones.
	 */
	public final String getPrimaryPhone() {
		String primaryName;
		if ((contactName != null && !contactName.equals("")) || (contactAlias != null && !contactAlias.equals("")))
			primaryName = contactName != null && !contactName.equals("") ? contactName : contactAlias;
		else {
			primaryName = contactPhone != null && !contactPhone.equals("") ? contactPhone : contactEmail;
		}
		return primaryName;
	}

	/**
	 * Sets the level.
	 */
	public final void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Gets the contact name, masked if encrypted.
	 */
	public final String getContactName() {
		return encrypted ? PhoneStringUtils.maskPhone(contactName) : contactName;
	}

	/**
	 * Sets the tagline.
	 */
	public final void setTagline(String tagline) {
		this.tagline = tagline;
	}

	/**
	 * Gets phone 1 unmasked.
	 */
	public final String getPhone1() {
		return contactName;
	}

	/**
	 * Sets the category.
	 */
	public final void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Gets the contact alias, masked if encrypted.
	 */
	public final String getContactAlias() {
		return encrypted ? PhoneStringUtils.maskPhone(contactAlias) : contactAlias;
	}

	/**
	 * Sets the extra field.
	 */
	public final void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Gets phone 2 unmasked.
	 */
	public final String getPhone2() {
		return contactAlias;
	}

	/**
	 * Sets the extra2 field.
	 */
	public final void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	/**
	 * Sets the summary.
	 */
	public final void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Gets the contact phone, masked if encrypted.
	 */
	public final String getContactPhone() {
		return encrypted ? PhoneStringUtils.maskPhone(contactPhone) : contactPhone;
	}

	/**
	 * Sets the contact name.
	 */
	public final void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * Gets phone 3 unmasked.
	 */
	public final String getPhone3() {
		return contactPhone;
	}

	/**
	 * Sets the contact alias.
	 */
	public final void setContactAlias(String contactAlias) {
		this.contactAlias = contactAlias;
	}

	/**
	 * Gets the contact email, masked if encrypted.
	 */
	public final String getContactEmail() {
		return encrypted ? PhoneStringUtils.maskPhone(contactEmail) : contactEmail;
	}

	/**
	 * Sets the contact phone.
	 */
	public final void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	/**
	 * Gets phone 4 unmasked.
	 */
	public final String getPhone4() {
		return contactEmail;
	}

	/**
	 * Sets the contact email.
	 */
	public final void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	/**
	 * Gets the status.
	 */
	public final int getStatus() {
		return status;
	}

	/**
	 * Gets the remark.
	 */
	public final String getRemark() {
		return remark;
	}

	/**
	 * Gets the tagline.
	 */
	public final String getTagline() {
		return tagline;
	}

	/**
	 * Gets the category.
	 */
	public final String getCategory() {
		return category;
	}

	/**
	 * Gets the extra field.
	 */
	public final String getExtra() {
		return extra;
	}

	/**
	 * Gets the extra2 field.
	 */
	public final String getExtra2() {
		return extra2;
	}

	/**
	 * Gets the summary (pinyin of the second character).
	 */
	public final String getNote() {
		return summary;
	}

	/**
	 * Gets the deadline timestamp.
	 */
	public final long getDeadline() {
		return deadline;
	}

	/** Pick-list labels of the four phones, masked like the detail rows when encrypted. */
	public final String getLabel1() {
		return "手机：" + getContactName();
	}

	public final String getLabel2() {
		return "电话：" + getContactAlias();
	}

	public final String getLabel3() {
		return "固话：" + getContactPhone();
	}

	public final String getLabel4() {
		return "短号：" + getContactEmail();
	}
}
