package sync;

import com.selnevio.database.DatabaseManager;

/**
 * The DAOs' way back to the shared DatabaseManager while they sync groups and members: instance is
 * the manager (set when it is built), and through it they reach the tables of the other DAOs.
 */
public final class GroupSyncHelper {
	public static DatabaseManager instance;

	// personal.<column> of the user, an int column
	public static void updatePersonalInt(int uid, String column, int value) {
		instance.setAccountValue(uid, column, value);
	}

	// personal.<column> of the user, a text column
	public static void updatePersonalString(int uid, String column, String value) {
		instance.updateAccountInfo(uid, column, value);
	}

	// The user has this public group (pg_base)
	public static boolean hasGroup(int uid, int pgid) {
		return instance.hasPhoneGroup(uid, pgid);
	}

	// The public group's entries are stored (pg_base.hasdata)
	public static boolean hasGroupData(int uid, int pgid) {
		return instance.hasPhoneGroupData(uid, pgid);
	}
}
