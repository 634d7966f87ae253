/*
 * A launcher rather than a check: run as a test, it serves stubs/data, points the three sources at
 * it, starts the main activity, prints each reciter cell's label and stops the server.
 */
package com.calderix;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -q test -Dtest=StartApp): starts the app in Robolectric, its host here,
 * with the source server from stubs/ serving stubs/data, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String source = AppHost.serve("stubs/data");
		AppHost.setSources(source, source, source);
		NetworkActivity main = AppHost.launch();
		GridView grid = main.findViewById(R.id.gridview);
		// A grid in a test has no children until it is measured and laid out; the tall 4000-pixel
		// layout leaves room for the reciter cells to be created.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 4000);
		System.out.println("Main screen, " + grid.getChildCount() + " reciters:");
		for (int i = 0; i < grid.getChildCount(); i++) {
			System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_text)).getText());
		}
		AppHost.stop();
	}
}
