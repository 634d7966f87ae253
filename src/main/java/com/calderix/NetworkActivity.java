/*
 * Shows the reciters stored in listenquran.db as a grid and, on a tap, saves the chosen web id to
 * the default preferences and opens SurahsActivity, which reads it back. onCreate first reloads
 * the shared app_sources list, then fills two parallel lists, Names_WebID and Names, from the
 * recitations table. ImageAdapter and the click listener both index these lists by grid position,
 * so entry i of each must describe the same reciter. The options menu leads to bookmarks and
 * reminders, and the share button hands off to Project_Application.share.
 */
package com.calderix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderix.alaram.ReminderListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the stored reciters in a grid. Tapping one opens its surahs.
 */
public class NetworkActivity extends Activity {
	/**
	 * The same database file that Project_Application and the splash use; every table read here
	 * lives in it.
	 */
	private static String DBNAME = "listenquran.db";
	private static String TABLE1 = "recitations";
	/**
	 * The download sources (app_source.SOURCE_URL in Source_Id order). Every download, stream and
	 * the reciters feed try them in turn.
	 */
	public static List<String> app_sources = new ArrayList<String>();
	/**
	 * Parallel to Names: index i holds the web id of the reciter named Names[i], in the table's
	 * row order.
	 */
	List<Integer> Names_WebID = new ArrayList<Integer>();
	List<String> Names = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// This screen can be opened first, by the reminder popup, before the splash loaded them.
		loadAppSources(this);

		findViewById(R.id.open_optionmenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Project_Application.share(NetworkActivity.this);
			}
		});

		try {
			SQLiteDatabase mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			// Columns are read by position: the second column is taken as the web id and the third
			// as the name, so reordering the table's columns would mix them up.
			Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1, null);
			while (allrows.moveToNext()) {
				Names_WebID.add(allrows.getInt(1));
				Names.add(allrows.getString(2));
			}
			allrows.close();
			mydb.close();
		} catch (Exception e) {
			// Before the splash has ever run there is no table yet, and so no reciter.
			Log.e("log_tag", "Reciters: " + e);
		}
		// With no reciter the grid stays empty and only the not-available message shows.
		if (Names.isEmpty()) {
			findViewById(R.id.textViewRecNotAvailable).setVisibility(View.VISIBLE);
		}

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter(this));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// SurahsActivity reads the reciter from the default preferences.
				PreferenceManager.getDefaultSharedPreferences(NetworkActivity.this).edit()
						.putInt("Selected_WebID", Names_WebID.get(position)).commit();
				// commit() above writes synchronously, so the id is saved before SurahsActivity
				// starts and reads it.
				startActivity(new Intent(NetworkActivity.this, SurahsActivity.class));
			}
		});
	}

	public static void loadAppSources(Context context) {
		// Cleared first so that repeated calls, from the splash and from this screen, never append
		// duplicates; if the query fails the list stays empty.
		app_sources.clear();
		try {
			SQLiteDatabase mydb = context.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			// Source_Id order is the order in which callers try the sources, first row first.
			Cursor allrows = mydb.rawQuery("SELECT SOURCE_URL FROM app_source ORDER BY Source_Id", null);
			while (allrows.moveToNext()) {
				app_sources.add(allrows.getString(0));
			}
			allrows.close();
			mydb.close();
		} catch (Exception e) {
			Log.e("log_tag", "Sources: " + e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.bookMarks) {
			startActivity(new Intent(this, ShowBookmarksActivity.class));
		} else if (item.getTitle().equals("Reminders")) {
			startActivity(new Intent(this, ReminderListActivity.class));
		} else {
			return super.onOptionsItemSelected(item);
		}
		// true tells the framework that the item was handled here.
		return true;
	}

	/**
	 * Grid cells: the reciter's picture (the drawable "p" + web id, or listenquran when there is
	 * none) and name.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ImageAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Names.size();
		}

		@Override
		public Object getItem(int position) {
			return Names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so the text and the picture are set on every call, not only when
			// a view is inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_item, null);
			}
			((TextView) convertView.findViewById(R.id.grid_item_text)).setText(Names.get(position));
			// getIdentifier returns 0 when no drawable has that name, e.g. web id 53 with no p53,
			// and then the default picture is used.
			int pic = getResources().getIdentifier("p" + Names_WebID.get(position), "drawable", "com.calderix");
			((ImageView) convertView.findViewById(R.id.grid_item_image)).setImageResource(pic == 0 ? R.drawable.listenquran : pic);
			return convertView;
		}
	}
}
