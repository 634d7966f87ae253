/*
 * Shows the user's bookmarked surahs from a local SQLite database and plays them through one
 * MediaPlayer, either from files under the app's external files directory or streamed from the
 * servers in NetworkActivity.app_sources, downloading a missing surah on request.
 * showListofBookmarks fills parallel lists from the bookmark rows and ImageAdapter draws them; a
 * tap either hands a file path to play_file or opens the download dialog, whose buttons lead
 * through DownloadFile or playSurahOnline back to play_file. The current pick lives in
 * Selected_WebID, Selected_SID and SelectedListItemPosition, and the old* copies are written back
 * by the cancel and failure paths. Playback is mirrored in the player bar, an ongoing notification
 * and a progress AsyncTask held in updateprogressbar. onCreate builds the list before
 * mediaPlayerlistners, which creates the player and wires the bar's buttons.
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
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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

/**
 * All screen state is kept in instance fields that the click listeners, the AsyncTasks and the
 * inner adapters read and write directly, so a change to one field's meaning affects every path
 * that touches it.
 */
@SuppressLint("Override")
public class ShowBookmarksActivity extends Activity {
	
	/**
	 * Banner ad shown at the bottom; its listener makes the view visible only once an ad has
	 * loaded.
	 */
	AdView adView;
	/**
	 * Full-screen ad loaded in onCreate and shown, if ready, by displayInterstitial when the
	 * screen is left.
	 */
	InterstitialAd interstitial;
	
	/**
	 * Database file and table names. In TABLE3 the SELECT * readers take WEB_ID at column 0, S_ID
	 * at 1, DOWNLOAD_STATUS at 2 and BOOKMARK_STATUS at 3; in TABLE2, S_NAME is read at 1 and
	 * AUDIO_NAME at 3, so the column order created in createTable must not change.
	 */
	private static String DBNAME = "listenquran.db";
	private static String TABLE1 = "recitations";
	private static String TABLE2 = "surahs";
	private static String TABLE3 = "recitation_surahs";
	/**
	 * sPref is set to ANY in onCreate, and both downloadSurah and playSurahOnline go ahead only
	 * when it equals ANY and a Wi-Fi or mobile connection is up.
	 */
	public static final String ANY = "Any";
	public static final String WIFI = "Wi-Fi";
	// Whether there is a Wi-Fi connection.
	private static boolean wifiConnected = false;
	// Whether there is a mobile connection.
	private static boolean mobileConnected = false;
	// Whether the display should be refreshed.
	public static boolean refreshDisplay = true;
	// The user's current network preference setting.
	public static String sPref = null;
	
	/**
	 * Reopened with openOrCreateDatabase and closed again inside each method that uses it, so no
	 * connection is held between calls.
	 */
	SQLiteDatabase mydb;
	/**
	 * Reciter names shown by RecitersAdapter; its getCount is the size of this list.
	 */
	List<String> Names = new ArrayList<String>();
	List<Integer> Names_WebID = new ArrayList<Integer>();
	List<String> Names_PIC = new ArrayList<String>();
	/**
	 * Reciter WEB_ID and surah S_ID of the current pick; 0 means nothing is selected, and the play
	 * button ignores presses while Selected_SID is 0.
	 */
	Integer Selected_WebID = 0;
	/**
	 * Previous pick, saved before a new row is selected so that cancelling the download dialog,
	 * the download, or the stream can put the selection back.
	 */
	Integer oldSelectedWid = 0;
	/**
	 * Index into the parallel bookmark lists of the current pick; findnextDownloadedSurah and
	 * findnextPrevousSurah search from it.
	 */
	Integer SelectedListItemPosition = 0;
	Integer oldSelectedListItemPosition = 0;
	String SelectedPerson_Name = "";
	/**
	 * The repeat button cycles this 0 → 1 → 2 → 0, and the completion listener in play_file
	 * branches on it.
	 */
	Integer repeatSurahflag = 2; // 0: no repeat, 1: repeat current surah, 2: repeat all
	/**
	 * Surahs, Surahs_ID, Surahs_downloadStatus, Recitation_WebID and Reciter_Name are parallel:
	 * index i of each describes the same bookmark row. showListofBookmarks only appends, so
	 * callers clear them before rebuilding.
	 */
	List<String> Surahs = new ArrayList<String>();
	List<Integer> Surahs_ID = new ArrayList<Integer>();
	List<Integer> Surahs_downloadStatus = new ArrayList<Integer>();
	List<Integer> Surahs_bookmarkStatus = new ArrayList<Integer>();
	List<Integer> Recitation_WebID = new ArrayList<Integer>();
	List<String> Reciter_Name = new ArrayList<String>();
	
	/**
	 * SelectedAudio_Name empty means no file has been loaded into the player for the pick yet; the
	 * play button then looks the file up and calls play_file instead of toggling.
	 */
	String SelectedSurah_Name = "";
	String SelectedAudio_Name = "";
	Integer Selected_SID = 0;
	Integer oldSelectedSid = 0;
	ListView surahListView;
	private ListView mainListView;
	private ArrayAdapter<String> listAdapter;
	private ImageAdapter adapt;
	private RecitersAdapter dialogadapt;
	private int mProgressStatus = 0;
	private Handler mHandler = new Handler();
	/**
	 * Progress task that moves the seek bar; every place that starts a new one first cancels and
	 * drops the one held here, because its loop otherwise keeps running.
	 */
	updateMediplayerProgressbarandtime updateprogressbar = null;
	TextView currantTimeofSurah;
	/**
	 * Non-null while the download-or-stream dialog exists; onBackPressed uses it to decide whether
	 * back closes that dialog or leaves the screen.
	 */
	Dialog downloadDialog;
	Dialog showlistofRecitersDialog;
	/**
	 * Set by the download tasks to the saved file's path on success; an empty value is what their
	 * onPostExecute reads as failure.
	 */
	String Downloaded_FileName = "";
	Integer Grid_Position = 0;
	DownloadAllFiles downloadAllFiles;
	DownloadFile downloadFile;
	SpinningDialogAsyncTask spnDlg;
	/**
	 * When true, the progress task resets the seek bar and current-time text as it ends or is
	 * cancelled, then clears the flag.
	 */
	Boolean allBookmarksDeleted = false;
	ProgressDialog mProgressDialog;
	ProgressDialog SpinningDialog;
	SeekBar mSeekbar;
	/**
	 * Set only when the phone listener itself paused playback, so the idle state resumes just what
	 * a call interrupted and not a pause made by the user.
	 */
	Boolean pausedForCall = false;
	
	/**
	 * Spinner shown while a stream is being prepared; onPrepared, the error listener, its own
	 * cancel listener and onBackPressed dismiss it.
	 */
	ProgressDialog progDailog = null;
	
	// Index of the current server in NetworkActivity.app_sources, with the file details used to retry on the next server.
	public Integer selectedApp_Source = 0;
	String tempURL = "";
	String tempAudioFileName = "";

	/**
	 * Setup order matters: the call listener and header buttons first, then showListofBookmarks
	 * builds the list, then mediaPlayerlistners picks the first downloaded bookmark and creates
	 * the player.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarks);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Initialize an instance of TelephonyManager
		TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
			// Registers for call-state changes so phoneStateListener can pause and resume
			// playback; onDestroy unregisters it.
			if (mgr!=null)
			{
				mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
			}
			
			ImageView iv = (ImageView) findViewById(R.id.open_optionmenu);
			iv.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					openOptionsMenu();
				}
			});
		
			ImageView iv1 = (ImageView) findViewById(R.id.share_button);
			iv1.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					shareApp();
				}
			});

		showListofBookmarks();
		sPref = ANY;
		// Selects the first downloaded bookmark by S_ID, shows it in the player bar, creates the
		// MediaPlayer and attaches the bar's button listeners.
		mediaPlayerlistners();
		
		// Notifications all use id 1, so each call replaces the text shown by the previous one.
		createNotification("Listen Quran", "List of bookmarks");
		
		// One request object is built here and passed to both the banner and the interstitial.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView = (AdView) findViewById(R.id.adView);
	    // Start loading the ad in the background.
		adView.loadAd(adRequest);
	    
	    // On failure the banner is set to GONE so the layout does not keep empty space for it.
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
	    
	    interstitial = new InterstitialAd(ShowBookmarksActivity.this);
	    interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad));
	    
	    // Begin loading the interstitial.
	    interstitial.loadAd(adRequest);
	    
	    interstitial.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdLoaded() {
	    		
	    	}
	    	@Override
	    	public void onAdFailedToLoad(int errorCode) {
	    		
	    	}
	    	
	    });
	}
	
	// Sharing APP
		public void shareApp()
		{
			// Builds a plain-text send intent with a subject and message and opens it through a
			// chooser, so the user picks the app that shares it.
			String message = "Cool app, Subhan Allah!\n\nListen Quran has best reciters, simple interface,high quality audio and many other features like online streaming, downloading to SD Card, bookmarks etc.\n\nGo to https://play.google.com/store/apps/details?id=com.calderix and download this beautiful application.\n\nShare & get your reward. #Quran #AndroidApp";
			String subject = "Great App to Listen Quran";
			
			final Intent sharingIntent=new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(sharingIntent, "Share using"));
		}
	
	@Override
	 protected void onResume() {

		super.onResume();
	 }
	
	
	 @Override
	public void onPause() {
	 super.onPause();

	}
	 
	 /**
	  * Analytics tracking is started here and stopped in onStop, so the pair brackets the time the
	  * screen is visible.
	  */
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
	 * Four cases: if audio is playing, stop it and leave; otherwise a showing download dialog or
	 * stream spinner is closed and the previous pick restored while the screen stays open; with
	 * nothing showing the interstitial is offered and the activity finishes. The notification is
	 * switched to the reciters text on each leaving path.
	 */
	@Override
	public void onBackPressed() {
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.stop();
			if(updateprogressbar != null)
		  	{
				updateprogressbar.cancel(true);
				updateprogressbar = null;
		  	}
			finish();
			createNotification("Listen Quran", "List of reciters");
		}
		else if(downloadDialog != null){
			if(downloadDialog.isShowing()){
				// The row that opened the dialog is abandoned, so the saved pick is restored and
				// its names reloaded before the dialog closes.
				Selected_SID = oldSelectedSid;
				SelectedListItemPosition = oldSelectedListItemPosition;
				setVariablesForSelectedSurah();
				downloadDialog.cancel();
				downloadDialog = null;
				createNotification("Listen Quran", "List of bookmarks");
			}
			else{
				displayInterstitial();
				createNotification("Listen Quran", "List of reciters");
				finish();	
			}
		}
		else if(progDailog != null){
			if(progDailog.isShowing()){
				// Going back during stream preparation restores the previous pick, then stops and
				// resets the player so the pending prepare does not start playback.
				Selected_SID = oldSelectedSid;
				SelectedListItemPosition = oldSelectedListItemPosition;
				setVariablesForSelectedSurah();
        		adapt.notifyDataSetChanged();
				mediaPlayer.stop();
				mediaPlayer.reset();
				if(progDailog != null)
            	{
				progDailog.dismiss();
				spnDlg.cancel(true);
            	}
				createNotification("Listen Quran", "List of bookmarks");
			}
			else{
				displayInterstitial();
				createNotification("Listen Quran", "List of reciters");
				finish();	
			}
		}
		else{
			displayInterstitial();
			createNotification("Listen Quran", "List of reciters");
			finish();
		}
	}
	
	// Show the interstitial ad if it has loaded.
	public void displayInterstitial() {
	  // When the ad has not finished loading nothing is shown and leaving is not delayed.
	  if (interstitial.isLoaded()) {
	    interstitial.show();
	  }
	}
	
	/**
	 * Check the network connection and set the wifiConnected and mobileConnected
	 * variables accordingly.
	 */
	private void updateConnectedFlags() {
	 ConnectivityManager connMgr = (ConnectivityManager) 
	   getSystemService(Context.CONNECTIVITY_SERVICE);

	 // A null active network, or one not connected, clears both flags. Only Wi-Fi and mobile types
	 // set a flag, so any other connection type leaves both false and the download and stream
	 // actions report no connection.
	 NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
	 if (activeInfo != null && activeInfo.isConnected()) {
	  wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
	  mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
	 } else {
	  wifiConnected = false;
	  mobileConnected = false;
	 }
	}
	
	// Pauses playback during calls and resumes it afterwards.
		PhoneStateListener phoneStateListener = new PhoneStateListener()
		{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		 {
		switch(state)
		{
		 
		// Answering or placing a call and an incoming ring both pause active playback, flip the
		// button icon to play and mark pausedForCall. If the user had already paused, nothing is
		// marked, so the idle state later does not start playback.
		case TelephonyManager.CALL_STATE_OFFHOOK:
		                // when a call is answered or dialed
		              if(mediaPlayer != null && mediaPlayer.isPlaying())
		                {
		                	ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
							img.setImageResource(R.drawable.player_play);
			            mediaPlayer.pause();
			            pausedForCall = true;
			            createNotification("Listen Quran", "Surah-e " + SelectedSurah_Name + ".. Paused");
		                }
		                break;
		              case TelephonyManager.CALL_STATE_IDLE:
		                //when Call is disconnected
		              if(mediaPlayer != null && pausedForCall)
			            {
			            	ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
			            	img.setImageResource(R.drawable.player_pause);
				            mediaPlayer.start();
				            pausedForCall = false;
				            createNotification("Listen Quran", "Surah-e " + SelectedSurah_Name + ".. Playing");
			            }
		                break;
		              case TelephonyManager.CALL_STATE_RINGING:
		                // when a call is coming
		            	  if (mediaPlayer != null && mediaPlayer.isPlaying())
			            {
			                ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
							img.setImageResource(R.drawable.player_play);
				            mediaPlayer.pause();
				            pausedForCall = true;
				            createNotification("Listen Quran", "Surah-e " + SelectedSurah_Name + ".. Paused");
			            }
		            break;
		            default:
		                break;
		            }
		 super.onCallStateChanged(state, incomingNumber); 
		 }
		};
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop listening for call state changes.
		TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr!=null)
		{
			// LISTEN_NONE removes this listener so it no longer touches the player after the
			// activity is gone.
			mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
		}
		// The progress task and the player do not outlive the screen.
		if(updateprogressbar != null)
		{
			updateprogressbar.cancel(true);
		}
		if(mediaPlayer != null)
		{
			mediaPlayer.release();
		}
	}
		
	/**
	 * Creates the three tables if they do not exist: reciters with a URL part, surahs with display
	 * and audio file names, and the link table holding per reciter-and-surah download and bookmark
	 * flags.
	 */
	public void createTable()
	{
		try
		{
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE1 + " (R_ID INTEGER PRIMARY KEY, " + "WEB_ID INTEGER, PERSON_NAME TEXT, URL TEXT,DOWNLOAD_STATUS INTEGER);");
			mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE2 + " (S_ID INTEGER , S_NAME TEXT, PIC_NAME TEXT, AUDIO_NAME TEXT);");
			mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE3 + " (WEB_ID INTEGER, S_ID INTEGER, DOWNLOAD_STATUS INTEGER, BOOKMARK_STATUS INTEGER);");
			mydb.close();
		}
		catch(Exception exp)
		{
			Toast.makeText(getApplicationContext(), "Error in creating table",Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Clears every bookmark flag with one UPDATE, leaving download flags as they are. Clearing
	 * Surahs alone empties the list on screen because ImageAdapter.getCount returns its size.
	 * Playback is paused, the bar reset to 00:00 and the selection set to none.
	 */
	public void removeAllBookmarks()
	{
		try
		{
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			mydb.execSQL("UPDATE " + TABLE3 + " SET BOOKMARK_STATUS = 0");
			mydb.close();
			Surahs.clear();
			
			// Lets the progress task's cancel callback also zero the seek bar and time text.
			allBookmarksDeleted = true;
					
			mediaPlayer.pause();
	        
	        mSeekbar.setProgress(0);
	        mSeekbar.setSecondaryProgress(0);
			
	        if(updateprogressbar != null)
		  		{
	        	updateprogressbar.cancel(true);
	        	updateprogressbar = null;
		  		}
	        ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
	        img.setImageResource(R.drawable.player_play);
			
	        TextView tv1 = (TextView)findViewById(R.id.surahmediabartotaltime);
			tv1.setText("00:00");
			currantTimeofSurah = (TextView)findViewById(R.id.surahmediabarcurranttime); 
			currantTimeofSurah.setText("00:00");
			
			// With offline mode and Selected_SID 0, the play button's guard fails, so presses do
			// nothing until a row is tapped.
			Play_file_from_Offline_or_Online = 1;
			Selected_SID = 0;
			SelectedSurah_Name = "";
			SelectedAudio_Name = "";
			
			TextView tv = (TextView)findViewById(R.id.surahmediabartext);
			tv.setText("No surah is bookmarked");
			TextView tv2 = (TextView)findViewById(R.id.textViewBookmarksNotAvailable);
			tv2.setVisibility(View.VISIBLE);
						
			adapt.notifyDataSetChanged();
			
			createNotification("Listen Quran", "List of bookmarks");
		}
		catch(Exception exp)
		{
			Toast.makeText(getApplicationContext(), "Error encountered while dropping.",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Values are passed as bound arguments, so names and URLs containing quotes are stored as
	 * given.
	 */
	public void insertIntoRecitations(Integer Web_Id, String Name, String Url, Integer Status)
	{
		try
		{
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			mydb.execSQL("INSERT INTO " + TABLE1 + "(WEB_ID, PERSON_NAME, URL,DOWNLOAD_STATUS) VALUES(?,?,?,?)", new Object[]{Web_Id, Name, Url, Status});
			mydb.close();
		}
		catch(Exception exp)
		{
			Toast.makeText(getApplicationContext(), "Error in inserting into table",Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Adds one link row for a reciter and surah with the given download and bookmark flags.
	 */
	public void insertIntoRec_Surahs(Integer Web_Id, Integer S_Id, Integer DownloadStatus, Integer BookmarkStatus)
	{
		try
		{
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			mydb.execSQL("INSERT INTO " + TABLE3 + "(WEB_ID, S_ID, DOWNLOAD_STATUS,BOOKMARK_STATUS) VALUES(" + Web_Id + "," + S_Id +","+ DownloadStatus +","+BookmarkStatus +")");
			mydb.close();
		}
		catch(Exception exp)
		{
			Toast.makeText(getApplicationContext(), "Error in inserting into table",Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bookmarks, menu);
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
	       super.onCreateContextMenu(menu, v, menuInfo);
	       menu.setHeaderTitle("Bookmark Options");
	       // The item is matched later by this exact title text, so the text here and in
	       // onContextItemSelected must stay identical.
	       menu.add(0, v.getId(), 0, "Remove this bookmark");
    }
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Any other menu title is left to the system by returning false.
		if (item.getTitle().equals("Remove this bookmark"))
		{

		  // The position of the long-pressed row indexes the parallel lists.
		  AdapterView.AdapterContextMenuInfo info1 = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		  
		  // Removing the row that is currently selected needs a replacement pick. The selection is
		  // cleared and findnextDownloadedSurah searches from the removed row with wrap-around.
		  // For download statuses [1, 0, 1] and removal of row 0, the search finds row 2; with
		  // only row 0 downloaded it wraps back to row 0 itself, which is treated as no
		  // replacement.
		  if(Selected_WebID.equals(Recitation_WebID.get(info1.position)) && Selected_SID.equals(Surahs_ID.get(info1.position))){
			  Selected_WebID = Recitation_WebID.get(info1.position);
			  Selected_SID = Surahs_ID.get(info1.position);
			  
			  oldSelectedWid = Selected_WebID;
			  oldSelectedSid = Selected_SID;
			  Selected_SID = 0;
			  Selected_WebID = 0;
			  SelectedSurah_Name = "";
			  SelectedAudio_Name = "";
			  SelectedListItemPosition = info1.position;
			  
			  findnextDownloadedSurah();
			  TextView tv = (TextView)findViewById(R.id.surahmediabartext);
			  // The search result is kept aside because Selected_WebID and Selected_SID must name
			  // the removed row again for updateBookmark_Status, which uses those fields as its
			  // key.
			  Integer newWID = Selected_WebID;
			  Integer newSID = Selected_SID;
			  Selected_WebID = oldSelectedWid;
			  Selected_SID = oldSelectedSid;
			  updateBookmark_Status(0);
			  
			  // showListofBookmarks appends, so every parallel list is emptied first to avoid
			  // duplicated rows.
			  Recitation_WebID.clear();
			  Surahs_ID.clear();
			  Surahs_downloadStatus.clear();
			  Reciter_Name.clear();
			  Surahs.clear();
			  
			  // The search found the removed surah itself, or nothing, so no other downloaded
			  // bookmark remains to select.
			  if((newSID == oldSelectedSid && newWID == oldSelectedWid) || newSID == 0)
			  {
				  tv.setText("No surah is bookmarked");
				  
				  Selected_SID =0;
				  Selected_WebID = 0;
				  SelectedAudio_Name = "";
				  SelectedSurah_Name = "";
			  }
			  else{
			  // SelectedSurah_Name and SelectedPerson_Name at this point were loaded by
			  // findnextDownloadedSurah for the replacement.
			  tv.setText(String.valueOf(newSID) +". Surah-e " + SelectedSurah_Name + "(" + SelectedPerson_Name + ")");
			  Selected_SID = newSID;
			  Selected_WebID = newWID;
			  // An empty audio name makes the next play-button press look up the replacement's
			  // file and load it with play_file.
			  SelectedAudio_Name = "";}
			  
			  ListView listview = (ListView)findViewById(R.id.bookmarksListView);
			  // Drops the checked state tied to the old row positions before the list is rebuilt.
			  listview.clearChoices();
			  showListofBookmarks();
			  allBookmarksDeleted = true;
			  // The player is stopped rather than paused, so it must be reset and prepared again,
			  // which play_file does, before it can play.
			  mediaPlayer.stop();
		        
		        mSeekbar.setProgress(0);
		        mSeekbar.setSecondaryProgress(0);
		        
		        if(updateprogressbar != null)
			  		{
		        	updateprogressbar.cancel(true);
		        	updateprogressbar = null;
			  		}
		        ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
		        img.setImageResource(R.drawable.player_play);
				
		        TextView tv3 = (TextView)findViewById(R.id.surahmediabartotaltime);
				tv3.setText("00:00");
				currantTimeofSurah = (TextView)findViewById(R.id.surahmediabarcurranttime); 
				currantTimeofSurah.setText("00:00");
				
				Play_file_from_Offline_or_Online = 1;
				
				createNotification("Listen Quran", "List of bookmarks");
		  }
		  else
		  {
		  // Removing a row other than the current pick: the selection fields are swapped to the
		  // pressed row only for the UPDATE and then restored, so the current playback is not
		  // touched.
		  oldSelectedSid = Selected_SID;
		  oldSelectedWid = Selected_WebID;
		  Selected_WebID = Recitation_WebID.get(info1.position);
		  Selected_SID = Surahs_ID.get(info1.position);
		  updateBookmark_Status(0);
		  Selected_WebID = oldSelectedWid;
		  Selected_SID = oldSelectedSid;
		  
		  Recitation_WebID.clear();
		  Surahs_ID.clear();
		  Surahs_downloadStatus.clear();
		  Reciter_Name.clear();
		  Surahs.clear();
		  
		  ListView listview = (ListView)findViewById(R.id.bookmarksListView);
		  listview.clearChoices();
		  showListofBookmarks();
		  }
		  return true;
		}
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		
		case R.id.removeBookmarks:
			// Removes every bookmark at once from the options menu.
			removeAllBookmarks();
			return true;
		case R.id.home:
			// The home item behaves exactly like the back key.
			onBackPressed();
			return true;
		
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Starts DownloadAllFiles with a horizontal dialog scaled to 114 steps; the task reports each
	 * finished surah number as its progress. The dialog cannot be dismissed by back, only by its
	 * Cancel button, which cancels the task; the task checks for cancellation after each 1024-byte
	 * write.
	 */
	public void downloadAllSurahs()
	{
		mProgressDialog = new ProgressDialog(this);
		
		mProgressDialog.setMessage("Downloading");
		mProgressDialog.setIcon(R.drawable.listenquransmall);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(114);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		mProgressDialog.setProgress(0);
		mProgressDialog.setCancelable(false);
		
		mProgressDialog.setButton(
			    "Cancel", 
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	mProgressDialog.dismiss();
			        	//Canceling download
 			        	downloadAllFiles.cancel(true);
			        }
			    });
		
		mProgressDialog.show();
		
		downloadAllFiles = new DownloadAllFiles();
		downloadAllFiles.execute();
	}

	/**
	 * True only when a link row for this reciter and surah exists and its DOWNLOAD_STATUS column
	 * is 1; a missing row or a database error yields false.
	 */
	public boolean checkIfSurahDownloaded(Integer Web_Id, Integer S_Id)
	{
		boolean flag = false;
		try
		{
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE3 + " where WEB_ID="+ Web_Id +" and S_ID=" + S_Id,null);
			if (allrows.moveToFirst()) {
				if(allrows.getInt(2) == 1){
					flag = true;
				}
				else{
					flag = false;
				}
			} 
			allrows.close();
			mydb.close();
		}
		catch(Exception exp)
		{
			Toast.makeText(getApplicationContext(), "Error encountered.",Toast.LENGTH_SHORT);
		}
		return flag;
	}
	
	/**
	 * True when the link table holds at least one row, whatever its flags.
	 */
	public boolean checkIfSurahsInserted()
	{
		boolean flag = false;
		try
		{
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE3,null);
			if (allrows.moveToFirst()) {
					flag = true;
			} 
			allrows.close();
			mydb.close();
		}
		catch(Exception exp)
		{
			Toast.makeText(getApplicationContext(), "Error encountered.",Toast.LENGTH_SHORT);
		}
		return flag;
	}
	
	/**
	 * Asks for confirmation and, on Download, downloads the current pick given by Selected_WebID
	 * and Selected_SID.
	 */
	public void ShowDialog()
	{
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
		alt_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            Toast.makeText(getApplicationContext(), "Cancel",Toast.LENGTH_SHORT);
	        }
	    });
		
	   
		AlertDialog alert = alt_bld.create();
	    // Show the alert 
	    alert.show();
	}
	
	/**
	 * Offers download, online play or cancel for a bookmark whose file is not downloaded.
	 * setCancelable(false) means the back key goes to onBackPressed, which closes it through the
	 * downloadDialog field.
	 */
	public void showDownloadDlgBox(){
		downloadDialog = new Dialog(this);
		downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		downloadDialog.setContentView(R.layout.downloadsurah);
		downloadDialog.setCancelable(false);
        Button downloadBtn = (Button) downloadDialog.findViewById(R.id.downloadBtn);
        downloadBtn.setOnClickListener(new View.OnClickListener()
        {
				public void onClick(View v)
				{
					if(downloadDialog != null)
					{
						downloadDialog.cancel();
						downloadDialog = null;
					}
					adapt.notifyDataSetChanged();
					//Checking If SD-Card is Present or not
			  		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			        if(isSDPresent)
			        {	
			        	downloadSurah(Selected_WebID, Selected_SID);
			        }
			        else
			        {
			        	Toast.makeText(ShowBookmarksActivity.this, "SD-Card not found. Surah could not be downloaded.", Toast.LENGTH_SHORT).show();
			        }
				}
        });
        Button playOnlineBtn = (Button) downloadDialog.findViewById(R.id.playOnlineBtn);
        playOnlineBtn.setOnClickListener(new View.OnClickListener()
        {
				public void onClick(View v)
				{
					if(downloadDialog != null)
					{
						downloadDialog.cancel();
						downloadDialog = null;
					}
					// A running track is paused and its progress task stopped so the seek bar is
					// free for the stream that play_file starts.
					if(mediaPlayer.isPlaying()){
						mediaPlayer.pause();
						ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
						img.setImageResource(R.drawable.player_play);
						if(updateprogressbar != null)
				  		{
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
        Button cancelBtn = (Button) downloadDialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
				public void onClick(View v)
				{
					// downloadDialog is not set to null here, so a later back press sees a dialog
					// that is no longer showing and takes the leaving branch.
					downloadDialog.cancel();
					
					// Reverts the tap that opened the dialog: the previous pick, position and
					// names come back.
					Selected_WebID = oldSelectedWid;
				  	Selected_SID = oldSelectedSid;
				  	SelectedListItemPosition = oldSelectedListItemPosition;
					setVariablesForSelectedSurah();
				}
        });
        downloadDialog.show();
	}
	
	/**
	 * Looks up the reciter's URL part and the surah's audio file name, opens a 0–100 progress
	 * dialog, pauses any playback, and starts DownloadFile from source index 0. The URL parts are
	 * kept in tempURL and tempAudioFileName so DownloadFile.onPostExecute can retry the same file
	 * on the next source; with three sources, a failing download is tried at index 0, then 1, then
	 * 2 before the user is told.
	 */
	public void downloadSurah(Integer Web_Id, Integer S_Id)
	{
		try
		{
			updateConnectedFlags();
			// Proceed only when a network connection is available.
			if(sPref.equals(ANY) && (wifiConnected || mobileConnected)) 
			{
					mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
					Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1 + " where WEB_ID="+ Web_Id,null);
					allrows.moveToFirst();
					SelectedPerson_Name = allrows.getString(2);
					String URL = allrows.getString(1);
					Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2 + " where S_ID="+ S_Id,null);
					allrows1.moveToFirst();
					String AudioFile_Name = allrows1.getString(3);
					String Surah_Name = allrows1.getString(1);
					SelectedSurah_Name = Surah_Name;
					allrows1.close();
					allrows.close();
					mydb.close();
					
					mProgressDialog = new ProgressDialog(this);
					
					mProgressDialog.setTitle("Downloading");
					mProgressDialog.setMessage("Surah-e " + Surah_Name + " to your SD-Card");
					mProgressDialog.setIcon(R.drawable.listenquransmall);
					mProgressDialog.setIndeterminate(false);
					mProgressDialog.setMax(100);
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					
					mProgressDialog.setProgress(0);
					mProgressDialog.setCancelable(false);
					
					mProgressDialog.setButton(
						    "Cancel", 
						    new DialogInterface.OnClickListener() {
						        // Cancel stops the task and puts back the previous surah and
						        // position. mediaPlayerlistners then runs again: it releases the
						        // player and creates a new one, and when any downloaded bookmark
						        // exists it sets Selected_WebID and Selected_SID to the first one
						        // by S_ID before setVariablesForSelectedSurah loads the names.
						        public void onClick(DialogInterface dialog, int which) {
						        	mProgressDialog.dismiss();
						        	//Canceling download
		 				        	downloadFile.cancel(true);
		 				        	Selected_SID = oldSelectedSid;
		 						  	SelectedListItemPosition = oldSelectedListItemPosition;
		 						  	mediaPlayerlistners();
		 						  	setVariablesForSelectedSurah();
		 						  	adapt.notifyDataSetChanged();
						        }
						    });
										
					mProgressDialog.show();
					
					// The bar's times are cleared because the track being downloaded has not been
					// loaded yet.
					currantTimeofSurah = (TextView)findViewById(R.id.surahmediabarcurranttime);
					currantTimeofSurah.setText("00:00");
					TextView tv2 = (TextView)findViewById(R.id.surahmediabartotaltime);
					tv2.setText("00:00");
					
					downloadFile = new DownloadFile();
					if(mediaPlayer.isPlaying()){
						mediaPlayer.pause();
						ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
						img.setImageResource(R.drawable.player_play);
						if(updateprogressbar != null)
				  		{
							updateprogressbar.cancel(true);
							updateprogressbar = null;
				  		}
					
				        mSeekbar.setProgress(0);
				        mSeekbar.setSecondaryProgress(0);
				        mSeekbar.setMax(0);
					}
					
					// Every new download starts from the first source.
					selectedApp_Source = 0;
					tempURL = URL;
					tempAudioFileName = AudioFile_Name;
					downloadFile.execute(NetworkActivity.app_sources.get(selectedApp_Source) + URL + "/" + AudioFile_Name + "&dl=1",AudioFile_Name);
			}
			
			else
			{
				Toast.makeText(getApplicationContext(), "Please check your wifi/internet settings", Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception exp)
		{
			Toast.makeText(getApplicationContext(), "File could not be downloaded, Please try later",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same lookups as downloadSurah, but the file is streamed: play_file in mode 2 prepares it
	 * asynchronously. Source index 0 is used first, and tempURL and tempAudioFileName let the
	 * error listener rebuild the path on the next source.
	 */
	public void playSurahOnline(Integer Web_Id, Integer S_Id)
	{
		try
		{
			updateConnectedFlags();
			// Proceed only when a network connection is available.
			if(sPref.equals(ANY) && (wifiConnected || mobileConnected)) 
			{
					mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
					Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1 + " where WEB_ID="+ Web_Id,null);
					allrows.moveToFirst();
					SelectedPerson_Name = allrows.getString(2);
					String URL = allrows.getString(1);
					Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2 + " where S_ID="+ S_Id,null);
					allrows1.moveToFirst();
					String AudioFile_Name = allrows1.getString(3);
					String Surah_Name = allrows1.getString(1);
					SelectedSurah_Name = Surah_Name;
					allrows.close();
					allrows1.close();
					mydb.close();					
					selectedApp_Source = 0;
					tempURL = URL;
					tempAudioFileName = AudioFile_Name;
					String onlinePath = NetworkActivity.app_sources.get(selectedApp_Source) + URL + "/" + AudioFile_Name;
					play_file(onlinePath, 2);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Please check your wifi/internet settings..", Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception exp)
		{
			Toast.makeText(getApplicationContext(), "Error encountered.",Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * The single player for the screen; mediaPlayerlistners creates it and onDestroy releases it.
	 */
	MediaPlayer mediaPlayer = null;
	Integer Play_file_from_Offline_or_Online = 1; // 1: To play Downloaded file, 2: To play online veriosn
	/**
	 * Records the mode (1 file, 2 stream), installs the completion and seek-bar listeners, loads
	 * the source, then installs the error and prepared listeners. A file is opened and prepared
	 * synchronously from its descriptor; a stream is prepared asynchronously behind a spinner.
	 * Exceptions, such as a missing file, are printed and nothing is played.
	 */
	public void play_file(String Path, Integer OfflineOrOnline)
	{
		Play_file_from_Offline_or_Online = OfflineOrOnline;
		try
		{
			mediaPlayer.setOnCompletionListener(new OnCompletionListener()
			{
                public void onCompletion(MediaPlayer mp) 
                {                	
                	// Repeat off: the button returns to play, the progress task is stopped and the
                	// seek bar emptied.
                	if(repeatSurahflag == 0){
                		ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
                		img.setImageResource(R.drawable.player_play);
                		createNotification("Listen Quran", "List of bookmarks");
                		
                		if(updateprogressbar != null)
                		{
                			updateprogressbar.cancel(true);
                			updateprogressbar = null;
                		}
                		mSeekbar.setProgress(0);
                		mSeekbar.setSecondaryProgress(0);
                		mSeekbar.setMax(0);
                		adapt.notifyDataSetChanged();
                	}
                	else if(repeatSurahflag == 1){
                		createNotification("Listen Quran", "Surah-e " + SelectedSurah_Name + ".. Playing");
                		ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
                		img.setImageResource(R.drawable.player_pause);
                		
                		if(updateprogressbar != null)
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
                	else if(repeatSurahflag == 2){
                		String newpath = findnextDownloadedSurah();
						try {
							  // findnextDownloadedSurah returns an empty path when the surah row
							  // is missing; opening it throws, the exception is printed and
							  // playback stops there.
							  FileInputStream fis = new FileInputStream(newpath);
							  FileDescriptor fd = fis.getFD();
							  if(fd != null){
								  updateprogressbar = null;
								  
								  play_file(newpath,1);
								  
								  createNotification("Listen Quran", "Surah-e " + SelectedSurah_Name + ".. Playing");
							  }
							  fis.close();
						  }
						  catch(Exception exp)
						  {
							 exp.printStackTrace();
						  }
                	}
                }
           });
			
			mSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){}
				
				// Dragging pauses playback and stops the progress task so it does not move the
				// thumb while the user holds it.
				public void onStartTrackingTouch(SeekBar seekBar){
				mediaPlayer.pause();
				if(updateprogressbar != null)
		  		{
					updateprogressbar.cancel(true);
					updateprogressbar = null;
		  		}
				seekBar.setSecondaryProgress(seekBar.getProgress());
				}
				
				// The seek bar's maximum is the duration in milliseconds, so its progress is
				// passed straight to seekTo before playback resumes with a new progress task.
				public void onStopTrackingTouch(SeekBar seekBar){
					ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
					img.setImageResource(R.drawable.player_pause);
					
					seekBar.setSecondaryProgress(seekBar.getProgress());
					mediaPlayer.seekTo(seekBar.getProgress()); 
					mediaPlayer.start();
					adapt.notifyDataSetChanged();
					
					updateprogressbar = new updateMediplayerProgressbarandtime();
					updateprogressbar.execute();
				}
			});
			
			if(Play_file_from_Offline_or_Online == 1){
				  FileInputStream fis = new FileInputStream(Path);
				  FileDescriptor fd = fis.getFD();
				  if(fd != null){
					  if(mediaPlayer.isPlaying())
					  {
						  mediaPlayer.pause();
					  }
					  // reset returns a used player to its idle state, which setDataSource
					  // requires.
					  mediaPlayer.reset();
					  mediaPlayer.setDataSource(fd);
					  mediaPlayer.prepare();
				  }
				  fis.close();
			 }
			else{
				//Display spinning dialog as loading streaming audio.
				if(mediaPlayer.isPlaying())
				  {
					  mediaPlayer.pause();
				  }
				mediaPlayer.reset();
				
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		        // Query parameters carrying a type marker and the app's version code are appended
		        // to the stream path.
		        mediaPlayer.setDataSource(Path +"&type=l"+"&ver="+Project_Application.getVersionCode(ShowBookmarksActivity.this));

		        // A new spinner is started only if none is showing, so a retry from the error
		        // listener, which calls play_file again, does not stack a second dialog.
		        if(progDailog == null)
            	{
            		spnDlg = new SpinningDialogAsyncTask();
            		spnDlg.execute();
            	}
		        else if(!progDailog.isShowing()){
		        	spnDlg = new SpinningDialogAsyncTask();
		        	spnDlg.execute();
		        }
			    
		        // Returns at once; the prepared listener starts playback, or the error listener
		        // handles a failure.
		        mediaPlayer.prepareAsync();															
			}
			
			mediaPlayer.setOnErrorListener(new OnErrorListener(){
				public boolean onError(MediaPlayer mp, int what, int extra) {
				  // MediaPlayer's server-died and unknown errors are the ones that a
				  // streaming connection raises. While a later entry exists in
				  // NetworkActivity.app_sources, the same surah is retried from the next one. For
				  // example, with three sources, index 0 fails, then index 1 is tried, then index
				  // 2.
				  if(Play_file_from_Offline_or_Online == 2 && (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == MediaPlayer.MEDIA_ERROR_UNKNOWN) && (selectedApp_Source < (NetworkActivity.app_sources.size()-1))){
					  // Retry streaming from the next server.
					  selectedApp_Source++;
					  String onlinePath = NetworkActivity.app_sources.get(selectedApp_Source) + tempURL + "/" + tempAudioFileName;
					  play_file(onlinePath, 2);
						 
					} else if(Play_file_from_Offline_or_Online == 2 && (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == MediaPlayer.MEDIA_ERROR_UNKNOWN) && (selectedApp_Source >= (NetworkActivity.app_sources.size()-1))){
					  Toast.makeText(getApplicationContext(), "Unable to connect to Server, Please try later.", Toast.LENGTH_SHORT).show();
					  if(progDailog != null && progDailog.isShowing())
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
				  
				// Returning true marks the error as handled, which keeps MediaPlayer from calling
				// the completion listener and so from triggering a repeat or next-track step.
				return true;
				  }
				});
			
			// Runs when the source is ready: playback starts, the seek bar is enabled with its
			// maximum set to the duration in milliseconds, a new progress task starts, the bar's
			// text and total time are filled, and the spinner is closed.
			mediaPlayer.setOnPreparedListener(new OnPreparedListener(){
				public void onPrepared(MediaPlayer mp) {
				    mSeekbar.setEnabled(true);
					mSeekbar.setProgress(0);
					mSeekbar.setSecondaryProgress(0);
					mSeekbar.setFocusable(true);
					mp.start();
					adapt.notifyDataSetChanged();
					
					mSeekbar.setMax(mp.getDuration());
		      
					currantTimeofSurah = (TextView)findViewById(R.id.surahmediabarcurranttime);
					    
				    if (updateprogressbar != null)
				    {
				    	updateprogressbar.cancel(true);
				    	updateprogressbar = null;
				    }
				    updateprogressbar = new updateMediplayerProgressbarandtime();
				    updateprogressbar.execute();
				    
				    ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
					img.setImageResource(R.drawable.player_pause);
					
					TextView tv = (TextView)findViewById(R.id.surahmediabartext);
					tv.setText(String.valueOf(Selected_SID) +". Surah-e " + SelectedSurah_Name + "(" + SelectedPerson_Name + ")");
					
					TextView tv1 = (TextView)findViewById(R.id.surahmediabartotaltime);
					// The duration is turned into seconds before formatting; 3725000 ms becomes
					// 3725 s and is shown as 01:02:05.
					tv1.setText(surahDuration(mediaPlayer.getDuration()/1000));
					
					createNotification("Listen Quran", "Surah-e " + SelectedSurah_Name + ".. Playing");
					
					if(progDailog != null)
	            	{
					progDailog.dismiss();
					spnDlg.cancel(true);
	            	}
					
				}
			});
			
		adapt.notifyDataSetChanged();
		  
		  // Scrolls the list so the row being played is in view.
		  surahListView.setSelection(SelectedListItemPosition);
		} 
		catch(Exception exp){
			exp.printStackTrace();
		}
		
	}
	
	/**
	 * First finds the lowest-S_ID bookmark whose file is downloaded and shows it in the player
	 * bar; if bookmarks exist but none is downloaded the bar asks for a download, and with no
	 * bookmarks it says so. Then it replaces the player and attaches listeners to the previous,
	 * play/pause, next and repeat buttons.
	 */
	public void mediaPlayerlistners()
	{
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		// This first query only tells whether any bookmark exists; the second narrows to
		// downloaded ones.
		Cursor allrows2 = mydb.rawQuery("SELECT * FROM " + TABLE3 + " where BOOKMARK_STATUS=1  order by S_ID",null);
		if(allrows2.moveToFirst()){
			Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE3 + " where BOOKMARK_STATUS=1 and DOWNLOAD_STATUS=1 order by S_ID",null);
			if(allrows.moveToFirst()){
				Selected_WebID = allrows.getInt(0);
				Selected_SID = allrows.getInt(1);
				
				Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2 + " where S_ID="+ Selected_SID,null);
				if(allrows1.moveToFirst())
				{
					SelectedSurah_Name = allrows1.getString(1);
				}
				allrows1.close();
				allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE1 + " where WEB_ID="+ Selected_WebID,null);
				if(allrows1.moveToFirst()){
					SelectedPerson_Name = allrows1.getString(2);
				}
				allrows1.close();
				TextView tv = (TextView)findViewById(R.id.surahmediabartext);
				tv.setText(String.valueOf(Selected_SID) +". Surah-e " + SelectedSurah_Name + "(" + SelectedPerson_Name + ")");
			}
			else{
				TextView tv = (TextView)findViewById(R.id.surahmediabartext);
				tv.setText("Please select any surah to download");
			}
			allrows.close();
		}
		else{
			TextView tv = (TextView)findViewById(R.id.surahmediabartext);
			tv.setText("No surah is bookmarked");
		}
		allrows2.close();
		mydb.close();
		
		// The adapter's getView calls mediaPlayer.isPlaying, so the player must exist before the
		// list is first laid out. onCreate creates it here, right after showListofBookmarks.
		// A player made by an earlier call is released before it is replaced.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mSeekbar = (SeekBar)findViewById(R.id.mSeekbar1);
		mSeekbar.setEnabled(false);
		
		ImageButton img = (ImageButton)findViewById(R.id.surahmediabarprevious);
		img.setImageResource(R.drawable.player_previous);
		img.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0) {
				
				// Acts only once a surah is selected; findnextPrevousSurah moves the selection to
				// the previous downloaded bookmark, wrapping to the end of the list.
				if (SelectedSurah_Name != "")
		        {
					String newpath = findnextPrevousSurah();
					try {
						  FileInputStream fis = new FileInputStream(newpath);
						  FileDescriptor fd = fis.getFD();
						  if(fd != null){
							  if(updateprogressbar != null)
					    	  	{
					    		  updateprogressbar.cancel(true);
					    		  updateprogressbar = null;
					    	  	}
							  
							  play_file(newpath,1);
							  
							  createNotification("Pak Quran", "Surah-e " + SelectedSurah_Name + ".. Playing");
						  }
						  fis.close();
					  }
					  catch(Exception exp)
					  {
						 exp.printStackTrace();
					  }
					
				}
			}
		});
		
		//image button play/pause
		ImageButton img1 = (ImageButton)findViewById(R.id.surahmediabarplaypause);
		img1.setImageResource(R.drawable.player_play);
		img1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0) {
				// to become sure that is any selected surah?
				if(SelectedSurah_Name != "" && Selected_SID != 0)
				{
					// A loaded file or a stream toggles between pause and play; pausing stops the
					// progress task and starting creates a new one.
					if(SelectedAudio_Name != "" || Play_file_from_Offline_or_Online == 2)
					{
							if(mediaPlayer.isPlaying())
							{
								mediaPlayer.pause();
								if(updateprogressbar != null)
						  		{
									updateprogressbar.cancel(true);
									updateprogressbar = null;
						  		}
								
								createNotification("Listen Quran", "Surah-e " + SelectedSurah_Name + ".. Paused");
								adapt.notifyDataSetChanged();
								ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
								img.setImageResource(R.drawable.player_play);
							}
							else
							{
								// The maximum is set before the progress task starts because its
								// loop ends when the player position equals that maximum.
								mSeekbar.setMax(mediaPlayer.getDuration());
								updateprogressbar = new updateMediplayerProgressbarandtime();
								updateprogressbar.execute();
								mediaPlayer.start();
								
								createNotification("Listen Quran", "Surah-e " + SelectedSurah_Name + ".. Playing");
								adapt.notifyDataSetChanged();
								ImageButton img = (ImageButton)findViewById(R.id.surahmediabarplaypause);
								img.setImageResource(R.drawable.player_pause);
							}
					}
					// this case will execute when user restart application.
					if(SelectedAudio_Name == "" && Play_file_from_Offline_or_Online == 1){
						// Look up the audio file of the surah shown in the player bar and play it.
					  	mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
						Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE2 + " where S_ID="+ Selected_SID,null);
						allrows.moveToFirst();
						String AudioFile_Name = allrows.getString(3);
						SelectedAudio_Name = AudioFile_Name;
						
						// Files live at <external files dir>/calderix/<reciter name>/<audio file
						// name>, the same place the download tasks write to. After this press
						// SelectedAudio_Name is set, so later presses toggle instead of reloading.
						String path = getExternalFilesDir(null)+ "/calderix/"+ SelectedPerson_Name +"/" + AudioFile_Name;
						 
						mydb.close();
						allrows.close();
						
						play_file(path, 1);
					}
						
				}
			}
		});
		
		//image button next file
		ImageButton img2 = (ImageButton)findViewById(R.id.surahmediabarnext);
		img2.setImageResource(R.drawable.player_next);
		img2.setOnClickListener(new OnClickListener()
		{
			// Moves to the next downloaded bookmark, wrapping to the start, and plays its file;
			// nothing happens until a surah is selected.
			public void onClick(View v) {
				if (SelectedSurah_Name != "")
		        {
					  
					  String newpath = findnextDownloadedSurah(); //getting the next downloaded file's path
					  try {
						  FileInputStream fis = new FileInputStream(newpath);
						  FileDescriptor fd = fis.getFD();
						  if(fd != null){
							  if(updateprogressbar != null)
						  		{
								  updateprogressbar.cancel(true);
								  updateprogressbar = null;
						  		}
						
							  play_file(newpath,1);
							  
							  createNotification("Listen Quran", "Surah-e " + SelectedSurah_Name + ".. Playing");
						  }
						  fis.close();
					  }
					  catch(Exception exp)
					  {
						 exp.printStackTrace();
					  }
					}
			}
			});
		
		ImageButton img3 = (ImageButton)findViewById(R.id.surahmediabarrepeat);
		img3.setBackgroundColor(Color.TRANSPARENT);
		img3.setImageResource(R.drawable.player_repeatall);
		// The icon and toast follow the new mode; the starting mode 2 matches the repeat-all icon
		// set above.
		img3.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0) {
				String repeattoast = "";
				if(repeatSurahflag == 0){
					repeatSurahflag = 1;
					repeattoast = "Repeating current surah";
					ImageButton imgRepeat = (ImageButton)findViewById(R.id.surahmediabarrepeat);
					imgRepeat.setImageResource(R.drawable.player_repeatonce);
				}
				else if(repeatSurahflag == 1){
					repeatSurahflag = 2;
					repeattoast = "Repeating all surahs";
					ImageButton imgRepeat = (ImageButton)findViewById(R.id.surahmediabarrepeat);
					imgRepeat.setImageResource(R.drawable.player_repeatall);
				}
				else if(repeatSurahflag == 2){
					repeatSurahflag = 0;
					repeattoast = "Repeat is off";
					ImageButton imgRepeat = (ImageButton)findViewById(R.id.surahmediabarrepeat);
					imgRepeat.setImageResource(R.drawable.player_norepeat);
				}
				Toast.makeText(getApplicationContext(), repeattoast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*Loads the reciter and surah names for the current Selected_WebID and Selected_SID */
	public void setVariablesForSelectedSurah()
	{
		// Falling back to file mode and an empty audio name means the next play-button press
		// reloads the restored pick from disk. If the WEB_ID or S_ID row is missing, the names
		// keep their old values.
		Play_file_from_Offline_or_Online = 1;
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1 + " where WEB_ID="+ Selected_WebID,null);
		if(allrows.moveToFirst()){
			SelectedPerson_Name = allrows.getString(2);
			
			Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2 + " where S_ID="+ Selected_SID,null);
			if(allrows1.moveToFirst())
			{
				SelectedSurah_Name = allrows1.getString(1);
				SelectedAudio_Name = "";
			}
			allrows1.close();
		}
		allrows.close();
		mydb.close();
	}
	
	/**
	 * Formats seconds as mm:ss, or hh:mm:ss once there are 60 minutes or more. For 65 the result
	 * is 01:05; for 3725, 62 minutes split into 1 hour and 2 minutes, giving 01:02:05. Hours get a
	 * single leading 0.
	 */
	public String surahDuration(int TotalSec)
	{
		String time;
		String hour = "";
		String min;
		String sec;
		int quotient = TotalSec / 60;
		int remainder = TotalSec % 60;
		
		if(quotient == 0)
			min = "00";
		else if(quotient < 10)
			min = "0" + Integer.toString(quotient);
		else if(quotient < 60)
			min = Integer.toString(quotient);
		else
		{
			int quotient1 = quotient / 60;
			int remainder1 =quotient % 60;
			if(quotient1 == 0)
				hour = "00";
			else
				hour = "0" + Integer.toString(quotient1);
			
			if(remainder1 == 0)
				min = "00";
			else
			{
				if(remainder1 < 10)
					min = "0" + Integer.toString(remainder1);
				else
					min = Integer.toString(remainder1);
			}
		}
		if(remainder == 0)
			sec = "00";
		else
		{
			if(remainder < 10)
			sec = "0" + Integer.toString(remainder);
			else
				sec = Integer.toString(remainder);
		}
		if(hour == "")
			time = min + ":" + sec;
		else
			time = hour + ":" + min + ":" + sec;
		
		return time;
	}
	
	/**
	 * Scans backward from the row before the current one for a downloaded bookmark; if none is
	 * found it scans from the last row down to the current one. For statuses [1, 0, 1] at position
	 * 0, the first scan finds nothing and the second stops at row 2. It then loads the names and
	 * returns the file path.
	 */
	public String findnextPrevousSurah()
	{
		Boolean flag = true;
		int i;
		// The flag stops the loop at the first match so only the nearest downloaded row is taken.
		for(i= SelectedListItemPosition-1; i>=0 && flag==true; i--){ 
			if(Surahs_downloadStatus.get(i) == 1){
				Selected_SID = Surahs_ID.get(i);
				Selected_WebID = Recitation_WebID.get(i);
				SelectedListItemPosition = i;
				flag = false;
			}
		}
		
		for(i=Surahs_downloadStatus.size()-1; i>=SelectedListItemPosition && flag == true; i--){
			if(Surahs_downloadStatus.get(i) == 1){
				Selected_SID = Surahs_ID.get(i);
				Selected_WebID = Recitation_WebID.get(i);
				SelectedListItemPosition = i;
				flag = false;
			}
		}
		
		// If neither scan matched, the current selection is kept and its path is returned again.
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1 + " where WEB_ID="+ Selected_WebID,null);
		allrows.moveToFirst();
		SelectedPerson_Name = allrows.getString(2);
		
		Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2 + " where S_ID="+ Selected_SID,null);
		allrows1.moveToFirst();
		String AudioFile_Name = allrows1.getString(3);
		SelectedAudio_Name = AudioFile_Name;
		SelectedSurah_Name = allrows1.getString(1);
		allrows.close();
		allrows1.close();
		mydb.close();
		
		String path = getExternalFilesDir(null)+ "/calderix/"+ SelectedPerson_Name +"/" + AudioFile_Name;
		return path;
	}
	
	/**
	 * Forward counterpart of findnextPrevousSurah: scans after the current row, then from row 0 up
	 * to and including the current one. For statuses [0, 1, 1] at position 2, the first scan has
	 * no rows left and the second stops at row 1. Returns the file path, or an empty string when
	 * the surah row is missing.
	 */
	public String findnextDownloadedSurah()
	{
		Boolean flag = true;
		int i;
		for(i= SelectedListItemPosition+1; i<=Surahs_downloadStatus.size()-1 && flag==true; i++){ 
			if(Surahs_downloadStatus.get(i) == 1){
				Selected_SID = Surahs_ID.get(i);
				Selected_WebID = Recitation_WebID.get(i);
				SelectedListItemPosition = i;
				flag = false;
			}
		}
		
		// wrap around to the start of the list
		for(i=0; i<=SelectedListItemPosition && flag == true; i++){
			if(Surahs_downloadStatus.get(i) == 1){
				Selected_SID = Surahs_ID.get(i);
				Selected_WebID = Recitation_WebID.get(i);
				SelectedListItemPosition = i;
				flag = false;
			}
		}
		
		// When Selected_WebID is not in the recitations table (nothing was selected), the reciter
		// name is left as it is.
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1 + " where WEB_ID="+ Selected_WebID,null);
		if(allrows.moveToFirst())
			SelectedPerson_Name = allrows.getString(2);
		
		Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2 + " where S_ID="+ Selected_SID,null);
		String path = "";
		if(allrows1.moveToFirst()){
			String AudioFile_Name = allrows1.getString(3);
			SelectedAudio_Name = AudioFile_Name;
			SelectedSurah_Name = allrows1.getString(1);
			path = getExternalFilesDir(null)+ "/calderix/"+ SelectedPerson_Name +"/" + AudioFile_Name;
		}
		else{
			SelectedAudio_Name = "";
			// Clearing the names here makes the player-bar guards treat the selection as empty.
			SelectedSurah_Name = "";
		}
		allrows.close();
		allrows1.close();
		mydb.close();
		
		return path;
	}
	
	NotificationManager mNotificationManager;
	
	/**
	 * Posts an ongoing notification that the user cannot clear; it always uses id 1, so it
	 * replaces the previous one, and tapping it reopens this activity with its current intent.
	 */
	public void createNotification(CharSequence contentTitle, CharSequence contentText) {
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) getSystemService(ns);

        int icon = R.drawable.ico_small;
        long when = System.currentTimeMillis();

        Context context = getApplicationContext();
        
        Notification notification = new Notification(icon, contentTitle, when);
        
        PendingIntent contentIntent = PendingIntent.getActivity(ShowBookmarksActivity.this,0,getIntent(),0);

        // These lines are for removing "clear all [X]" from notification,
        // i.e Notification will show for long time neither dismissed when user click on it.
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR;
        notification.setLatestEventInfo(context, contentTitle, contentText,
                contentIntent);

        mNotificationManager.notify(1, notification);
    }
	
	/**
	 * Marks the current Selected_WebID and Selected_SID as downloaded, so those fields must still
	 * name the downloaded surah when a download task calls this.
	 */
	public void updateDownload_Status(){
		try{
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		mydb.execSQL("UPDATE " + TABLE3 + " SET DOWNLOAD_STATUS = 1 WHERE WEB_ID =" + Selected_WebID + " and S_ID=" + Selected_SID);
		mydb.close();
		}
		catch(Exception exp)
		{
			Toast.makeText(getApplicationContext(), "Error encountered",Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * The row updated is keyed by Selected_WebID and Selected_SID; callers that change another row
	 * set those fields first and restore them afterwards.
	 */
	public void updateBookmark_Status(Integer Bookmark_Status){
		try{
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		mydb.execSQL("UPDATE " + TABLE3 + " SET BOOKMARK_STATUS = "+Bookmark_Status+" WHERE WEB_ID =" + Selected_WebID + " and S_ID=" + Selected_SID);
		mydb.close();
		}
		catch(Exception exp)
		{
			Toast.makeText(getApplicationContext(), "Error encountered",Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * For each bookmarked link row in S_ID order, appends its WEB_ID, S_ID and download flag and
	 * looks up the surah and reciter names for the display and reciter lists. It then attaches a
	 * new ImageAdapter, the tap listener and the long-press menu. Because it only appends, callers
	 * clear the lists before calling it again.
	 */
	public void showListofBookmarks()
	{
		try
		{

			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE3 + " where BOOKMARK_STATUS=1 order by S_ID",null);
					
			if(allrows.moveToFirst()) {
				
				do {
					TextView tv2 = (TextView)findViewById(R.id.textViewBookmarksNotAvailable);
					// The "no bookmarks" label hides as soon as one row exists.
					tv2.setVisibility(View.GONE);
					
					Recitation_WebID.add(allrows.getInt(0));
					Surahs_ID.add(allrows.getInt(1));
					Surahs_downloadStatus.add(allrows.getInt(2));
					Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2 + " where S_ID="+ allrows.getInt(1),null);
					allrows1.moveToFirst();
					String space;
					// Pads the number to line up names: S_ID 7 gets five spaces, 36 gets three and
					// 112 gets one.
					if(allrows.getInt(1) > 0 && allrows.getInt(1) <10)
						space = "     ";
					else if(allrows.getInt(1) >= 10 && allrows.getInt(1) <100)
						space = "   ";
					else
						space = " ";
					Surahs.add(String.valueOf(allrows1.getInt(0)) + space + allrows1.getString(1));
					
					Cursor allrows2 = mydb.rawQuery("SELECT PERSON_NAME FROM " + TABLE1 + " where WEB_ID="+ allrows.getInt(0),null);
					allrows2.moveToFirst();
					Reciter_Name.add(allrows2.getString(0));
					allrows2.close();
					allrows1.close();
					
				} while (allrows.moveToNext());
			}
			else{
				TextView tv2 = (TextView)findViewById(R.id.textViewBookmarksNotAvailable);
				tv2.setVisibility(View.VISIBLE);
			}
			allrows.close();
			mydb.close();
			
			surahListView = (ListView) findViewById(R.id.bookmarksListView);
		 
			adapt = new ImageAdapter(this);
		  
			surahListView.setAdapter(adapt);
			
			surahListView.setOnItemClickListener(bookmarksListViewListner);
			
			registerForContextMenu(surahListView);
		}
		catch(Exception exp)
		{
			Toast.makeText(getApplicationContext(), exp.getMessage(),Toast.LENGTH_SHORT);
		}
		
	}
	
	private AdapterView.OnItemClickListener bookmarksListViewListner = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Each tap starts from the first streaming or download source.
			selectedApp_Source = 0;
			
			// Tapping the row that is already playing does nothing; a different row, or any row
			// while the player is idle, starts a new pick.
			if(Selected_SID != Surahs_ID.get(position) || Selected_WebID != Recitation_WebID.get(position) || mediaPlayer.isPlaying() == false){
				
				// The previous pick is saved so the download dialog's cancel, a failed download or
				// a failed stream can restore it.
				oldSelectedWid = Selected_WebID;
				oldSelectedSid = Selected_SID;
				oldSelectedListItemPosition = SelectedListItemPosition;
				
				SelectedListItemPosition = position;
				Selected_WebID = Recitation_WebID.get(position);
				Selected_SID = Surahs_ID.get(position);
				
				createNotification("Listen Quran", "List of bookmarks");
			  
			  //if the surah is downloaded, then play it, otherwise ask if the user want to download.
			  if(checkIfSurahDownloaded(Selected_WebID, Selected_SID)){ // checkig if surah is downloaded?
					mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
					Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1 + " where WEB_ID="+ Selected_WebID,null);
					allrows.moveToFirst();
					SelectedPerson_Name = allrows.getString(2);
					Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2 + " where S_ID="+ Selected_SID,null);
					allrows1.moveToFirst();
					String AudioFile_Name = allrows1.getString(3);
					SelectedAudio_Name = AudioFile_Name;
					SelectedSurah_Name = allrows1.getString(1);
					allrows.close();
					allrows1.close();
					mydb.close();
					// A downloaded surah is played straight from <external files
					// dir>/calderix/<reciter>/<audio file>.
					String Path = getExternalFilesDir(null)+ "/calderix/"+ SelectedPerson_Name +"/" + AudioFile_Name;
					
					play_file(Path,1);
				  }
				  else
				  {
					  showDownloadDlgBox();
				  }
			}
		}
	};
	
	//-----------------------------------CLASS-----------------------------------------
	
	public class ImageAdapter extends BaseAdapter {
		
	    // references to our images
	    private Integer[] mThumbIds = {
	            R.drawable.audionotdownloaded, R.drawable.audiodownloaded
	    };

	    /**
	     * Row views come from bookmarks_grid_item; the holder saves their child views so reused
	     * rows skip findViewById.
	     */
	    private LayoutInflater mInflater;
		
		public ImageAdapter(Context context) {
			 mInflater = LayoutInflater.from(context);
		}

		@Override
		    public int getCount() {
		        // The count comes only from Surahs, which is why removeAllBookmarks can empty the
		        // list by clearing that one list.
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

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	
		        final ViewHolder holder;
		        
		        if(convertView == null){
		        convertView = mInflater.inflate(R.layout.bookmarks_grid_item, null);
		        
		        holder = new ViewHolder();
		        holder.textSelectedSurah = (TextView) convertView.findViewById(R.id.bookmarks_list_item_text1);
		        holder.textReciterName = (TextView) convertView.findViewById(R.id.bookmarks_list_item_text2); 
		        holder.imgIconDownloadStatus = (ImageView) convertView.findViewById(R.id.download_list_item_image1);

		        convertView.setTag(holder);
		       }
		       else{
		    	   holder = (ViewHolder) convertView.getTag();
		       }
		       
		       // The row matching the current pick gets the dark background, with " - Playing"
		       // added while the player runs; every other row gets the light background.
		       if(mediaPlayer.isPlaying() == false && Surahs_ID.get(position) == Selected_SID && Recitation_WebID.get(position) == Selected_WebID)
		  		{
		       		holder.textSelectedSurah.setBackgroundColor(getResources().getColor(R.color.TeaDark));
		       		holder.textSelectedSurah.setText(Surahs.get(position));
		  		}
				else if(mediaPlayer.isPlaying() == true && Surahs_ID.get(position) == Selected_SID && Recitation_WebID.get(position) == Selected_WebID){
					holder.textSelectedSurah.setText(Surahs.get(position) + " - Playing");
					holder.textSelectedSurah.setBackgroundColor(getResources().getColor(R.color.TeaDark));
		       	}
				else{
					holder.textSelectedSurah.setText(Surahs.get(position));
					holder.textSelectedSurah.setBackgroundColor(getResources().getColor(R.color.Tea));
				}
		        
		       holder.textReciterName.setText(Reciter_Name.get(position));
		        
		       // Download flag 0 shows the not-downloaded icon; any other value shows the
		       // downloaded one.
		       if(Surahs_downloadStatus.get(position)==0){
		    		   holder.imgIconDownloadStatus.setImageResource(mThumbIds[0]);
		       }
		       else{
		    	   holder.imgIconDownloadStatus.setImageResource(mThumbIds[1]);
		       }
		       
		        return convertView;
		    }
		    
		    class ViewHolder{
		       	TextView textSelectedSurah;
		       	TextView textReciterName;
		       	ImageView imgIconDownloadStatus;
		       }
		}
	// This class download all surahs of selected reciter in background.
	private class DownloadAllFiles extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... sUrl) {
			
			try {
				String SelectedPerson_URL;
				String AudioFile_Name;
				int fileLength;
		    	
				  for(Integer S_Id= 1; S_Id<114; S_Id++){
					  mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
					  Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE1 + " where WEB_ID="+ Selected_WebID,null);
					  allrows.moveToFirst();
					  SelectedPerson_Name = allrows.getString(2);
					  SelectedPerson_URL = allrows.getString(1);
					  
					  Selected_SID = S_Id;
					  
					  Cursor allrows1 = mydb.rawQuery("SELECT * FROM " + TABLE2 + " where S_ID="+ S_Id,null);
					  allrows1.moveToFirst();
					  
					  AudioFile_Name = allrows1.getString(3);
					  mydb.close();
					  
					  Downloaded_FileName = "";
					  
					  URL url = new URL(SelectedPerson_URL + "/" + AudioFile_Name);
			          HttpURLConnection c = (HttpURLConnection) url.openConnection();
			          c.setRequestMethod("GET");
			          c.setDoOutput(true);
			          Integer statusCode = c.getResponseCode();
			          
			          // One 301 or 302 redirect is followed by reconnecting to the Location
			          // header; any further redirect fails the 200 check below.
			          if ((statusCode == HttpURLConnection.HTTP_MOVED_TEMP)
			        	        || (statusCode == HttpURLConnection.HTTP_MOVED_PERM))
			          {
					     c.disconnect();
					     //Retry with new location
					     String location= c.getHeaderField("Location");
					     url = new URL(location);
					     c = (HttpURLConnection) url.openConnection();
					     statusCode = c.getResponseCode();
			          }
					     
			          c.connect(); 
					  fileLength = c.getContentLength();
					
					  // A file is written only when the server answers 200 with a known length;
					  // otherwise that surah is skipped and the loop goes on.
					  if(fileLength != -1 && statusCode == HttpURLConnection.HTTP_OK){
					  String PATH = getExternalFilesDir(null)+ "/calderix/"+SelectedPerson_Name;
					  Log.v("log_tag","PATH: "+PATH);
					  File file = new File(PATH);
					  if(!file.exists()){
						  file.mkdirs();
					  }
					  File outputFile = new File(file, AudioFile_Name);
					  FileOutputStream fos = new FileOutputStream(outputFile);
					
					  InputStream is = c.getInputStream();
					
					  byte[] buffer = new byte[1024];
					  int len1 = 0;
					  while ((len1 = is.read(buffer)) != -1) {
						  fos.write(buffer, 0, len1);
						  // Cancellation is checked after each chunk is written, so Cancel stops
						  // within one 1024-byte read.
						  if(isCancelled())
								{
									fos.close();
									is.close();
									return null;
								}
					  }
					  fos.close();
					  is.close(); 
					  // The progress value is the surah number just saved.
					  publishProgress(S_Id);
					  
					  Downloaded_FileName = getExternalFilesDir(null)+ "/calderix/"+SelectedPerson_Name+"/"+AudioFile_Name;
					  
					  updateDownload_Status();
					  
					  Surahs_downloadStatus.set(Selected_SID-1, 1);
					  
					  Drawable d = getResources().getDrawable(R.drawable.audiodownloaded);

						ImageView pic = (ImageView) surahListView.getChildAt(Selected_SID-1 - surahListView.getFirstVisiblePosition()).findViewById(R.id.surah_list_item_image1);

						pic.setImageDrawable(d);
					  
					  adapt.notifyDataSetChanged();
					  }
					
				}
			} catch (IOException e) {
			Log.e("log_tag","Error: "+e);
			}
			Log.v("log_tag","Check: ");
			return Downloaded_FileName;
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
		
		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed here only when at least one file was saved.
			if(Downloaded_FileName != ""){
				mProgressDialog.dismiss();}
			else
				Toast.makeText(getApplicationContext(),"File could not be downloaded, Please try later",Toast.LENGTH_LONG);
		}
		protected void onCancelled()
		{
			Toast.makeText(getApplicationContext(),"Download Canceled", Toast.LENGTH_LONG).show();
		}
	}
	
	// Downloads a single surah in the background.
	private class DownloadFile extends AsyncTask<String, Integer, String> {

		/**
		 * sUrl[0] is the source URL and sUrl[1] the file name to save under the reciter's folder.
		 * A type marker and the app's version code are appended to the URL, one redirect is
		 * followed, and the body is copied in 1024-byte chunks. The result is the saved path, or
		 * an empty string, which onPostExecute reads as failure.
		 */
		@Override
		protected String doInBackground(String... sUrl) {
			
			try {
				long total = 0;
				Downloaded_FileName = "";
				
				URL url = new URL(sUrl[0] + "&type=d" + "&ver="+Project_Application.getVersionCode(ShowBookmarksActivity.this));
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(true);
				Integer statusCode = c.getResponseCode();
			          
				if ((statusCode == HttpURLConnection.HTTP_MOVED_TEMP)
				       	|| (statusCode == HttpURLConnection.HTTP_MOVED_PERM))
				{
				    c.disconnect();
				    //Retry with new location
				    String location= c.getHeaderField("Location");
				    url = new URL(location);
				    c = (HttpURLConnection) url.openConnection();
				    statusCode = c.getResponseCode();
				}
					     
				c.connect(); 
				  
				//lenghtOfFile is used for calculating download progress
				int fileLength = c.getContentLength();
					
				// An unknown length would make the percentage below undefined, so it is treated as
				// failure together with any status other than 200.
				if(fileLength != -1 && statusCode == HttpURLConnection.HTTP_OK){
					String PATH = getExternalFilesDir(null)+ "/calderix/"+SelectedPerson_Name;
					Log.v("log_tag","PATH: "+PATH);
					File file = new File(PATH);
					if(!file.exists()){
						file.mkdirs();
					}
					File outputFile = new File(file, sUrl[1]);
					FileOutputStream fos = new FileOutputStream(outputFile);
						
					InputStream is = c.getInputStream();
						
					byte[] buffer = new byte[1024];
					int len1 = 0;
					while ((len1 = is.read(buffer)) != -1) {
						total += len1;
						// The percentage uses the long total so the product cannot overflow int:
						// 512000 of 2048000 bytes gives 25.
						publishProgress((int)(total*100/fileLength));
						fos.write(buffer, 0, len1);
						if(isCancelled())
						{
							fos.close();
							is.close();
							return null;
						}
					}
					fos.close();
					is.close();
						
					Downloaded_FileName = getExternalFilesDir(null)+ "/calderix/"+SelectedPerson_Name +"/"+sUrl[1];
					return Downloaded_FileName;
				}
				else{
					mProgressDialog.dismiss();
					return "";
				}
			} catch (IOException e) {
				Log.e("log_tag","Error: "+e);
			}
			Log.v("log_tag","Check: ");
			// After an IOException Downloaded_FileName is still the empty value set at the start,
			// so onPostExecute goes on to the next source.
			return Downloaded_FileName;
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
		 * On success the file is marked downloaded in the database and in the list row of the
		 * current pick, and then played. On failure a new task retries the same file from the next
		 * source; after the last source the user is told and the previous pick is restored.
		 */
		@Override
		protected void onPostExecute(String result) {
			if(Downloaded_FileName != ""){
				SelectedAudio_Name = Downloaded_FileName;
				updateDownload_Status();
				mProgressDialog.dismiss();
				Surahs_downloadStatus.set(SelectedListItemPosition, 1);
				adapt.notifyDataSetChanged();
				
				play_file(result,1);
				}
			else if(Downloaded_FileName == "" && selectedApp_Source < (NetworkActivity.app_sources.size()-1)){
				// Retry the download from the next server.
				selectedApp_Source++;
				downloadFile = new DownloadFile();
				downloadFile.execute(NetworkActivity.app_sources.get(selectedApp_Source) + tempURL + "/" + tempAudioFileName + "&dl=1",tempAudioFileName);
			}
			else{
				Toast.makeText(getApplicationContext(),"File could not be downloaded, Please try later", Toast.LENGTH_LONG).show();
				Selected_WebID = oldSelectedWid;
				Selected_SID = oldSelectedSid;
				SelectedListItemPosition = oldSelectedListItemPosition;
				setVariablesForSelectedSurah();
				if(mProgressDialog != null){
					mProgressDialog.dismiss();}
			}
		}
		/**
		 * Runs instead of onPostExecute once the task is cancelled, and restores the pick that was
		 * selected before the download started.
		 */
		protected void onCancelled()
		{
			Toast.makeText(getApplicationContext(),"Download Canceled", Toast.LENGTH_LONG).show();
			Selected_WebID = oldSelectedWid;
			Selected_SID = oldSelectedSid;
			SelectedListItemPosition = oldSelectedListItemPosition;
			setVariablesForSelectedSurah();
		}
	}
	
	/**
	 * Lists reciter names from Names with a picture read from each reciter's folder.
	 */
	public class RecitersAdapter extends BaseAdapter {
		
	    // references to our images
	    private Integer[] mThumbIds = {
	            R.drawable.audionotdownloaded, R.drawable.audiodownloaded
	    };

	    private LayoutInflater mInflater;
		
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

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	
		        final ViewHolder holder;
		        
		        if(convertView == null){
		        convertView = mInflater.inflate(R.layout.listofrecitersdialoglst_item, null);
		        
		        holder = new ViewHolder();
		        holder.picIcon = (ImageView) convertView.findViewById(R.id.listofrecitersdialogpic); 
		        holder.recterName = (TextView) convertView.findViewById(R.id.listofrecitersdialogname);

		        convertView.setTag(holder);
		       }
		       else{
		    	   holder = (ViewHolder) convertView.getTag();
		       }
		       
		       holder.recterName.setText(Names.get(position));
		        
		       // The reciter picture is read from <files>/calderix/<name>/<name>.jpg. A missing
		       // file decodes to null and clears the image.
		       String path = getExternalFilesDir(null).toString() + "/calderix/"+ Names.get(position) + "/" + Names.get(position) + ".jpg";
			   Bitmap reciterPic = BitmapFactory.decodeFile(path);
		       
		       holder.picIcon.setImageBitmap(reciterPic);
		       
		        return convertView;
		    }
		    
		    class ViewHolder{
		       	TextView recterName;
		       	ImageView picIcon;
		       }
		}
	
	/**
	 * Its only effect is onPreExecute showing the cancelable spinner on the UI thread;
	 * doInBackground returns at once and onPostExecute does nothing, so the dialog stays until
	 * onPrepared, the error listener, onBackPressed or its cancel listener closes it.
	 */
	class SpinningDialogAsyncTask extends AsyncTask<String, String, String> 
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progDailog = new ProgressDialog(ShowBookmarksActivity.this);
            progDailog.setMessage("Connecting to server..");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(true);
            progDailog.show();
            // Cancelling the spinner abandons the stream: the previous pick is restored and the
            // player stopped and reset so the pending prepare does not start playback.
            progDailog.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
		protected String doInBackground(String... aurl) 
		{
            return null;
		}
		
		@Override
		protected void onPostExecute(String unused) 
		{
			super.onPostExecute(unused);
		}
	}
		
	private class updateMediplayerProgressbarandtime extends AsyncTask<String, Integer, String> {

		/**
		 * Publishes the player position in a tight loop, which ends when the task is cancelled or
		 * the position equals the seek bar maximum exactly; that is why each restart site cancels
		 * the previous task first. An exception from the player, for example after it is released,
		 * ends the loop and is logged.
		 */
		@Override
		protected String doInBackground(String... sUrl) {
			
			try {
				  do{
					  publishProgress(mediaPlayer.getCurrentPosition());
						
					  if(isCancelled() || mediaPlayer.getCurrentPosition() == mSeekbar.getMax())
							{
								break;
							}
					  
				  }while(true);
				  
				} 
			catch (Exception e) {
				Log.e("log_tag","Error: "+e);
				}
			return "";
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			    super.onProgressUpdate(progress);
			    // Runs on the UI thread: the seek bar follows the position in milliseconds, and
			    // the text shows it in seconds, so 65000 ms is shown as 01:05.
			    mSeekbar.setProgress(progress[0]);	
		        
			    String time = surahDuration(mediaPlayer.getCurrentPosition()/1000);
		        currantTimeofSurah = (TextView)findViewById(R.id.surahmediabarcurranttime);
			    currantTimeofSurah.setText(time);
			    
		}
		
		@Override
		protected void onPostExecute(String result) {
			// After removal of bookmarks, the display is zeroed once when the task ends, and the
			// flag is cleared; onCancelled does the same when the task is stopped instead.
			if(allBookmarksDeleted){
		        mSeekbar.setProgress(0);
		        currantTimeofSurah = (TextView)findViewById(R.id.surahmediabarcurranttime); 
				currantTimeofSurah.setText("00:00");
				allBookmarksDeleted = false;
			}
		}
		protected void onCancelled()
		{
			if(allBookmarksDeleted){
		        mSeekbar.setProgress(0);
		        currantTimeofSurah = (TextView)findViewById(R.id.surahmediabarcurranttime); 
				currantTimeofSurah.setText("00:00");
				allBookmarksDeleted = false;
			}
		}
	}
}
