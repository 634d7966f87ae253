/*
 * Checks the app's start-up path end to end, with a local source server running around each test:
 * an offline first launch, a launch that imports the reciter feed, and a relaunch that only closes
 * the splash.
 */
package com.calderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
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
	public void firstOfflineLaunchSeedsTheDatabaseAndOpensTheEmptyMainScreen() {
		ConnectivityManager cm = (ConnectivityManager) AppHost.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network no feed can be fetched, so the asserts check only what the launch
		// seeds by itself.
		shadowOf(cm).setActiveNetworkInfo(null);
		NetworkActivity main = AppHost.launch();
		assertEquals(114, AppHost.count("SELECT COUNT(*) FROM surahs"));
		assertEquals(3, AppHost.count("SELECT COUNT(*) FROM app_source"));
		assertEquals(3, NetworkActivity.app_sources.size());
		assertEquals(View.VISIBLE, main.findViewById(R.id.textViewRecNotAvailable).getVisibility());
	}

	@Test
	public void launchImportsTheRecitersAndShowsThemInTheGrid() {
		// Three copies of the local source, so whichever one is tried serves the stub feed.
		AppHost.setSources(source, source, source);
		NetworkActivity main = AppHost.launch();
		assertEquals(7, AppHost.count("SELECT COUNT(*) FROM recitations"));
		assertEquals(7 * 114, AppHost.count("SELECT COUNT(*) FROM recitation_surahs"));
		GridView grid = main.findViewById(R.id.gridview);
		// Measure and layout make the grid create its child views, which getChildAt needs.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 4000);
		assertEquals("Reciter Alpha", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_item_text)).getText().toString());
	}

	@Test
	public void relaunchBroughtToFrontOnlyFinishes() {
		// The BROUGHT_TO_FRONT flag marks a relaunch, so the splash finishes during setup.
		Intent intent = new Intent(AppHost.context(), WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		assertTrue(welcome.isFinishing());
	}
}
