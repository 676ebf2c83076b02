/*
 * Robolectric tests of the news screens. setUp makes the seed messages live again, logs in, and
 * waits until exactly one unread news item, read through getUnreadInvites, is stored for user
 * 10001. newsListAndDetail keeps the list's ActivityController so that it can later pause and stop
 * the list, the step after which the item counts as read. Between two openings of the detail it
 * edits message 303 on the server, to show that the detail fetches newer text. newsLinks checks
 * how the detail's WebViewClient routes links.
 */
package com.selnevio.xkt.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private DatabaseManager db;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		ActivityMsgTest.redeliverSeedMessages();
		Start.logIn("13800000001", "123456");
		db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
		// count closes each polled cursor; the condition needs exactly one unread news row.
		assertTrue(Device.idleUntil(() -> count(db.getUnreadInvites(10001)) == 1, 5000));
	}

	private static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	/** The news list shows the news, a tap opens it, the detail fetches the server's newer text; leaving marks it read. */
	@Test
	public void newsListAndDetail() throws Exception {
		// Entry 2 is the value the message tab passes; the controller is kept for the pause and
		// stop at the end.
		ActivityController<NewsMsgListActivity> controller = Robolectric.buildActivity(NewsMsgListActivity.class,
				new Intent().putExtra("entry", 2)).setup();
		NewsMsgListActivity list = controller.get();
		assertTrue(Start.texts(list).contains("母校新图书馆落成"));
		shadowOf((ListView) list.findViewById(R.id.msg_newslist)).performItemClick(0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(NewsMsgDetailActivity.class.getName(), next.getComponent().getClassName());

		// The first detail shows the stored content straight away, with no wait.
		NewsMsgDetailActivity detail = Robolectric.buildActivity(NewsMsgDetailActivity.class, next).setup().get();
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.msg_news_detail_webview)).getLastLoadDataWithBaseURL().data
				.contains("藏书三十万册"));
		JsonObject edit = new JsonObject();
		edit.addProperty("content", "<p>新图书馆开放时间：每周六</p>");
		Device.server().store().update("messages", 303, edit); // the news edited: the next opening shows it
		// A second detail built from the same intent must, after idling, load the edited server
		// text rather than the stored copy.
		WebView web = (WebView) Robolectric.buildActivity(NewsMsgDetailActivity.class, next).setup().get()
				.findViewById(R.id.msg_news_detail_webview);
		assertTrue(Device.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每周六"), 5000));

		// Only after the list is paused and stopped does the item move from unread to read.
		controller.pause().stop();
		assertEquals(0, count(db.getUnreadInvites(10001)));
		assertEquals(1, count(db.getReadInvites(10001)));
	}

	/** Rules: links to a book open in the app with the user appended; other links open the browser. */
	@Test
	public void newsLinks() throws Exception {
		// An empty intent is enough here, since only the WebViewClient is exercised.
		NewsMsgDetailActivity detail = Robolectric.buildActivity(NewsMsgDetailActivity.class, new Intent()).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.msg_news_detail_webview);
		// A book_view link stays in the WebView with uid and d parameters appended after its own
		// query.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.school.example/book_view.php?id=7");
		assertEquals("http://www.school.example/book_view.php?id=7&uid=10001&d=a", shadowOf(web).getLastLoadedUrl());
		// Any other link starts an ACTION_VIEW intent with the same URL instead of loading it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.school.example/news/303");
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.school.example/news/303", browser.getDataString());
	}
}
