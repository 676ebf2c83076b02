/*
 * Tests of requesting a new organisation. The path runs from the sliding menu entry to the
 * explanation screen, and on to the e-mail request page. The tests cover a successful submit that
 * mails a request link, local checks that stop an empty or malformed address before it is sent,
 * and a refused token that shows the server's reason. rowWith finds a menu row by its text in the
 * view tree, and openEmailPage builds the request page directly. Results are read from toasts,
 * error views, the intents that screens start, and the server's received requests and sent mail.
 */
package com.selnevio.xkt.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Create an organisation: the explanation from the sliding menu, then a request by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	/** The row of a list in the screen that shows that text. */
	private static View rowWith(View view, String text) {
		// A depth-first search; a TextView whose text matches returns itself.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = rowWith(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return view instanceof ListView ? ((ViewGroup) view).getChildAt(i) : found;
			}
		// Null when no view in this subtree shows the text.
		return null;
	}

	private static CreateGroupSendEmailActivity openEmailPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateGroupSendEmailActivity.class);
		return Robolectric.buildActivity(CreateGroupSendEmailActivity.class, intent).setup().get();
	}

	@Test
	public void anInviteIsMailedToTheUsersAddress() throws Exception {
		Activity main = Start.logIn("13800000001", "123456");
		View item = rowWith(main.getWindow().getDecorView(), "创建组织");
		ListView menu = (ListView) item.getParent();
		// indexOfChild counts only attached rows, so the first visible position is added to get
		// the adapter position.
		menu.performItemClick(item, menu.indexOfChild(item) + menu.getFirstVisiblePosition(), 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		CreateGroupActivity info = Robolectric.buildActivity(CreateGroupActivity.class, next).setup().get();
		assertTrue(((TextView) info.findViewById(R.id.creategroup_hint1)).getText().toString().contains("获取邀请"));
		info.findViewById(R.id.creategroup_getinvite).performClick();
		// The get-invite button finishes the explanation screen and starts the request page.
		assertTrue(info.isFinishing());

		CreateGroupSendEmailActivity page = (CreateGroupSendEmailActivity) Start.follow(info, 3000);
		// The address field is filled in beforehand with the account's e-mail.
		assertEquals("zhangwei@mail.example", ((EditText) page.findViewById(R.id.creategroup_email)).getText().toString());
		page.findViewById(R.id.creategroup_submit).performClick();
		// The wait's result is not asserted; the next line checks the toast itself, so a timeout
		// fails there.
		Device.idleUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()), 8000);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// The mail sent to the user contains the request link with a request id.
		assertTrue(Device.server().lastMessageTo("zhangwei@mail.example").contains("/mail/creategroup.php?rid="));
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void aMissingOrMalformedAddressIsShownAndNotSent() throws Exception {
		Start.logIn("13800000001", "123456");
		CreateGroupSendEmailActivity page = openEmailPage();
		EditText email = (EditText) page.findViewById(R.id.creategroup_email);
		TextView error = (TextView) page.findViewById(R.id.creategroup_errorinfo);
		// The number of stored requests before submitting; the last assertion uses it to show that
		// neither rejected submit reached the server.
		int requests = Device.server().store().received("groupRequests").size();

		page.findViewById(R.id.creategroup_email_clear).performClick();
		assertEquals("", email.getText().toString());
		page.findViewById(R.id.creategroup_submit).performClick();
		Device.idleUntil(() -> page.findViewById(R.id.creategroup_error).isShown(), 3000);
		assertEquals("请输入邮箱", error.getText().toString());

		email.setText("zhangwei@mail");
		// Typing again hides the earlier error and shows the clear button.
		assertEquals(View.GONE, page.findViewById(R.id.creategroup_error).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.creategroup_email_clear).getVisibility());
		page.findViewById(R.id.creategroup_submit).performClick();
		Device.idleUntil(() -> page.findViewById(R.id.creategroup_error).isShown(), 3000);
		// This address is rejected as malformed on the page, and no request is sent.
		assertEquals("邮箱格式不正确", error.getText().toString());
		assertEquals(requests, Device.server().store().received("groupRequests").size());
	}

	@Test
	public void aRefusedSessionShowsTheServersReason() throws Exception {
		Start.logIn("13800000001", "123456");
		CreateGroupSendEmailActivity page = openEmailPage();
		// Replaces the stored token with one the server refuses; the page shows the server's
		// reason after its failure prefix.
		page.accountStore.updateAccountInfo(10001, "token", "expired");
		((EditText) page.findViewById(R.id.creategroup_email)).setText("club@mail.example");
		page.findViewById(R.id.creategroup_submit).performClick();
		Device.idleUntil(() -> page.findViewById(R.id.creategroup_error).isShown(), 8000);
		assertEquals("提交失败：token错误", ((TextView) page.findViewById(R.id.creategroup_errorinfo)).getText().toString());
	}
}
