/*
 * Shows a splash screen, prepares a local SQLite database, and then hands over to NetworkActivity.
 * onCreate posts a fade-in. Three seconds later startProgram runs on the main thread. It creates
 * the tables, seeds the surahs and app_source tables if they are empty, and calls
 * NetworkActivity.loadAppSources. It then imports the reciters feed on a worker thread when a
 * network is active, or opens the next screen at once when none is. Every database helper reopens
 * the same database file into the shared mydb field, runs its statements and closes it again, so
 * no connection stays open between calls.
 */
package com.calderix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Table names, the database file name and the connectivity flags are static, so every instance of
 * this activity shares them.
 */
public class WelcomeActivity extends Activity{
    /**
     * Every helper below opens the database by this name, so all of them read and write one file.
     */
    private static String DBNAME = "listenquran.db";
    private static String TABLE1 = "recitations";
    private static String TABLE2 = "surahs";
    /**
     * Holds one row per reciter and surah, keyed by WEB_ID and S_ID, with download and bookmark
     * flags that start at 0.
     */
    private static String TABLE3 = "recitation_surahs";
	private static String TABLE4 = "versions";
	/**
	 * Set by updateConnectedFlags just before startProgram reads them, so a value left over from
	 * an earlier launch is overwritten first.
	 */
	private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;
    public static boolean refreshDisplay = true;
    /**
     * Points at whichever handler holds the pending runnable: first the one posting
     * startAnimation, then the one posting startProgram, so onDestroy clears the step still
     * waiting.
     */
    Handler mHandler ;
    /**
     * Reassigned by every helper and closed again before it returns, so it must not be used
     * outside a helper's own open/close pair.
     */
    SQLiteDatabase mydb;
    String initialData ="Subhan Allah:33:EMPTY,Alhamdulillah:33:EMPTY,Allah-o-Akbar:34:EMPTY,La ilaha ilallah:100:EMPTY,Rabighfirli warhamni:100:EMPTY,La Ilaha Illa Anta Subhanaka Inni Kuntu Minaz Zalimeen:100:EMPTY,SubhanAllahi wa biHamdihi SubhanAllahil adheem:100:EMPTY,Darood Ibrahimi:100:EMPTY,Surah Ikhlas:10:EMPTY,Surah Fatiha:10:EMPTY";
    Integer HandlerFlag =0;
    /**
     * Filled by the background import while it parses a feed, and emptied again before each source
     * is tried.
     */
    List<reciterInfo> listOfInstalledReciters = new ArrayList<reciterInfo>();
    /**
     * msg and image travel to the next screen as the "adMsg" and "adImage" extras with whatever
     * they hold then; here they start as empty strings.
     */
    String msg="";
    String image ="";
    /** The activity is being created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When the launch only brought an existing task forward, the splash closes itself, so no
        // layout, timer, database work or import starts.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finish();
            
        }
        else
        {
        setContentView(R.layout.welcomescreen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mHandler = new Handler();
        // The 10 ms delay lets onCreate return before the animation begins on the views just
        // inflated.
        mHandler.postDelayed(startAnimation, 10);
        }
    }

    /**
     * Applies one fade-in animation to both the image and the text, then schedules startProgram.
     * Database setup therefore begins about 3.01 seconds after onCreate.
     */
    private Runnable startAnimation = new Runnable () 
    {
    	public void run() {
    	ImageView iv = (ImageView)findViewById(R.id.imageView1);    	
    	TextView tv = (TextView)findViewById(R.id.textView1);    	
    	Animation fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        iv.startAnimation(fadein);
        tv.startAnimation(fadein);
        // Replacing the handler reference lets onDestroy remove startProgram; the earlier handler
        // has nothing left pending once this runnable is running.
        mHandler =new Handler();
        mHandler.postDelayed(startProgram,3000);  
    	}
    };
    
      
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving during the splash drops what it still had posted.
        if (mHandler != null) {
            // A null token removes every callback and message on this handler, so a startProgram
            // still waiting never runs against a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
      }

    /**
     * Runs on the main looper because the handler was created there, so all the database work and
     * the connectivity check happen before any screen change.
     */
    private Runnable startProgram = new Runnable () 
    {
    	public void run() {
    		
    		
           // The tables must exist before the checks below, which query them.
           createTable();
           // The 114 surah rows are written only when the surahs table has no row at all; an
           // existing table is left as it is.
           if(!checkIfSurahsInserted()){insertIntoSurahs();}
           // The built-in source list is written only when app_source is empty, so existing rows
           // are not replaced.
           if(!checkIfapp_sourcesInserted()){insertIntoapp_source();}
           // Called after the seeding so that app_source already has rows on a first run; the
           // import below iterates NetworkActivity.app_sources.
           NetworkActivity.loadAppSources(WelcomeActivity.this);
           // Both flags are refreshed immediately before the branch that reads them.
           updateConnectedFlags();
           // Online, the reciters feed is imported first and the main screen opens after it.
           // Offline, it opens at once with the reciters already stored.
           if (wifiConnected || mobileConnected) {
               // execute runs doInBackground on a worker thread and then onPostExecute on the main
               // thread, which opens the main screen whatever the import returned.
               new ImportReciters().execute();
           } else {
               openMainScreen();
           }
    	}
    };

    /**
     * Passes the two extras to NetworkActivity and then finishes, so pressing Back there does not
     * return to the splash.
     */
    private void openMainScreen()
    {
           final Intent intent1 = new Intent(WelcomeActivity.this, NetworkActivity.class);
    	   intent1.putExtra("adMsg", msg);
    	   intent1.putExtra("adImage", image);
    	   startActivity(intent1);           
    	   finish();
    }

    /**
     * Fetches the reciters feed from the first source that answers, then stores each reciter not
     * stored yet with its 114 recitation_surahs rows, in S_ID order. A source that fails, or whose
     * feed doesn't parse, gives way to the next; reciters already stored keep their rows.
     */
    private class ImportReciters extends AsyncTask<String, Void, String>
    {
        /**
         * Tries the sources in index order and stops at the first whose feed parses. For example,
         * if source 0 answers 404 it is skipped, and if source 1 throws while parsing the error is
         * logged. Source 2 then parses and its reciters are stored; any later source is never
         * contacted.
         */
        @Override
        protected String doInBackground(String... params)
        {
            for (int i = 0; i < NetworkActivity.app_sources.size(); i++)
            {
                try
                {
                    // The file name is appended directly to the stored source string. A source
                    // ending in a query parameter therefore receives "reciters.xml" as that
                    // parameter's value.
                    HttpURLConnection c = (HttpURLConnection) new URL(NetworkActivity.app_sources.get(i) + "reciters.xml").openConnection();
                    // getResponseCode opens the connection. Any status other than 200 moves on to
                    // the next source before the list is touched.
                    if (c.getResponseCode() != HttpURLConnection.HTTP_OK) { continue; }
                    // Clearing here keeps entries from a source that failed partway through its
                    // parse out of this source's list.
                    listOfInstalledReciters.clear();
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(c.getInputStream(), null);
                    reciterInfo reciter = null;
                    // Each event is checked before the name is used, so the null name of text and
                    // document events is never dereferenced. nextText moves the parser to the
                    // child's end tag, which parser.next then steps past. A child tag that appears
                    // outside a reciter element hits a null reciter; the resulting exception sends
                    // control to the next source.
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
                    {
                        String tag = parser.getName();
                        if (event == XmlPullParser.START_TAG && tag.equals("reciter")) { reciter = new reciterInfo(); }
                        else if (event == XmlPullParser.START_TAG && tag.equals("id")) { reciter.id = parser.nextText(); }
                        else if (event == XmlPullParser.START_TAG && tag.equals("person")) { reciter.person = parser.nextText(); }
                        else if (event == XmlPullParser.START_TAG && tag.equals("audio")) { reciter.audio = parser.nextText(); }
                        else if (event == XmlPullParser.START_TAG && tag.equals("personpic")) { reciter.personpic = parser.nextText(); }
                        else if (event == XmlPullParser.END_TAG && tag.equals("reciter")) { listOfInstalledReciters.add(reciter); }
                    }
                    // The connection is released once the whole feed has been read, before any
                    // database writes.
                    c.disconnect();
                    for (reciterInfo r : listOfInstalledReciters)
                    {
                        // A non-numeric id throws NumberFormatException. Reciters earlier in the
                        // list are already stored by then, and the next source skips them because
                        // of the WEB_ID check.
                        Integer webId = Integer.valueOf(r.id);
                        // Matching on WEB_ID makes the import repeatable: a reciter listed twice,
                        // or already stored on an earlier launch, is inserted only once, and its
                        // existing surah rows keep their flags.
                        if (!checkIfRecitationAvailable(webId))
                        {
                            insertIntoRecitations(webId, r.person, r.audio, 0, r.personpic);
                            // Writes S_ID 1 through 114 to match the surahs table, each with
                            // download and bookmark status 0. Every call reopens and closes the
                            // database, so one new reciter costs 115 opens.
                            for (int s = 1; s <= 114; s++) { insertIntoRec_Surahs(webId, s, 0, 0); }
                        }
                    }
                    // A successful parse ends the task even if the feed listed no reciters.
                    return "";
                }
                catch (Exception e)
                {
                    // The index identifies which source failed; the loop then continues with the
                    // next one.
                    Log.e("log_tag", "Reciters feed from source " + i + ": " + e);
                }
            }
            // Reached when every source failed or none exist. onPostExecute still opens the main
            // screen with whatever reciters were already stored.
            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            openMainScreen();
        }
    }
     
   /**
    * Holds the four text fields of one reciter element exactly as they appear in the feed; id is
    * converted to a number only when the reciter is stored.
    */
   public class reciterInfo
    { 
    	String id;
    	String person;
    	String audio;
    	String personpic;
    }
   
    // gets the most recent/greatest value of version_code installed in table versions
	  public Integer getLastInstalledVersionCode()
	  {
		  // Stays 0 if the query throws before a value is read.
		  Integer verCode = 0;
	     try
	      {         
		     mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		     // MAX always returns exactly one row, so moveToFirst succeeds even when the versions
		     // table is empty.
		     Cursor allrows = mydb.rawQuery("SELECT MAX(VER_CODE) FROM "+TABLE4, null);
	         if (allrows.moveToFirst()){verCode = allrows.getInt(0);}
	         allrows.close();
		     mydb.close();	
	      }
	      catch (Exception e)
	      {  
	          Toast.makeText(getApplicationContext(),"Error encountered.", Toast.LENGTH_SHORT);
	      }
		return verCode;
	  }
    
    
	   public void createTable()
      {
         try
          {         
    	     mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
    	     // R_ID is omitted by the insert and so is assigned by SQLite as the row id. IF NOT
    	     // EXISTS lets this run on every launch without disturbing existing rows.
    	     mydb.execSQL("CREATE TABLE IF  NOT EXISTS "+ TABLE1 + " (R_ID INTEGER PRIMARY KEY, WEB_ID INTEGER, PERSON_NAME TEXT, URL TEXT,DOWNLOAD_STATUS INTEGER, PIC_URL TEXT);");
    	     // The surahs table has no key, so repeated inserts would duplicate rows;
    	     // insertIntoSurahs clears the table first for that reason.
    	     mydb.execSQL("CREATE TABLE IF  NOT EXISTS "+TABLE2+" (S_ID INTEGER , S_NAME TEXT, PIC_NAME TEXT, AUDIO_NAME TEXT);");
    	     mydb.execSQL("CREATE TABLE IF  NOT EXISTS "+TABLE3+" (WEB_ID INTEGER, S_ID INTEGER, DOWNLOAD_STATUS INTEGER, BOOKMARK_STATUS INTEGER);");
    	     mydb.execSQL("CREATE TABLE IF  NOT EXISTS "+ TABLE4 + " (VER_ID INTEGER PRIMARY KEY, VER_CODE INTEGER);");
    	     mydb.execSQL("CREATE TABLE IF  NOT EXISTS app_source (Source_Id INTEGER PRIMARY KEY, SOURCE_URL TEXT);");
    	     
    	     mydb.close();	
          }
          catch (Exception e)
          {  
              Toast.makeText(getApplicationContext(),"Error in creating table", Toast.LENGTH_SHORT);
          }
      }
   
  /**
   * Drops only recitations, surahs and recitation_surahs, leaving versions and app_source in
   * place. None of the drops uses IF EXISTS, so the first missing table throws and skips the drops
   * after it.
   */
  public void dropTable()
  {
     try
      {         
	     mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
	     mydb.execSQL("DROP TABLE "+ TABLE1);
	     mydb.execSQL("DROP TABLE "+ TABLE2);
	     mydb.execSQL("DROP TABLE "+ TABLE3);
         mydb.close();	
      }
      catch (Exception e)
      {  
          Toast.makeText(getApplicationContext(),"Error encountered while dropping.", Toast.LENGTH_SHORT);
      }
  }

   public void insertIntoRecitations(Integer Web_Id,String Name, String Url, Integer Status, String Pic_Url)
         {
               try
                     {    
                      mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);        
                      // The values are bound as arguments, so names and URLs containing quotes are
                      // stored verbatim.
                      mydb.execSQL("INSERT INTO "+TABLE1+"(WEB_ID, PERSON_NAME, URL,DOWNLOAD_STATUS,PIC_URL) VALUES(?,?,?,?,?)", new Object[]{Web_Id, Name, Url, Status, Pic_Url});           
                      mydb.close();        
                   }     
                  catch (Exception e)    
                    {  
                        Toast.makeText(getApplicationContext(),"Error in inserting into table", Toast.LENGTH_SHORT);            
                       }
          }
   
   public void insertIntoVersions(Integer Ver_Code)
   {
         try
               {    
                mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);        
                // The code is concatenated into the SQL text, and VER_ID is assigned by SQLite
                // because it is left out.
                mydb.execSQL("INSERT INTO "+TABLE4+"( VER_CODE) VALUES("+ Ver_Code +")");           
                mydb.close();        
             }     
            catch (Exception e)    
              {  
                  Toast.makeText(getApplicationContext(),"Error in inserting into table", Toast.LENGTH_SHORT);            
                 }
    }
	  
  


   public void insertIntoSurahs()
   {
   try {
       mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);        
       // Deleting first guarantees exactly 114 rows, numbered 1 to 114, however many times this
       // runs.
       mydb.execSQL("DELETE FROM "+TABLE2);           
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(1,'Al-Fatiha','001.jpg','001.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(2,'Al-Baqarah','002.jpg','002.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(3,'Aal-e-Imran','003.jpg','003.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(4,'An-Nisa','004.jpg','004.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(5,'Al-Maeda','005.jpg','005.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(6,'Al-Anaam','006.jpg','006.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(7,'Al-Araf','007.jpg','007.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(8,'Al-Anfal','008.jpg','008.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(9,'At-Taubah','009.jpg','009.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(10,'Yunus','010.jpg','010.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(11,'Hud','011.jpg','011.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(12,'Yusuf','012.jpg','012.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(13,'Ar-Rad','013.jpg','013.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(14,'Ibrahim','014.jpg','014.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(15,'Al-Hijr','015.jpg','015.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(16,'An-Nahl','016.jpg','016.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(17,'Al-Isra','017.jpg','017.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(18,'Al-Kahf','018.jpg','018.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(19,'Maryam','019.jpg','019.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(20,'Taha','020.jpg','020.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(21,'Al-Anbiya','021.jpg','021.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(22,'Al-Hajj','022.jpg','022.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(23,'Al-Mumenoon','023.jpg','023.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(24,'An-Noor','024.jpg','024.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(25,'Al-Furqan','025.jpg','025.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(26,'Ash-Shuara','026.jpg','026.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(27,'An-Naml','027.jpg','027.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(28,'Al-Qasas','028.jpg','028.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(29,'Al-Ankaboot','029.jpg','029.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(30,'Ar-Room','030.jpg','030.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(31,'Luqman','031.jpg','031.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(32,'As-Sajda','032.jpg','032.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(33,'Al-Ahzab','033.jpg','033.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(34,'Saba','034.jpg','034.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(35,'Fatir','035.jpg','035.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(36,'Ya-seen','036.jpg','036.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(37,'As-Saaffat','037.jpg','037.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(38,'Sad','038.jpg','038.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(39,'Az-Zumar','039.jpg','039.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(40,'Ghafir','040.jpg','040.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(41,'Fussilat','041.jpg','041.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(42,'Ash-Shura','042.jpg','042.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(43,'Az-zukhruf','043.jpg','043.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(44,'Ad-Dukhan','044.jpg','044.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(45,'Al-Jathiya','045.jpg','045.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(46,'Al-Ahqaf','046.jpg','046.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(47,'Muhammad','047.jpg','047.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(48,'Al-Fath','048.jpg','048.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(49,'Al-Hujraat','049.jpg','049.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(50,'Qaf','050.jpg','050.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(51,'Adh-Dhariyat','051.jpg','051.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(52,'At-tur','052.jpg','052.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(53,'An-Najm','053.jpg','053.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(54,'Al-Qamar','054.jpg','054.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(55,'Al-Rahman','055.jpg','055.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(56,'Al-Waqia','056.jpg','056.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(57,'Al-Hadid','057.jpg','057.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(58,'Al-Mujadila','058.jpg','058.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(59,'Al-Hashr','059.jpg','059.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(60,'Al-Mumtahina','060.jpg','060.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(61,'As-Saff','061.jpg','061.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(62,'Al-Jumma','062.jpg','062.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(63,'Al-Munafiqoon','063.jpg','063.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(64,'At-Taghabun','064.jpg','064.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(65,'At-Talaq','065.jpg','065.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(66,'At-Tahrim','066.jpg','066.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(67,'Al-Mulk','067.jpg','067.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(68,'Al-Qalam','068.jpg','068.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(69,'Al-Haaqqa','069.jpg','069.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(70,'Al-Maarij','070.jpg','070.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(71,'Nuh','071.jpg','071.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(72,'Al-Jin','072.jpg','072.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(73,'Al-Muzzammil','073.jpg','073.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(74,'Al-Muddathir','074.jpg','074.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(75,'Al-Qiyama','075.jpg','075.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(76,'Al-Insan','076.jpg','076.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(77,'Al-Mursalat','077.jpg','077.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(78,'An-Naba','078.jpg','078.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(79,'An-Naziat','079.jpg','079.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(80,'Abasa','080.jpg','080.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(81,'At-Takwir','081.jpg','081.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(82,'Al-Infitar','082.jpg','082.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(83,'Al-Mutaffifin','083.jpg','083.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(84,'Al-Inshiqaq','084.jpg','084.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(85,'Al-Burooj','085.jpg','085.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(86,'At-Tariq','086.jpg','086.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(87,'Al-Ala','087.jpg','087.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(88,'Al-Ghashiya','088.jpg','088.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(89,'Al-Fajr','089.jpg','089.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(90,'Al-Balad','090.jpg','090.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(91,'Ash-Shams','091.jpg','091.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(92,'Al-Lail','092.jpg','092.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(93,'Ad-Dhuha','093.jpg','093.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(94,'Al-Inshirah','094.jpg','094.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(95,'At-Tin','095.jpg','095.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(96,'Al-Alaq','096.jpg','096.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(97,'Al-Qadr','097.jpg','097.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(98,'Al-Bayyina','098.jpg','098.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(99,'Al-Zalzala','099.jpg','099.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(100,'Al-Adiyat','100.jpg','100.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(101,'Al-Qaria','101.jpg','101.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(102,'Al-Takathur','102.jpg','102.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(103,'Al-Asr','103.jpg','103.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(104,'Al-Humaza','104.jpg','104.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(105,'Al-Fil','105.jpg','105.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(106,'Quraish','106.jpg','106.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(107,'Al-Maun','107.jpg','107.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(108,'Al-Kauther','108.jpg','108.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(109,'Al-Kafiroon','109.jpg','109.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(110,'Al-Nasr','110.jpg','110.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(111,'Al-Masadd','111.jpg','111.mp3')");   
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(112,'Al-Ikhlas','112.jpg','112.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(113,'Al-Falaq','113.jpg','113.mp3')");    
   	  mydb.execSQL("INSERT INTO "+TABLE2+" VALUES(114,'Al-Nas','114.jpg','114.mp3')"); 
   	  mydb.close();        

   	         }     
   	        catch (Exception e)    
   	          {  
   	              Toast.makeText(getApplicationContext(),"Error in inserting into table", Toast.LENGTH_SHORT);            
   	             }
    }
   
   public void insertIntoapp_source()
   {
         try
             {    
            	mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);    
            	// Clearing first keeps the fixed Source_Id values 1 to 3 from colliding with
            	// existing primary keys.
            	mydb.execSQL("DELETE FROM app_source");           
                mydb.execSQL("INSERT INTO app_source VALUES(1,'http://www.source-one.example/ListenQuran/get.php?u=')");
                mydb.execSQL("INSERT INTO app_source VALUES(2,'http://www.source-two.example/listen-quran/get.php?u=')"); 
                mydb.execSQL("INSERT INTO app_source VALUES(3,'https://dl.dropboxusercontent.com/u/00000000/Recitation/')");
                
                mydb.close();        
               }     
              catch (Exception e)    
                {  
                    Toast.makeText(getApplicationContext(),"Error in inserting into table", Toast.LENGTH_SHORT);            
                   }
  }
   
   public void insertIntoRec_Surahs(Integer Web_Id, Integer S_Id,Integer DownloadStatus, Integer BookmarkStatus)
         {
        try
              {    
               mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);        
               // All four values are integers concatenated into the SQL text; nothing here checks
               // for an existing row with the same WEB_ID and S_ID.
               mydb.execSQL("INSERT INTO "+TABLE3+"(WEB_ID, S_ID, DOWNLOAD_STATUS,BOOKMARK_STATUS) VALUES("+ Web_Id +","+S_Id+","+DownloadStatus+","+BookmarkStatus+")");           
               mydb.close();        
                 }     
                catch (Exception e)    
                  {  
                      Toast.makeText(getApplicationContext(),"Error in inserting into table", Toast.LENGTH_SHORT);            
                                               }
         }
   
   /**
    * Only the active network is considered, so at most one flag ends up true. A connected network
    * of another type, such as Ethernet, leaves both flags false, and startProgram then takes the
    * offline path.
    */
   private void updateConnectedFlags() 
   {
        ConnectivityManager connMgr = 
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) 
        {
        	wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } 
        else 
        {
        	wifiConnected = false;
            mobileConnected = false;
        }
     }   
   
   /**
    * A Web_Id of 0 asks whether any recitation is stored at all. Any other value asks for rows
    * with that WEB_ID. If the query throws, the method returns false.
    */
   public boolean checkIfRecitationAvailable(Integer Web_Id)
   {
	  boolean flag = false;
     try
      {            
         mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
         Cursor allrows;
         if (Web_Id==0)
         { allrows = mydb.rawQuery("SELECT * FROM "+ TABLE1 , null);}
         else {allrows = mydb.rawQuery("SELECT * FROM "+ TABLE1 +" where WEB_ID="+Web_Id, null);}
         if(allrows.getCount()>0){flag = true;}else {flag=false;}
	     allrows.close();
	     mydb.close();	
	    }
         catch (Exception e)
         {  
             Toast.makeText(getApplicationContext(),"Error encountered.", Toast.LENGTH_SHORT);
         }
     
	return flag;
	}
  
   /**
    * SELECT * returns columns in declared order, so index 2 is DOWNLOAD_STATUS. Only the value 1
    * counts as downloaded; a missing row, 0, or an error gives false.
    */
   public boolean checkIfSurahDownloaded(Integer Web_Id, Integer S_Id)
   {
	  boolean flag = false;
     try
      {            
	     mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
	     Cursor allrows = mydb.rawQuery("SELECT * FROM "+TABLE3+" where WEB_ID="+Web_Id+" and S_ID="+S_Id , null);// Starts the query
         if (allrows.moveToFirst())
          {     
           if(allrows.getInt(2)==1){flag = true;}else{flag=false;}       
          }
         allrows.close();
	     mydb.close();	
	    }
      catch (Exception e)
      {  
             Toast.makeText(getApplicationContext(),"Error encountered.", Toast.LENGTH_SHORT);
      }
     return flag;
	}
   
   /**
    * Any single row counts as seeded; the check does not verify that all 114 rows are present.
    */
   public boolean checkIfSurahsInserted()
   {
	  boolean flag = false;
     try
      {            
	     mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
	     Cursor allrows = mydb.rawQuery("SELECT * FROM "+TABLE2, null);// Starts the query
         // If the query throws, the method returns false, and startProgram then rewrites the whole
         // surahs table.
         if (allrows.moveToFirst())
          {     
           flag = true;     
          }
         allrows.close();
	     mydb.close();	
	    }
      catch (Exception e)
      {  
             Toast.makeText(getApplicationContext(),"Error encountered.", Toast.LENGTH_SHORT);
      }
     return flag;
	}
   
   /**
    * Returns true as soon as app_source holds any row; getCount here tests the same thing as
    * moveToFirst does above.
    */
   public boolean checkIfapp_sourcesInserted()
   {
	  boolean flag = false;
     try
      {            
	     mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
	     Cursor allrows = mydb.rawQuery("SELECT * FROM app_source", null);// Starts the query
         if (allrows.getCount()>0)
          {     
           flag = true;     
          }
         allrows.close();
	     mydb.close();	
	    }
      catch (Exception e)
      {  
             Toast.makeText(getApplicationContext(),"Error encountered.", Toast.LENGTH_SHORT);
      }
     return flag;
	}
   
   
   
   
}
