/*
 * Turns database cursors and server responses into the in-memory lists the contacts screens read:
 * a side menu of groups, sectioned contact lists, letter-indexed lists, grouped pick lists with
 * checked counts, and the sort choices. The static sync methods fetch JSON from the server and
 * hand it to the shared DatabaseManager. Each build or load method walks one cursor to its end,
 * fills one or more list fields, and closes the cursor. The getters return those fields
 * themselves. Some steps append to lists an earlier step created, so buildGroupList must precede
 * buildPublicGroupList, buildContactList must precede buildContactGroups, loadGroupedContacts must
 * precede loadUnfiledContacts, and loadSortOptions should run before buildTagContacts.
 */
package com.selnevio.contact.util;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ContactDetails;
import com.selnevio.model.ContactGroup2;
import com.selnevio.model.ContactInfo;
import com.selnevio.model.Credentials;
import com.selnevio.model.GroupItem;
import com.selnevio.model.LabeledValue;
import com.selnevio.model.Record;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactsListLoader
{
    /**
     * Static, so the sync methods can use it without an instance. It is set only by the
     * constructor, so a loader must be constructed before any static call, and every new loader
     * reassigns it.
     */
    private static DatabaseManager database;
    /**
     * Filled by buildRecentContacts or buildTagContacts, whichever ran last; getTagContacts
     * returns it.
     */
    private List<ContactDetails> contacts;
    /**
     * Side-menu rows, started by buildGroupList and then extended by buildPublicGroupList.
     */
    private List<GroupItem> menuItems;
    /**
     * Letter headers interleaved with contact entries, built by loadPinyinIndex. pinyinKeys holds
     * the letters whose header is still in this list.
     */
    private List<LabeledValue> pinyinEntries;
    private List<String> pinyinKeys;
    /**
     * Parallel with groupHeaders: index i here holds the members of header i there.
     */
    private List<List<LabeledValue>> groupItems;
    private List<ContactGroup2> groupHeaders;
    /**
     * Parallel with sectionHeaders in the same way; each header's value is its row count in
     * brackets.
     */
    private List<List<Record>> sectionItems;
    private List<Credentials> sectionHeaders;
    /**
     * Counts cursor rows walked by buildContactList, buildContactGroups and buildTagContacts,
     * including rows that end up in no list.
     */
    private int itemCount;
    /**
     * Index 0 is always the name option; later entries come from addSortOption.
     */
    private List<ContactInfo> sortOptions;
    private List<String> tagKeys;

    /**
     * Only stores the shared database handle, opened under a fixed name. No list is created here,
     * so each getter returns null until its build method has run.
     */
    public ContactsListLoader(Context context)
    {
        database = DatabaseManager.getInstance(context, "chahaoyou");
    }

    /**
     * Returns the text of one column in the current cursor row, used both as a grouping key and as
     * displayed text. A null column name gives "", which the grouping callers treat as no key. The
     * db argument is used only to turn a province id into a name.
     */
    public static String fieldValue(DatabaseManager db, String schoolCol, Cursor cursor)
    {
        String value;
        if (schoolCol == null)
        {
            value = "";
        }
        else if (schoolCol.equals("gender"))
        {
            // Only the codes m and f get a label; any other stored code becomes "".
            String rawGender = cursor.getString(cursor.getColumnIndex("gender"));
            if (rawGender.equals("m"))
                value = "\u7537";
            else if (rawGender.equals("f"))
                value = "\u5973";
            else
                value = "";
        }
        else if (schoolCol.equals("province") || schoolCol.equals("province_n"))
        {
            // Province columns hold a numeric id. An id of 0 means unset and maps to "" without a
            // lookup.
            int dictId = cursor.getInt(cursor.getColumnIndex(schoolCol));
            if (dictId == 0)
                value = "";
            else
                value = db.getProvinceName(dictId);
        }
        else if (schoolCol.equals("phone_1") || schoolCol.equals("phone_2") || schoolCol.equals("phone_3"))
        {
            // phone columns are stored encoded
            String encoded = cursor.getString(cursor.getColumnIndex(schoolCol));
            // Because phones are decoded here, grouping and display callers always compare and
            // show the decoded numbers.
            value = TextCodec.shiftDecode(encoded);
        }
        else
        {
            // Any other column is returned exactly as stored.
            value = cursor.getString(cursor.getColumnIndex(schoolCol));
        }
        return value;
    }

    /**
     * Fetches the user's group list only when the local database has no groups for uid, then
     * stores it with the server's update_time. Network and JSON errors propagate to the caller,
     * and nothing is saved when they occur.
     */
    public static void syncGroupList(Context context, int uid, String token) throws JSONException, IOException
    {
        if (!database.hasGroups(uid))
        {
            StringBuilder urlBuilder = new StringBuilder("https://www.phonebook.example/apiV2/getGroupsList.php?");
            urlBuilder.append("uid=").append(uid);
            urlBuilder.append("&token=").append(token);
            urlBuilder.append("&eid=").append(Constants.protocolVersion);
            urlBuilder.append("&platform=").append(Constants.pageSize);
            urlBuilder.append("&version=").append("0207011");
            urlBuilder.append("&cid=").append(database.getConfigValue(Constants.clientIdKey));
            String url = urlBuilder.toString();
            // The logged URL has the token replaced by asterisks; the request still uses the full
            // URL.
            Log.d(Constants.prefsName, (new StringBuilder("ContactsListUtils -- getGroupList: ")).append(url.replace("&token=" + token, "&token=***")).toString());
            JSONObject obj2 = HttpUtils.requestJson(context, url);
            String lastUpdate = "";
            // update_time is optional here; when it is absent, the groups are saved with "".
            if (obj2.has("update_time"))
            {
                lastUpdate = obj2.getString("update_time");
            }
            database.saveGroup(obj2, uid, lastUpdate);
        }
    }

    /**
     * Appends one unchecked sort choice for a configured field name; a null or empty name adds
     * nothing. Known names get a fixed display text. province and city share one text, and
     * province_n and city_n share another. Any other name is shown as itself between the fixed
     * prefix and suffix. The label keeps the raw field name, which buildTagContacts later passes
     * to fieldValue as a column.
     */
    private void addSortOption(String sortOption)
    {
        if (!PhoneStringUtils.isEmpty(sortOption))
        {
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.setLabel(sortOption);
            String display;
            if (sortOption.equals("inner_position"))
                display = (new StringBuilder("\u6309")).append("\u9ad8\u4e2d\u6392\u5e8f").toString();
            else if (sortOption.equals("gender"))
                display = (new StringBuilder("\u6309")).append("\u6027\u522b\u6392\u5e8f").toString();
            else if (sortOption.equals("company"))
                display = (new StringBuilder("\u6309")).append("\u5355\u4f4d\u6392\u5e8f").toString();
            else if (sortOption.equals("depart"))
                display = (new StringBuilder("\u6309")).append("\u90e8\u95e8\u6392\u5e8f").toString();
            else if (sortOption.equals("position"))
                display = (new StringBuilder("\u6309")).append("\u804c\u4f4d\u6392\u5e8f").toString();
            else if (sortOption.equals("school"))
                display = (new StringBuilder("\u6309")).append("\u5b66\u6821\u6392\u5e8f").toString();
            else if (sortOption.equals("major"))
                display = (new StringBuilder("\u6309")).append("\u4e13\u4e1a\u6392\u5e8f").toString();
            else if (sortOption.equals("grade"))
                display = (new StringBuilder("\u6309")).append("\u5e74\u7ea7\u6392\u5e8f").toString();
            else if (sortOption.equals("classes"))
                display = (new StringBuilder("\u6309")).append("\u73ed\u7ea7\u6392\u5e8f").toString();
            else if (sortOption.equals("province") || sortOption.equals("city"))
                display = (new StringBuilder("\u6309")).append("\u5e38\u9a7b\u5730\u6392\u5e8f").toString();
            else if (sortOption.equals("province_n") || sortOption.equals("city_n"))
                display = (new StringBuilder("\u6309")).append("\u7c4d\u8d2f\u6392\u5e8f").toString();
            else if (sortOption.equals("join_time"))
                display = (new StringBuilder("\u6309")).append("\u52a0\u5165\u65f6\u95f4\u6392\u5e8f").toString();
            else
                display = (new StringBuilder("\u6309")).append(sortOption).append("\u6392\u5e8f").toString();

            contactInfo.setValue(display);
            contactInfo.setChecked(false);
            // sortOptions must already exist; loadSortOptions creates it before calling here.
            sortOptions.add(contactInfo);
        }
    }

    /**
     * Works like syncGroupList but for public groups, and is skipped when any are already stored.
     * Here update_time is required: org.json's getString throws JSONException when the key is
     * missing, so nothing is saved in that case.
     */
    public static void syncPublicGroupList(Context context, int uid, String token) throws JSONException, IOException
    {
        if (!database.hasPhoneGroups(uid))
        {
            StringBuilder urlBuilder = new StringBuilder("https://www.phonebook.example/apiV2/getPGList.php?");
            urlBuilder.append("uid=").append(uid);
            urlBuilder.append("&token=").append(token);
            urlBuilder.append("&eid=").append(Constants.protocolVersion);
            String url = urlBuilder.toString();
            Log.d(Constants.prefsName, (new StringBuilder("ContactsListUtils -- getPublicGroupList: ")).append(url.replace("&token=" + token, "&token=***")).toString());
            JSONObject obj2 = HttpUtils.requestJson(context, url);
            database.savePhoneGroup(obj2, uid, obj2.getString("update_time"));
        }
    }

    /**
     * Unlike the two methods above, this always contacts the server. It saves the member list
     * (requested with ut_flag=1), then the public-group field list, and only then applies the
     * stored info_admin value. An exception aborts the remaining steps but leaves earlier saves in
     * place.
     */
    public static void syncGroupsAndFields(Context context, int uid, String token) throws JSONException, IOException
    {
        StringBuilder urlBuilder = new StringBuilder("https://www.phonebook.example/apiV2/getGroupListM.php?");
        urlBuilder.append("uid=").append(uid);
        urlBuilder.append("&token=").append(token);
        urlBuilder.append("&eid=").append(Constants.protocolVersion);
        urlBuilder.append("&ut_flag=").append("1");
        String groupListUrl = urlBuilder.toString();
        database.saveContactList(uid, HttpUtils.requestUsers(context, groupListUrl, uid));

        StringBuilder fieldUrlBuilder = new StringBuilder("https://www.phonebook.example/apiV2/getPGFieldList.php?");
        fieldUrlBuilder.append("uid=").append(uid);
        fieldUrlBuilder.append("&token=").append(token);
        fieldUrlBuilder.append("&eid=").append(Constants.protocolVersion);
        JSONObject obj2 = HttpUtils.requestJson(context, fieldUrlBuilder.toString());
        database.savePhoneGroupDetail(uid, obj2);

        // info_admin is read from the local account record and parsed as a JSON array. An empty
        // value skips the admin update.
        String contactsStr = database.getAccountValue(uid, "info_admin");
        if (!PhoneStringUtils.isEmpty(contactsStr))
        {
            JSONArray obj6 = new JSONArray(contactsStr);
            database.updateAdminFlags(uid, obj6);
        }
    }

    public final List getTagContacts()
    {
        return contacts;
    }

    /**
     * Builds up to 30 recent-visit entries. The type column selects the kind: 2 looks up a member
     * by ufid, and 3 looks up a public-group entry by ufid. Any other type is added with only its
     * kind set. Rows whose lookup finds nothing, and members with no primary phone, are skipped by
     * continue and do not count toward the 30.
     */
    public final void buildRecentContacts(int uid, Cursor cursor)
    {
        contacts = new ArrayList<ContactDetails>();
        int cnt = 0;
        while (cursor.moveToNext() && cnt < 30)
        {
            ContactDetails contact = new ContactDetails();
            int rowId = cursor.getInt(cursor.getColumnIndex("type"));
            // The setters serve as slots. rowId holds the kind, type the ufid, count the gid,
            // nickname the raw phone, email the phone as shown, and phone the group name.
            contact.setRowId(rowId);
            if (rowId == 2)
            {
                int ufid = cursor.getInt(cursor.getColumnIndex("ufid"));
                int accountId = cursor.getInt(cursor.getColumnIndex("gid"));
                contact.setType(ufid);
                contact.setCount(accountId);
                Cursor accountCursor = database.getContact(uid, ufid);
                try
                {
                    Log.d("Phonebook", "#################");
                    Log.d("Phonebook", (new StringBuilder("\u8be5\u7ec4\u7ec7\u7684cursor")).append(accountCursor).toString());
                    if (accountCursor != null && accountCursor.moveToNext())
                    {
                        contact.setName(accountCursor.getString(accountCursor.getColumnIndex("name")));
                        Log.d("Phonebook", (new StringBuilder("_______")).append(accountCursor.getString(accountCursor.getColumnIndex("name"))).append("________").toString());
                        String phoneNumber = PhoneStringUtils.getPrimaryPhone(accountCursor);
                        if (!phoneNumber.equals(""))
                        {
                            contact.setNickname(phoneNumber);
                            // A hidden flag of 1 for the group shows the phone masked, while the
                            // raw number stays in nickname.
                            int gradeFlag = database.getHiddenFlag(uid, accountId);
                            if (gradeFlag == 1)
                            {
                                contact.setEmail(PhoneStringUtils.maskPhone(phoneNumber));
                            }
                            else
                            {
                                contact.setEmail(phoneNumber);
                            }
                        }
                        else
                        {
                            // The finally block still closes accountCursor before this skip takes
                            // effect.
                            continue;
                        }
                    }
                    else
                    {
                        continue;
                    }
                }
                finally
                {
                    accountCursor.close();
                }
                // The group name is looked up by gid after the member cursor has been closed.
                String text = database.getGroupName(uid, accountId);
                contact.setPhone(text);
            }
            else if (rowId == 3)
            {
                int ufid = cursor.getInt(cursor.getColumnIndex("ufid"));
                int gid = cursor.getInt(cursor.getColumnIndex("gid"));
                contact.setType(ufid);
                contact.setCount(gid);
                Cursor settingCursor = database.getSettingsByKey(uid, ufid);
                try
                {
                    if (settingCursor != null && settingCursor.moveToNext())
                    {
                        contact.setName(settingCursor.getString(settingCursor.getColumnIndex("name")));
                        String settingValue = settingCursor.getString(settingCursor.getColumnIndex("phone"));
                        contact.setNickname(settingValue);
                        contact.setEmail(settingValue);
                    }
                    else
                    {
                        continue;
                    }
                }
                finally
                {
                    settingCursor.close();
                }
                // Reads gid again from the outer cursor; it is the same value stored in count
                // above.
                int type = cursor.getInt(cursor.getColumnIndex("gid"));
                String phone = database.getPhoneGroupName(uid, type);
                contact.setPhone(phone);
            }
            contacts.add(contact);
            cnt++;
        }
        // Closed here even when rows remain after the 30th entry.
        cursor.close();
    }

    /**
     * Starts a new side menu: an optional recent-visits row, then, if the cursor has rows, a
     * header followed by one entry per group. An entry is marked selected only when flag is 2 and
     * its gid equals labelId.
     */
    public final void buildGroupList(int uid, Cursor cursor, int flag, int labelId)
    {
        menuItems = new ArrayList<GroupItem>();
        int idx = 0;
        int hasFlag = database.getConfigIntValue("flag_recent");
        label0:
        {
            // The recent row appears if it appeared before (flag_recent is 1) or if recent visits
            // exist now. Setting the flag keeps the row on later builds even after the visits are
            // gone.
            if (hasFlag != 1 && database.hasRecentVisits(uid) || hasFlag == 1)
            {
                menuItems.add(new GroupItem(0, 1, 1, "\u6700\u8fd1\u67e5\u770b", 0, false));
                database.setConfigValue("flag_recent", "1");
            }
            while (true)
            {
                if (!cursor.moveToNext())
                {
                    break label0;
                }
                // The header is added only before the first group, so an empty cursor produces no
                // header.
                if (idx == 0)
                {
                    menuItems.add(new GroupItem(1, 0, 0, "\u6211\u7684\u7ec4\u7ec7", 0, false));
                }
                int id = cursor.getInt(cursor.getColumnIndex("gid"));
                String title = cursor.getString(cursor.getColumnIndex("gname"));
                String shortTitle = cursor.getString(cursor.getColumnIndex("gname_short"));
                // pickReplacement chooses the entry text from the full and short group names.
                String itemName = PhoneStringUtils.pickReplacement(title, shortTitle);
                boolean selected = flag == 2 && id == labelId;
                GroupItem item = new GroupItem(0, 2, 0, itemName, id, selected);
                menuItems.add(item);
                idx++;
            }
        }
        cursor.close();
    }

    /**
     * Builds a flat list in which each letter header is followed by the contacts whose pinyin1
     * starts with that letter, plus a parallel list of those letters. The cursor must be sorted by
     * pinyin1; otherwise a letter can get several headers. Rows without a primary phone add no
     * entry but can still open a new letter.
     */
    public final void loadPinyinIndex(Cursor cursor)
    {
        pinyinEntries = new ArrayList<LabeledValue>();
        pinyinKeys = new ArrayList<String>();
        char first = ' ';
        while (cursor.moveToNext())
        {
            // The section letter is the upper-cased first character of pinyin1; for example,
            // "zhang" gives 'Z'.
            char firstLetter = cursor.getString(cursor.getColumnIndex("pinyin1")).toUpperCase().charAt(0);
            if (first != firstLetter)
            {
                // Example: letters A then B, where no A row has a phone. On reaching B, the A
                // header is the last entry, so it is removed from both lists before B is added.
                int size = pinyinEntries.size();
                int keyCount = pinyinKeys.size();
                // drop the previous letter header when no entry followed it
                if (size > 0 && keyCount > 0 && pinyinKeys.contains(pinyinEntries.get(size - 1).getValue()))
                {
                    pinyinKeys.remove(pinyinEntries.get(size - 1).getValue());
                    pinyinEntries.remove(size - 1);
                }
                LabeledValue sectionEntry = new LabeledValue((new StringBuilder(String.valueOf(firstLetter))).toString());
                pinyinEntries.add(sectionEntry);
                pinyinKeys.add((new StringBuilder(String.valueOf(firstLetter))).toString());
                first = firstLetter;
            }
            String phoneNo = PhoneStringUtils.getPrimaryPhoneNoEmail(cursor);
            if (!PhoneStringUtils.isEmpty(phoneNo))
            {
                LabeledValue entry = new LabeledValue(cursor.getInt(cursor.getColumnIndex("ufid")), cursor.getString(cursor.getColumnIndex("name")), phoneNo);
                pinyinEntries.add(entry);
            }
        }
        cursor.close();
    }

    /**
     * Appends to the menu started by buildGroupList: a header plus one entry per public group if
     * the cursor has rows, then a closing header and a fixed action row. Selection works as in
     * buildGroupList, but with flag 3 and the pgid.
     */
    public final void buildPublicGroupList(Cursor cursor, int flag, int labelId)
    {
        for (int idx = 0; cursor.moveToNext(); idx++)
        {
            if (idx == 0)
            {
                menuItems.add(new GroupItem(1, 0, 0, "\u5e38\u7528\u7535\u8bdd", 0, false));
            }
            int id = cursor.getInt(cursor.getColumnIndex("pgid"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String shortName = cursor.getString(cursor.getColumnIndex("short_name"));
            boolean selected = flag == 3 && id == labelId;
            GroupItem item = new GroupItem(0, 3, 0, PhoneStringUtils.pickReplacement(name, shortName), id, selected);
            menuItems.add(item);
        }

        // These two rows are added even when there are no public groups.
        menuItems.add(new GroupItem(1, 0, 0, "\u529f\u80fd\u9009\u9879", 0, false));
        menuItems.add(new GroupItem(2, 1, 2, "\u521b\u5efa\u7ec4\u7ec7", 0, false));
        cursor.close();
    }

    /**
     * Splits the cursor into runs keyed by fieldValue of the current sort field. A new section
     * starts whenever the key differs from the previous row's, so the cursor must be ordered by
     * that field for each key to appear once. For example, three rows with key X give header X
     * with value [3]. flag 2 reads member columns and flag 3 reads public-group columns; privacy
     * masks member phones.
     */
    public final void buildContactList(Cursor cursor, int flag, boolean privacy)
    {
        itemCount = 0;
        sectionItems = new ArrayList<List<Record>>();
        sectionHeaders = new ArrayList<Credentials>();
        String currentSection = "";
        int positionInSection = 0;
        List<Record> currentList = new ArrayList<Record>();
        while (cursor.moveToNext())
        {
            String sectionValue = fieldValue(database, MainActivity.sortBy, cursor);
            // A section is stored only when its key is non-empty. A run of rows with an empty key
            // is counted in itemCount but discarded when the next key starts.
            if (!sectionValue.equals(currentSection))
            {
                if (!currentSection.equals(""))
                {
                    Credentials header = new Credentials();
                    header.setKey(currentSection);
                    header.setValue((new StringBuilder("[")).append(positionInSection).append("]").toString());
                    sectionHeaders.add(header);
                    sectionItems.add(currentList);
                }
                currentSection = sectionValue;
                currentList = new ArrayList<Record>();
                positionInSection = 0;
            }

            Record record = new Record();
            String accountName = cursor.getString(cursor.getColumnIndex("name"));
            record.setTitle(accountName);
            record.setFooter(sectionValue);
            // Record fields serve as slots. width holds the kind, height the ufid or pgfid,
            // duration the gid or pgid, and footer the section key.
            if (flag == 2)
            {
                record.setWidth(2);
                record.setHeight(cursor.getInt(cursor.getColumnIndex("ufid")));
                int detailId = cursor.getInt(cursor.getColumnIndex("gid"));
                record.setDuration(detailId);
                if (privacy)
                {
                    String masked = PhoneStringUtils.maskPhone(PhoneStringUtils.getPrimaryPhone(cursor));
                    record.setSubtitle(masked);
                }
                else
                {
                    String real = PhoneStringUtils.getPrimaryPhone(cursor);
                    record.setSubtitle(real);
                }
            }
            else if (flag == 3)
            {
                record.setWidth(3);
                record.setHeight(cursor.getInt(cursor.getColumnIndex("pgfid")));
                int detailId = cursor.getInt(cursor.getColumnIndex("pgid"));
                record.setDuration(detailId);
                // Public-group phones are read straight from the phone column, with no fieldValue
                // decoding and no masking.
                String text = cursor.getString(cursor.getColumnIndex("phone"));
                record.setSubtitle(text);
            }

            itemCount++;
            currentList.add(record);
            positionInSection++;
        }

        // Stores the last run. After an empty cursor, currentSection is still "" and nothing is
        // added.
        if (!currentSection.equals(""))
        {
            Credentials header = new Credentials();
            header.setKey(currentSection);
            header.setValue((new StringBuilder("[")).append(positionInSection).append("]").toString());
            sectionHeaders.add(header);
            sectionItems.add(currentList);
        }

        cursor.close();
    }

    /**
     * Builds the tag-screen list: every admin row first, each given a fixed role text, then the
     * personal rows. When sorting by name, an entry with only the letter as its name is inserted
     * each time the pinyin initial changes, and that letter is also recorded in tagKeys. Personal
     * rows with no primary phone are left out but still count in itemCount. Admin rows are kept
     * whatever their phone.
     */
    public final void buildTagContacts(Cursor adminCursor, Cursor personalCursor, boolean privacy)
    {
        this.itemCount = 0;
        this.contacts = new ArrayList<ContactDetails>();
        this.tagKeys = new ArrayList<String>();

        // The outer loop runs only once; the break after closing both cursors ends it.
        while (true)
        {
            while (adminCursor.moveToNext())
            {
                itemCount++;
                ContactDetails contact = new ContactDetails();
                String adminName = adminCursor.getString(adminCursor.getColumnIndex("name"));
                contact.setName(adminName);
                String adminPhone = PhoneStringUtils.getPrimaryPhone(adminCursor);
                contact.setNickname(adminPhone);
                if (privacy)
                {
                    String maskedPhone = PhoneStringUtils.maskPhone(adminPhone);
                    contact.setEmail(maskedPhone);
                }
                else
                {
                    contact.setEmail(adminPhone);
                }
                contact.setPhone("\u7ba1\u7406\u5458");
                contact.setRowId(2);
                int ufid = adminCursor.getInt(adminCursor.getColumnIndex("ufid"));
                contact.setType(ufid);
                int gid = adminCursor.getInt(adminCursor.getColumnIndex("gid"));
                contact.setCount(gid);
                this.contacts.add(contact);
            }

            char previousIndex = ' ';
            while (personalCursor.moveToNext())
            {
                itemCount++;
                ContactDetails contact = new ContactDetails();
                String contactName = personalCursor.getString(personalCursor.getColumnIndex("name"));
                Log.d("Phonebook", (new StringBuilder("name=")).append(contactName).toString());
                contact.setName(contactName);

                // When not sorting by name, the index never changes, so no letter entries are
                // made.
                char currentIndex = previousIndex;
                if (MainActivity.sortBy.equals("name"))
                {
                    String pinyinName = personalCursor.getString(personalCursor.getColumnIndex("pinyin1"));
                    Log.d("Phonebook", (new StringBuilder("pinyin=")).append(pinyinName).toString());
                    currentIndex = pinyinName.toUpperCase().charAt(0);
                    Log.d("Phonebook", (new StringBuilder("tempIndex=")).append(currentIndex).toString());
                    // The letter entry is added before the phone check, so a letter can be
                    // followed by no contact.
                    if (previousIndex != currentIndex)
                    {
                        ContactDetails section = new ContactDetails();
                        String letter = (new StringBuilder(String.valueOf(currentIndex))).toString();
                        section.setName(letter);
                        this.contacts.add(section);
                        this.tagKeys.add(letter);
                        Log.d("Phonebook", (new StringBuilder("tagIndex=")).append(currentIndex).toString());
                    }
                }

                String phoneNumber = PhoneStringUtils.getPrimaryPhone(personalCursor);
                if (!phoneNumber.equals(""))
                {
                    contact.setNickname(phoneNumber);
                    if (privacy)
                    {
                        contact.setEmail(PhoneStringUtils.maskPhone(phoneNumber));
                    }
                    else
                    {
                        contact.setEmail(phoneNumber);
                    }
                    if (MainActivity.sortBy.equals("name"))
                    {
                        // The extra shown field is the column of sortOptions index 1, the first
                        // grouping field loadSortOptions added. With no such option, fieldValue
                        // gets null and returns "".
                        String fieldName = null;
                        if (sortOptions != null && sortOptions.size() > 1)
                        {
                            fieldName = sortOptions.get(1).getLabel();
                        }
                        String fieldVal = fieldValue(database, fieldName, personalCursor);
                        contact.setPhone(fieldVal);
                    }
                    contact.setRowId(2);
                    int ufid = personalCursor.getInt(personalCursor.getColumnIndex("ufid"));
                    contact.setType(ufid);
                    int gid = personalCursor.getInt(personalCursor.getColumnIndex("gid"));
                    contact.setCount(gid);
                    this.contacts.add(contact);
                }
                // Updated for every row, including skipped ones, so the next letter entry depends
                // only on pinyin order.
                previousIndex = currentIndex;
            }

            adminCursor.close();
            personalCursor.close();
            break;
        }
    }

    /**
     * Groups a pick list by fieldValue of groupByField, starting a new group whenever the key
     * changes. Only rows with a primary phone join a group, and a row is checked when its phone
     * appears exactly in checkedPhones. Groups with an empty key or no members are dropped. For
     * example, keys X, X, Y, where the first X is checked and the second has no phone, give header
     * X with total 1 and checked 1, then header Y with total 1 and checked 0.
     */
    public final void loadGroupedContacts(Cursor cursor, String groupByField, List<String> checkedPhones)
    {
        groupItems = new ArrayList<List<LabeledValue>>();
        groupHeaders = new ArrayList<ContactGroup2>();
        String currentKey = "";
        int checkedCount = 0;
        int totalCount = 0;
        List<LabeledValue> currentList = new ArrayList<LabeledValue>();

        while (cursor.moveToNext())
        {
            String keyValue = fieldValue(database, groupByField, cursor);
            if (!keyValue.equals(currentKey))
            {
                if (!currentKey.equals("") && totalCount != 0)
                {
                    ContactGroup2 group = new ContactGroup2(currentKey, totalCount, checkedCount);
                    groupHeaders.add(group);
                    groupItems.add(currentList);
                }
                currentKey = keyValue;
                currentList = new ArrayList<LabeledValue>();
                checkedCount = 0;
                totalCount = 0;
            }

            LabeledValue labeled = new LabeledValue();
            labeled.setValue(cursor.getString(cursor.getColumnIndex("name")));
            labeled.setType(cursor.getInt(cursor.getColumnIndex("ufid")));

            String phoneNo = PhoneStringUtils.getPrimaryPhoneNoEmail(cursor);
            if (!PhoneStringUtils.isEmpty(phoneNo))
            {
                labeled.setLabel(phoneNo);
                if (checkedPhones.contains(phoneNo))
                {
                    labeled.setPrimary(true);
                    checkedCount++;
                }
                else
                {
                    labeled.setPrimary(false);
                }
                currentList.add(labeled);
                totalCount++;
            }
        }

        if (!currentKey.equals("") && totalCount != 0)
        {
            ContactGroup2 group = new ContactGroup2(currentKey, totalCount, checkedCount);
            groupHeaders.add(group);
            groupItems.add(currentList);
        }
        cursor.close();
    }

    /**
     * Adds one more group under a fixed label, using the same phone and checked rules. It appends
     * to the lists created by loadGroupedContacts, which must run first. The group is skipped if
     * no row has a phone.
     */
    public final void loadUnfiledContacts(Cursor cursor, List<String> checkedPhones)
    {
        List<LabeledValue> currentList = new ArrayList<LabeledValue>();
        int checkedCount = 0;
        int totalCount = 0;
        while (cursor.moveToNext())
        {
            LabeledValue labeled = new LabeledValue();
            labeled.setValue(cursor.getString(cursor.getColumnIndex("name")));
            labeled.setType(cursor.getInt(cursor.getColumnIndex("ufid")));
            String phoneNo = PhoneStringUtils.getPrimaryPhoneNoEmail(cursor);
            if (!PhoneStringUtils.isEmpty(phoneNo))
            {
                labeled.setLabel(phoneNo);
                if (checkedPhones.contains(phoneNo))
                {
                    labeled.setPrimary(true);
                    checkedCount++;
                }
                else
                {
                    labeled.setPrimary(false);
                }
                currentList.add(labeled);
                totalCount++;
            }
        }

        if (totalCount != 0)
        {
            // Items and header are appended together, keeping the two lists index-aligned.
            groupItems.add(currentList);
            ContactGroup2 group = new ContactGroup2("\u672a\u586b", totalCount, checkedCount);
            groupHeaders.add(group);
        }
        cursor.close();
    }

    /**
     * Resets the sort choices: the checked name option first, then up to three grouping fields
     * from the first cursor row only, with empty ones skipped by addSortOption. With
     * defaultToFirst and at least one grouping field, the check moves from name to the first
     * grouping, so exactly one option stays checked.
     */
    public final void loadSortOptions(Cursor cursor, boolean defaultToFirst)
    {
        sortOptions = new ArrayList<ContactInfo>();
        ContactInfo nameOption = new ContactInfo();
        nameOption.setLabel("name");
        nameOption.setValue("\u6309\u59d3\u540d\u6392\u5e8f");
        nameOption.setChecked(true);
        sortOptions.add(nameOption);

        if (cursor.moveToNext())
        {
            String groupBy1 = cursor.getString(cursor.getColumnIndex("groupby1"));
            String groupBy2 = cursor.getString(cursor.getColumnIndex("groupby2"));
            String groupBy3 = cursor.getString(cursor.getColumnIndex("groupby3"));
            addSortOption(groupBy1);
            addSortOption(groupBy2);
            addSortOption(groupBy3);
        }
        cursor.close();

        if (defaultToFirst && sortOptions.size() > 1)
        {
            sortOptions.get(0).setChecked(false);
            ContactInfo secondOption = sortOptions.get(1);
            secondOption.setChecked(true);
        }
    }

    public final List<String> getTagNames()
    {
        return tagKeys;
    }

    /**
     * Adds one more section, under a fixed label, after buildContactList. It extends
     * sectionHeaders, sectionItems and itemCount without resetting them, so buildContactList must
     * run first. Every row goes into this single section whatever its key, and the header value is
     * the row count in brackets. An empty cursor adds nothing.
     */
    public final void buildContactGroups(Cursor cursor, int flag, boolean privacy)
    {
        int count = 0;
        List<Record> currentList = new ArrayList<Record>();
        while (cursor.moveToNext())
        {
            count++;
            Record record = new Record();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            record.setTitle(name);

            String groupName = fieldValue(database, MainActivity.sortBy, cursor);
            record.setFooter(groupName);
            // width takes flag as given, so a flag other than 2 or 3 yields a record with only
            // title, footer and width set.
            record.setWidth(flag);

            if (flag == 2)
            {
                record.setHeight(cursor.getInt(cursor.getColumnIndex("ufid")));
                int gid = cursor.getInt(cursor.getColumnIndex("gid"));
                record.setDuration(gid);
                if (privacy)
                {
                    String masked = PhoneStringUtils.maskPhone(PhoneStringUtils.getPrimaryPhone(cursor));
                    record.setSubtitle(masked);
                }
                else
                {
                    String subtitle = PhoneStringUtils.getPrimaryPhone(cursor);
                    record.setSubtitle(subtitle);
                }
            }
            else if (flag == 3)
            {
                record.setHeight(cursor.getInt(cursor.getColumnIndex("pgfid")));
                int pgid = cursor.getInt(cursor.getColumnIndex("pgid"));
                record.setDuration(pgid);
                String subtitle = cursor.getString(cursor.getColumnIndex("phone"));
                record.setSubtitle(subtitle);
            }

            itemCount++;
            currentList.add(record);
        }

        if (count != 0)
        {
            Credentials section = new Credentials();
            section.setKey("\u672a\u586b");
            section.setValue((new StringBuilder("[")).append(count).append("]").toString());
            sectionHeaders.add(section);
            sectionItems.add(currentList);
        }
        cursor.close();
    }

    /**
     * Returns the field itself. A later buildContactGroups extends the list the caller holds,
     * while buildContactList assigns a new list.
     */
    public final List<List<Record>> getContacts()
    {
        return sectionItems;
    }

    public final List<Credentials> getContactGroups()
    {
        return sectionHeaders;
    }

    /**
     * Rows walked since the last reset by buildContactList or buildTagContacts.
     */
    public final int getContactCount()
    {
        return itemCount;
    }

    public final List<ContactInfo> getSortOptions()
    {
        return sortOptions;
    }

    public final List<GroupItem> getGroupList()
    {
        return menuItems;
    }

    public final List<LabeledValue> getPinyinEntries()
    {
        return pinyinEntries;
    }

    public final List<String> getPinyinKeys()
    {
        return pinyinKeys;
    }

    public final List<List<LabeledValue>> getGroupItems()
    {
        return groupItems;
    }

    public final List<ContactGroup2> getGroupHeaders()
    {
        return groupHeaders;
    }
}
