/*
 * Stand-in for the app's server (not the app's code): the apiV2/*.php calls, answered from the
 * Store, in the two reply styles the app reads: {"error": text} on failure ("token错误" for a bad
 * token, "temp_token错误" for a bad temp token) or {"state": true|false[, "error": text]}.
 * Also the pages behind the links the server mails (e-mail check, password reset, new
 * organisation) and the download page.
 */
package server;

import static server.Store.live;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.text;
import static server.Store.time;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.Store.User;

final class Api {

	static final String LINK_BASE = "http://www.service.example";
	private static final String EMAIL = "[\\w.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
	/** Calls for a logged-in account in the error style, and in the state style. */
	private static final List<String> ERROR_STYLE = Arrays.asList("onUserIntPw", "onUserResetPw", "getGroupsList",
			"getUpdateGroupsList", "getPGList", "getUpdatePGList", "getGroupListM", "getGroupListSingleM", "getUpdateListM",
			"getPGFieldList", "getUpdatePGFieldList");
	private static final List<String> STATE_STYLE = Arrays.asList("onUserLogout", "getUserMessage", "onUserAckMessage",
			"getUserMessageDetail", "onUserReplyMessage", "onUserConfigMessage", "onPersonalUpdateM", "onPersonalUpdateSingle",
			"onUserSupplyUserfield", "onUserSuggestion", "onUserRequestCreateGroupByEmail", "onUserUploadBI", "onUserReportBI",
			"onUserQuitGroup");
	private final Store db;

	Api(Store db) {
		this.db = db;
	}

	/** The query of one request: name -> values in order ("gid[]" repeats). */
	static final class Query {
		final Map<String, List<String>> map;

		Query(Map<String, List<String>> map) {
			this.map = map;
		}

		boolean has(String k) {
			return map.containsKey(k);
		}

		String s(String k) {
			return has(k) ? map.get(k).get(0).trim() : "";
		}

		long l(String k) {
			try {
				return Long.parseLong(s(k));
			} catch (NumberFormatException e) {
				return has(k) ? -1 : 0;
			}
		}

		int i(String k) {
			return (int) l(k);
		}

		List<Integer> ints(String k) {
			List<Integer> list = new ArrayList<Integer>();
			for (String v : has(k) ? map.get(k) : Collections.<String>emptyList())
				if (v.trim().matches("\\d+"))
					list.add(Integer.valueOf(v.trim()));
			return list;
		}
	}

	static JsonObject error(String text) {
		return obj("error", text);
	}

	static JsonObject state(boolean ok, String error) {
		return obj("state", ok, "error", error);
	}

	/** Answers apiV2/NAME.php; null when there is no such call. */
	JsonObject call(String name, Query q) {
		synchronized (db) {
			switch (name) {
			case "onUserLogin": return login(q);
			case "onUserRegByPhone": return register(q, false);
			case "onUserRegByEmail": return register(q, true);
			case "onUserValidByPhone": return validByPhone(q);
			case "onUserResendRegByPhone": return resend(q);
			case "onUserLoginByEmail": return loginByEmail(q);
			case "getGroupsListByCc": return byCheckCode(q);
			case "onUserRequestRetrivePwByPhone": return findByPhone(q);
			case "onUserRequestRetrivePwByEmail": return findByEmail(q);
			case "onUserValidRetrivePwByPhone": return findCode(q);
			case "onUserResetRetrivePwByPhone": return findReset(q);
			case "onAppUpdateM": return appUpdate(q);
			}
			User u = db.users.get(q.i("uid"));
			if (!ERROR_STYLE.contains(name) && !STATE_STYLE.contains(name))
				return null;
			if (u == null || !u.valid || !u.tokens.contains(q.s("token")))
				return STATE_STYLE.contains(name) ? state(false, "token错误") : error("token错误");
			switch (name) {
			case "onUserIntPw": return firstPassword(u, q);
			case "onUserResetPw": return changePassword(u, q);
			case "onUserLogout": u.tokens.remove(q.s("token")); return state(true, null);
			case "onUserQuitGroup": return quitGroup(u, q);
			case "getGroupsList": return groupList(u, 0);
			case "getUpdateGroupsList": return groupList(u, q.l("update_time"));
			case "getPGList": return pgList(0);
			case "getUpdatePGList": return pgList(q.l("update_time"));
			case "getGroupListM": return members(u, db.groupsOf(u.uid), 0);
			case "getGroupListSingleM": return members(u, db.groupsOf(u.uid).contains(q.i("gid")) ? Collections.singletonList(q.i("gid")) : null, 0);
			case "getUpdateListM": return members(u, db.groupsOf(u.uid), q.l("update_time"));
			case "getPGFieldList": return pgFields(q.has("pgid") ? q.i("pgid") : -1, 0);
			case "getUpdatePGFieldList": return pgFields(-1, q.l("update_time"));
			case "getUserMessage": return newMessages(u);
			case "onUserAckMessage": return ack(u, q);
			case "getUserMessageDetail": return messageDetail(u, q);
			case "onUserReplyMessage": return reply(u, q);
			case "onUserConfigMessage": return messageSettings(u, q);
			case "onPersonalUpdateM": return profile(u, q);
			case "onPersonalUpdateSingle": return profileSingle(u, q);
			case "onUserSupplyUserfield": return supply(u, q);
			case "onUserSuggestion": return suggestion(u, q);
			case "onUserRequestCreateGroupByEmail": return createGroupRequest(u, q);
			case "onUserUploadBI": return uploadStats(u, q);
			case "onUserReportBI": return reportClientId(u, q);
			default: return null;
			}
		}
	}

	private String newToken(User u) {
		String token = db.secret();
		u.tokens.add(token);
		return token;
	}

	private void clientId(User u, Query q) {
		if (!q.s("cid").isEmpty() && !q.s("cid").equals("null"))
			u.cid = q.s("cid");
	}

	private static JsonArray orNull(JsonArray list) {
		return list.size() > 0 ? list : null;
	}

	private JsonArray groupItems(int uid) {
		JsonArray list = new JsonArray();
		for (int gid : db.groupsOf(uid))
			list.add(db.groupItem(gid, uid));
		return list;
	}

	/** What a log-in hands over: a token, the account's organisations and the public groups. */
	private JsonObject bundle(User u, Query q) {
		clientId(u, q);
		JsonArray pgs = pgList(0).getAsJsonArray("pg_list");
		return obj("user", obj("uid", u.uid, "token", newToken(u)),
				"group", obj("update_time", String.valueOf(db.readStamp()), "group_list", orNull(groupItems(u.uid)),
						"groupadmin_list", db.adminList(u.uid)),
				"pg", pgs == null ? null : obj("pg_list", pgs));
	}

	// ---- accounts ----

	private JsonObject login(Query q) {
		String name = q.s("username");
		User u = db.userByName(name);
		if (u == null || !u.valid)
			return name.matches("\\d{11}|" + EMAIL)
					? obj("error", "该账号未注册", "available_flag", 1, "type", name.contains("@") ? 2 : 1, "username", name)
					: error("请输入正确的手机号或邮箱");
		if (u.pw == null)
			return error("该账号尚未设置密码，请通过“忘记密码”设置");
		if (!u.pw.equals(q.s("pw")))
			return obj("error", "密码错误", "available_flag", 0, "username", name);
		return bundle(u, q);
	}

	private JsonObject register(Query q, boolean byEmail) {
		String account = q.s(byEmail ? "email" : "phone");
		if (!account.matches(byEmail ? EMAIL : "\\d{11}"))
			return error(byEmail ? "邮箱格式不正确" : "请输入11位手机号");
		if (q.s("pw").isEmpty())
			return error("请输入密码");
		User u = db.userByName(account);
		if (u != null && u.valid)
			return obj("error", "该账号已注册", "available_flag", 1, "username", account);
		if (u == null) {
			u = db.newUser();
			if (byEmail)
				u.email = account;
			else
				u.phone = account;
		}
		u.pw = q.s("pw");
		u.temp = db.secret();
		if (byEmail) {
			u.mailCode = db.secret();
			db.send("MAIL", account, "欢迎注册，请点击链接验证邮箱：" + LINK_BASE + "/mail/verify.php?uid=" + u.uid + "&code=" + u.mailCode);
		} else
			sendSmsCode(u);
		return obj("uid", u.uid, "temp_token", u.temp);
	}

	private void sendSmsCode(User u) {
		u.smsCode = db.smsCode();
		db.send("SMS", u.phone, "您的注册验证码是" + u.smsCode + "。");
	}

	private User byTemp(Query q) {
		User u = db.users.get(q.i("uid"));
		return u != null && u.temp != null && u.temp.equals(q.s("temp_token")) ? u : null;
	}

	private JsonObject validByPhone(Query q) {
		User u = byTemp(q);
		if (u == null)
			return error("temp_token错误");
		if (u.smsCode == null || !u.smsCode.equals(q.s("phone_valid_code")))
			return error("验证码错误");
		u.valid = true;
		u.temp = u.smsCode = null;
		db.linkMembers(u);
		return bundle(u, q);
	}

	private JsonObject resend(Query q) {
		User u = byTemp(q);
		if (u == null)
			return error("temp_token错误");
		if (u.valid || u.phone.isEmpty())
			return error("该账号无需短信验证");
		sendSmsCode(u);
		return state(true, null);
	}

	private JsonObject loginByEmail(Query q) {
		User u = byTemp(q);
		if (u == null)
			return error("temp_token错误");
		if (!u.valid)
			return error("邮箱尚未验证，请先点击邮件中的链接");
		u.temp = null;
		return bundle(u, q);
	}

	/** Joining by the check code an organisation sent its member: the member's account logs in (made when it has none). */
	private JsonObject byCheckCode(Query q) {
		JsonObject member = null;
		for (JsonObject m : db.members.values())
			if (live(m) && !q.s("check_code").isEmpty() && q.s("check_code").equals(text(m, "check_code")) && live(db.groups.get(num(m, "gid"))))
				member = m;
		if (member == null)
			return error("校验码无效");
		User u = db.users.get(num(member, "uid"));
		if (u == null) {
			u = text(member, "phone_1").isEmpty() ? null : db.userByName(text(member, "phone_1"));
			if (u == null) {
				u = db.newUser();
				u.phone = text(member, "phone_1");
			}
			u.valid = true;
			db.join(member, u.uid);
			db.linkMembers(u);
		}
		JsonObject r = bundle(u, q), user = r.getAsJsonObject("user");
		user.addProperty("request_pw_flag", u.pw == null ? 1 : 0);
		user.addProperty("phone", u.phone);
		user.addProperty("name", text(member, "name"));
		return r;
	}

	private JsonObject firstPassword(User u, Query q) {
		if (u.pw != null)
			return error("密码已设置，请在个人设置中修改密码");
		if (q.s("pw").isEmpty())
			return error("请输入密码");
		setPassword(u, q.s("pw"));
		return obj("token", newToken(u));
	}

	private JsonObject findByPhone(Query q) {
		User u = db.userByName(q.s("phone"));
		if (u == null || !q.s("phone").equals(u.phone))
			return error("该手机号未注册");
		u.findCode = db.smsCode();
		u.findTemp = null;
		db.send("SMS", u.phone, "您正在找回密码，验证码是" + u.findCode + "。");
		return obj("uid", u.uid);
	}

	private JsonObject findByEmail(Query q) {
		User u = db.userByName(q.s("email"));
		if (u == null || !q.s("email").equalsIgnoreCase(u.email))
			return error("该邮箱未注册");
		u.resetCode = db.secret();
		db.send("MAIL", u.email, "请点击链接重设密码：" + LINK_BASE + "/mail/resetpw.php?uid=" + u.uid + "&code=" + u.resetCode);
		return state(true, null);
	}

	private JsonObject findCode(Query q) {
		User u = db.users.get(q.i("uid"));
		if (u == null || u.findCode == null)
			return error("temp_token错误");
		if (!u.findCode.equals(q.s("phone_valid_code")))
			return error("验证码错误");
		u.findCode = null;
		u.findTemp = db.secret();
		return obj("temp_token", u.findTemp);
	}

	private JsonObject findReset(Query q) {
		User u = db.users.get(q.i("uid"));
		if (u == null || u.findTemp == null || !u.findTemp.equals(q.s("temp_token")))
			return error("temp_token错误");
		if (q.s("pw").isEmpty())
			return error("请输入新密码");
		setPassword(u, q.s("pw"));
		u.findTemp = null;
		return state(true, null);
	}

	/** A new password ends every session; proving the phone or mailbox also validates the account. */
	private void setPassword(User u, String encoded) {
		u.pw = encoded;
		u.tokens.clear();
		if (!u.valid) {
			u.valid = true;
			u.temp = null;
			db.linkMembers(u);
		}
	}

	private JsonObject changePassword(User u, Query q) {
		if (u.pw == null || !u.pw.equals(q.s("old_pw")))
			return error("原密码错误");
		if (q.s("new_pw").isEmpty())
			return error("请输入新密码");
		setPassword(u, q.s("new_pw"));
		return obj("token", newToken(u));
	}

	// ---- organisations, members, public phone groups (since 0: the full list) ----

	/** The organisations; since a time: those changed or joined since (left or dissolved ones as gid with quit=1). */
	/** The member leaves the organisation: its record becomes a "quit" tombstone that later lists report. */
	private JsonObject quitGroup(User u, Query q) {
		JsonObject m = db.memberOf(u.uid, q.i("gid"));
		if (m == null)
			return state(false, "您不在该组织中");
		db.delete("members", num(m, "ufid"));
		return state(true, null);
	}

	private JsonObject groupList(User u, long since) {
		List<Integer> mine = db.groupsOf(u.uid);
		JsonArray list = new JsonArray();
		for (JsonObject g : db.groups.values()) {
			int gid = num(g, "gid");
			long changed = time(g);
			boolean had = false;
			for (JsonObject m : db.members.values())
				if (num(m, "uid") == u.uid && num(m, "gid") == gid) {
					had = true;
					changed = Math.max(changed, live(m) ? m.get("joined").getAsLong() : time(m));
				}
			if (mine.contains(gid) && changed > since)
				list.add(db.groupItem(gid, u.uid));
			else if (!mine.contains(gid) && had && changed > since && since > 0)
				list.add(obj("gid", gid, "quit", 1));
		}
		return obj("update_time", String.valueOf(db.readStamp()), "group_list", orNull(list), "groupadmin_list", db.adminList(u.uid));
	}

	private JsonObject pgList(long since) {
		JsonArray list = new JsonArray();
		for (JsonObject p : db.pgs.values())
			if (since > 0 ? time(p) > since : live(p))
				list.add(Store.pgItem(p));
		return obj("update_time", String.valueOf(db.readStamp()), "pg_list", orNull(list));
	}

	/** Members grouped by gid; for the streamed lists only "user" and "update_time" at the top. */
	private JsonObject members(User u, List<Integer> gids, long since) {
		if (gids == null)
			return error("您不是该组织的成员");
		JsonArray list = new JsonArray();
		for (int gid : gids)
			for (JsonObject m : db.members.values())
				if (num(m, "gid") == gid && (since > 0 ? time(m) > since : live(m)))
					list.add(Store.memberItem(m));
		return obj("user", since > 0 ? orNull(list) : list, "update_time", String.valueOf(db.readStamp()));
	}

	/** Entries sorted by pgid (of one group when pgid >= 0). */
	private JsonObject pgFields(int pgid, long since) {
		List<JsonObject> fields = new ArrayList<JsonObject>();
		for (JsonObject f : db.pgFields.values()) {
			JsonObject pg = db.pgs.get(num(f, "pgid"));
			if (since > 0 ? time(f) > since : live(f) && pg != null && live(pg) && (pgid < 0 || num(f, "pgid") == pgid))
				fields.add(f);
		}
		Collections.sort(fields, (a, b) -> num(a, "pgid") - num(b, "pgid"));
		JsonArray list = new JsonArray();
		for (JsonObject f : fields)
			list.add(Store.pgFieldItem(f));
		long stamp = db.readStamp();
		return obj("pgfield", orNull(list), "update_time", since > 0 ? (Object) stamp : String.valueOf(stamp));
	}

	// ---- notices and news ----

	/** Notices and news of the user's organisations (not switched off) not yet acknowledged in their current version. */
	private JsonObject newMessages(User u) {
		JsonArray list = new JsonArray();
		for (JsonObject m : db.messages.values()) {
			Long acked = u.acks.get(num(m, "mid"));
			if (live(m) && db.groupsOf(u.uid).contains(num(m, "gid")) && !u.offGids.contains(num(m, "gid"))
					&& (acked == null || acked < time(m)))
				list.add(db.messageItem(m, u.uid, false));
		}
		return obj("state", true, "message", orNull(list));
	}

	private JsonObject ack(User u, Query q) {
		for (int mid : q.ints("mid[]"))
			if (db.messages.containsKey(mid))
				u.acks.put(mid, time(db.messages.get(mid)));
		return state(true, null);
	}

	/** The notice in its current version when newer than update_time, and who signed up. */
	private JsonObject messageDetail(User u, Query q) {
		JsonObject m = db.messages.get(q.i("mid"));
		if (m == null || !live(m))
			return obj("state", true, "delete_flag", 1);
		if (num(m, "gid") != q.i("gid") || !db.groupsOf(u.uid).contains(q.i("gid")))
			return state(false, "您不是该组织的成员");
		return obj("state", true, "update", time(m) > q.l("update_time") ? db.messageItem(m, u.uid, true) : null,
				"name", db.signupNames(num(m, "mid")));
	}

	/** Sign up (attend=1, also to change the postscript) or cancel (attend=0). */
	private JsonObject reply(User u, Query q) {
		JsonObject m = db.messages.get(q.i("mid"));
		if (m == null || !live(m) || num(m, "gid") != q.i("gid") || !db.groupsOf(u.uid).contains(q.i("gid")))
			return state(false, "活动不存在或已删除");
		if (num(m, "type") != 5)
			return state(false, "该消息不能报名");
		if (Store.now() > m.get("end_time").getAsLong())
			return state(false, "活动已结束");
		if (q.i("attend") == 1)
			db.signups.get(num(m, "mid")).put(u.uid, q.s("ps").equals("null") ? "" : q.s("ps"));
		else if (q.i("attend") == 0)
			db.signups.get(num(m, "mid")).remove(u.uid);
		else
			return state(false, "参数错误");
		return obj("state", true, "name", db.signupNames(num(m, "mid")));
	}

	private JsonObject messageSettings(User u, Query q) {
		u.offGids.clear();
		u.offGids.addAll(q.ints("gid[]"));
		u.noBirthday = q.i("no_bmessage_flag") == 1;
		return state(true, null);
	}

	// ---- profile and supplied numbers ----

	/** The user's own records in those organisations. */
	private List<JsonObject> ownRecords(User u, List<Integer> gids) {
		List<JsonObject> records = new ArrayList<JsonObject>();
		for (int gid : gids)
			if (db.groupsOf(u.uid).contains(gid))
				records.add(db.memberOf(u.uid, gid));
		return records;
	}

	/** Applies the changes to the records (all or none) and answers with them under key. */
	private JsonObject apply(List<JsonObject> records, JsonObject changes, String key) {
		if (records.isEmpty())
			return state(false, "您不是该组织的成员");
		if (changes.has("gender") && !text(changes, "gender").matches("[mf]"))
			changes.addProperty("gender", "");
		if (changes.has("name") && text(changes, "name").isEmpty())
			return state(false, "姓名不能为空");
		if (changes.has("birthday") && !text(changes, "birthday").matches("\\d{4}-\\d{2}-\\d{2}"))
			return state(false, "生日格式不正确");
		for (JsonObject m : records) {
			JsonObject after = m.deepCopy();
			for (Map.Entry<String, JsonElement> e : changes.entrySet())
				after.add(e.getKey(), e.getValue());
			if (!db.regionOk(after))
				return state(false, "所选地区不存在");
		}
		long t = db.stamp();
		JsonArray list = new JsonArray();
		for (JsonObject m : records) {
			for (Map.Entry<String, JsonElement> e : changes.entrySet())
				m.add(e.getKey(), e.getValue().deepCopy());
			m.addProperty("update_time", t);
			list.add(Store.memberItem(m));
		}
		return obj("state", true, key, list);
	}

	private JsonObject profile(User u, Query q) {
		JsonObject changes = new JsonObject();
		for (String k : Store.TEXT)
			if (q.has(k))
				changes.addProperty(k, q.s(k));
		for (String k : Store.REGION)
			if (q.has(k))
				changes.addProperty(k, Math.max(0, q.i(k)));
		return apply(ownRecords(u, q.ints("gid[]")), changes, "user");
	}

	private static JsonArray jsonList(String text) {
		try {
			return JsonParser.parseString(text).getAsJsonArray();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private JsonObject profileSingle(User u, Query q) {
		JsonArray info = jsonList(q.s("info_list"));
		JsonObject changes = new JsonObject();
		try {
			for (JsonElement e : info)
				for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
					if (Arrays.asList(Store.TEXT).contains(f.getKey()))
						changes.addProperty(f.getKey(), f.getValue().getAsString().trim());
					else if (Arrays.asList(Store.REGION).contains(f.getKey()))
						changes.addProperty(f.getKey(), Math.max(0, f.getValue().getAsInt()));
		} catch (RuntimeException e) {
			return state(false, "参数错误");
		}
		return apply(ownRecords(u, q.i("all_flag") == 1 ? db.groupsOf(u.uid) : Collections.singletonList(q.i("gid"))), changes, "user");
	}

	/** Numbers a member supplies for others of the organisation (phone_1 the main one). */
	private JsonObject supply(User u, Query q) {
		int gid = q.i("gid");
		if (!db.groupsOf(u.uid).contains(gid))
			return state(false, "您不是该组织的成员");
		JsonArray info = jsonList(q.s("info_list"));
		if (info == null || info.size() == 0)
			return state(false, "参数错误");
		List<JsonObject> records = new ArrayList<JsonObject>();
		for (JsonElement e : info) {
			JsonObject m = e.isJsonObject() ? db.members.get(num(e.getAsJsonObject(), "ufid")) : null;
			if (m == null || !live(m) || num(m, "gid") != gid || text(e.getAsJsonObject(), "phone_1").trim().isEmpty())
				return state(false, "成员不存在或号码为空");
			records.add(m);
		}
		long t = db.stamp();
		JsonArray list = new JsonArray();
		for (int i = 0; i < records.size(); i++) {
			JsonObject m = records.get(i);
			for (String k : new String[] { "phone_1", "phone_2", "phone_3", "phone_4" })
				if (!text(info.get(i).getAsJsonObject(), k).trim().isEmpty())
					m.addProperty(k, text(info.get(i).getAsJsonObject(), k).trim());
			m.addProperty("update_time", t);
			list.add(Store.memberItem(m));
		}
		return obj("state", true, "userfield", list, "sms", db.displayName(u, gid) + "邀请您加入“"
				+ text(db.groups.get(gid), "name") + "”通讯录，下载客户端：" + text(db.release, "url"));
	}

	// ---- feedback, requests, statistics, versions ----

	private JsonObject suggestion(User u, Query q) {
		if (q.s("suggestion").isEmpty())
			return state(false, "内容不能为空");
		db.feedback.add(obj("uid", u.uid, "suggestion", q.s("suggestion"), "time", Store.now()));
		Store.log("feedback from " + u.uid + ": " + q.s("suggestion"));
		return state(true, null);
	}

	private JsonObject createGroupRequest(User u, Query q) {
		if (!q.s("email").matches(EMAIL))
			return state(false, "邮箱格式不正确");
		int rid = db.groupRequests.size() + 1;
		String code = db.secret();
		db.groupRequests.add(obj("rid", rid, "uid", u.uid, "email", q.s("email"), "code", code, "confirmed", false));
		db.send("MAIL", q.s("email"), "您申请创建组织。请点击链接确认，确认后我们将开通管理员账号并告知导入成员的方法："
				+ LINK_BASE + "/mail/creategroup.php?rid=" + rid + "&code=" + code);
		return state(true, null);
	}

	private JsonObject uploadStats(User u, Query q) {
		JsonArray rows = jsonList(q.s("bi_list"));
		for (JsonElement e : rows == null ? new JsonArray() : rows)
			if (!e.isJsonObject() || !e.getAsJsonObject().has("type") || !e.getAsJsonObject().has("time"))
				rows = null;
		if (rows == null)
			return state(false, "参数错误");
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject().deepCopy();
			row.addProperty("uid", u.uid);
			db.stats.add(row);
		}
		return state(true, null);
	}

	private JsonObject reportClientId(User u, Query q) {
		if (q.s("cid").isEmpty() || q.s("cid").equals("null"))
			return state(false, "cid为空");
		clientId(u, q);
		return state(true, null);
	}

	private static int version(String v) {
		return v.matches("\\d{1,9}") ? Integer.parseInt(v) : 0;
	}

	private JsonObject appUpdate(Query q) {
		if (version(text(db.release, "version")) <= version(q.s("version")))
			return state(false, null);
		return obj("state", true, "version", text(db.release, "version"), "url", text(db.release, "url"), "feature", text(db.release, "feature"));
	}

	// ---- pages behind the mailed links, and the download page ----

	/** The HTML page at path, or null. */
	String page(String path, Query q) {
		synchronized (db) {
			User u = db.users.get(q.i("uid"));
			String code = q.s("code");
			switch (path) {
			case "/": case "/d.php": case "/download":
				return html("下载客户端", "最新版本：" + text(db.release, "version") + "<br>" + text(db.release, "feature"));
			case "/mail/verify.php":
				if (u == null || u.mailCode == null || !u.mailCode.equals(code))
					return html("邮箱验证", "链接无效或已使用。");
				u.mailCode = null;
				u.valid = true;
				db.linkMembers(u);
				return html("邮箱验证", "邮箱 " + u.email + " 验证成功，请回到客户端登录。");
			case "/mail/resetpw.php":
				if (u == null || u.resetCode == null || !u.resetCode.equals(code))
					return html("重设密码", "链接无效或已使用。");
				if (q.s("pw").length() < 6)
					return html("重设密码", (q.has("pw") ? "请输入6位以上的密码。" : "") + "<form action=\"/mail/resetpw.php\">"
							+ "<input type=\"hidden\" name=\"uid\" value=\"" + u.uid + "\"><input type=\"hidden\" name=\"code\" value=\""
							+ code + "\">新密码：<input type=\"password\" name=\"pw\"><input type=\"submit\" value=\"确定\"></form>");
				u.resetCode = null;
				setPassword(u, Store.encodePassword(q.s("pw")));
				return html("重设密码", "密码已重设，请回到客户端登录。");
			case "/mail/creategroup.php":
				int rid = q.i("rid");
				if (rid < 1 || rid > db.groupRequests.size() || !text(db.groupRequests.get(rid - 1), "code").equals(code))
					return html("创建组织", "链接无效。");
				db.groupRequests.get(rid - 1).addProperty("confirmed", true);
				return html("创建组织", "申请已确认，我们会尽快开通管理员账号并与您联系。");
			default:
				return null;
			}
		}
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + body + "</p></body></html>";
	}
}
