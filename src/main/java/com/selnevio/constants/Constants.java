/*
 * Holds the app's process-wide settings and mutable session state as public static fields that any
 * class may read or overwrite. The fixed values are preference file names, preference keys,
 * message codes, tab and view-mode ids, and phone-number prefix tables. Session fields such as
 * currentUser, isLoggedIn, userToken and currentActivity start empty and are changed at run time.
 * disclaimerText is built from schoolName when the class is initialized, so a later change to
 * schoolName does not show in it.
 */
package com.selnevio.constants;

import com.selnevio.model.ActivityDetail;

import java.util.Arrays;
import java.util.List;

/**
 * Application constants and static configuration values.
 */
public final class Constants {

	// App name
	public static String schoolName = "新课堂同学录";


	public static int initialCount = 0;

	public static int protocolVersion = 11;

	/**
	 * The update and news codes are adjacent values, and so are the activity and birthday codes.
	 */
	public static int codeUpdate = 16385;
	public static int codeNews = 16386;
	public static int codeActivity = 16641;
	public static int codeBirthday = 16642;

	public static String appTag = "seeme";

	public static String appPrefix = "chy";

	public static String currentUser = null;

	public static int loginState = 0;

	public static boolean isLoggedIn = false;

	public static boolean isDebug = false;

	public static String userToken = null;

	public static String userName = null;

	public static String prefsName = "Chahaoyou";

	public static String pushPrefsName = "Chahaoyou_push";

	public static String memoryPrefsName = "Chahaoyou_memory";

	public static String testPrefsName = "Chahaoyou_test";

	public static boolean isFirstRun = false;

	public static boolean isRunning = false;

	public static int pageSize = 1;

	public static String clientIdKey = "client_id";

	public static String preferenceName = "chahaoyou";

	public static String msgSwitchActivityKey = "msg_switch_activity";

	public static String newAppFlagKey = "flag_newapp";

	public static String activityClassName = "com.selnevio.xkt.activity";

	/**
	 * Tab ids run from 1 to 3 and overlap with the view-mode values 1 and 2, so a bare int does
	 * not say which kind it is.
	 */
	public static int tabMessage = 1;
	public static int tabActivity = 2;
	public static int tabMine = 3;

	public static String lastSearch = "";

	public static String lastKeyword = "";

	public static int unreadTotal = 0;
	public static String currentTitle = "";
	public static boolean isSignupOpen = false;
	public static ActivityDetail currentActivity = null;
	public static String currentTag = null;

	public static int viewModeList = 1;
	public static int viewModeGrid = 2;
	// Phone number prefixes
	public static String[] unicomPrefixes = {"133", "153", "180", "181", "189"};
	public static String[] telecomPrefixes = {"130", "131", "132", "155", "156", "185", "186", "145"};
	public static String[] mobilePrefixes = {"134", "135", "136", "137", "138", "139", "150", "151", "152",
			"157", "158", "159", "182", "183", "187", "188", "147"};
	// List views for phone prefix matching
	public static List unicomPrefixList = Arrays.asList(Constants.unicomPrefixes);
	/**
	 * Arrays.asList keeps each list backed by its array, so replacing an array element changes the
	 * list; the lists are fixed-size, and add or remove throws UnsupportedOperationException.
	 */
	public static List telecomPrefixList = Arrays.asList(Constants.telecomPrefixes);
	public static List mobilePrefixList = Arrays.asList(Constants.mobilePrefixes);

	// Sample activity notice text
	public static final String disclaimerText = "       这是一个" + schoolName + "活动通知的示例，并不是广告。如果您下次在" + schoolName + "中收到活动通知，那是您所在的组织正在邀请您参加将要举办的活动。\n\n       如果您对举办的活动感兴趣，可以点击报名按钮进行报名，除此之外您还可以看到其他哪些朋友也报名了此次活动。\n\n       活动通知是" + schoolName + "的重要新功能，他可以对组织中安装了" + schoolName + "的用户发送免费的活动通知，并且在网页后台统计报名人员的名单。非常适合班级、社团、院系、机关单位组织内部活动使用。";
}
