package com.selnevio.xkt.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnevio.xkt.activity.account.entry.EntryActivity;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would: the API stand-in, the device set-up, then EntryActivity, following
 * each hand-off to the screen it lands on, whose class and texts it prints. Run by the README's start
 * command: mvn -B test -Dtest=Start [-Dstate=fresh|logged-in]. "logged-in" first logs in a seed account
 * (-Daccount=13800000001 -Dpassword=123456) through the login screen, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Device.setUp();
		if ("logged-in".equals(System.getProperty("state", "fresh")))
			logIn(System.getProperty("account", "13800000001"), System.getProperty("password", "123456"));
		Activity screen = launch();
		System.out.println("== The app shows " + screen.getClass().getName());
		for (String text : texts(screen))
			System.out.println("   " + text);
	}

	/** Opens EntryActivity and follows its hand-offs; returns the screen it lands on. */
	public static Activity launch() throws Exception {
		return follow(Robolectric.buildActivity(EntryActivity.class).setup().get(), 8000);
	}

	/** Logs in through LoginActivity and follows it to the next screen. */
	public static Activity logIn(String account, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_id)).setText(account);
		((EditText) login.findViewById(R.id.login_pw)).setText(password);
		login.findViewById(R.id.login_confirm).performClick();
		return follow(login, 8000);
	}

	/** Follows the activities that the current one starts, until none is started for a while. */
	public static Activity follow(Activity current, long waitMillis) throws Exception {
		while (true) {
			final Intent[] next = new Intent[1];
			Device.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
					waitMillis);
			if (next[0] == null || next[0].getComponent() == null)
				return current;
			Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, next[0]).setup().get();
			waitMillis = 3000;
		}
	}

	/** The texts the screen shows, in view order. */
	public static List<String> texts(Activity screen) {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
