/*
 * Covers the reciter import against stub feeds: falling back past a dead source, keeping stored
 * reciters when the feed is cut off, and what the main screen does on a tap, a menu item and the
 * share button. Each test seeds the sources, and sometimes a stored reciter, before AppHost.launch
 * runs the splash.
 */
package com.calderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

import com.calderix.alaram.ReminderListActivity;

@RunWith(RobolectricTestRunner.class)
public class ReciterImportTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	String source;

	@Before
	public void serve() throws Exception {
		source = AppHost.serve("stubs/data");
	}

	@After
	public void stop() {
		AppHost.stop();
	}

	@Test
	public void aDeadFirstSourceIsSkippedAndStoredRecitersKeepTheirRows() {
		// The first source is dead, so the import has to reach the second one to get the seven
		// reciters.
		AppHost.setSources(AppHost.DEAD_SOURCE, source, source);
		AppHost.storeReciter(50, "Known Name", 7);
		AppHost.launch();
		assertEquals(7, AppHost.count("SELECT COUNT(*) FROM recitations"));
		assertEquals(1, AppHost.count("SELECT COUNT(*) FROM recitations WHERE WEB_ID=50 AND PERSON_NAME='Known Name'"));
		assertEquals(114, AppHost.count("SELECT COUNT(*) FROM recitation_surahs WHERE WEB_ID=50"));
		// longForQuery returns the selected DOWNLOAD_STATUS itself: 1 means the download flag set
		// by storeReciter survived the import.
		assertEquals(1, AppHost.count("SELECT DOWNLOAD_STATUS FROM recitation_surahs WHERE WEB_ID=50 AND S_ID=7"));
		// Reciter 56 is one of the imported reciters, and it gets a full set of surah rows.
		assertEquals(114, AppHost.count("SELECT COUNT(*) FROM recitation_surahs WHERE WEB_ID=56"));
	}

	@Test
	public void aBrokenFeedLeavesTheStoredReciters() throws Exception {
		// A cut-off feed: its elements are never closed, so parsing fails part way.
		Files.writeString(new File(folder.getRoot(), "reciters.xml").toPath(), "<reciters><reciter><id>60</id><person>Half");
		// The server from setup is stopped first, so the new one serves only the broken feed.
		AppHost.stop();
		String broken = AppHost.serve(folder.getRoot().getPath());
		AppHost.setSources(broken, broken, broken);
		AppHost.storeReciter(52, "Stored One");
		NetworkActivity main = AppHost.launch();
		// Only the stored reciter remains, so the partial feed added nothing.
		assertEquals(1, AppHost.count("SELECT COUNT(*) FROM recitations"));
		// GONE, because the screen switches the message to VISIBLE only when no reciter is stored.
		assertEquals(View.GONE, main.findViewById(R.id.textViewRecNotAvailable).getVisibility());
		assertEquals("Stored One", main.Names.get(0));
	}

	@Test
	public void tappingAReciterOpensItsSurahs() {
		AppHost.setSources(source, source, source);
		SurahsActivity surahs = AppHost.openReciter(AppHost.launch(), 53);
		// The tap wrote 53 into the default preferences, and SurahsActivity read it back to show
		// that reciter's name.
		assertEquals(53, PreferenceManager.getDefaultSharedPreferences(surahs).getInt("Selected_WebID", 0));
		assertEquals("Reciter Delta", ((TextView) surahs.findViewById(R.id.surah_ReciterName_textView)).getText().toString());
	}

	@Test
	public void theMenuOpensBookmarksAndRemindersAndShareSendsTheAppMessage() {
		AppHost.setSources(source, source, source);
		NetworkActivity main = AppHost.launch();
		main.findViewById(R.id.open_optionmenu).performClick();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.bookMarks));
		assertEquals(ShowBookmarksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A menu item with no id reaches the Reminders branch through its title alone.
		RoboMenuItem reminders = new RoboMenuItem();
		reminders.setTitle("Reminders");
		main.onOptionsItemSelected(reminders);
		assertEquals(ReminderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The chooser carries the send intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Cool app, Subhan Allah!"));
	}
}
