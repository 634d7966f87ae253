/*
 * Runs the surah list screen for one reciter. It lists the surahs from a local SQLite database,
 * plays a surah from a file on external storage or streams it, and downloads one surah or all of
 * them through background tasks. The current reciter, the selected surah and its list row live in
 * shared fields (Selected_WebID, Selected_SID, SelectedListItemPosition) that the click handlers,
 * download tasks and player callbacks all read and write; the old* fields keep the previous
 * selection so a cancelled or failed action can restore it. The recitation_surahs table records
 * what is downloaded and bookmarked, and Surahs_downloadStatus and Surahs_bookmarkStatus mirror it
 * for the list adapter. Network fetches start at the first base address in
 * NetworkActivity.app_sources and move to the next one through selectedApp_Source when one fails.
 */
package com.calderix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

@SuppressLint("Override")
public class SurahsActivity extends Activity {

	/**
	 * Adapter behind the surah list. showListofSurahs replaces it on each call, and changes to
	 * selection, playback, download or bookmark state are made visible by calling
	 * notifyDataSetChanged on it.
	 */
	private ImageAdapter adapt;
	private ListView mainListView;
	/**
	 * Adapter for the reciter picker. It draws from Names, Names_PIC and Names_WebID, which
	 * openRecitersDialog fills before it creates the adapter.
	 */
	private RecitersAdapter dialogadapt;
	private ArrayAdapter<String> listAdapter;
	private NotificationManager mNotificationManager;
	/**
	 * Network preference values. onCreate sets sPref to ANY, and downloadSurah, playSurahOnline
	 * and downloadAllSurahs go ahead only while sPref equals ANY and a Wi-Fi or mobile link is
	 * active.
	 */
	public static final String ANY = "Any";
	public static final String WIFI = "Wi-Fi";
	public static String sPref = null;
	/**
	 * Static flags that updateConnectedFlags writes just before each network action, so they
	 * describe the link at the moment of the request and not at start-up.
	 */
	private static boolean wifiConnected = false;
	private static boolean mobileConnected = false;
	public static boolean refreshDisplay = true;
	/**
	 * Horizontal progress dialog shared by single and batch downloads. The running task's
	 * onProgressUpdate sets its percentage, and during a batch changeMessage also rewrites its
	 * text.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Shared database handle. Most methods open it with openOrCreateDatabase just before use and
	 * close it when done, so it must not be assumed open between calls.
	 */
	SQLiteDatabase mydb;
	private static String DBNAME = "listenquran.db";
	/**
	 * createTable fixes the column order that the index-based cursor reads rely on: PERSON_NAME is
	 * column 2 of recitations, S_NAME is column 1 and AUDIO_NAME column 3 of surahs, and S_ID,
	 * DOWNLOAD_STATUS and BOOKMARK_STATUS are columns 1, 2 and 3 of recitation_surahs.
	 */
	private static String TABLE1 = "recitations";
	private static String TABLE2 = "surahs";
	private static String TABLE3 = "recitation_surahs";
	private ListView surahsListView;
	ListView surahListView;
	
	// Gather the Recitations Data
	List<String> Names = new ArrayList<String>();
	/**
	 * Parallel to Names and Names_PIC: index i in all three lists describes the same recitations
	 * row, in the order openRecitersDialog reads them.
	 */
	List<Integer> Names_WebID = new ArrayList<Integer>();
	List<String> Names_PIC = new ArrayList<String>();
	/**
	 * Web id of the reciter whose surahs are listed; it keys the recitation_surahs queries.
	 * onCreate loads it from the default preferences, giving 0 when the key is unset, and the
	 * reciter picker changes it. Reciter 51 is limited in the list, the menu and the batch
	 * download to the higher surah ids.
	 */
	Integer Selected_WebID = 0;
	String SelectedPerson_Name = "";
	/**
	 * Row index of the selected surah in the list. The previous and next searches start from it
	 * and move it, while Selected_SID holds the matching surah id.
	 */
	Integer SelectedListItemPosition = 0;
	/**
	 * Previous selection, saved before a new surah is picked so that cancelling a dialog, a
	 * download or a stream can put Selected_SID and SelectedListItemPosition back.
	 */
	Integer oldSelectedListItemPosition = 0;

	/**
	 * Index into NetworkActivity.app_sources for the current fetch. It is set to 0 when a new
	 * download, stream or batch starts and moves up by one each time a source fails, until the
	 * last source is reached.
	 */
	public Integer selectedApp_Source = 0;
	
	/**
	 * Reciter path and audio file name of the current fetch. A retry on the next source rebuilds
	 * the address from them without another database lookup.
	 */
	String tempURL = "";
	String tempAudioFileName = "";
	
	/**
	 * The completion listener set in play_file reads this value. The repeat button cycles it 0, 1,
	 * 2, 0, and the starting value 2 matches the repeat-all icon that mediaPlayerlistners sets.
	 */
	Integer repeatSurahflag =2; // 0 - no replay, 1-repeat same ,2-repeat all 
	
	// Gather the Surahs Data
	List<String> Surahs = new ArrayList<String>();
	/**
	 * Parallel to Surahs: row i shows surah Surahs_ID.get(i).
	 */
	List<Integer> Surahs_ID = new ArrayList<Integer>();
	String SelectedSurah_Name = "";
	String SelectedAudio_Name = "";
	/**
	 * Read by row position (the adapter and the previous and next searches) and also by surah id
	 * minus one (downloads and removals). The code therefore relies on row i holding surah i + 1,
	 * with one entry per surah taken from recitation_surahs for the current reciter.
	 */
	List<Integer> Surahs_downloadStatus = new ArrayList<Integer>(); // 0-not
																	// downloaded,
																	// 1-
																	// downloaded
	List<Integer> Surahs_bookmarkStatus = new ArrayList<Integer>(); // 0-Not
																	// Bookmarked,
																	// 1-
																	// bookmarked
	Integer totalSurahsToBeDownloaded = 0;
	/**
	 * One-based number of the surah the batch task is fetching. changeMessage shows it beside
	 * totalSurahsToBeDownloaded, for example "(3/12)".
	 */
	Integer noOfSurahDownloading = 0;
	/**
	 * Surah id of the selection; ids start at 1. The value 0 means nothing is selected, and the
	 * play button then ignores presses.
	 */
	Integer Selected_SID = 0;
	Integer oldSelectedSid = 0;
	
	private int mProgressStatus = 0;
	private Handler mHandler = new Handler();
	TextView currantTimeofSurah;
	SharedPreferences sharedPrefs;
	/**
	 * The running seek-bar polling task, or null. Callers cancel it and set it to null before
	 * pausing, seeking or loading another file, so an old task stops writing positions to the bar.
	 * On platform levels where AsyncTask.execute runs tasks one after another, a poller left
	 * running would also hold back any task started after it.
	 */
	updateMediplayerProgressbarandtime updateprogressbar = null;

	/**
	 * Full path of the file DownloadFile just saved, or empty. The task clears it first and sets
	 * it only after the whole body is written; onPostExecute uses it to choose between playing the
	 * file and retrying.
	 */
	String Downloaded_FileName = "";
	DownloadFile downloadFile;
	DownloadAllFiles downloadAllFiles;

	Integer Grid_Position = 0;
	/**
	 * Batch outcome counters. downloadAllSurahs zeroes them, and DownloadAllFiles.onPostExecute
	 * reads them to pick the closing message.
	 */
	Integer NoofSurahsDownloaded = 0;
	Integer NoofSurahsNotDownloaded = 0;

	/**
	 * The single player for this screen. mediaPlayerlistners creates it after releasing any
	 * earlier one, and onDestroy releases it. The list adapter asks it whether it is playing, so
	 * it must exist before the rows are drawn.
	 */
	MediaPlayer mediaPlayer = null;
	SeekBar mSeekbar;
	/**
	 * Mode of the last load: 1 reads a local file and 2 streams. The error listener tries other
	 * sources only in mode 2, and the play button treats mode 2 as already loaded.
	 */
	Integer Play_file_from_Offline_or_Online = 1; // 1-offline,
													// 2-Streaming

	Dialog downloadDialog;
	Dialog showlistofRecitersDialog;
	/**
	 * Spinner shown while a stream prepares. While it is non-null and showing, the back, cancel
	 * and error handling treat the stream as still connecting and undo the selection. onPrepared
	 * dismisses it and sets it to null.
	 */
	ProgressDialog progDailog = null;

	/**
	 * The bookmark action in the long-press menu sets this to 1 so the item click that follows is
	 * ignored once. The click listener and any change of scroll state reset it to 0.
	 */
	Integer clickOrLongClick = 0; // 1-listitemlongclick, 0- listitemclick
	/**
	 * Tells the progress task's end callbacks to put the seek bar and elapsed time back to zero
	 * once; the callback then clears the flag.
	 */
	Boolean newReciterisSelected = false;

	AdView adView;
	InterstitialAd interstitial;
	/**
	 * Spinner task of the current stream; it is cancelled together with progDailog.
	 */
	SpinningDialogAsyncTask spnDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.surahs);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Resets surahActivityCount in the private appSettings file each time this screen is
		// created.
		SharedPreferences prefs = getSharedPreferences("appSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if(editor!=null)
		{
			editor.putInt("surahActivityCount", 0);
			editor.commit();
		}

		// sharedPrefs points at the default preferences. onBackPressed reads surahActivityCount
		// from it to decide whether to show the full-screen ad.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Selected_WebID = sharedPrefs.getInt("Selected_WebID", 0);
		// The network preference is fixed to ANY, so only the connection state decides whether
		// downloads and streams run.
		sPref = ANY;

		// Call-state events pause and resume playback through phoneStateListener; onDestroy
		// unregisters it.
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
        	mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
		
		ImageView iv = (ImageView) findViewById(R.id.open_optionmenu);
		iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openOptionsMenu();
            }
        });
		
		ImageView iv1 = (ImageView) findViewById(R.id.share_button);
		iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	shareApp(0);
                }
	        });

		// Fills the surah lists and the adapter for the saved reciter. mediaPlayerlistners then
		// picks the first downloaded surah as the default selection, creates the player and wires
		// the buttons, and it refreshes the list again itself.
		showListofSurahs(Selected_WebID);
		mediaPlayerlistners();
		createNotification("Listen Quran", "List of surahs");
		
		// One request object serves both the banner and the full-screen ad.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView = (AdView)this.findViewById(R.id.adView);
	    adView.loadAd(adRequest);
	    // The banner becomes visible only after an ad arrives and is hidden when loading fails, so
	    // no empty space is left on screen.
	    adView.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	        	adView.setVisibility(View.VISIBLE);
	        }

	        @Override
	        public void onAdFailedToLoad(int errorCode) {
	        	adView.setVisibility(View.GONE);
	        }
	    });
	    
	 // Prepare an Interstitial Ad Listener
	    interstitial = new InterstitialAd(this);
	    // The full-screen ad loads now so that displayInterstitial can show it at once when
	    // isLoaded reports it ready.
	    interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad));
	    interstitial.loadAd(adRequest);
	    interstitial.setAdListener(new AdListener() {
	        public void onAdLoaded() {}

			@Override
			public void onAdFailedToLoad(int errorCode) {}
	    });
	}
	
	/**
	 * Sends text through the system share chooser. surahNo 0 shares a general message about the
	 * app. Any other value looks up that surah's name and builds a link that carries the reciter's
	 * web id and the surah number.
	 */
	public void shareApp(Integer surahNo)
	{
		String message = "";
		String subject = "";
		// 0 is kept for the app message, since surah ids start at 1.
		if(surahNo==0)
		{
			message = "Cool app, Subhan Allah!\n\nListen Quran has best reciters, simple interface,high quality audio and many other features like online streaming, downloading to SD Card, bookmarks etc.\n\nGo to https://play.google.com/store/apps/details?id=com.calderix and download this beautiful application.\n\nShare & get your reward. #Quran #AndroidApp";
			subject = "Great App to Listen Quran";
		}
		else 
		{
			String Surah_Name = "";
			
			// The shared surah's name is read from the surahs table (column 1 is S_NAME).
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE2+" where S_ID="+surahNo,null);
			if (allrows.moveToFirst())
			{
				// A surah row named X gives "Surah-e-X". If no row matches, the name stays empty
				// and the message is still sent.
				Surah_Name = "Surah-e-"+allrows.getString(1);
			}
			
			allrows.close();
			mydb.close();
			
			// Selected_WebID 7 and surahNo 36 give the query "?r=7&s=36". The reciter name is
			// whatever the last lookup stored in SelectedPerson_Name.
			message = "I am sharing this Quranic Surah through Listen Quran Android Application. Please click on below given link to listen.\n\n"+Surah_Name+"("+SelectedPerson_Name+")\n\nhttp://www.audioshare.example/ListenQuran/?r="+Selected_WebID+"&s="+surahNo;
			subject = "Listen "+Surah_Name+" by "+SelectedPerson_Name;
			
		}
		
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(sharingIntent, "Share using"));
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        TelephonyManager mgr =  (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
        	// LISTEN_NONE stops call-state callbacks so the destroyed screen no longer receives
        	// them.
        	mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The progress task and the player do not outlive the screen.
        if (updateprogressbar != null) {
        	updateprogressbar.cancel(true);
        }
        if (mediaPlayer != null) {
        	mediaPlayer.release();
        }
    }
	
	@Override
	protected void onResume ()
	{
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Back acts by state. If audio is playing, it stops the audio, may show the full-screen ad and
	 * leaves the screen. If the download choice dialog or the stream spinner is showing, it closes
	 * it and restores the earlier selection while staying on this screen. Otherwise it leaves the
	 * screen. The ad appears only when surahActivityCount in the default preferences equals 2, and
	 * the count is then set back to 0.
	 */
	@Override
	public void onBackPressed() {

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			if (updateprogressbar != null) {
				updateprogressbar.cancel(true);
				updateprogressbar = null;
			}
			// The ad is shown only when the count is exactly 2; resetting it to 0 starts the count
			// over.
			if (sharedPrefs.getInt("surahActivityCount", 0) == 2) {
				displayInterstitial();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				if (editor != null) {
					editor.putInt("surahActivityCount", 0);
					editor.commit();
				}
			}
			finish();
			createNotification("Listen Quran", "List of reciters");

		} else {
			if (downloadDialog != null) {
				if (downloadDialog.isShowing()) {
					// The dialog was offered for a surah not yet downloaded. Going back to the old
					// selection keeps the player bar on something that can be played.
					Selected_SID = oldSelectedSid;
					SelectedListItemPosition = oldSelectedListItemPosition;
					setVariablesForSelectedSurah();
					downloadDialog.cancel();
					downloadDialog = null;
					createNotification("Listen Quran", "List of surahs");
				} else {
					if (sharedPrefs.getInt("surahActivityCount", 0) == 2) {
						displayInterstitial();
						SharedPreferences.Editor editor = sharedPrefs.edit();
						if (editor != null) {
							editor.putInt("surahActivityCount", 0);
							editor.commit();
						}
					}
					createNotification("Listen Quran", "List of reciters");
					finish();
				}
			} else if(progDailog!=null)
			{
				// A showing spinner means a stream is still preparing. Stopping and resetting the
				// player abandons that stream before the old selection is restored.
				if (progDailog.isShowing()) 
				{
					Selected_SID = oldSelectedSid;
					SelectedListItemPosition = oldSelectedListItemPosition;
					setVariablesForSelectedSurah();
					adapt.notifyDataSetChanged();
					mediaPlayer.stop();
					mediaPlayer.reset();
					if(progDailog!=null)
					{
						progDailog.dismiss();
						spnDlg.cancel(true);
					}
				} 
				else 
				{
					if (sharedPrefs.getInt("surahActivityCount", 0) == 2) {
						displayInterstitial();
						SharedPreferences.Editor editor = sharedPrefs.edit();
						if (editor != null) {
							editor.putInt("surahActivityCount", 0);
							editor.commit();
						}
					}
					createNotification("Listen Quran", "List of reciters");
					finish();
				}
			}
			else {
				if (sharedPrefs.getInt("surahActivityCount", 0) == 2) {
					displayInterstitial();
					SharedPreferences.Editor editor = sharedPrefs.edit();
					if (editor != null) {
						editor.putInt("surahActivityCount", 0);
						editor.commit();
					}
				}
				createNotification("Listen Quran", "List of reciters");
				finish();
			}
		}
	}

	/**
	 * Shows the full-screen ad only if it has finished loading; each showing is counted in
	 * Project_Application.fullScreenAdCount.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
			Project_Application.fullScreenAdCount++;
		}
	}

	/**
	 * Reads only the active network. With an active Wi-Fi link, wifiConnected is true and
	 * mobileConnected false. With no link, or a link of another type, both are false and the
	 * network actions show the settings toast.
	 */
	private void updateConnectedFlags() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected()) {
			wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
			mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
		} else {
			wifiConnected = false;
			mobileConnected = false;
		}
	}

	/**
	 * Creates the three tables if they are absent; IF NOT EXISTS lets it run again without harm.
	 * Any failure is caught here.
	 */
	public void createTable() {
		try {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE1
					+ " (R_ID INTEGER PRIMARY KEY, WEB_ID INTEGER, PERSON_NAME TEXT, URL TEXT,DOWNLOAD_STATUS INTEGER);");
			mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE2
					+ " (S_ID INTEGER , S_NAME TEXT, PIC_NAME TEXT, AUDIO_NAME TEXT);");
			mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE3
					+ " (WEB_ID INTEGER, S_ID INTEGER, DOWNLOAD_STATUS INTEGER, BOOKMARK_STATUS INTEGER);");
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error in creating table",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Clears every download of the current reciter. It stops playback in the bar, drops the
	 * selection, sets DOWNLOAD_STATUS to 0 for all of the reciter's rows, zeroes the in-memory
	 * flags, deletes the numbered files and redraws the list. Any exception shows a toast.
	 */
	public void removeAllDownloadedSurahs() {
		try {
			// Makes the cancelled progress task reset the bar and the time as it finishes.
			newReciterisSelected = true;
			mediaPlayer.pause();
			mSeekbar.setProgress(0);
			mSeekbar.setSecondaryProgress(0);
			if (updateprogressbar != null) {
				updateprogressbar.cancel(true);
				updateprogressbar = null;
			}
			ImageButton img1 = (ImageButton) findViewById(R.id.surahmediabarplaypause);
			img1.setImageResource(R.drawable.player_play);
			((TextView) findViewById(R.id.surahmediabartotaltime))
					.setText("00:00");
			currantTimeofSurah = (TextView) findViewById(R.id.surahmediabarcurranttime);
			currantTimeofSurah.setText("00:00");
			Play_file_from_Offline_or_Online = 1;
			((TextView) findViewById(R.id.surahmediabartext))
					.setText("Please select any surah to listen.");

			// With Selected_SID at 0, the play button ignores presses until a new surah is chosen.
			Selected_SID = 0;
			SelectedSurah_Name = "";
			SelectedAudio_Name = "";

			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			mydb.execSQL("UPDATE " + TABLE3
					+ " SET DOWNLOAD_STATUS = 0 WHERE WEB_ID =" + Selected_WebID);
			mydb.close();

			createNotification("Listen Quran", "List of surahs");

			// Surah ids 1 to 114 map to three-digit file names: 7 gives "007.mp3", 45 gives
			// "045.mp3" and 114 gives "114.mp3" with no prefix.
			for (Integer i = 1; i <= 114; i++) {
				Integer sID = i;
				String prefix = "";
				if (sID >= 1 && sID < 10) {
					prefix = "00";
				} else if (sID >= 10 && sID < 100) {
					prefix = "0";
				}
				// The list is indexed by id minus one, so it must hold an entry for each of the
				// 114 surahs. Otherwise set throws into the catch below, after the table has
				// already been updated.
				Surahs_downloadStatus.set(sID-1, 0);
				// Without a reciter name the folder path cannot be built, so the files stay and
				// only the flags change.
				if (!SelectedPerson_Name.equals("")) {
					String filename = prefix
							+ Integer.toString(sID)
							+ ".mp3";
					// Files live under the app's external files folder in calderix/<reciter
					// name>/, the same place the downloads write to.
					String path = getExternalFilesDir(null).toString()
							+ "/calderix/" + SelectedPerson_Name + "/"
							+ filename;

					File f = new File(path);
					DeleteRecursive(f);
				}
			}

			adapt.notifyDataSetChanged();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Error encountered while dropping.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it. Children go first because File.delete
	 * removes a folder only when it is empty. A failed delete returns false and is ignored.
	 */
	void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				DeleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * Adds a reciter row with its values bound as parameters. R_ID, the integer primary key, is
	 * assigned by SQLite. Errors are caught.
	 */
	public void insertIntoRecitations(Integer Web_Id, String Name, String Url,
			Integer Status) {
		try {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			mydb.execSQL("INSERT INTO " + TABLE1
					+ "(WEB_ID, PERSON_NAME, URL,DOWNLOAD_STATUS) VALUES(?,?,?,?)",
					new Object[] { Web_Id, Name, Url, Status });
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error in inserting into table",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Adds the row that tracks one surah of one reciter, with its download and bookmark flags as 0
	 * or 1. The values are numbers joined into the SQL text.
	 */
	public void insertIntoRec_Surahs(Integer Web_Id, Integer S_Id,
			Integer DownloadStatus, Integer BookmarkStatus) {
		try {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			mydb.execSQL("INSERT INTO " + TABLE3
					+ "(WEB_ID, S_ID, DOWNLOAD_STATUS,BOOKMARK_STATUS) VALUES("
					+ Web_Id + "," + S_Id + "," + DownloadStatus + ","
					+ BookmarkStatus + ")");
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error in inserting into table",
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.surah, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The home item behaves like the back key.
		case R.id.home:
			onBackPressed();
			return true;

		case R.id.downloadAll:
		    // Downloads need mounted external storage; without it, only a toast is shown.
		    Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
		    if(isSDPresent)
		    {
		    	downloadAllSurahs();
		    }
		    else
		    {
		    	Toast.makeText(this, "SD-Card not found. Surahs could not be downloaded.", Toast.LENGTH_SHORT).show();
		    }
			
			return true;

		case R.id.removeAll:
			removeAllDownloadedSurahs();
			return true;


		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds the long-press menu for the pressed row. Item 0 toggles the bookmark, item 1
	 * downloads or removes the file depending on the stored flag, and item 2 shares. The labels
	 * follow the current state, so the same id can carry either meaning.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Options");
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		if (Surahs_bookmarkStatus.get(position) == 0) {
			menu.add(0, 0, 0, "Bookmark this surah");
		} else {
			menu.add(0, 0, 0, "Remove bookmark");
		}

		// The download state comes from the database for this row's surah id, not from the
		// in-memory list.
		if (checkIfSurahDownloaded(Selected_WebID, Surahs_ID.get(position)) == false) {
			menu.add(0, 1, 1, "Download this surah");
		} else {
			menu.add(0, 1, 1, "Remove from SD-Card");
		}
		menu.add(0, 2, 2, "Share this surah");
	}

	/**
	 * Runs the chosen long-press action on info.position, the row that was pressed, which need not
	 * be the selected surah.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// Bookmark toggle.
		if (item.getItemId() == 0) {

			clickOrLongClick = 1; // to disable listitemclick
			// For reciter 51, rows whose surah id is below 84 are refused with a toast.
			if (Selected_WebID == 51 && Surahs_ID.get(info.position) < 84) {
				Toast.makeText(
						getApplicationContext(),
						"Currently surah no 85 to 114 are available for this reciter.",
						Toast.LENGTH_LONG).show();
			} else {
				// updateBookmark_Status writes the row for Selected_SID, so the pressed surah
				// becomes the selection just for the update and the previous one is put back
				// afterwards. Playback and the bar are not touched.
				oldSelectedSid = Selected_SID;
				Selected_SID = Surahs_ID.get(info.position);
				if (Surahs_bookmarkStatus.get(Selected_SID - 1) == 1) {
					Surahs_bookmarkStatus.set(Selected_SID - 1, 0);
					updateBookmark_Status(0);
				} else {
					Surahs_bookmarkStatus.set(Selected_SID - 1, 1);
					updateBookmark_Status(1);
				}
				Selected_SID = oldSelectedSid;
				adapt.notifyDataSetChanged();
			}
		} else if (item.getItemId() == 1) {
			if (Selected_WebID == 51 && Surahs_ID.get(info.position) < 84) {
				Toast.makeText(
						getApplicationContext(),
						"Currently surah no 85 to 114 are available for this reciter.",
						Toast.LENGTH_LONG).show();
			} else {
				// Unlike the bookmark path, the pressed row becomes the selection here. The old
				// one is saved so that a cancelled or failed download can restore it.
				oldSelectedSid = Selected_SID;
				Integer i = Surahs_ID.get(info.position);
				Selected_SID = Surahs_ID.get(info.position);
				oldSelectedListItemPosition = SelectedListItemPosition;
				SelectedListItemPosition = info.position;
				createNotification("Listen Quran", "List of surahs");
				adapt.notifyDataSetChanged();

				if (checkIfSurahDownloaded(Selected_WebID, Surahs_ID.get(info.position)) == false) {
					Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
				    if(isSDPresent)
				    {
				    	// DownloadFile plays the file once it is saved.
				    	downloadSurah(Selected_WebID, Selected_SID);
				    }
				    else
				    {
				    	Toast.makeText(this, "SD-Card not found. Surah could not be downloaded.", Toast.LENGTH_SHORT).show();
				    }
					
				} else {
					// Removal uses the same three-digit naming as removeAllDownloadedSurahs; for
					// example, id 9 gives "009.mp3".
					String prefix = "";
					if (i >= 1 && i < 10) {
						prefix = "00";
					} else if (i >= 10 && i < 100) {
						prefix = "0";
					}
					// The in-memory flag is cleared before the name check, so the row shows as not
					// downloaded even when no file can be deleted.
					Surahs_downloadStatus.set(i-1, 0);
					if (!SelectedPerson_Name.equals("")) {
						mydb = openOrCreateDatabase(DBNAME,
								Context.MODE_PRIVATE, null);
						mydb.execSQL("UPDATE " + TABLE3
								+ " SET DOWNLOAD_STATUS = 0 WHERE WEB_ID ="
								+ Selected_WebID + " and S_ID=" + i);
						mydb.close();

						String filename = prefix
								+ Integer.toString(i)
								+ ".mp3";
						String path = getExternalFilesDir(null).toString()
								+ "/calderix/" + SelectedPerson_Name + "/"
								+ filename;

						File f = new File(path);
						DeleteRecursive(f);
						
						
						// The two ids are equal only when the removed surah was already the
						// selection. In that case the player is stopped and rebuilt,
						// mediaPlayerlistners picks the first surah still downloaded as the new
						// default, and setVariablesForSelectedSurah reloads its names.
						if(Selected_SID==oldSelectedSid)
						{
							if (mediaPlayer != null) {
								mediaPlayer.pause();
							}
							if (updateprogressbar != null) {
								updateprogressbar.cancel(true);
								updateprogressbar = null;
							}
							mSeekbar.setProgress(0);
							mSeekbar.setSecondaryProgress(0);
							((ImageButton) findViewById(R.id.surahmediabarplaypause))
									.setImageResource(R.drawable.player_play);
							((TextView) findViewById(R.id.surahmediabartotaltime))
									.setText("00:00");
							currantTimeofSurah = (TextView) findViewById(R.id.surahmediabarcurranttime);
							currantTimeofSurah.setText("00:00");
							Play_file_from_Offline_or_Online = 1;
							mediaPlayerlistners();
							setVariablesForSelectedSurah();
						}
						else
						{
							// Another surah was removed: the selection and the player are kept.
							Selected_SID = oldSelectedSid;
							SelectedListItemPosition = oldSelectedListItemPosition;
						}

						adapt.notifyDataSetChanged();
						// Makes the progress task's end callbacks reset the bar and the time.
						newReciterisSelected = true;
						// Scrolls so the selected surah's row is visible; the row index is the id
						// minus one.
						surahListView.setSelection(Selected_SID-1);
					}
				}
			}
		} else if (item.getTitle().equals("Share this surah")) {
			// Share is matched by its title, not by its id 2.
			shareApp(Surahs_ID.get(info.position));
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Downloads every pending surah of the current reciter in one background task. It counts the
	 * finished rows, checks the link, counts the pending rows for the dialog, pauses playback,
	 * saves the selection and starts DownloadAllFiles from the first source.
	 */
	public void downloadAllSurahs() {
		// Number of rows already downloaded. At 114 nothing is left, so the task is not started.
		Integer count = checkIfAllSurahDownloaded(Selected_WebID);
		updateConnectedFlags();
		if (sPref.equals(ANY) && (wifiConnected || mobileConnected)) {
			// For reciter 51, once surahs 85 to 114 are all present the count is 30, not 114. The
			// task then still starts, finds nothing pending and ends with the all-available
			// message.
			if (count != 114) {
				mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
				String query = "SELECT * FROM " + TABLE3
						+ " where WEB_ID=" + Selected_WebID + " and DOWNLOAD_STATUS=0";
				// Reciter 51 counts only surahs from 85 upward, and the task repeats the same
				// filter so the totals match.
				if (Selected_WebID == 51) {
					query = query + " and S_ID>=85";
				} 
				Cursor surahsToBeDownloaded = mydb.rawQuery(query, null);
				totalSurahsToBeDownloaded = surahsToBeDownloaded.getCount();
				surahsToBeDownloaded.close();
				mydb.close();

				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setTitle("Downloading");
				mProgressDialog.setMessage(totalSurahsToBeDownloaded + " Surahs to your SD-Card..");
				mProgressDialog.setIcon(R.drawable.listenquransmall);
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setMax(100);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setProgress(0);
				mProgressDialog.setCancelable(false);
				// The dialog cannot be cancelled with back, so this button is the only way to stop
				// the batch. Cancelling the task leads to its onCancelled, which restores the
				// selection.
				mProgressDialog.setButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mProgressDialog.dismiss();
								downloadAllFiles.cancel(true);
							}
						});
				mProgressDialog.show();

				// As for a single download, playback is paused and its progress task cancelled, so
				// the batch does not wait behind that task.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					((ImageButton) findViewById(R.id.surahmediabarplaypause))
							.setImageResource(R.drawable.player_play);
					if (updateprogressbar != null) {
						updateprogressbar.cancel(true);
						updateprogressbar = null;
					}
					mSeekbar.setProgress(0);
					mSeekbar.setSecondaryProgress(0);
					mSeekbar.setMax(0);
				}

				// Starts from the first source with both counters at 0. The current selection is saved
				// so cancelling can restore it.
				selectedApp_Source = 0;
				NoofSurahsDownloaded = 0;
				NoofSurahsNotDownloaded = 0;
				oldSelectedSid = Selected_SID;
				oldSelectedListItemPosition = SelectedListItemPosition;

				// A new task object is needed each time, because an AsyncTask instance can be
				// executed only once.
				downloadAllFiles = new DownloadAllFiles();
				downloadAllFiles.execute();

			} else {
				Toast.makeText(getApplicationContext(),
						"All surahs have already been downloaded.",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"Please check your wifi/internet settings..",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Counts the reciter's downloaded rows; it returns 0 when none exist or the query fails.
	 */
	public int checkIfAllSurahDownloaded(int Web_Id) {
		int count = 0;
		try {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE3
					+ " where WEB_ID=" + Web_Id + " and DOWNLOAD_STATUS=1",
					null);
			if (allrows.moveToFirst()) {
				count = allrows.getCount();
			}

			allrows.close();
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error encountered.",
					Toast.LENGTH_SHORT);
		}
		return count;
	}

	/**
	 * Reloads the reciter name and the name of Selected_SID's surah, and clears SelectedAudio_Name
	 * so the next play press looks the file up again. The rollback paths call this after putting
	 * the old selection back.
	 */
	public void setVariablesForSelectedSurah() {

		// Forces offline mode so that a rolled-back stream selection is treated as a local file
		// again.
		Play_file_from_Offline_or_Online = 1;
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);

		Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1
				+ " where WEB_ID=" + Selected_WebID, null);
		if (allrows.moveToFirst()) {
			SelectedPerson_Name = allrows.getString(2);
			Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2
					+ " where S_ID=" + Selected_SID, null);
			if (allrows1.moveToFirst()) {
				SelectedSurah_Name = allrows1.getString(1);
				// An empty audio name marks the surah as not loaded yet; the play button then
				// builds the path and calls play_file.
				SelectedAudio_Name = "";
			}

			allrows.close();
			allrows1.close();
			mydb.close();
		}

	}

	/**
	 * True only when the reciter's row for the surah has DOWNLOAD_STATUS 1. A missing row or a
	 * failed query gives false.
	 */
	public boolean checkIfSurahDownloaded(Integer Web_Id, Integer S_Id) {
		boolean flag = false;
		try {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE3
					+ " where WEB_ID=" + Web_Id + " and S_ID=" + S_Id, null);
			if (allrows.moveToFirst()) {
				if (allrows.getInt(2) == 1) {
					flag = true;
				} else {
					flag = false;
				}
			}

			allrows.close();
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error encountered.",
					Toast.LENGTH_SHORT);
		}

		return flag;
	}

	/**
	 * True when recitation_surahs holds at least one row for any reciter.
	 */
	public boolean checkIfSurahsInserted() {
		boolean flag = false;
		try {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE3, null);
			if (allrows.moveToFirst()) {
				flag = true;
			}

			allrows.close();
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error encountered.",
					Toast.LENGTH_SHORT);
		}

		return flag;
	}

	/**
	 * Asks before downloading the selected surah. Download calls downloadSurah with the current
	 * selection; Cancel closes the dialog. The second setIcon replaces the first.
	 */
	public void ShowDialog() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setIcon(R.drawable.ic_launcher);
		alt_bld.setTitle("Download");
		alt_bld.setMessage("Download this Surah. ?");
		alt_bld.setIcon(R.drawable.listenquransmall);

		alt_bld.setPositiveButton("Download",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadSurah(Selected_WebID, Selected_SID);
					}
				});
		alt_bld.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(getApplicationContext(), "Cancel",
								Toast.LENGTH_SHORT);
					}
				});

		AlertDialog alert = alt_bld.create();
		// Show the alert
		alert.show();
	}

	/**
	 * Offered when a tapped surah is not downloaded: save it, stream it or cancel. The dialog
	 * cannot be cancelled, so back is handled in onBackPressed, which checks downloadDialog. Each
	 * button clears the field, so a later back press finds it null.
	 */
	public void showDownloadDlgBox() {
		downloadDialog = new Dialog(this);
		downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		downloadDialog.setContentView(R.layout.downloadsurah);
		downloadDialog.setCancelable(false);
		Button downloadBtn = (Button) downloadDialog
				.findViewById(R.id.downloadBtn);
		// Downloading keeps the new selection; DownloadFile restores the old one if the download
		// fails or is cancelled.
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (downloadDialog != null) {
					downloadDialog.cancel();
					downloadDialog = null;
				}

				adapt.notifyDataSetChanged();
				
				Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
			    if(isSDPresent)
			    {
			    	downloadSurah(Selected_WebID, Selected_SID);
			    }
			    else
			    {
			    	Toast.makeText(SurahsActivity.this, "SD-Card not found. Surah could not be downloaded.", Toast.LENGTH_SHORT).show();
			    }
			}
		});
		Button playOnlineBtn = (Button) downloadDialog
				.findViewById(R.id.playOnlineBtn);
		// Any running playback is paused and its progress task stopped before the stream starts,
		// leaving the bar free for the new surah.
		playOnlineBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (downloadDialog != null) {
					downloadDialog.cancel();
					downloadDialog = null;
				}
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					((ImageButton) findViewById(R.id.surahmediabarplaypause))
							.setImageResource(R.drawable.player_play);
					if (updateprogressbar != null) {
						updateprogressbar.cancel(true);
						updateprogressbar = null;
					}
					mSeekbar.setProgress(0);
					mSeekbar.setSecondaryProgress(0);
					mSeekbar.setMax(0);
				}

				adapt.notifyDataSetChanged();
				playSurahOnline(Selected_WebID, Selected_SID);

			}
		});
		Button cancelBtn = (Button) downloadDialog
				.findViewById(R.id.cancelBtn);
		// Cancel restores the selection that was current before the tap.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downloadDialog.cancel();
				downloadDialog = null;
				Selected_SID = oldSelectedSid;
				SelectedListItemPosition = oldSelectedListItemPosition;
				adapt.notifyDataSetChanged();
				setVariablesForSelectedSurah();
			}
		});

		downloadDialog.show();
	}

	/**
	 * Starts a single download after checking the link. It reads the reciter row and the surah's
	 * name and audio file, opens the progress dialog, pauses playback and runs DownloadFile from
	 * the first source. Missing rows give a toast, and other exceptions are caught.
	 */
	public void downloadSurah(Integer Web_Id, Integer S_Id) {
		try {
			updateConnectedFlags();
			if (sPref.equals(ANY) && (wifiConnected || mobileConnected)) {
				mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
				Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1
						+ " where WEB_ID=" + Web_Id, null);
				if (allrows.moveToFirst()) {
					SelectedPerson_Name = allrows.getString(2);
					String URL = allrows.getString(1);
					Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2
							+ " where S_ID=" + S_Id, null);
					if (allrows1.moveToFirst()) {
						String AudioFile_Name = allrows1.getString(3);
						String Surah_Name = allrows1.getString(1);
						SelectedSurah_Name = Surah_Name;

						mProgressDialog = new ProgressDialog(this);
						mProgressDialog.setTitle("Downloading");
						mProgressDialog.setMessage("Surah-e " + Surah_Name
								+ " to your SD-Card");
						mProgressDialog.setIcon(R.drawable.listenquransmall);
						mProgressDialog.setIndeterminate(false);
						mProgressDialog.setMax(100);
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mProgressDialog.setProgress(0);
						mProgressDialog.setCancelable(false);
						// Cancel stops the task and puts the old ids back. mediaPlayerlistners
						// then rebuilds the player and its default selection, and
						// setVariablesForSelectedSurah reloads the names for whatever Selected_SID
						// now holds.
						mProgressDialog.setButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mProgressDialog.dismiss();
										downloadFile.cancel(true);
										Selected_SID = oldSelectedSid;
										SelectedListItemPosition = oldSelectedListItemPosition;
										mediaPlayerlistners();
										setVariablesForSelectedSurah();
										adapt.notifyDataSetChanged();
									}
								});
						mProgressDialog.show();
						currantTimeofSurah = (TextView) findViewById(R.id.surahmediabarcurranttime);
						currantTimeofSurah.setText("00:00");
						((TextView) findViewById(R.id.surahmediabartotaltime))
								.setText("00:00");

						downloadFile = new DownloadFile();
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							((ImageButton) findViewById(R.id.surahmediabarplaypause))
									.setImageResource(R.drawable.player_play);
							if (updateprogressbar != null) {
								updateprogressbar.cancel(true);
								updateprogressbar = null;
							}
							mSeekbar.setProgress(0);
							mSeekbar.setSecondaryProgress(0);
							mSeekbar.setMax(0);
						}

						// Saved for DownloadFile.onPostExecute, which retries with the next source
						// using these values.
						selectedApp_Source = 0;
						tempURL = URL;
						tempAudioFileName = AudioFile_Name;
						
						// The address is source + column-1 value of the reciter row + "/" + file +
						// "&dl=1", and DownloadFile appends "&type=d&ver=<version code>". Source
						// S, value R and file 001.mp3 give "SR/001.mp3&dl=1&type=d&ver=…". The
						// second argument is the name the file is saved under.
						downloadFile.execute(NetworkActivity.app_sources.get(selectedApp_Source) + URL + "/"
								+ AudioFile_Name + "&dl=1", AudioFile_Name);
						
					} else {
						Toast.makeText(getApplicationContext(),
								"Action could not be completed, Please try later",
								Toast.LENGTH_SHORT).show();
					}
					allrows1.close();
				} else {
					Toast.makeText(getApplicationContext(),
							"Action could not be completed, Please try later",
							Toast.LENGTH_SHORT).show();
				}
				allrows.close();
				mydb.close();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please check your wifi/internet settings..",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ee) {
			Toast.makeText(getApplicationContext(), "Error encountered.",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Streams the surah instead of saving it. It does the same lookup as downloadSurah, then calls
	 * play_file in mode 2 with the first source. Play_file's error listener moves on to later
	 * sources using tempURL and tempAudioFileName.
	 */
	public void playSurahOnline(Integer Web_Id, Integer S_Id) {
		try {
			updateConnectedFlags();
			if (sPref.equals(ANY) && (wifiConnected || mobileConnected)) {
				mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
				Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1
						+ " where WEB_ID=" + Web_Id, null);
				if (allrows.moveToFirst()) {
					SelectedPerson_Name = allrows.getString(2);
					String URL = allrows.getString(1);
					Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2
							+ " where S_ID=" + S_Id, null);
					if (allrows1.moveToFirst()) {
						String AudioFile_Name = allrows1.getString(3);
						String Surah_Name = allrows1.getString(1);
						SelectedSurah_Name = Surah_Name;

						selectedApp_Source = 0;
						tempURL = URL;
						tempAudioFileName = AudioFile_Name;
						
						// This address has no "&dl=1"; play_file adds "&type=l&ver=<version
						// code>".
						String p = NetworkActivity.app_sources.get(selectedApp_Source) + URL + "/"
								+ AudioFile_Name;
						play_file(p, 2);

					} else {
						Toast.makeText(getApplicationContext(),
								"Acton could not be completed, Please try later",
								Toast.LENGTH_SHORT).show();
					}
					allrows1.close();
				} else {
					Toast.makeText(getApplicationContext(),
							"Acton could not be completed, Please try later",
							Toast.LENGTH_SHORT).show();
				}
				allrows.close();
				mydb.close();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please check your wifi/internet settings..",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ee) {
			Toast.makeText(getApplicationContext(), "Error encountered.",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Loads Path into the shared player and sets its listeners. Mode 1 opens a local file and
	 * prepares it synchronously; mode 2 sets the address and prepares asynchronously behind a
	 * spinner. Playback is started by the onPrepared listener set below. Exceptions are only
	 * logged.
	 */
	public void play_file(String Path, Integer OfflineOrOnline) {

		Play_file_from_Offline_or_Online = OfflineOrOnline;
		try {

			// The listeners are set again on each call, and each replaces the one from the
			// previous call.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// No repeat: playback ends, the progress task stops and the bar is reset.
					if(repeatSurahflag==0)
					{
						((ImageButton) findViewById(R.id.surahmediabarplaypause))
						.setImageResource(R.drawable.player_play);
						createNotification("Listen Quran", "List of surahs");
						if(updateprogressbar!=null)
						{
							updateprogressbar.cancel(true);
							updateprogressbar = null;
						}
						mSeekbar.setProgress(0);
						mSeekbar.setSecondaryProgress(0);
						mSeekbar.setMax(0);
						adapt.notifyDataSetChanged();
					}
					else if(repeatSurahflag==1)
					{
						// Repeat one: the bar is reset, a fresh progress task is started and the
						// same prepared media starts over.
						createNotification("Listen Quran", "Surah-e "+SelectedSurah_Name+".. Playing");
						((ImageButton) findViewById(R.id.surahmediabarplaypause))
						.setImageResource(R.drawable.player_pause);
						if(updateprogressbar!=null)
						{
							updateprogressbar.cancel(true);
							updateprogressbar = null;
						}
						mSeekbar.setProgress(0);
						mSeekbar.setSecondaryProgress(0);
						mSeekbar.setMax(mp.getDuration());
						updateprogressbar = new updateMediplayerProgressbarandtime();
						updateprogressbar.execute();
						mp.start();
					}
					else if(repeatSurahflag==2)
					{
						// Repeat all: the next downloaded row after the current one, wrapping to
						// the top, is played. An empty path means nothing is downloaded, and
						// nothing more is played.
						String newpath = findnextDownloadedSurah();
						if (!newpath.equals("")) {
							try {
								FileInputStream fis = new FileInputStream(
										newpath);
								if (fis.getFD() != null) {
									// The file is opened first only to check that it can be read.
									// A missing file throws and is logged, and playback stops
									// there.
									updateprogressbar = null;
									createNotification("Listen Quran", "Surah-e "+SelectedSurah_Name+".. Playing");
									play_file(newpath, 1);
								}
								fis.close();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			});

			// Dragging pauses playback and the poller so they do not move the thumb under the
			// finger. Releasing seeks to the thumb's position in milliseconds and restarts
			// playback and a new poller.
			mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					mediaPlayer.pause();
					if (updateprogressbar != null) {
						updateprogressbar.cancel(true);
						updateprogressbar = null;
					}
					seekBar.setSecondaryProgress(seekBar.getProgress());
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					((ImageButton) findViewById(R.id.surahmediabarplaypause))
							.setImageResource(R.drawable.player_pause);
					seekBar.setSecondaryProgress(seekBar.getProgress());
					mediaPlayer.seekTo(seekBar.getProgress());
					mediaPlayer.start();
					adapt.notifyDataSetChanged();
					updateprogressbar = new updateMediplayerProgressbarandtime();
					updateprogressbar.execute();
				}
			});

			// For offline mode, the file descriptor is handed to the player, and the stream is
			// closed once prepare has returned.
			if (Play_file_from_Offline_or_Online == 1) { // Offline
				FileInputStream fis = new FileInputStream(Path);

				FileDescriptor fd = fis.getFD();
				if (fd != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
					// reset puts the player back to idle, the state setDataSource needs, whatever
					// state the previous file left it in.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(fd);
					mediaPlayer.prepare();
				}
				fis.close();
			} else { // Streaming
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// "SR/001.mp3" becomes "SR/001.mp3&type=l&ver=<version code>".
				mediaPlayer.setDataSource(Path +"&type=l"+ "&ver=" + Project_Application.getVersionCode(this));
				
				// A new spinner task starts only if no spinner is showing, so a retry on the next
				// source keeps the spinner already on screen.
				if(progDailog==null)
				{
					spnDlg = new SpinningDialogAsyncTask();
					spnDlg.execute();
				}
				else if(!progDailog.isShowing())
				{
					spnDlg = new SpinningDialogAsyncTask();
					spnDlg.execute();
				}
				// prepareAsync returns at once; onPrepared or onError fires later.
				mediaPlayer.prepareAsync();
			}

			// Handles errors for streams only. On MEDIA_ERROR_SERVER_DIED or MEDIA_ERROR_UNKNOWN
			// it moves to the next source and calls play_file again. Once the last source has
			// failed, it shows a toast and, if the spinner is still up, stops the player and
			// restores the previous selection.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (Play_file_from_Offline_or_Online == 2) {
						if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
								|| what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
							// With three sources, failures at index 0 and 1 lead to retries at 1
							// and 2; a failure at 2 ends the attempts.
							if (selectedApp_Source < NetworkActivity.app_sources.size() - 1) {
								selectedApp_Source++;
								String p = NetworkActivity.app_sources
										.get(selectedApp_Source)
										+ tempURL
										+ "/" + tempAudioFileName;
								play_file(p, 2);
							} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
									|| what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
								if (selectedApp_Source >= NetworkActivity.app_sources.size() - 1) {
									Toast.makeText(
											getApplicationContext(),
											"Unable to connect to Server, Please try later.",
											Toast.LENGTH_SHORT).show();
									
									if(progDailog!=null)
									{
										if(progDailog.isShowing())
										{
											Selected_SID = oldSelectedSid;
											SelectedListItemPosition = oldSelectedListItemPosition;
											setVariablesForSelectedSurah();
											adapt.notifyDataSetChanged();
											mediaPlayer.stop();
											mediaPlayer.reset();
											progDailog.dismiss();
											spnDlg.cancel(true);
										}
									}
								}
							}
						}
					}
					// Returning true marks the error as handled, so MediaPlayer does not call the
					// completion listener for it.
					return true;
				}
			});

			// Runs once the media is ready in either mode. It enables the bar, sets its maximum to
			// the duration in milliseconds, and starts playback and a new poller. It also writes
			// the label, for example "36. Surah-e <name>(<reciter>)", shows the total time and
			// closes the spinner.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mSeekbar.setEnabled(true);
					mSeekbar.setProgress(0);
					mSeekbar.setSecondaryProgress(0);
					mSeekbar.setFocusable(true);
					mp.start();
					adapt.notifyDataSetChanged();
					
					mSeekbar.setMax(mp.getDuration());
					currantTimeofSurah = (TextView) findViewById(R.id.surahmediabarcurranttime);
					// Any older poller is cancelled so that only one updates the bar.
					if (updateprogressbar != null) {
						updateprogressbar.cancel(true);
						updateprogressbar = null;
					}
					updateprogressbar = new updateMediplayerProgressbarandtime();
					updateprogressbar.execute();

					((ImageButton) findViewById(R.id.surahmediabarplaypause))
							.setImageResource(R.drawable.player_pause);
					TextView tv = (TextView) findViewById(R.id.surahmediabartext);
					tv.setText(String.valueOf(Selected_SID) + ". Surah-e "
							+ SelectedSurah_Name + "(" + SelectedPerson_Name
							+ ")");
					TextView tv1 = (TextView) findViewById(R.id.surahmediabartotaltime);
					// The duration in milliseconds divided by 1000 gives the whole seconds that
					// surahDuration formats.
					tv1.setText(surahDuration(mediaPlayer.getDuration()/1000));
					
					createNotification("Listen Quran", "Surah-e "+SelectedSurah_Name+".. Playing");
					
					if (progDailog != null) {
						progDailog.dismiss();
						spnDlg.cancel(true);
						progDailog = null;
					}
					
					adapt.notifyDataSetChanged();
					// The row index is the surah id minus one.
					surahListView.setSelection(Selected_SID-1);
				}
		
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// To check the redirect of URL
	public static String resolveRedirect(String url) throws ClientProtocolException, IOException {

		// Sends one GET without following redirects, so the 302 reply itself can be read. It
		// returns the first Location header of a 302, returns null when a 302 has none, and throws
		// an IOException carrying the status line for any other status, including 200.
		HttpParams params = new BasicHttpParams();
		HttpClientParams.setRedirecting(params, false); // Don't follow redirects

		HttpClient httpClient = new DefaultHttpClient(params);

		HttpGet httpget = new HttpGet(url);

		HttpContext context = new BasicHttpContext();
		HttpResponse response = httpClient.execute(httpget, context);

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
			Header[] loc = response.getHeaders("Location");
			if (loc.length > 0)
				return loc[0].getValue();
		} else {
			throw new IOException(response.getStatusLine().toString());
		}

		return null;
	}

	/**
	 * Resets the player area for the current reciter. It picks the first downloaded surah, in the
	 * table's row order, as the default selection (or none), shows the reciter's picture, rebuilds
	 * the list, replaces the player and wires the previous, play/pause, next and repeat buttons.
	 * It is called at start, after the selected file is removed and when a download is cancelled.
	 */
	public void mediaPlayerlistners() {
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE3
				+ " where WEB_ID=" + Selected_WebID + " and DOWNLOAD_STATUS=1",
				null);

		if (allrows.moveToFirst()) {
			// Column 1 is S_ID. With no downloaded row, or no reciter row, Selected_SID becomes 0
			// and the bar asks for a choice.
			Selected_SID = allrows.getInt(1);
			Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2
					+ " where S_ID=" + Selected_SID, null);
			if (allrows1.moveToFirst()) {
				SelectedSurah_Name = allrows1.getString(1);
			}
			allrows1.close();

			Cursor allrows2 = mydb.rawQuery("SELECT * FROM " + TABLE1
					+ " where WEB_ID=" + Selected_WebID, null);
			if (allrows2.moveToFirst()) {
				SelectedPerson_Name = allrows2.getString(2);
				TextView tv = (TextView) findViewById(R.id.surahmediabartext);
				tv.setText(String.valueOf(Selected_SID) + ". Surah-e "
						+ SelectedSurah_Name + "(" + SelectedPerson_Name + ")");
			} else {
				Selected_SID = 0;
				SelectedSurah_Name = "";
				((TextView) findViewById(R.id.surahmediabartext))
						.setText("Please select any surah to listen.");
			}
			allrows2.close();
		} else {
			Selected_SID = 0;
			SelectedSurah_Name = "";
			((TextView) findViewById(R.id.surahmediabartext))
					.setText("Please select any surah to listen.");
		}
		allrows.close();

		ImageView reciterPic = (ImageView) findViewById(R.id.mainscreen_icon);
		// The picture resource is named "p" plus the web id, so id 7 gives "p7"; getIdentifier
		// returns 0 when no such drawable exists.
		Integer reciterPic_Drawable = getResources().getIdentifier(
				"p" + Selected_WebID, "drawable", "com.calderix");
		reciterPic.setImageResource(reciterPic_Drawable);

		showListofSurahs(Selected_WebID);
		mydb.close();
		// A player made by an earlier call is released before it is replaced.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// The new player has no listeners until play_file sets them.
		mediaPlayer = new MediaPlayer();
		mSeekbar = (SeekBar) findViewById(R.id.mSeekbar1);
		// The bar stays disabled until onPrepared runs.
		mSeekbar.setEnabled(false);

		ImageButton img = (ImageButton) findViewById(R.id.surahmediabarprevious);
		img.setImageResource(R.drawable.player_previous);
		// Previous works only with a surah selected. It moves to the nearest downloaded row above,
		// wrapping to the bottom, and plays that file.
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SelectedSurah_Name != "") {
					String newpath = findnextPrevousSurah();
					if (!newpath.equals("")) {
						try {
							FileInputStream fis = new FileInputStream(newpath);
							if (fis.getFD() != null) {

								if (updateprogressbar != null) {
									updateprogressbar.cancel(true);
									updateprogressbar = null;
								}
								play_file(newpath, 1);
								createNotification("Listen Quran", "Surah-e "+SelectedSurah_Name+".. Playing");
							}
							fis.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
		});

		ImageButton img1 = (ImageButton) findViewById(R.id.surahmediabarplaypause);
		img1.setImageResource(R.drawable.player_play);
		// Play/pause needs a selected surah. With media loaded (an audio name is set or a stream
		// is active), it toggles: pausing stops the poller, and resuming sets the bar maximum,
		// starts a poller and plays. With no audio name in offline mode, it looks up the surah's
		// file and loads it through play_file, whose onPrepared starts playback.
		img1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SelectedSurah_Name != "" && Selected_SID != 0) {
					if (SelectedAudio_Name != "" || Play_file_from_Offline_or_Online==2) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							if (updateprogressbar != null) {
								updateprogressbar.cancel(true);
								updateprogressbar = null;
							}
							createNotification("Listen Quran", "Surah-e "+SelectedSurah_Name+".. Paused");
							adapt.notifyDataSetChanged();
							((ImageButton) findViewById(R.id.surahmediabarplaypause))
									.setImageResource(R.drawable.player_play);
						} else {
							mSeekbar.setMax(mediaPlayer.getDuration());
							updateprogressbar = new updateMediplayerProgressbarandtime();
							updateprogressbar.execute();
							mediaPlayer.start();
							createNotification("Listen Quran", "Surah-e "+SelectedSurah_Name+".. Playing");
							adapt.notifyDataSetChanged();
							((ImageButton) findViewById(R.id.surahmediabarplaypause))
									.setImageResource(R.drawable.player_pause);
						}
					}

					// Runs after the toggle above, for a surah whose file is not loaded yet.
					if (SelectedAudio_Name == ""
							&& Play_file_from_Offline_or_Online == 1) {
						mydb = openOrCreateDatabase(DBNAME,
								Context.MODE_PRIVATE, null);
						Cursor allrows = mydb.rawQuery("SELECT * FROM "
								+ TABLE2 + " where S_ID=" + Selected_SID, null);
						if (allrows.moveToFirst()) {
							String AudioFile_Name = allrows.getString(3);
							SelectedAudio_Name = AudioFile_Name;
							String path = getExternalFilesDir(null)
									+ "/calderix/" + SelectedPerson_Name + "/"
									+ AudioFile_Name;

							mydb.close();
							allrows.close();

							play_file(path, 1);
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Action could not be completed, Please try later",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		ImageButton img2 = (ImageButton) findViewById(R.id.surahmediabarnext);
		img2.setImageResource(R.drawable.player_next);
		// Next moves to the next downloaded row, wrapping to the top. An empty path makes
		// FileInputStream throw; the catch only logs it, so nothing plays.
		img2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SelectedSurah_Name != "") {
					String newpath = findnextDownloadedSurah();
					try {
						FileInputStream fis = new FileInputStream(newpath);
						if (fis.getFD() != null) {

							if (updateprogressbar != null) {
								updateprogressbar.cancel(true);
								updateprogressbar = null;
							}
							play_file(newpath, 1);
							createNotification("Listen Quran", "Surah-e "+SelectedSurah_Name+".. Playing");
						}
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		ImageButton img3 = (ImageButton) findViewById(R.id.surahmediabarrepeat);
		img3.setBackgroundColor(Color.TRANSPARENT);
		img3.setImageResource(R.drawable.player_repeatall);
		img3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String repeattoast = "";
				
				// Cycle: 0 (off) to 1 (repeat one) to 2 (repeat all) and back to 0, each step with
				// a matching icon and toast.
				if(repeatSurahflag==0)
				{
					repeatSurahflag = 1;
					repeattoast = "Repeating current surah";
					((ImageButton) findViewById(R.id.surahmediabarrepeat))
					.setImageResource(R.drawable.player_repeatonce);
				}
				else if(repeatSurahflag==1)
				{
					repeatSurahflag = 2;
					repeattoast = "Repeating all surahs";
					((ImageButton) findViewById(R.id.surahmediabarrepeat))
					.setImageResource(R.drawable.player_repeatall);
				}
				else if(repeatSurahflag==2)
				{
					repeatSurahflag = 0;
					repeattoast = "Repeat is off";
					((ImageButton) findViewById(R.id.surahmediabarrepeat))
					.setImageResource(R.drawable.player_norepeat);
				}
				
				Toast.makeText(getApplicationContext(), repeattoast, Toast.LENGTH_SHORT).show();
			}
		});

		ImageButton img4 = (ImageButton) findViewById(R.id.surahmediabarother);
		img4.setBackgroundColor(Color.TRANSPARENT);
		img4.setImageResource(R.drawable.player_changereciter);
	}

	/**
	 * Opens the reciter picker. It refills the three reciter lists from recitations and disables
	 * the reciter button until the dialog is dismissed. Choosing a different reciter stops
	 * playback, reloads the surah list and picks that reciter's first downloaded surah. Exceptions
	 * are caught.
	 */
	public void openRecitersDialog(View v) {
		try {
			((ImageButton) findViewById(R.id.surahmediabarother))
					.setEnabled(false);
			Names.clear();
			Names_PIC.clear();
			Names_WebID.clear();

			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1, null);

			// Each row adds one entry to each of the three lists, keeping them aligned by index.
			if (allrows.moveToFirst()) {
				do {
					Names_WebID.add(allrows.getInt(1));
					Names.add(allrows.getString(2));
					Names_PIC.add(allrows.getString(5));
				} while (allrows.moveToNext());
			}

			showlistofRecitersDialog = new Dialog(this);
			showlistofRecitersDialog
					.requestWindowFeature(Window.FEATURE_NO_TITLE);
			showlistofRecitersDialog
					.setContentView(R.layout.listofrecitersdialog);

			// Dismissing the dialog, by any route, re-enables the button.
			showlistofRecitersDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							((ImageButton) findViewById(R.id.surahmediabarother))
									.setEnabled(true);
							showlistofRecitersDialog.cancel();
						}
					});
			ListView listview = (ListView) showlistofRecitersDialog
					.findViewById(R.id.reciterdialoglist);
			dialogadapt = new RecitersAdapter(this);
			listview.setAdapter(dialogadapt);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// Tapping the reciter already shown only closes the dialog and refreshes the
					// picture.
					if (Selected_WebID != Names_WebID.get(position)) {
						newReciterisSelected = true;
						Selected_WebID = Names_WebID.get(position);
						Names.clear();
						Names_PIC.clear();
						Names_WebID.clear();
						showListofSurahs(Selected_WebID);
						((ImageButton) findViewById(R.id.surahmediabarother))
								.setEnabled(true);
						// Playback of the previous reciter stops, and the bar and the times go
						// back to zero.
						mediaPlayer.stop();
						mSeekbar.setProgress(0);
						mSeekbar.setSecondaryProgress(0);
						if (updateprogressbar != null) {
							updateprogressbar.cancel(true);
							updateprogressbar = null;
						}
						((ImageButton) findViewById(R.id.surahmediabarplaypause))
								.setImageResource(R.drawable.player_play);
						((TextView) findViewById(R.id.surahmediabartotaltime))
								.setText("00:00");
						currantTimeofSurah = (TextView) findViewById(R.id.surahmediabarcurranttime);
						currantTimeofSurah.setText("00:00");
						Play_file_from_Offline_or_Online = 1;

						mydb = openOrCreateDatabase(DBNAME,
								Context.MODE_PRIVATE, null);

						Cursor allrows = mydb
								.rawQuery(
										"SELECT * FROM " + TABLE3
												+ " where WEB_ID="
												+ Selected_WebID
												+ " and DOWNLOAD_STATUS=1", null);
						// The default choice is made as in mediaPlayerlistners: the new reciter's
						// first downloaded surah, or none.
						if (allrows.moveToFirst()) {
							Selected_SID = allrows.getInt(1);
							Cursor allrows1 = mydb
									.rawQuery("SELECT * FROM " + TABLE2
											+ " where S_ID=" + Selected_SID,
											null);
							if (allrows1.moveToFirst()) {
								SelectedSurah_Name = allrows1.getString(1);
							}
							allrows1.close();

							Cursor allrows2 = mydb
									.rawQuery("SELECT * FROM " + TABLE1
											+ " where WEB_ID=" + Selected_WebID,
											null);
							if (allrows2.moveToFirst()) {
								SelectedPerson_Name = allrows2.getString(2);
								TextView tv = (TextView) findViewById(R.id.surahmediabartext);
								tv.setText(String.valueOf(Selected_SID)
										+ ". Surah-e " + SelectedSurah_Name
										+ "(" + SelectedPerson_Name + ")");
							} else {
								((TextView) findViewById(R.id.surahmediabartext))
										.setText("Please select any surah to listen.");
								Selected_SID = 0;
								SelectedSurah_Name = "";
							}
							allrows2.close();
						} else {
							((TextView) findViewById(R.id.surahmediabartext))
									.setText("Please select any surah to listen.");
							Selected_SID = 0;
							SelectedSurah_Name = "";
						}

						// Cleared so the next play press looks up the file for the new reciter.
						SelectedAudio_Name = "";

						allrows.close();
						mydb.close();
					}
					showlistofRecitersDialog.cancel();
					// The picture is looked up by the drawable name "p" plus the web id, giving 0
					// when it is missing.
					ImageView reciterPic = (ImageView) findViewById(R.id.mainscreen_icon);
					Integer reciterPic_Drawable = getResources()
							.getIdentifier("p" + Selected_WebID,
									"drawable", "com.calderix");
					reciterPic.setImageResource(reciterPic_Drawable);
				}
			});

			showlistofRecitersDialog.show();

			allrows.close();
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error encountered.",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Formats whole seconds as "mm:ss", or as "hh:mm:ss" from 60 minutes up. For example, 75 gives
	 * "01:15". 3725 is 62 minutes and 5 seconds, so the hours are 1, the minutes 2, and the result
	 * is "01:02:05".
	 */
	public String surahDuration(int TotalSec) {
		String min;
		String sec;
		String hour = "";
		String time;

		int quotient = TotalSec / 60;
		int remainder = TotalSec % 60;

		// Minute counts under 60 are padded to two digits.
		if (quotient == 0) {
			min = "00";
		} else if (quotient < 10) {
			min = "0" + Integer.toString(quotient);
		} else if (quotient < 60) {
			min = Integer.toString(quotient);
		} else {
			// From 60 minutes on, the minute count is split into hours and remaining minutes, and
			// the hour gets a single "0" prefix.
			int quotient1 = quotient / 60;
			int remainder1 = quotient % 60;

			if (quotient1 == 0) {
				hour = "00";
			} else {
				hour = "0" + Integer.toString(quotient1);
			}
			if (remainder1 == 0) {
				min = "00";
			} else if (remainder1 < 10) {
				min = "0" + Integer.toString(remainder1);
			} else {
				min = Integer.toString(remainder1);
			}
		}
		if (remainder == 0) {
			sec = "00";
		} else if (remainder < 10) {
			sec = "0" + Integer.toString(remainder);
		} else {
			sec = Integer.toString(remainder);
		}
		// hour stays empty below 60 minutes, which selects the short format.
		if (hour == "") {
			time = min + ":" + sec;
		} else {
			time = hour + ":" + min + ":" + sec;
		}
		return time;
	}

	/**
	 * Finds the nearest downloaded row above the selection, wrapping to the bottom of the list,
	 * makes it the selection and returns its file path. Along the way it refreshes the reciter,
	 * surah and audio names. It returns "" when the reciter or surah row is missing.
	 */
	public String findnextPrevousSurah() {
		Boolean flag = true;
		// Example: downloaded rows 2 and 5 with row 2 selected. Rows 1 and 0 fail in this loop,
		// and the second loop, scanning from 113 down to 2, stops at 5.
		for (int i = SelectedListItemPosition - 1; i >= 0 && flag; i--) {
			if (Surahs_downloadStatus.get(i) == 1) {
				Selected_SID = Surahs_ID.get(i);
				SelectedListItemPosition = i;
				flag = false;
			}
		}

		// Wrap-around scan from the last row down to the current one. If nothing is downloaded,
		// the selection stays and the current surah's path is still returned.
		for (int i = Surahs_downloadStatus.size() - 1; i >= SelectedListItemPosition && flag; i--) {
			if (Surahs_downloadStatus.get(i) == 1) {
				Selected_SID = Surahs_ID.get(i);
				SelectedListItemPosition = i;
				flag = false;
			}
		}

		String newpath = "";
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);

		Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1
				+ " where WEB_ID=" + Selected_WebID, null);
		
		if (allrows.moveToFirst()) {
			SelectedPerson_Name = allrows.getString(2);
			Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2
					+ " where S_ID=" + Selected_SID, null);
			if (allrows1.moveToFirst()) {
				String AudioFile_Name = allrows1.getString(3);
				SelectedAudio_Name = AudioFile_Name;
				SelectedSurah_Name = allrows1.getString(1);

				newpath = getExternalFilesDir(null) + "/calderix/"
						+ SelectedPerson_Name + "/" + AudioFile_Name;
				allrows1.close();
			}
		}

		allrows.close();
		mydb.close();

		return newpath;
	}

	/**
	 * Finds the next downloaded row below the selection, wrapping to the top, makes it the
	 * selection and returns its file path after refreshing the names. It returns "" when no row is
	 * downloaded, and the selection stays as it was.
	 */
	public String findnextDownloadedSurah() {

		Boolean flag = true;
		// Example: downloaded rows 2 and 5 with row 5 selected. Rows 6 to 113 fail in this loop,
		// and the wrap-around scan from row 0 stops at 2. If only the selected row is downloaded,
		// the search finds that row again and the same surah replays.
		for (int i = SelectedListItemPosition + 1; i <= Surahs_downloadStatus.size() - 1 && flag; i++) {
			if (Surahs_downloadStatus.get(i) == 1) {
				Selected_SID = Surahs_ID.get(i);
				SelectedListItemPosition = i;
				flag = false;
			}
		}

		for (int i = 0; i <= SelectedListItemPosition && flag; i++) {
			if (Surahs_downloadStatus.get(i) == 1) {
				Selected_SID = Surahs_ID.get(i);
				SelectedListItemPosition = i;
				flag = false;
			}
		}

		String newpath = "";

		// The lookup runs only when a row was found; otherwise the empty path tells callers there
		// is nothing to play.
		if (!flag) {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1
					+ " where WEB_ID=" + Selected_WebID, null);
			if (allrows.moveToFirst()) {
				SelectedPerson_Name = allrows.getString(2);
				Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2
						+ " where S_ID=" + Selected_SID, null);
				if (allrows1.moveToFirst()) {
					String AudioFile_Name = allrows1.getString(3);
					SelectedAudio_Name = AudioFile_Name;
					SelectedSurah_Name = allrows1.getString(1);
					allrows1.close();

					newpath = getExternalFilesDir(null) + "/calderix/"
							+ SelectedPerson_Name + "/" + AudioFile_Name;
				}
			}

			allrows.close();
			mydb.close();

		}
		return newpath;
	}

	/**
	 * Posts the screen's one ongoing status notification. Id 1 is reused, so each call replaces
	 * the previous text. The flags keep the user from dismissing it, and tapping it opens this
	 * activity's launch intent again.
	 */
	public void createNotification(CharSequence contentTitle,
			CharSequence contentText) {

		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.ico_small;
		long when = System.currentTimeMillis();

		Context context = getApplicationContext();

		Notification notification = new Notification(icon, contentTitle, when);

		Intent notificationIntent = getIntent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		mNotificationManager.notify(1, notification);
	}

	/**
	 * Marks Selected_SID as downloaded for the current reciter. Callers first set Selected_SID to
	 * the saved surah, as the batch loop does for each surah.
	 */
	public void updateDownload_Status() {
		try {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			mydb.execSQL("UPDATE " + TABLE3
					+ " SET DOWNLOAD_STATUS = 1 WHERE WEB_ID ="
					+ Selected_WebID + " and S_ID=" + Selected_SID);
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error encountered",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Writes 0 or 1 into the bookmark flag of Selected_SID for the current reciter. The long-press
	 * menu sets Selected_SID to the pressed surah for just this call.
	 */
	public void updateBookmark_Status(Integer Bookmark_Status) {
		try {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			mydb.execSQL("UPDATE " + TABLE3
					+ " SET BOOKMARK_STATUS = " + Bookmark_Status
					+ " WHERE WEB_ID =" + Selected_WebID + " and S_ID="
					+ Selected_SID);
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error encountered",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Rebuilds the list for a reciter. It shows the reciter's name, reads all surahs in table
	 * order for the labels and ids, and reads the reciter's rows for the download and bookmark
	 * flags. It then attaches a new adapter with click, long-press and scroll handling. Errors are
	 * caught.
	 */
	public void showListofSurahs(Integer Web_Id) {
		try {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT PERSON_NAME FROM "
					+ TABLE1 + " where WEB_ID= " + Web_Id, null);

			// All four lists are emptied before any query, so rows from the previous reciter do
			// not linger.
			Surahs.clear();
			Surahs_ID.clear();
			Surahs_downloadStatus.clear();
			Surahs_bookmarkStatus.clear();

			if (allrows.moveToFirst()) {
				SelectedPerson_Name = allrows.getString(0);
				TextView tv = (TextView) findViewById(R.id.surah_ReciterName_textView);
				tv.setText(allrows.getString(0));
			}
			allrows.close();

			allrows = mydb.rawQuery("SELECT * FROM " + TABLE2, null);
			if (allrows.moveToFirst()) {
				do {
					Surahs_ID.add(allrows.getInt(0));
					String space = "";
					// The padding after the number depends on its digit count: 5 gives "5" plus
					// five spaces, 45 gives "45" plus three, and 114 gives "114" plus one.
					if (allrows.getInt(0) > 0 && allrows.getInt(0) < 10) {
						space = "     ";
					} else if (allrows.getInt(0) >= 10 && allrows.getInt(0) < 100) {
						space = "   ";
					} else {
						space = " ";
					}
					Surahs.add(String.valueOf(allrows.getInt(0)) + space
							+ allrows.getString(1));
				} while (allrows.moveToNext());
			}
			allrows.close();

			// Flags are appended in this query's row order, so they line up with the surah rows
			// only when both tables list surahs in the same order.
			allrows = mydb.rawQuery("SELECT * FROM " + TABLE3
					+ " where WEB_ID= " + Web_Id, null);
			if (allrows.moveToFirst()) {
				do {
					Surahs_downloadStatus.add(allrows.getInt(2));
					Surahs_bookmarkStatus.add(allrows.getInt(3));
				} while (allrows.moveToNext());
			}

			allrows.close();
			mydb.close();

			surahListView = (ListView) findViewById(R.id.surahListView);
			adapt = new ImageAdapter(this);
			surahListView.setAdapter(adapt);
			surahListView.setOnItemClickListener(surahsListViewListner);
			registerForContextMenu(surahListView);
			// Any change of scroll state clears the one-shot suppression set by the bookmark
			// action.
			surahListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					clickOrLongClick = 0;
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});

		} catch (Exception ee) {
			Toast.makeText(getApplicationContext(), "Error encountered.",
					Toast.LENGTH_SHORT);
		}
	}
	
	/**************** DownloadAllFiles ********************/
	private class DownloadAllFiles extends
			AsyncTask<String, Integer, String> {

		/**
		 * Background loop over the reciter's pending surahs. For each one it reads the names,
		 * requests the file from the current source, follows one redirect and writes the file to
		 * the reciter's folder in 1 KB chunks, publishing (percent, surah id, done flag). A surah
		 * that fails is counted and skipped. An IOException ends the whole batch with "error", so
		 * onPostExecute can retry from the next source.
		 */
		@Override
		protected String doInBackground(String... sUrl) {
			String result = "";
			Integer progress = 0;

			try {
				Integer sID = 0;
				
				// A handle of this task's own, so the screen's mydb can be opened and closed
				// meanwhile.
				SQLiteDatabase mydb = openOrCreateDatabase(DBNAME,
						Context.MODE_PRIVATE, null);
				String query = "SELECT * FROM " + TABLE3
						+ " where WEB_ID=" + Selected_WebID + " and DOWNLOAD_STATUS=0";
				if (Selected_WebID == 51) {
					query = query + " and S_ID>=85";
				} 
				Cursor surahsToBeDownloaded = mydb.rawQuery(query, null);
				// Recounted with the same filter as downloadAllSurahs, so the total in the dialog
				// text matches this run, including after a restart on the next source.
				totalSurahsToBeDownloaded = surahsToBeDownloaded.getCount();
				sID = 0;
				noOfSurahDownloading = 0;
				if (surahsToBeDownloaded.moveToFirst()) {
					do {
						noOfSurahDownloading++;
						sID = surahsToBeDownloaded.getInt(1);
						// updateDownload_Status and changeMessage read Selected_SID, so each surah
						// becomes the selection while it is fetched; onCancelled restores the
						// saved one.
						Selected_SID = sID;
						mydb = openOrCreateDatabase(DBNAME,
								Context.MODE_PRIVATE, null);
						Cursor allrows = mydb.rawQuery("SELECT * FROM "
								+ TABLE2 + " where S_ID=" + sID, null);
						if (allrows.moveToFirst()) {
							String AudioFile_Name = allrows.getString(3);
							SelectedSurah_Name = allrows.getString(1);

							mydb = openOrCreateDatabase(DBNAME,
									Context.MODE_PRIVATE, null);
							Cursor allrows1 = mydb.rawQuery("SELECT * FROM "
									+ TABLE1 + " where WEB_ID=" + Selected_WebID,
									null);
							if (allrows1.moveToFirst()) {
								SelectedPerson_Name = allrows1.getString(2);
								String Url = allrows1.getString(1);
								
								Downloaded_FileName = "";
								int count;
								// Source S, value R and file 001.mp3 give
								// "SR/001.mp3&dl=1&type=d&ver=<version code>".
								URL url = new URL(NetworkActivity.app_sources.get(selectedApp_Source) + Url + "/"
										+ AudioFile_Name + "&dl=1&type=d" + "&ver=" + Project_Application.getVersionCode(SurahsActivity.this));
								HttpURLConnection c = (HttpURLConnection) url
										.openConnection();
								c.setRequestMethod("GET");
								c.setDoOutput(true);
								Integer statusCode = c.getResponseCode();
								// Only one redirect is followed; the status of the second
								// connection decides.
								if (statusCode == HttpURLConnection.HTTP_MOVED_PERM
										|| statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
									c.disconnect();
									String header = c.getHeaderField("Location");
									c = (HttpURLConnection) new URL(header)
											.openConnection();
									statusCode = c.getResponseCode();
								}
								c.connect();

								int fileLength = c.getContentLength();

								// An unknown length or a status other than 200 counts as a failure
								// for this surah only. The bar then shows the surah's place out of
								// 114: id 57 gives 57*100/114 = 50, and id 1 gives 0, which is
								// raised to 1.
								if (fileLength == -1 || statusCode != HttpURLConnection.HTTP_OK) {
									progress = sID * 100 / 114;
									if (progress == 0) {
										progress = 1;
									}
									publishProgress(progress, sID, 0);
									NoofSurahsNotDownloaded++;
								} else {
									String PATH = getExternalFilesDir(null)
											+ "/calderix/" + SelectedPerson_Name;
									Log.v("log_tag", "PATH: " + PATH);
									File file = new File(PATH);
									if (!file.exists()) {
										file.mkdirs();
									}
									File outputFile = new File(file,
											AudioFile_Name);
									FileOutputStream fos = new FileOutputStream(
											outputFile);

									InputStream is = c.getInputStream();
									// Reads go in 1 KB chunks, and the percentage is recomputed
									// after each chunk.
									byte[] buffer = new byte[1024];
									long total = 0;
									while ((count = is.read(buffer)) != -1) {
										total += count;
										// A 512000-byte file gives 50 after 256000 bytes.
										int p = (int) ((total * 100) / fileLength);
										publishProgress(p, sID, 0);
										fos.write(buffer, 0, count);
										// Cancel is checked after each chunk. Returning null here
										// leads to onCancelled in place of onPostExecute and
										// leaves a partly written file on storage.
										if (isCancelled()) {
											fos.close();
											is.close();
											return null;
										}
									}

									fos.close();
									is.close();

									progress = (sID * 100) / 114;
									if(progress==0)
									{
										progress = 1;
									}
									// The in-memory flag is indexed by id minus one; the database
									// flag is set through updateDownload_Status using the
									// Selected_SID set above.
									Surahs_downloadStatus.set(sID-1, 1);
									updateDownload_Status();
									// A third value of 1 makes onProgressUpdate redraw the list,
									// so the row shows as downloaded.
									publishProgress((int) ((total * 100) / fileLength), sID, 1);
									NoofSurahsDownloaded++;

								}

							} else {
								progress = sID * 100 / 114;
								if (progress == 0) {
									progress = 1;
								}
								publishProgress(0, sID, 0);
								NoofSurahsNotDownloaded++;
							}
							allrows1.close();
							mydb.close();
						} else {
							progress = sID * 100 / 114;
							if (progress == 0) {
								progress = 1;
							}
							publishProgress(0, sID, 0);
							NoofSurahsNotDownloaded++;
						}

						allrows.close();
						mydb.close();
					} while (surahsToBeDownloaded.moveToNext());
				}
				surahsToBeDownloaded.close();
				mydb.close();

			} catch (IOException e) {
				Log.e("log_tag", "Error: " + e);
				// Any IOException, whether from connecting, reading or writing, stops the batch
				// here.
				return "error";
			}
			Log.v("log_tag", "Check: ");
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the UI thread. It sets the bar and rewrites the message by calling changeMessage
		 * directly, without posting it.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			mProgressDialog.setProgress(progress[0]);
			changeMessage.run();
			if (progress[2] == 1) {
				adapt.notifyDataSetChanged();
			}
		}

		/**
		 * On "error", the whole batch restarts on the next source and picks up only the rows still
		 * marked pending; the counters carry over. After the last source, it closes the dialog and
		 * shows a toast. Otherwise it closes the dialog and picks the message from the counters.
		 */
		@Override
		protected void onPostExecute(String result) {
			String Message = "";
			if (result.equals("error")) {
				if (selectedApp_Source < NetworkActivity.app_sources.size() - 1) {
					selectedApp_Source++;
					downloadAllFiles.cancel(true);
					downloadAllFiles = new DownloadAllFiles();
					downloadAllFiles.execute();
				} else {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					Toast.makeText(
							getApplicationContext(),
							"Could not connect to server, Please check your internet settings and try later.",
							Toast.LENGTH_LONG).show();
				}
			} else {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// Examples: 10 saved and 2 failed give the "some files" message, 0 saved and 3
				// failed give "no surah", and no failures give "all available", even for a batch
				// with nothing pending.
				if (NoofSurahsDownloaded == 114 || NoofSurahsNotDownloaded == 0) {
					Message = "All Surahs are now available offline.";
				} else {
					if (NoofSurahsDownloaded == 0) {
						Message = "No surah could be downloaded, Please try later.";
					} else if (NoofSurahsNotDownloaded > 0) {
						Message = "Some files could not be downloaded, Please check your internet or try later.";
					}
				}
				Toast.makeText(getApplicationContext(), Message,
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Runs in place of onPostExecute after cancel(true), and restores the selection the batch
		 * overwrote.
		 */
		@Override
		protected void onCancelled() {
			Toast.makeText(getApplicationContext(),
					"Download cancelled, Some files could not be downloaded",
					Toast.LENGTH_LONG).show();
			Selected_SID = oldSelectedSid;
			SelectedListItemPosition = oldSelectedListItemPosition;
			setVariablesForSelectedSurah();
		}
	}
	
	/**************** Download Single File ********************/
	private class DownloadFile extends AsyncTask<String, Integer, String> {

		/**
		 * Fetches one file: sUrl[0] is the address and sUrl[1] the name to save it under. It
		 * returns the saved path on success, and "" when the reply is unusable or an IOException
		 * occurs; onPostExecute turns "" into a retry on the next source.
		 */
		@Override
		protected String doInBackground(String... sUrl) {
			String result = "";

			try {
				Downloaded_FileName = "";
				int count;
				// Adds "&type=d&ver=<version code>" to the address.
				URL url1 = new URL(sUrl[0]+"&type=d"+ "&ver=" + Project_Application.getVersionCode(SurahsActivity.this) );
				HttpURLConnection c = (HttpURLConnection) url1
						.openConnection();
				// Asks for the body uncompressed, so getContentLength gives the byte count that
				// the percentages are divided by.
				c.setRequestProperty("Accept-Encoding", "identity");
				c.setRequestMethod("GET");
				c.setDoOutput(true);
				Integer statusCode = c.getResponseCode();
				// One redirect is followed.
				if (statusCode == HttpURLConnection.HTTP_MOVED_PERM
						|| statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					String header = c.getHeaderField("Location");
					c = (HttpURLConnection) new URL(header).openConnection();
					statusCode = c.getResponseCode();
				}
				c.connect();

				int fileLength = c.getContentLength();

				// An unknown length or a non-200 status ends the attempt on this source.
				if (fileLength == -1 || statusCode != HttpURLConnection.HTTP_OK) {
					return "";
				}
				
				String PATH = getExternalFilesDir(null) + "/calderix/"
						+ SelectedPerson_Name;
				Log.v("log_tag", "PATH: " + PATH);
				File file = new File(PATH);
				if (!file.exists()) {
					file.mkdirs();
				}
				File outputFile = new File(file, sUrl[1]);
				FileOutputStream fos = new FileOutputStream(outputFile);

				InputStream is = c.getInputStream();
				byte[] buffer = new byte[1024];
				long total = 0;
				while ((count = is.read(buffer)) != -1) {
					total += count;
					int p = (int) ((total * 100) / fileLength);
					publishProgress(p);
					fos.write(buffer, 0, count);
					// Cancel is checked after each chunk; a null return leads to onCancelled.
					if (isCancelled()) {
						fos.close();
						is.close();
						return null;
					}
				}

				fos.close();
				is.close();

				// Set only after read has returned end of stream, so a non-empty value means the
				// whole body was written.
				Downloaded_FileName = getExternalFilesDir(null)
						+ "/calderix/" + SelectedPerson_Name + "/"
						+ sUrl[1];
			} catch (IOException e) {
				Log.e("log_tag", "Error: " + e);
			}
			Log.v("log_tag", "Check: ");
			result = Downloaded_FileName;
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			mProgressDialog.setProgress(progress[0]);
		}

		/**
		 * On success it records the download in the table and in memory, closes the dialog and
		 * plays the file in offline mode. On failure it tries the next source with tempURL and
		 * tempAudioFileName; after the last source it shows a toast, restores the old selection
		 * and closes the dialog.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (Downloaded_FileName != "") {
				SelectedAudio_Name = Downloaded_FileName;
				updateDownload_Status();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				Surahs_downloadStatus.set(Selected_SID - 1, 1);
				adapt.notifyDataSetChanged();

				// Set to null so onPrepared starts a fresh poller.
				updateprogressbar = null;
				play_file(result, 1);
				
			} else {
				if (Downloaded_FileName == ""
						&& selectedApp_Source < NetworkActivity.app_sources.size() - 1) {
					selectedApp_Source++;
					downloadFile = new DownloadFile();
					downloadFile.execute(
							NetworkActivity.app_sources.get(selectedApp_Source) + tempURL + "/" + tempAudioFileName + "&dl=1",
							tempAudioFileName);
				} else {
					Toast.makeText(getApplicationContext(),
							"File could not be downloaded, Please try later",
							Toast.LENGTH_LONG).show();
					Selected_SID = oldSelectedSid;
					SelectedListItemPosition = oldSelectedListItemPosition;
					setVariablesForSelectedSurah();
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
				}
			}

		}

		/**
		 * Runs after cancel(true) in place of onPostExecute; the Cancel button has already closed
		 * the dialog.
		 */
		@Override
		protected void onCancelled() {
			Toast.makeText(getApplicationContext(), "Download Canceled",
					Toast.LENGTH_LONG).show();
			Selected_SID = oldSelectedSid;
			SelectedListItemPosition = oldSelectedListItemPosition;
			setVariablesForSelectedSurah();
		}
	}

	/**
	 * Draws the surah rows from Surahs, Surahs_ID and the two flag lists. It highlights the
	 * selected surah and adds " - Playing" to its text while the player runs.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Index 0 is for not downloaded and index 1 for downloaded, matching the 0/1 flag.
		 */
		private Integer[] mThumbIds = { R.drawable.audionotdownloaded,
				R.drawable.audiodownloaded };

		public ImageAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Surahs.size();
		}

		@Override
		public Object getItem(int position) {
			return Surahs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Holds one row's views so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView textSelectedSurah;
			ImageView imgIcondownloadStatus;
			ImageView imgIconBookmark;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A recycled row carries its holder in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.surahs_grid_item,
						null);
				holder = new ViewHolder();
				holder.textSelectedSurah = (TextView) convertView
						.findViewById(R.id.surah_list_item_text1);
				holder.imgIcondownloadStatus = (ImageView) convertView
						.findViewById(R.id.surah_list_item_image1);
				holder.imgIconBookmark = (ImageView) convertView
						.findViewById(R.id.surah_bookmark_image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows past index 113 keep whatever a recycled view last showed.
			if (position < 114) {

				// The selected row gets the darker colour; its text gets " - Playing" only while
				// the player is running.
				if (!mediaPlayer.isPlaying()
						&& Surahs_ID.get(position) == Selected_SID) {
					holder.textSelectedSurah.setBackgroundColor(getResources()
							.getColor(R.color.TeaDark));
					holder.textSelectedSurah.setText(Surahs.get(position));
				} else if (mediaPlayer.isPlaying()
						&& Surahs_ID.get(position) == Selected_SID) {
					holder.textSelectedSurah.setText(Surahs.get(position)
							+ " - Playing");
					holder.textSelectedSurah.setBackgroundColor(getResources()
							.getColor(R.color.TeaDark));
				} else {
					holder.textSelectedSurah.setText(Surahs.get(position));
					holder.textSelectedSurah.setBackgroundColor(getResources()
							.getColor(R.color.Tea));
				}

				if (Surahs_downloadStatus.get(position) == 0) {
					holder.imgIcondownloadStatus
							.setImageResource(mThumbIds[0]);
				} else {
					holder.imgIcondownloadStatus
							.setImageResource(mThumbIds[1]);
				}

				if (Surahs_bookmarkStatus.get(position) == 0) {
					holder.imgIconBookmark
							.setImageResource(Integer.MIN_VALUE);
				} else if (Surahs_bookmarkStatus.get(position) == 1) {
					holder.imgIconBookmark
							.setImageResource(R.drawable.ico_small);
				}
			}
			return convertView;

		}
	}


	/**
	 * Shows the "Connecting to server.." spinner from onPreExecute on the UI thread; its
	 * background step does nothing and returns at once. progDailog stays up until onPrepared or
	 * the error handling dismisses it.
	 */
	class SpinningDialogAsyncTask extends AsyncTask<String, String, String> {
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        progDailog = new ProgressDialog(SurahsActivity.this);
	        progDailog.setMessage("Connecting to server..");
	        progDailog.setIndeterminate(false);
	        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progDailog.setCancelable(true);
	        progDailog.show();
	        // Cancelling the spinner with back stops and resets the player, abandoning the stream,
	        // and restores the earlier selection.
	        progDailog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {

					Selected_SID = oldSelectedSid;
					SelectedListItemPosition = oldSelectedListItemPosition;
					setVariablesForSelectedSurah();
					adapt.notifyDataSetChanged();
					mediaPlayer.stop();
					mediaPlayer.reset();
					progDailog.dismiss();
					spnDlg.cancel(true);
				}
			});
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        return null;
	    }
	    @Override
	    protected void onPostExecute(String unused) {
	        super.onPostExecute(unused);
	    }
	}

	/**
	 * Draws reciter rows from Names. Each picture comes from the drawable "p" plus the row's web
	 * id, or from the default icon.
	 */
	public class RecitersAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Integer[] mThumbIds = { R.drawable.listenquran };

		public RecitersAdapter(Context context) {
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

		class ViewHolder {
			TextView recterName;
			ImageView picIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listofrecitersdialoglst_item, null);
				holder = new ViewHolder();
				holder.picIcon = (ImageView) convertView
						.findViewById(R.id.listofrecitersdialogpic);
				holder.recterName = (TextView) convertView
						.findViewById(R.id.listofrecitersdialogname);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.recterName.setText(Names.get(position));
			// An empty picture name selects the default icon.
			if (Names_PIC.get(position).equals("")) {
				holder.picIcon.setImageResource(mThumbIds[0]);
			} else {
				Integer reciterPic_Drawable = getResources().getIdentifier(
						"p" + String.valueOf(Names_WebID.get(position)),
						"drawable", "com.calderix");
				holder.picIcon.setImageResource(reciterPic_Drawable);
			}
			return convertView;
		}
	}

	/**************** updateMediplayerProgressbarandtime ********************/
	private class updateMediplayerProgressbarandtime extends
			AsyncTask<String, Integer, String> {

		/**
		 * Polls the player's position in a loop with no pause between reads and publishes each
		 * value. The loop ends when the position equals the bar's maximum or the task is
		 * cancelled; an exception from the player also ends it and is logged.
		 */
		@Override
		protected String doInBackground(String... sUrl) {
			String result = "";
			Integer progress = 0;

			try {
				do {
					if (isCancelled()) {
						break;
					}
					progress = mediaPlayer.getCurrentPosition();
					publishProgress(progress);
				} while (!(mediaPlayer.getCurrentPosition() == mSeekbar
						.getMax()));
			} catch (Exception e) {
				Log.e("log_tag", "Error: " + e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the UI thread: moves the bar and writes the elapsed time, so 75300 ms shows
		 * "01:15".
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			mSeekbar.setProgress(progress[0]);
			String time = surahDuration(mediaPlayer.getCurrentPosition()/1000);
			currantTimeofSurah = (TextView) findViewById(R.id.surahmediabarcurranttime);
			currantTimeofSurah.setText(time);
		}

		/**
		 * Both end callbacks reset the bar and the time once when newReciterisSelected is set,
		 * then clear the flag.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (newReciterisSelected) {
				mSeekbar.setProgress(0);
				currantTimeofSurah = (TextView) findViewById(R.id.surahmediabarcurranttime);
				currantTimeofSurah.setText("00:00");
				newReciterisSelected = false;
			}
		}

		@Override
		protected void onCancelled() {
			if (newReciterisSelected) {
				mSeekbar.setProgress(0);
				currantTimeofSurah = (TextView) findViewById(R.id.surahmediabarcurranttime);
				currantTimeofSurah.setText("00:00");
				newReciterisSelected = false;
			}
		}
	}

	/**** Surahs listview listener ****/
	private AdapterView.OnItemClickListener surahsListViewListner = new AdapterView.OnItemClickListener() {

		// Handles a tap on a surah row. A tap right after a bookmark action is swallowed.
		// Otherwise, unless the tapped surah is already playing, the row becomes the selection
		// with the old one saved: a surah not downloaded opens the save/stream dialog, and a
		// downloaded one is played from its file.
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {

			// Each tap makes fetches start from the first source.
			selectedApp_Source = 0;
			if (clickOrLongClick == 1) {
				clickOrLongClick = 0;
			} else {
				if (Selected_WebID == 51 && Surahs_ID.get(position) < 84) {
					Toast.makeText(
							getApplicationContext(),
							"Currently surah no 85 to 114 are available for this reciter.",
							Toast.LENGTH_LONG).show();
				} else {
					// Tapping the surah that is already playing does nothing; tapping it while it
					// is paused reloads it from the start.
					if (Selected_SID != Surahs_ID.get(position) || !mediaPlayer.isPlaying()) {
						oldSelectedSid = Selected_SID;
						Selected_SID = Surahs_ID.get(position);
						oldSelectedListItemPosition = SelectedListItemPosition;
						SelectedListItemPosition = position;
						createNotification("Listen Quran", "List of surahs");
						if (checkIfSurahDownloaded(Selected_WebID, Surahs_ID.get(position)) == false) {
							showDownloadDlgBox();
						} else {
							
							mydb = openOrCreateDatabase(DBNAME,
									Context.MODE_PRIVATE, null);
							Cursor allrows = mydb.rawQuery("SELECT * FROM "
									+ TABLE1 + " where WEB_ID=" + Selected_WebID, null);
							if (allrows.moveToFirst()) {
								SelectedPerson_Name = allrows.getString(2);
								Cursor allrows1 = mydb.rawQuery("SELECT * FROM "
										+ TABLE2 + " where S_ID=" +Selected_SID, null);
								if (allrows1.moveToFirst()) {
									String AudioFile_Name = allrows1.getString(3);
									SelectedAudio_Name = AudioFile_Name;
									SelectedSurah_Name = allrows1.getString(1);

									// The path has the form "<external files
									// dir>/calderix/<reciter>/<audio name>".
									String Path = getExternalFilesDir(null)+ "/calderix/" + SelectedPerson_Name + "/" + AudioFile_Name;
									// The old progress task is cancelled and dropped so onPrepared
									// can start a fresh one.
									if (updateprogressbar != null) {
										updateprogressbar.cancel(true);
										updateprogressbar = null;
									}
									play_file(Path, 1);
								} else {
									Toast.makeText(
											getApplicationContext(),
											"Action could not be completed, please try later",
											Toast.LENGTH_SHORT).show();
								}
								allrows1.close();
							} else {
								Toast.makeText(getApplicationContext(),
										"Action could not be completed, please try later",
										Toast.LENGTH_SHORT).show();
							}
							allrows.close();
							mydb.close();
						}
					}
				}
			}
		}
	};

	/******* Declaring phone state listener object **********/
	Boolean pausedForCall = false;
	/**
	 * Pauses playback when a call rings or is answered and remembers that it did. When the phone
	 * goes back to idle, playback resumes only if this listener paused it, so a pause made by the
	 * user stays in place.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {

		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					ImageButton img1 = (ImageButton) findViewById(R.id.surahmediabarplaypause);
					img1.setImageResource(R.drawable.player_play);
					mediaPlayer.pause();
					pausedForCall = true;
					createNotification("Listen Quran", "Surah-e "+SelectedSurah_Name+".. Paused");
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (mediaPlayer != null && pausedForCall == true) {
					((ImageButton) findViewById(R.id.surahmediabarplaypause))
							.setImageResource(R.drawable.player_pause);
					mediaPlayer.start();
					pausedForCall = false;
					createNotification("Listen Quran", "Surah-e "+SelectedSurah_Name+".. Playing");
				}
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					ImageButton img1 = (ImageButton) findViewById(R.id.surahmediabarplaypause);
					img1.setImageResource(R.drawable.player_play);
					mediaPlayer.pause();
					pausedForCall = true;
					createNotification("Listen Quran", "Surah-e "+SelectedSurah_Name+".. Paused");
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Batch dialog text such as "36. Surah-e-<name> (3/12)". onProgressUpdate calls it directly on
	 * the UI thread.
	 */
	private Runnable changeMessage = new Runnable() {
		@Override
		public void run() {
			mProgressDialog.setMessage(Selected_SID +". Surah-e-"
					+ SelectedSurah_Name + " (" + noOfSurahDownloading + "/"
					+ totalSurahsToBeDownloaded
					+ ")");
		}
	};
}
