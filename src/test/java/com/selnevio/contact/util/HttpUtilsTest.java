/*
 * Checks HttpUtils end to end against the test server set up by Device.setUp. Covered are login
 * replies read as JSON through gzip and the mobile proxy, the empty object for a non-200 reply,
 * and the IOException when the network is WIFI. The member list is parsed into ActivityDetail
 * objects, and a bad token or error reply gives an empty list. logIn sends the password salted and
 * hashed, as the app does.
 */
package com.selnevio.contact.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selnevio.constants.Constants;
import com.selnevio.model.ActivityDetail;
import com.selnevio.xkt.activity.Device;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** HttpUtils against the API stand-in: gzip bodies, the proxy of a mobile network, the streamed member list. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		context = RuntimeEnvironment.getApplication();
	}

	private JSONObject logIn(String account, String password) throws Exception {
		return HttpUtils.requestJson(context, "http://www.service.example/apiV2/onUserLogin.php?username=" + account
				+ "&pw=" + TextCodec.md5Salted(password) + "&eid=11&platform=1&version=0207011&cid=null");
	}

	@Test
	public void requestJsonReadsGzipBodiesThroughTheMobileProxyOnly() throws Exception {
		// the stand-in gzips every reply to a client that asks for it, as the app does
		JSONObject login = logIn("13800000001", "123456");
		assertEquals(10001, login.getJSONObject("user").getInt("uid"));
		assertFalse(login.getJSONObject("user").getString("token").isEmpty());
		// A wrong password still gives a readable JSON reply, with the message in its error field
		// rather than an exception.
		assertEquals("密码错误", logIn("13800000001", "654321").getString("error"));
		// a reply other than 200 gives an empty object
		assertEquals(0, HttpUtils.requestJson(context, "http://www.app.example/apiV2/noSuchCall.php?uid=1").length());
		// on WIFI there is no proxy: the app's placeholder host is asked for directly and not found
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow network is switched to a connected WIFI network. mTypeName is set by
		// reflection so that the type name reads WIFI.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		try {
			// Without the proxy, the placeholder host cannot be resolved, so the request must
			// throw IOException; reaching fail means the proxy was still used.
			logIn("13800000001", "123456");
			fail("reached the stand-in without its proxy");
		} catch (IOException expected) {
		}
	}

	@Test
	public void requestUsersStreamsEachMemberIntoAnActivityDetail() throws Exception {
		String token = logIn("13800000001", "123456").getJSONObject("user").getString("token");
		List<ActivityDetail> users = HttpUtils.requestUsers(context,
				"http://www.phonebook.example/apiV2/getGroupListM.php?uid=10001&token=" + token + "&eid=11&ut_flag=1", 10001);
		assertEquals(10, users.size());
		// requestUsers also sets Constants.currentTitle, here to a ten-digit value taken from the
		// reply.
		assertTrue(Constants.currentTitle.matches("\\d{10}"));
		ActivityDetail zhang = null;
		for (ActivityDetail user : users)
			if (user.id == 1011)
				zhang = user;
		// Fields are mapped by position rather than by name: the member's uid goes into status and
		// the group id into type. The pinyin forms go into remark and the extras, and the phone
		// into contactName.
		assertEquals(10001, zhang.getStatus());
		assertEquals(102, zhang.type);
		assertEquals("张伟", zhang.name);
		assertEquals("zhang1", zhang.getRemark());
		assertEquals("zhangwei", zhang.getExtra());
		assertEquals("zw", zhang.getExtra2());
		assertEquals("13800000001", zhang.getContactName());
		assertEquals("班长", zhang.rawTitle);
		assertEquals("清华大学", zhang.venueAddress);
		assertEquals("计算机科学与技术", zhang.signupDeadline);
		assertEquals("计91", zhang.fee);
		assertEquals(1, zhang.sortOrder);
		assertEquals(4, zhang.rank);
		assertEquals(3, zhang.score);
		assertEquals("1987-03-15", zhang.notes);
		// The join date is turned into seconds with the same helper and pattern, so both sides
		// agree on time zone.
		assertEquals(ContactUtils.parseDateToSeconds("2011-03-15", "yyyy-MM-dd"), zhang.getDeadline());

		// a member whose birthday is empty still comes with the whole list
		com.google.gson.JsonObject noBirthday = new com.google.gson.JsonObject();
		noBirthday.addProperty("birthday", "");
		// An empty birthday is stored on one member to show that a blank date does not end the
		// parse early; the count stays ten.
		Device.server().store().update("members", 1014, noBirthday);
		assertEquals(10, HttpUtils.requestUsers(context,
				"http://www.phonebook.example/apiV2/getGroupListM.php?uid=10001&token=" + token + "&eid=11&ut_flag=1", 10001).size());
	}

	@Test
	public void requestUsersFlagsABadTokenAndReturnsNoMembersOnAnError() throws Exception {
		// The flag is cleared first, so the assertion after the stale-token call shows that
		// requestUsers itself set it.
		Constants.isSignupOpen = false;
		assertTrue(HttpUtils.requestUsers(context,
				"http://www.contactsync.example/apiV2/getGroupListM.php?uid=10001&token=stale&eid=11&ut_flag=1", 10001).isEmpty());
		assertTrue(Constants.isSignupOpen);
		Constants.isSignupOpen = false;
		String token = logIn("13800000001", "123456").getJSONObject("user").getString("token");
		// A valid token with a group the server rejects returns an empty list but leaves the flag
		// false, so only a bad token sets it.
		assertTrue(HttpUtils.requestUsers(context, "http://www.contactsync.example/apiV2/getGroupListSingleM.php?uid=10001&token="
				+ token + "&gid=103&eid=11&ut_flag=1", 10001).isEmpty());
		assertFalse(Constants.isSignupOpen);
	}
}
