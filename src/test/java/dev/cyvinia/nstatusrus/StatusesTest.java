/*
 * Robolectric tests that drive the app's activities against the bundled five-status data. They
 * cover the launcher list, ViewActivity's pager, counter, star, copy, share, about, ads and VK
 * publishing, the favorites list and the database's one-time creation. Helpers start an activity,
 * drain the main looper, click a view and return the activity it started. Other helpers read the
 * counter, the clipboard, the star drawable and the favorite column. Publishing runs against a
 * local ApiServer whose address is put in the vk_api setting that StWebView reads.
 */
package dev.cyvinia.nstatusrus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusesTest
{
	private final Context app = RuntimeEnvironment.getApplication();

	private <T extends Activity> T start(Class<T> type, Intent intent)
	{
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Idling runs work posted to the main looper so that views reflect it before the test
		// reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private ViewActivity view(int id)
	{
		return start(ViewActivity.class, new Intent(app, ViewActivity.class).putExtra("id", id));
	}

	private Intent click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Gives null when the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	private ViewPager pager(Activity activity)
	{
		return (ViewPager) ((LinearLayout) activity.findViewById(R.id.flipcontainer)).getChildAt(0);
	}

	private String counter(Activity activity)
	{
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	private String copied(Activity activity)
	{
		// Reads the text through the copy button, so the result is whatever status ViewActivity
		// shows at that moment.
		click(activity, R.id.copyButton);
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	private int star(Activity activity)
	{
		// Gives the resource the star drawable came from: starl when unmarked, stard when marked.
		return shadowOf(((ImageButton) activity.findViewById(R.id.check)).getDrawable()).getCreatedFromResId();
	}

	private long favorite(int id)
	{
		// A fresh helper opens the same statuses.db, so it sees what the activity wrote.
		DatabaseHelper helper = new DatabaseHelper(app);
		long favorite = DatabaseUtils.longForQuery(helper.getReadableDatabase(), "SELECT favorite FROM data WHERE _id = ?", new String[] {String.valueOf(id)});
		helper.close();
		return favorite;
	}

	private String shared(Activity activity, int button)
	{
		// Checks the chooser wrapper and its plain-text send intent, then returns the text being
		// shared.
		Intent chooser = click(activity, button);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.sharePozdr), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	private void noNetwork()
	{
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void launcherListsStatusesAndOpensTheTappedOne()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(5, main.getListAdapter().getCount());
		assertEquals("Мама сказала: \"Будь собой\".", main.getListAdapter().getItem(2));
		shadowOf(main.getListView()).performItemClick(2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("id", 0));
		assertFalse(intent.hasExtra("favorite"));
	}

	@Test
	public void viewShowsTheCategoryAndOpensAtTheStatus()
	{
		// The counter is position/size within the status's group: _id 3 is third of three, _id 4
		// first of two.
		ViewActivity activity = view(3);
		assertEquals("3/3", counter(activity));
		assertEquals("Мама сказала: \"Будь собой\".", copied(activity));
		activity = view(4);
		assertEquals("1/2", counter(activity));
		assertEquals("Любовь — это когда тепло.", copied(activity));
	}

	@Test
	public void pageChangeUpdatesCounterStarAndText()
	{
		// Marking _id 1 first makes page 0 of _id 2's group show a filled star while pages 1 and 2
		// do not.
		click(view(1), R.id.check);
		ViewActivity activity = view(2);
		assertEquals(R.drawable.starl, star(activity));
		pager(activity).setCurrentItem(0);
		assertEquals("1/3", counter(activity));
		assertEquals(R.drawable.stard, star(activity));
		assertEquals("Улыбайся, это всех раздражает.", copied(activity));
		pager(activity).setCurrentItem(2);
		assertEquals("3/3", counter(activity));
		assertEquals(R.drawable.starl, star(activity));
		// Marks page 2, then pages away and back to check that the new mark is still shown.
		click(activity, R.id.check);
		pager(activity).setCurrentItem(0);
		pager(activity).setCurrentItem(2);
		assertEquals(R.drawable.stard, star(activity));
	}

	@Test
	public void starTogglesFavoriteInTheDatabase()
	{
		// Each click flips the favorite column between 0 and 1, and the star drawable with it.
		ViewActivity activity = view(2);
		click(activity, R.id.check);
		assertEquals(R.drawable.stard, star(activity));
		assertEquals(1, favorite(2));
		click(activity, R.id.check);
		assertEquals(R.drawable.starl, star(activity));
		assertEquals(0, favorite(2));
	}

	@Test
	public void copyPutsTheTextOnTheClipboard()
	{
		assertEquals("Счастье любит тишину.", copied(view(5)));
		assertEquals("Статус скопирован", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheShownStatusFromTheFirstPageOn()
	{
		// Sharing a page sends the status text, a blank line, then the app's share body.
		assertEquals("Улыбайся, это всех раздражает.\n\n" + app.getString(R.string.shareBody), shared(view(1), R.id.sendmail1));
	}

	@Test
	public void shareButtonSharesTheApp()
	{
		assertEquals(app.getString(R.string.shareBody), shared(view(1), R.id.btShare));
	}

	@Test
	public void favoritesListTheMarkedAndPageThroughThem()
	{
		// Marking _id 4 makes it the only favorite, so the favorites list holds one row.
		ViewActivity activity = view(4);
		click(activity, R.id.check);
		FavoriteActivity favorites = start(FavoriteActivity.class, click(activity, R.id.btFavorite));
		assertEquals(1, favorites.getListAdapter().getCount());
		shadowOf(favorites.getListView()).performItemClick(0);
		Intent intent = shadowOf(favorites).getNextStartedActivity();
		assertTrue(intent.hasExtra("favorite"));
		assertEquals(4, intent.getIntExtra("id", 0));
		// Opened with the favorite extra, the view pages over favorites only, hence 1/1.
		activity = start(ViewActivity.class, intent);
		assertEquals("1/1", counter(activity));
		assertEquals(R.drawable.stard, star(activity));
		// After unmarking, reopening from the same list gives 1/0: position one of an empty set.
		click(activity, R.id.check);
		shadowOf(favorites.getListView()).performItemClick(0);
		assertEquals("1/0", counter(start(ViewActivity.class, shadowOf(favorites).getNextStartedActivity())));
	}

	@Test
	public void aboutButtonOpensAbout()
	{
		Intent intent = click(view(1), R.id.btAbout);
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		start(AboutActivity.class, intent);
	}

	@Test
	public void adsLoadOnlyWithANetwork()
	{
		// The ad block shows with the default network and is gone when there is none.
		assertEquals(View.VISIBLE, view(1).findViewById(R.id.adlin).getVisibility());
		noNetwork();
		assertEquals(View.GONE, view(1).findViewById(R.id.adlin).getVisibility());
	}

	@Test
	public void publishSetsTheStatusThroughVk() throws Exception
	{
		vk.ApiServer server = new vk.ApiServer();
		try
		{
			// Points the app at the local server before the activity starts, using the setting
			// StWebView reads.
			app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("vk_api", server.address()).commit();
			ViewActivity activity = view(5);
			click(activity, R.id.vkButton);
			WebView web = (WebView) activity.findViewById(R.id.webView1);
			assertFalse(web.getSettings().getSavePassword());
			assertEquals(View.VISIBLE, web.getVisibility());
			assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://oauth.vk.com/authorize?"));
			// Simulates VK's redirect after sign-in; the server then records the text under token
			// abc.
			shadowOf(web).getWebViewClient().onPageFinished(web, "https://oauth.vk.com/blank.html#access_token=abc&user_id=7");
			assertEquals(View.GONE, web.getVisibility());
			assertEquals("Статус опубликован", toast());
			assertEquals("Счастье любит тишину.", server.statuses.get("abc"));
			// An empty token gets VK's error answer, so the app toasts failure.
			shadowOf(web).getWebViewClient().onPageFinished(web, "https://oauth.vk.com/blank.html#access_token=&user_id=7");
			assertEquals("Не удалось опубликовать статус.", toast());
		}
		finally
		{
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}

	private String toast() throws InterruptedException
	{
		// Publishing answers on another thread, so this polls up to 100 times, 50 ms apart, for
		// about five seconds. Each round idles the main looper so the posted toast can run. It
		// gives null if no toast appears.
		ShadowToast.reset();
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void publishWithoutANetworkOnlyToasts()
	{
		noNetwork();
		ViewActivity activity = view(1);
		// Without a network the button only toasts and never loads the sign-in page.
		click(activity, R.id.vkButton);
		assertEquals("Не удалось опубликовать статус.\nПроверьте подключение к сети Интернет.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void databaseIsMadeOnceFromTheDataFile()
	{
		DatabaseHelper helper = new DatabaseHelper(app);
		helper.initializeDataBase();
		// The stored row keeps its escaped quotes; only FavoriteActivity unescapes them.
		assertEquals("Мама сказала: \\\"Будь собой\\\".", DatabaseUtils.stringForQuery(helper.getReadableDatabase(), "SELECT data FROM data WHERE _id = 3", null));
		helper.getWritableDatabase().execSQL("UPDATE data SET favorite = 1 WHERE _id = 3");
		helper.close();
		// A second creation must not rerun data.sql, which the favorite mark on _id 3 surviving
		// shows.
		new DatabaseHelper(app).initializeDataBase();
		assertEquals(1, favorite(3));
	}
}
