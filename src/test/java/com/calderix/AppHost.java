/*
 * Drives the app under Robolectric for the tests. serve must run before each test, because it
 * starts the local source server and sets up the shadow environment, and stop must follow it.
 * setSources and storeReciter then seed listenquran.db the way earlier runs would have. launch
 * plays the splash through to the main screen, and next and openReciter follow each startActivity
 * by building the started activity from its intent. count and sql read and write the same database
 * directly, so tests can check what the app stored.
 */
package com.calderix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import sourceserver.SourceServer;

/**
 * Test helper: tells Robolectric (the app's host) what a device would, serves the download
 * sources from stubs/ on 127.0.0.1, and starts the app the way Android does.
 */
public final class AppHost {
	/**
	 * Tests use it as a source that yields no feed, so the app has to move on to the next source.
	 */
	public static final String DEAD_SOURCE = "http://127.0.0.1:1/get.php?u=";
	public static HttpServer server;

	/**
	 * Starts the source server over the folder; returns its address as the app_source rows hold
	 * one. Also mounts external storage and gives every media source a one-minute duration, and
	 * keeps the seek-bar task, which polls the player without end under the paused clock, from
	 * running.
	 */
	public static String serve(String folder) throws Exception {
		// Port 0 lets the system pick a free port, which is then read back for the returned
		// address.
		server = SourceServer.start(0, new File(folder));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every data source reports a 60000 ms duration and a start at 0, whatever file it names.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Only tasks whose owning AsyncTask has that class name are dropped; every other task
			// runs on the real thread pool.
			if (!ownerOf(task).getClass().getSimpleName().equals("updateMediplayerProgressbarandtime")) {
				AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
			}
		});
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/get.php?u=";
	}

	public static void stop() {
		server.stop(0);
	}

	private static Object ownerOf(Runnable task) {
		try {
			// this$0 is the hidden field that links an inner-class instance to its enclosing
			// object, here the AsyncTask that submitted the runnable. A task without this field
			// fails the test.
			Field owner = task.getClass().getDeclaredField("this$0");
			owner.setAccessible(true);
			return owner.get(task);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Writes the app's own source setting, the app_source table, as a run does before the splash. */
	public static void setSources(String... urls) {
		SQLiteDatabase db = context().openOrCreateDatabase("listenquran.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS app_source (Source_Id INTEGER PRIMARY KEY, SOURCE_URL TEXT)");
		// Old rows are removed first so that Source_Id numbers start at 1 in argument order, the
		// order in which loadAppSources reads them back.
		db.delete("app_source", null, null);
		for (int i = 0; i < urls.length; i++) {
			ContentValues row = new ContentValues();
			row.put("Source_Id", i + 1);
			row.put("SOURCE_URL", urls[i]);
			db.insert("app_source", null, row);
		}
		db.close();
	}

	/**
	 * Stores a reciter and its 114 surah rows (those given downloaded, with their files on the device) through the
	 * splash's own inserts; the splash is created as a relaunch, so it only finishes.
	 */
	public static void storeReciter(int webId, String name, Integer... downloaded) {
		Intent relaunch = new Intent(context(), WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, relaunch).create().get();
		splash.createTable();
		splash.insertIntoSurahs();
		splash.insertIntoRecitations(webId, name, String.valueOf(webId), 0, "p" + webId);
		for (int s = 1; s <= 114; s++) {
			// Each of the 114 surahs gets a row; only those listed in downloaded are flagged 1.
			splash.insertIntoRec_Surahs(webId, s, Arrays.asList(downloaded).contains(s) ? 1 : 0, 0);
		}
		File folder = new File(context().getExternalFilesDir(null), "calderix/" + name);
		folder.mkdirs();
		for (int s : downloaded) {
			try {
				// Files are named by zero-padded surah number, e.g. 7 becomes 007.mp3, under
				// calderix/<name> in the external files folder. Three bytes are enough for the
				// file to exist.
				Files.write(new File(folder, String.format("%03d.mp3", s)).toPath(), new byte[] { 1, 2, 3 });
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static long count(String query) {
		SQLiteDatabase db = context().openOrCreateDatabase("listenquran.db", Context.MODE_PRIVATE, null);
		// longForQuery returns the first column of the first row, so the query may select any
		// single number, not only a count.
		long n = DatabaseUtils.longForQuery(db, query, null);
		db.close();
		return n;
	}

	public static void sql(String statement) {
		SQLiteDatabase db = context().openOrCreateDatabase("listenquran.db", Context.MODE_PRIVATE, null);
		db.execSQL(statement);
		db.close();
	}

	/** A long-press menu item for the list row at position. */
	public static MenuItem contextItem(int id, String title, int position) {
		// Only the position carries information here; the view is null and the id is 0.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
		// Overriding getMenuInfo lets a handler cast the info to AdapterContextMenuInfo and read
		// the position.
		RoboMenuItem item = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		item.setTitle(title);
		return item;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches the app from the launcher intent, runs the splash and the import, and opens the main screen. */
	public static NetworkActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(context(), WelcomeActivity.class.getName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		// Advances the paused clock by four seconds of simulated time, then waits for the splash
		// to finish, since the import runs on background threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		idleUntil(welcome::isFinishing);
		return next(welcome, NetworkActivity.class);
	}

	/** The activity that the given one started last, created and resumed as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity also removes the intent, so each call sees the next start. A
		// different class fails the test with that class's name.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the reciter on the main screen and opens the surah screen that it starts. */
	public static SurahsActivity openReciter(NetworkActivity main, int webId) {
		AdapterView<?> grid = main.findViewById(R.id.gridview);
		// The grid position is the reciter's index in Names_WebID, the same list that the click
		// listener reads from.
		grid.performItemClick(null, main.Names_WebID.indexOf(webId), 0);
		return next(main, SurahsActivity.class);
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	public static void idleUntil(BooleanSupplier condition) {
		// Sets a wall-clock limit of 30 seconds. The short sleep lets background threads post
		// their results before each idle runs them.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
