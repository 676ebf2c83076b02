package com.selnevio.database;

/**
 * The type DatabaseManager and every DAO share: the column lists their queries read and the region
 * list that fills p_province and p_city.
 */
public interface DatabaseApi {
	// Every userfield column; the member lists, searches and detail views read them by name.
	String[] FULL_COLUMNS = { "ufid", "loginUID", "uid", "gid", "name", "pinyin1", "pinyin2", "pinyin3",
			"pinyin4", "pinyin", "pinyinallfirst", "gender", "grade", "phone_1", "phone_2", "phone_3",
			"phone_4", "email", "qq", "inner_position", "company", "depart", "position", "birthday",
			"birthday_time", "school", "major", "classes", "student_id", "province", "city", "province_n",
			"city_n", "address", "home", "sign", "remark", "weibo", "weixin", "join_time", "active_flag",
			"flag_admin" };
	String[] LIST_COLUMNS = FULL_COLUMNS;
	String[] SEARCH_COLUMNS = FULL_COLUMNS;
	String[] NAME_COLUMNS = FULL_COLUMNS;
	String[] PROVINCE_COLUMNS = FULL_COLUMNS;
	String[] USER_FIELD_COLUMNS = FULL_COLUMNS;
	String[] userFieldColumns = FULL_COLUMNS;

	String[] USER_UPDATE_COLUMNS = { "mid", "loginUID", "typeid", "ufid", "uid", "gid", "flag_innerPosition",
			"flag_phone1", "flag_phone2", "flag_phone3", "flag_phone4", "flag_email", "flag_qq", "flag_weixin",
			"flag_weibo", "flag_company", "flag_depart", "flag_position", "flag_school", "flag_major",
			"flag_grade", "flag_classes", "flag_read", "updatetime" };

	String[] ACTIVITY_COLUMNS = { "aid", "mid", "loginUID", "gid", "from_uid", "title", "organizer", "content",
			"url", "image_url", "start_time", "end_time", "location", "type", "flag_read", "flag_signup",
			"flag_report", "recent_signup", "ps", "updatetime" };

	String[] BEHAVIOR_COLUMNS = { "uid", "gid", "type", "time", "value" };

	// The region list (res/raw/regions) as RegionStore.loadRegions read it when the DatabaseManager
	// was built: provinces (ids, names, display order) for p_province, cities (province ids, city
	// ids, names) for p_city.
	Integer[] sourceType = RegionStore.provinceIds.toArray(new Integer[0]);
	String[] sourceKey = RegionStore.provinceNames.toArray(new String[0]);
	Integer[] sourceValue = RegionStore.provinceOrders.toArray(new Integer[0]);
	Integer[] targetType = RegionStore.cityProvinceIds.toArray(new Integer[0]);
	Integer[] targetKey = RegionStore.cityIds.toArray(new Integer[0]);
	String[] targetValue = RegionStore.cityNames.toArray(new String[0]);
}
