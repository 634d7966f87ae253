/*
 * Robolectric tests of the bookmarks screen. Each test serves the stubs/data folder, points all
 * three sources at it, writes the bookmark rows straight into the database, then reaches the
 * screen through the main activity's menu as a user would. Helpers tap list rows, build a row's
 * text through the adapter and press media bar buttons. The assertions check the list, the player,
 * the download-or-stream dialog for surahs not on the device, and the table after removals. The
 * served folder is stopped after every test.
 */
package com.calderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShowBookmarksActivityTest {
	/**
	 * Address returned by AppHost.serve; it is every source and also the prefix the streaming
	 * assertion expects before "50/113.mp3".
	 */
	String source;
	/**
	 * Set by open(); tap and rowText read it, so they work only after open has run.
	 */
	ShowBookmarksActivity bookmarks;

	@Before
	public void serve() throws Exception {
		source = AppHost.serve("stubs/data");
		// The same address fills all three source slots, so whichever source the screen falls back
		// to leads to the same folder.
		AppHost.setSources(source, source, source);
	}

	@After
	public void stop() {
		// JUnit runs this even when a test fails, so what serve started is always stopped.
		AppHost.stop();
	}

	/** Bookmarks surahs 112 to 114 of reciter 50 (112 and 114 downloaded) and 85 of reciter 51, then opens the screen from the main menu. */
	ShowBookmarksActivity openWithBookmarks() {
		AppHost.storeReciter(50, "Reciter Alpha", 112, 114);
		AppHost.storeReciter(51, "Reciter Beta");
		// S_ID>=112 bookmarks 112, 113 and 114 of reciter 50, plus 85 of reciter 51: four rows, of
		// which only 113 and 85 are not downloaded.
		AppHost.sql("UPDATE recitation_surahs SET BOOKMARK_STATUS=1 WHERE (WEB_ID=50 AND S_ID>=112) OR (WEB_ID=51 AND S_ID=85)");
		return open();
	}

	ShowBookmarksActivity open() {
		NetworkActivity main = AppHost.launch();
		// Opening through the menu item means the test also covers how the main screen starts the
		// bookmarks screen.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.bookMarks));
		bookmarks = AppHost.next(main, ShowBookmarksActivity.class);
		return bookmarks;
	}

	void tap(int position) {
		ListView list = bookmarks.findViewById(R.id.bookmarksListView);
		// A null view and id 0 still reach the list's item listener at that position; idling the
		// main looper then lets work the click posts, such as starting playback, finish before the
		// caller asserts.
		list.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	String rowText(int position, int viewId) {
		// Builds a fresh row from the adapter rather than reading the list's children, which need
		// not be laid out in a test.
		View row = bookmarks.surahListView.getAdapter().getView(position, null, bookmarks.surahListView);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	@Test
	public void withNoBookmarkTheScreenSaysSo() {
		open();
		// With no bookmark rows both the placeholder view and the media bar text report the empty
		// state.
		assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.textViewBookmarksNotAvailable).getVisibility());
		assertEquals("No surah is bookmarked", ((TextView) bookmarks.findViewById(R.id.surahmediabartext)).getText().toString());
	}

	@Test
	public void bookmarksOfEveryReciterAreListedAndADownloadedOnePlays() {
		openWithBookmarks();
		// Four rows; row 0 is surah 85 of Reciter Beta and row 3 is surah 114 of reciter 50, which
		// is downloaded and so plays on the tap below.
		assertEquals(4, bookmarks.surahListView.getAdapter().getCount());
		assertEquals("85   Al-Burooj", rowText(0, R.id.bookmarks_list_item_text1));
		assertEquals("Reciter Beta", rowText(0, R.id.bookmarks_list_item_text2));
		tap(3);
		assertTrue(bookmarks.mediaPlayer.isPlaying());
		assertEquals("114. Surah-e Al-Nas(Reciter Alpha)", ((TextView) bookmarks.findViewById(R.id.surahmediabartext)).getText().toString());
	}

	@Test
	public void nextMovesAmongTheDownloadedBookmarksAndWraps() {
		openWithBookmarks();
		// Row 1 is surah 112; next skips 113, bookmarked but not downloaded, and lands on 114, and
		// the second press wraps back to 112, never visiting 85 either.
		tap(1);
		bookmarks.findViewById(R.id.surahmediabarnext).performClick();
		assertEquals(114, (int) bookmarks.Selected_SID);
		bookmarks.findViewById(R.id.surahmediabarnext).performClick();
		assertEquals(112, (int) bookmarks.Selected_SID);
	}

	@Test
	public void aBookmarkNotOnTheDeviceIsDownloadedOrStreamed() {
		openWithBookmarks();
		// Row 2 is surah 113, not on the device, so the tap opens the choice dialog; streaming
		// builds the URL from the reciter id and the three-digit surah number.
		tap(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.playOnlineBtn).performClick();
		assertEquals(DataSource.toDataSource(source + "50/113.mp3&type=l&ver=1"), shadowOf(bookmarks.mediaPlayer).getDataSource());
		// Row 0 is surah 85 of reciter 51; after the download the test waits for the progress
		// dialog to close, then expects the file under the reciter's name and the row's
		// DOWNLOAD_STATUS, the value count returns, to be 1.
		tap(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.downloadBtn).performClick();
		AppHost.idleUntil(() -> !bookmarks.mProgressDialog.isShowing());
		assertTrue(new File(bookmarks.getExternalFilesDir(null), "calderix/Reciter Beta/085.mp3").exists());
		assertEquals(1, AppHost.count("SELECT DOWNLOAD_STATUS FROM recitation_surahs WHERE WEB_ID=51 AND S_ID=85"));
	}

	@Test
	public void removingTheStreamedBookmarkWithNoneDownloadedStopsAndSaysSo() {
		// One bookmark only, and not downloaded, so once it is removed nothing is left to play or
		// list.
		AppHost.storeReciter(50, "Reciter Alpha");
		AppHost.sql("UPDATE recitation_surahs SET BOOKMARK_STATUS=1 WHERE WEB_ID=50 AND S_ID=113");
		open();
		tap(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.playOnlineBtn).performClick();
		// Idles so the streamed playback has started before the bookmark is removed.
		shadowOf(Looper.getMainLooper()).idle();
		// The title names the action and the last argument is the row position, here 0.
		bookmarks.onContextItemSelected(AppHost.contextItem(0, "Remove this bookmark", 0));
		assertEquals(0, AppHost.count("SELECT COUNT(*) FROM recitation_surahs WHERE BOOKMARK_STATUS=1"));
		assertEquals(0, bookmarks.surahListView.getAdapter().getCount());
		assertFalse(bookmarks.mediaPlayer.isPlaying());
		assertEquals("No surah is bookmarked", ((TextView) bookmarks.findViewById(R.id.surahmediabartext)).getText().toString());
	}

	@Test
	public void removingOneBookmarkOrAllClearsThem() {
		openWithBookmarks();
		// Row 0 is surah 85 of reciter 51; its flag is cleared and three rows of reciter 50
		// remain.
		bookmarks.onContextItemSelected(AppHost.contextItem(0, "Remove this bookmark", 0));
		assertEquals(0, AppHost.count("SELECT BOOKMARK_STATUS FROM recitation_surahs WHERE WEB_ID=51 AND S_ID=85"));
		assertEquals(3, bookmarks.surahListView.getAdapter().getCount());
		// The menu action clears the remaining bookmarks in one step, leaving the list empty.
		bookmarks.onOptionsItemSelected(new RoboMenuItem(R.id.removeBookmarks));
		assertEquals(0, AppHost.count("SELECT COUNT(*) FROM recitation_surahs WHERE BOOKMARK_STATUS=1"));
		assertEquals(0, bookmarks.surahListView.getAdapter().getCount());
	}
}
