/*
 * Robolectric test of the sample notice that a first start puts in the activity list, and of the
 * intro screen reached from its detail. The test launches the app fresh, logs in, and finds the
 * sample among the list items by its content text. It then opens the sample's detail and checks
 * two routes into ActivityMsgIntroActivity. The sign-up button loads the bundled messages.html
 * asset in a WebView, and the content area shows the disclaimer text in a TextView. Pressing back
 * on the intro starts the detail again with the same aid.
 */
package com.selnevio.xkt.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnevio.constants.Constants;
import com.selnevio.model.Message2;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	/** A first start puts the sample notice in the list; its detail leads to the feature intro and its text. */
	@Test
	public void sampleNoticeAndIntro() throws Exception {
		Device.setUp();
		Start.launch(); // a fresh install: the first start
		Start.logIn("13800000001", "123456");
		ActivityMsgListActivity list = Robolectric.buildActivity(ActivityMsgListActivity.class).setup().get();
		// Starts at -1 so that the assertion below fails when no item carries the sample text; if
		// several do, the last one is kept.
		int sample = -1;
		for (Object item : list.items)
			if ("【示例】活动通知".equals(((Message2) item).getContent()))
				sample = ((Message2) item).getId();
		assertTrue(sample > 0);

		ActivityMsgDetailActivity detail = Robolectric.buildActivity(ActivityMsgDetailActivity.class,
				new Intent().putExtra("aid", sample)).setup().get();
		assertTrue(Start.texts(detail).containsAll(java.util.Arrays.asList("功能介绍", "最近报名[此处将显示报名人数]")));
		// On the sample notice, the sign-up button opens the intro instead of signing up.
		detail.findViewById(R.id.msg_activity_detail_signup).performClick();
		Intent intro = shadowOf(detail).getNextStartedActivity();
		ActivityMsgIntroActivity page = Robolectric.buildActivity(ActivityMsgIntroActivity.class, intro).setup().get();
		WebView web = (WebView) page.findViewById(R.id.msg_activity_intro_content_web);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("file:///android_asset/messages.html", shadowOf(web).getLastLoadedUrl());

		// A second intro is built from the next intent the detail started, this time from the
		// content area.
		detail.findViewById(R.id.msg_activity_detail_content_layout).performClick();
		page = Robolectric.buildActivity(ActivityMsgIntroActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals(Constants.disclaimerText, ((TextView) page.findViewById(R.id.msg_activity_intro_content_text)).getText().toString());
		// Back is sent straight to onKeyDown, and the intro answers by starting the detail rather
		// than only finishing.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(page).getNextStartedActivity();
		assertEquals(ActivityMsgDetailActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(sample, back.getIntExtra("aid", 0));
	}
}
