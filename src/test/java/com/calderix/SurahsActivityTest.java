/*
 * Robolectric tests of the surah list screen for reciter 50, run against a local server over
 * stubs/data. Each test stores the reciter if needed, chooses the three sources that downloads and
 * streams try in order, and opens the screen from the main activity. Helpers tap rows, press media
 * bar buttons and idle the main looper; assertions read the activity's fields, the table, saved
 * files, toasts, the notification and the shadowed player. Downloads finish asynchronously, so
 * tests wait until the progress dialog closes before checking results.
 */
package com.calderix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SurahsActivityTest {
	/**
	 * Gives aLaterDownloadAllReportsOnlyItsOwnBatch a fresh folder to serve; JUnit deletes it
	 * after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	String source;
	SurahsActivity surahs;

	@Before
	public void serve() throws Exception {
		// Sources are not set here because several tests pass a dead or missing source in their
		// own order.
		source = AppHost.serve("stubs/data");
	}

	@After
	public void stop() {
		AppHost.stop();
	}

	/** Launches the app with those download sources and opens reciter 50's surahs. */
	SurahsActivity open(String... sources) {
		// Order matters: a stream tries sources from the first, and selectedApp_Source counts 0,
		// 1, 2 as it moves on.
		AppHost.setSources(sources);
		surahs = AppHost.openReciter(AppHost.launch(), 50);
		return surahs;
	}

	/** Stores reciter 50 with those surahs downloaded, then opens it. */
	SurahsActivity openWithDownloaded(Integer... downloaded) {
		AppHost.storeReciter(50, "Reciter Alpha", downloaded);
		return open(source, source, source);
	}

	File file(int surah) {
		// Files live under the reciter's name with the surah number padded to three digits; surah
		// 1 becomes calderix/Reciter Alpha/001.mp3.
		return new File(surahs.getExternalFilesDir(null), String.format("calderix/Reciter Alpha/%03d.mp3", surah));
	}

	void tap(int position) {
		ListView list = surahs.findViewById(R.id.surahListView);
		// Unlike click, this does not idle; tests that need posted work to run idle the looper
		// themselves.
		list.performItemClick(null, position, 0);
	}

	void click(int id) {
		surahs.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	int rowIcon(int position, int viewId) {
		View row = surahs.surahListView.getAdapter().getView(position, null, surahs.surahListView);
		// Gives the resource id the drawable was made from, so tests compare against R.drawable
		// constants.
		return shadowOf(((ImageView) row.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	long status(String column, int surah) {
		// count yields the single value the query selects, so for these one-row queries it is the
		// status itself, 0 or 1.
		return AppHost.count("SELECT " + column + " FROM recitation_surahs WHERE WEB_ID=50 AND S_ID=" + surah);
	}

	boolean playing() {
		return surahs.mediaPlayer.isPlaying();
	}

	String notificationText() {
		NotificationManager nm = (NotificationManager) surahs.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 is the one the player updates with the surah name and Playing or
		// Paused.
		return shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	void downloadViaDialog(int position) {
		tap(position);
		ShadowDialog.getLatestDialog().findViewById(R.id.downloadBtn).performClick();
		// Waits for the download to end, then idles once more so work posted on completion, such
		// as starting playback or a toast, has run.
		AppHost.idleUntil(() -> !surahs.mProgressDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theListShowsEverySurahWithItsDownloadAndBookmarkIconsAndTheReciter() {
		// Surah 2 is downloaded, and position 3 bookmarks surah 4, so rows 1 and 3 differ from row
		// 0 in the icons below.
		openWithDownloaded(2);
		surahs.onContextItemSelected(AppHost.contextItem(0, "Bookmark this surah", 3));
		// One row per surah, 114, whatever is stored.
		assertEquals(114, surahs.surahListView.getAdapter().getCount());
		assertEquals(R.drawable.audiodownloaded, rowIcon(1, R.id.surah_list_item_image1));
		assertEquals(R.drawable.audionotdownloaded, rowIcon(0, R.id.surah_list_item_image1));
		assertEquals(R.drawable.ico_small, rowIcon(3, R.id.surah_bookmark_image));
		assertEquals("Reciter Alpha", ((TextView) surahs.findViewById(R.id.surah_ReciterName_textView)).getText().toString());
		ImageView picture = surahs.findViewById(R.id.mainscreen_icon);
		assertEquals(R.drawable.p50, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void downloadingASurahSavesTheServersFileMarksItAndPlaysIt() throws Exception {
		// Nothing downloaded; row 0 is surah 1. The saved bytes must equal the served file, both
		// the table and Surahs_downloadStatus (indexed from 0) flip to 1, and playback starts with
		// the notification naming the surah.
		open(source, source, source);
		downloadViaDialog(0);
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/50/001.mp3").toPath()), Files.readAllBytes(file(1).toPath()));
		assertEquals(1, status("DOWNLOAD_STATUS", 1));
		assertEquals(1, (int) surahs.Surahs_downloadStatus.get(0));
		assertTrue(playing());
		assertEquals("Surah-e Al-Fatiha.. Playing", notificationText());
	}

	@Test
	public void aDownloadMovesPastADeadSourceAndAMissingFile() {
		// The first source refuses connections and the second answers 404 under missing/, so only
		// the third yields surah 113, position 112.
		open(AppHost.DEAD_SOURCE, source + "missing/", source);
		surahs.onContextItemSelected(AppHost.contextItem(1, "Download this surah", 112));
		AppHost.idleUntil(() -> !surahs.mProgressDialog.isShowing());
		assertTrue(file(113).exists());
		assertEquals(1, status("DOWNLOAD_STATUS", 113));
	}

	@Test
	public void whenEverySourceFailsTheUserIsToldAndTheSelectionRestored() {
		// Surah 1 is downloaded and selected; every source fails for row 4, surah 5, so the toast
		// shows, Selected_SID goes back to 1 and surah 5 stays unmarked.
		AppHost.storeReciter(50, "Reciter Alpha", 1);
		open(AppHost.DEAD_SOURCE, source + "missing/", AppHost.DEAD_SOURCE);
		downloadViaDialog(4);
		assertEquals("File could not be downloaded, Please try later", ShadowToast.getTextOfLatestToast());
		assertEquals(1, (int) surahs.Selected_SID);
		assertEquals(0, status("DOWNLOAD_STATUS", 5));
	}

	@Test
	public void withNoSdCardNothingIsDownloaded() {
		open(source, source, source);
		// Set after opening, so only the download sees no storage; it stops before any progress
		// dialog is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tap(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.downloadBtn).performClick();
		assertEquals("SD-Card not found. Surah could not be downloaded.", ShadowToast.getTextOfLatestToast());
		assertNull(surahs.mProgressDialog);
	}

	@Test
	public void streamingPlaysFromTheSourceOnceConnectedAndClosesTheSpinner() {
		open(source, source, source);
		tap(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.playOnlineBtn).performClick();
		// The URL is set at once, but playback starts only after preparation completes when the
		// looper idles; the spinner is then dismissed and its field cleared.
		assertEquals(DataSource.toDataSource(source + "50/002.mp3&type=l&ver=1"), shadowOf(surahs.mediaPlayer).getDataSource());
		assertTrue(surahs.progDailog.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(playing());
		assertNull(surahs.progDailog);
	}

	@Test
	public void aFailingStreamMovesToTheNextSourceAndAfterTheLastTellsTheUser() {
		open(source, source, source);
		// A preparation delay of -1 makes the shadow player never finish preparing, so only the
		// error listener moves things on.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, -1));
		tap(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.playOnlineBtn).performClick();
		// Each server-died error advances from source 0 to 1 to 2; the error on the last source
		// gives up with a toast and hides the spinner.
		for (int i = 0; i < 3; i++) {
			assertEquals(i, (int) surahs.selectedApp_Source);
			shadowOf(surahs.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		}
		assertEquals("Unable to connect to Server, Please try later.", ShadowToast.getTextOfLatestToast());
		assertFalse(surahs.progDailog.isShowing());
	}

	@Test
	public void playPauseTogglesThePlayerAndTheNotification() {
		// Surah 7 is the only download, so the media bar acts on it without a tap.
		openWithDownloaded(7);
		click(R.id.surahmediabarplaypause);
		assertTrue(playing());
		assertEquals("Surah-e Al-Araf.. Playing", notificationText());
		click(R.id.surahmediabarplaypause);
		assertFalse(playing());
		assertEquals("Surah-e Al-Araf.. Paused", notificationText());
	}

	@Test
	public void nextAndPreviousMoveAmongDownloadedSurahsAndWrap() {
		// From surah 1, next goes 112, 114, then wraps to 1; previous from 1 wraps to 114,
		// skipping every surah not downloaded.
		openWithDownloaded(1, 112, 114);
		click(R.id.surahmediabarnext);
		assertEquals(112, (int) surahs.Selected_SID);
		click(R.id.surahmediabarnext);
		click(R.id.surahmediabarnext);
		assertEquals(1, (int) surahs.Selected_SID);
		assertTrue(playing());
		click(R.id.surahmediabarprevious);
		assertEquals(114, (int) surahs.Selected_SID);
	}

	@Test
	public void repeatCyclesItsModesAndTheEndOfASurahFollowsThem() {
		// Repeat starts as repeat all: 61 idle seconds carry surah 1 past its end and on to 112.
		// One press turns repeat off, so 112 ends and stops; a second repeats the current surah,
		// so 112 starts again; a third returns to repeat all.
		openWithDownloaded(1, 112);
		click(R.id.surahmediabarplaypause);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("repeat all moves on", 112, (int) surahs.Selected_SID);
		click(R.id.surahmediabarrepeat);
		assertEquals("Repeat is off", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(playing());
		click(R.id.surahmediabarrepeat);
		assertEquals("Repeating current surah", ShadowToast.getTextOfLatestToast());
		click(R.id.surahmediabarplaypause);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(playing());
		assertEquals(112, (int) surahs.Selected_SID);
		click(R.id.surahmediabarrepeat);
		assertEquals("Repeating all surahs", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookmarkingAndRemovingABookmarkChangeTheIconAndTheTable() {
		open(source, source, source);
		// Position 35 is surah 36; both the table and Surahs_bookmarkStatus must follow the
		// change.
		surahs.onContextItemSelected(AppHost.contextItem(0, "Bookmark this surah", 35));
		assertEquals(1, status("BOOKMARK_STATUS", 36));
		surahs.onContextItemSelected(AppHost.contextItem(0, "Remove bookmark", 35));
		assertEquals(0, status("BOOKMARK_STATUS", 36));
		assertEquals(0, (int) surahs.Surahs_bookmarkStatus.get(35));
	}

	@Test
	public void removingOneSurahOrAllDeletesTheFilesAndTheMarks() {
		// Surahs 1 to 3 are downloaded and row 2, surah 3, is playing; removing position 1 deletes
		// surah 2 only, while the same MediaPlayer keeps playing surah 3.
		openWithDownloaded(1, 2, 3);
		tap(2);
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer player = surahs.mediaPlayer;
		surahs.onContextItemSelected(AppHost.contextItem(1, "Remove from SD-Card", 1));
		assertFalse(file(2).exists());
		assertEquals(0, status("DOWNLOAD_STATUS", 2));
		assertTrue(file(3).exists());
		assertEquals("the playing surah stays selected", 3, (int) surahs.Selected_SID);
		assertTrue(surahs.mediaPlayer == player && playing());
		// Paused first; removeAll then deletes files 1 and 3 and clears every DOWNLOAD_STATUS.
		click(R.id.surahmediabarplaypause);
		assertFalse(playing());
		surahs.onOptionsItemSelected(new RoboMenuItem(R.id.removeAll));
		assertFalse(file(1).exists() || file(3).exists());
		assertEquals(0, AppHost.count("SELECT COUNT(*) FROM recitation_surahs WHERE DOWNLOAD_STATUS=1"));
	}

	@Test
	public void anotherSurahOrDownloadAllCancelsTheRunningProgressTask() {
		openWithDownloaded(1, 2);
		tap(0);
		shadowOf(Looper.getMainLooper()).idle();
		// updateprogressbar holds a new task each time a surah starts; starting another cancels
		// the old one, and downloadAll cancels the current one and stops playback.
		AsyncTask<?, ?, ?> first = surahs.updateprogressbar;
		tap(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isCancelled());
		AsyncTask<?, ?, ?> second = surahs.updateprogressbar;
		surahs.onOptionsItemSelected(new RoboMenuItem(R.id.downloadAll));
		assertTrue(second.isCancelled());
		assertFalse(playing());
		// Waits for the batch to finish before the test ends.
		AppHost.idleUntil(() -> !surahs.mProgressDialog.isShowing());
	}

	@Test
	public void downloadAllFetchesEveryMissingSurahThatTheSourceHas() {
		// The served folder yields only surahs 1, 112, 113 and 114 for reciter 50, so the rest
		// fail and the partial-failure toast is shown.
		open(source, source, source);
		surahs.onOptionsItemSelected(new RoboMenuItem(R.id.downloadAll));
		AppHost.idleUntil(() -> !surahs.mProgressDialog.isShowing());
		assertEquals(4, AppHost.count("SELECT COUNT(*) FROM recitation_surahs WHERE WEB_ID=50 AND DOWNLOAD_STATUS=1"));
		assertTrue(file(1).exists() && file(112).exists() && file(113).exists() && file(114).exists());
		assertEquals("Some files could not be downloaded, Please check your internet or try later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLaterDownloadAllReportsOnlyItsOwnBatch() throws Exception {
		// Builds a folder with the reciters feed and one-byte files for surahs 85 to 114 of
		// reciter 51 only, then restarts the server on it in place of stubs/data.
		File data = folder.getRoot();
		Files.copy(new File("stubs/data/reciters.xml").toPath(), new File(data, "reciters.xml").toPath());
		new File(data, "51").mkdir();
		for (int s = 85; s <= 114; s++) {
			Files.write(new File(data, String.format("51/%03d.mp3", s)).toPath(), new byte[] { 1 });
		}
		AppHost.stop();
		source = AppHost.serve(data.getPath());
		open(source, source, source);
		// The first batch runs for reciter 50, which has no files here.
		surahs.onOptionsItemSelected(new RoboMenuItem(R.id.downloadAll));
		AppHost.idleUntil(() -> !surahs.mProgressDialog.isShowing());
		click(R.id.surahmediabarother);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.reciterdialoglist)).performItemClick(null, 1, 0);
		// Row 1 of the reciter dialog picked reciter 51; this second batch ends with the success
		// toast, so the first batch's failures are not counted in it.
		surahs.onOptionsItemSelected(new RoboMenuItem(R.id.downloadAll));
		AppHost.idleUntil(() -> !surahs.mProgressDialog.isShowing());
		assertEquals("All Surahs are now available offline.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadAllWithEverySurahPresentSaysSo() throws Exception {
		Integer[] all = new Integer[114];
		for (int i = 0; i < 114; i++) {
			all[i] = i + 1;
		}
		// All 114 are marked downloaded, so downloadAll answers with a toast and starts no
		// download to wait for.
		openWithDownloaded(all);
		surahs.onOptionsItemSelected(new RoboMenuItem(R.id.downloadAll));
		assertEquals("All surahs have already been downloaded.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changingTheReciterReloadsTheListForIt() {
		open(source, source, source);
		// The dialog lists seven reciters; row 1 is reciter 51, and picking it reloads the name
		// and closes the dialog.
		click(R.id.surahmediabarother);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView reciters = dialog.findViewById(R.id.reciterdialoglist);
		assertEquals(7, reciters.getAdapter().getCount());
		reciters.performItemClick(null, 1, 0);
		assertEquals(51, (int) surahs.Selected_WebID);
		assertEquals("Reciter Beta", ((TextView) surahs.findViewById(R.id.surah_ReciterName_textView)).getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sharingASurahNamesTheReciterAndTheSurah() {
		openWithDownloaded(1);
		click(R.id.surahmediabarplaypause);
		// Position 17 is surah 18; the link carries reciter and surah as r=50 and s=18, and the
		// share button after it shares the app itself.
		surahs.onContextItemSelected(AppHost.contextItem(2, "Share this surah", 17));
		Intent share = shadowOf(surahs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?r=50&s=18"));
		assertEquals("Listen Surah-e-Al-Kahf by Reciter Alpha", share.getStringExtra(Intent.EXTRA_SUBJECT));
		click(R.id.share_button);
		share = shadowOf(surahs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Cool app, Subhan Allah!"));
	}

	@Test
	public void aCallPausesPlaybackAndItsEndResumesOnlyWhatItPaused() {
		openWithDownloaded(1);
		TelephonyManager phone = (TelephonyManager) surahs.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playing audio and idle resumes it; when the user had paused before
		// the call, idle must not resume.
		click(R.id.surahmediabarplaypause);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(playing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(playing());
		click(R.id.surahmediabarplaypause);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(playing());
	}

	@Test
	public void backClosesAnOpenDialogFirstThenStopsPlaybackAndLeaves() {
		openWithDownloaded(1);
		// Row 4, surah 5, is not downloaded, so the tap opens the dialog; the first back only
		// closes it, keeping surah 1 selected, and the second stops playback and finishes.
		tap(4);
		surahs.onBackPressed();
		assertFalse(surahs.isFinishing());
		assertEquals(1, (int) surahs.Selected_SID);
		click(R.id.surahmediabarplaypause);
		surahs.onBackPressed();
		assertFalse(playing());
		assertTrue(surahs.isFinishing());
	}
}
