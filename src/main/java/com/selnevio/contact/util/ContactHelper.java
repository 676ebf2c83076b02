/*
 * Matches organization members to device contacts by display name and collects, for each matched
 * name, the device phone numbers that the member record does not already hold.
 * loadOrganizationMembers builds the member list from database rows whose name occurs once,
 * putting up to four cleaned phones in group 0 of each record. collectContacts queries the
 * contacts provider for those names and gathers the extra numbers for each name. When that gives
 * more than three records, sampleRecords keeps three at random. Every returned record has all its
 * phones selected and auto-select turned on.
 */
package com.selnevio.contact.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.selnevio.database.DatabaseManager;
import com.selnevio.model.PhoneSelection;

import java.util.ArrayList;
import java.util.List;

public final class ContactHelper {

	/**
	 * Returns an empty list when orgMembers is null. Otherwise the selection gets one '?'
	 * placeholder per member, with member titles as the arguments, so two members give
	 * "display_name in (?,?)".
	 */
	public static List collectContacts(Context context, List orgMembers) {
		List collected = new ArrayList();
		// 得到ContentResolver对象，内容提供者的工具
		ContentResolver cr = context.getContentResolver();

		// index is the group slot that new numbers go into for the current record. index2 counts
		// name matches across all cursor rows and is only printed.
		int index = 0;
		int index2 = 0;
		String clause = "display_name in " + "(";
		int orgSize = 0;
		PhoneSelection curRecord = null;
		String label = "";

		if (orgMembers != null) {
			orgSize = orgMembers.size();
			String[] names = new String[orgSize];
			for (int j = 0; j < orgSize; j++) {
				PhoneSelection st = (PhoneSelection) orgMembers.get(j);
				if (j > 0)
					clause = clause + ",";
				clause = clause + "?";
				names[j] = String.valueOf(st.getTitle());
			}
			clause = clause + ")";

			// 查询条件为显示的字段中包括查询的人的名字
			// 1.地址，2.根据字段查询
			Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID,
							ContactsContract.Contacts.DISPLAY_NAME }, clause,
					names, ContactsContract.Contacts.DISPLAY_NAME + " asc");
			String contactName;
			PhoneSelection st = null;
			String contractId;

			// 遍历查询到的结果，得到对应的人名字和所有电话，最后存到list中返回
			while (cursor.moveToNext()) {
				System.out.println("-------------------------------");
				contactName = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// Only the first member with this name is used, both for the numbers the cloud
				// holds (extras) and for the set of numbers to exclude.
				st = findRecordByName(orgMembers, contactName);
				if (st != null) {
					label = "";
					// When several members share the name, label ends up as the label of the last
					// one in the list.
					for (int j = 0; j < orgSize; j++) {
						PhoneSelection st2 = (PhoneSelection) orgMembers.get(j);
						if (contactName.equals(st2.getTitle())) {
							index2++;
							label = st2.getLabel();
							System.out.println(label);
							System.out.println(contactName);
						}
					}
					// Results are sorted by display name, so equal names arrive together. A run of
					// the same name reuses one record, and each device contact's numbers go into the
					// next free slot.
					if (curRecord == null) {
						index = 0;
						curRecord = new PhoneSelection(contactName,
								findCountByName(orgMembers, contactName), label,
								(byte) 0);
					} else if (!curRecord.getTitle().equals(contactName)) {
						index = 0;
						curRecord = new PhoneSelection(contactName,
								findCountByName(orgMembers, contactName),
								label, (byte) 0);
					} else if (curRecord.getTitle().equals(contactName)) {
						index = curRecord.getGroupCount();
					}
					// extras holds the numbers the member already has, taken from its first group.
					curRecord.setExtras(st.getFirstGroup());
					contractId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));

					// 查询该联系人的所有电话，去掉格式后加入组织成员中没有的号码
					Cursor phones = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ "=" + contractId, null, null);
					String phone;
					while (phones.moveToNext()) {
						phone = PhoneStringUtils
								.stripPhoneFormatting(phones.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
						// Formatting is stripped before the check, so a device number "+86
						// 138-1234-5678" is compared as "13812345678".
						if (!st.containsPhone(phone)) {
							curRecord.addPhone(index, phone);
						}
					}
					phones.close();
					// A record is added only if this contact contributed at least one new number.
					if (curRecord.countPhones() > 0) {
						collected.add(curRecord);
					}
				}
			}
			cursor.close();
			System.out.println("\u59d3\u540d\u76f8\u540c\u7684\u4eba\u5458\u4e2a\u6570\u4e3aindex=" + index2);
			// Sampling also marks the kept records as selected; the loop below repeats that for
			// every remaining record.
			collected = sampleRecords(collected);
		}
		PhoneSelection bean = null;
		int size = collected.size();
		for (int j = 0; j < size; j++) {
			bean = (PhoneSelection) collected.get(j);
			bean.addAllToSelected();
			bean.setAutoSelect(true);
		}

		return collected;
	}

	public static List loadOrganizationMembers(DatabaseManager dbManager,
			int accountId, int ufid) {

		Cursor c = dbManager.getDuplicateNameRows(accountId, ufid);
		Log.d("Chahaoyou", "count===" + c.getCount());
		
		String string = dbManager.getGroupBy1(accountId, ufid);
		Log.d("Chahaoyou", "string===" + string);
		
		List members = new ArrayList();

		while (c.moveToNext()) {
			// Names that occur more than once in the organization are skipped, so each kept name
			// maps to exactly one member.
			if (c.getInt(c.getColumnIndex("count(name)")) > 1)
				continue;
			// The record index comes from the ufid column. The label is filled through
			// ContactsListLoader.fieldValue only when getGroupBy1 returns a non-empty string, and
			// is "" otherwise.
			PhoneSelection bean = new PhoneSelection(
					c.getString(c.getColumnIndex("name")),
					c.getInt(c.getColumnIndex("ufid")),
					PhoneStringUtils.isEmpty(string) ? "" : ContactsListLoader
							.fieldValue(dbManager, string, c), (byte) 0);

			// All four phone columns go into group 0 after TextCodec.cleanText.
			bean.addPhone(
					0,
					TextCodec.cleanText(c.getString(c
							.getColumnIndex("phone_1"))));
			bean.addPhone(
					0,
					TextCodec.cleanText(c.getString(c
							.getColumnIndex("phone_2"))));
			bean.addPhone(
					0,
					TextCodec.cleanText(c.getString(c
							.getColumnIndex("phone_3"))));
			bean.addPhone(
					0,
					TextCodec.cleanText(c.getString(c
							.getColumnIndex("phone_4"))));

			members.add(bean);
		}
		c.close();
		System.out.println("\u67e5\u8be2\u5230\u7ec4\u7ec7\u7684\u6210\u5458\u6570\u91cf\u4e3a" + members.size());
		return members;
	}

	/**
	 * Returns the first record whose title equals title. Returns null if the list is null or
	 * nothing matches.
	 */
	private static PhoneSelection findRecordByName(List list, String title) {

		if (list != null) {
			int size = list.size();
			for (int k = 0; k < size; k++) {
				PhoneSelection record = (PhoneSelection) list.get(k);
				if (record.getTitle().equals(title)) {
					return record;
				}
			}
		}
		return null;

	}

	/**
	 * Returns getIndex of the first record with this title, or 0 if there is none. The list must
	 * not be null.
	 */
	private static int findCountByName(List list, String title) {

		int size = list.size();

		for (int k = 0; k < size; k++) {
			PhoneSelection record = (PhoneSelection) list.get(k);
			if (record.getTitle().equals(title)) {
				return record.getIndex();
			}
		}
		return 0;
	}

	// 超过3条时随机抽取3条
	private static List sampleRecords(List orgMembers) {
		PhoneSelection bean = null;
		List<PhoneSelection> sampled;
		int groupAmount = orgMembers.size();
		// With five records, RandomPicker might return [4, 0, 2], and those three records are kept
		// in that order. With three or fewer records the list is returned unchanged.
		if (groupAmount > 3) {
			sampled = new ArrayList<PhoneSelection>();
			List indices = RandomPicker.randomIndices(groupAmount);

			int indexAmount = indices.size();
			int k;
			int curIdx;
			for (k = 0; k < indexAmount; k++) {
				curIdx = (Integer) indices.get(k);
				sampled.add((PhoneSelection) orgMembers.get(curIdx));
			}
			orgMembers = sampled;
		}

		groupAmount = orgMembers.size();
		for (int k = 0; k < groupAmount; k++) {
			bean = (PhoneSelection) orgMembers.get(k);
			bean.addAllToSelected();
			bean.setAutoSelect(true);
		}

		return orgMembers;
	}

}
