/*
 * Lists the saved reminders and lets the user add, edit or delete them. Reminders are loaded from
 * Project_Application.findAllAlaram into listOfItems, and ImageAdapter draws each row from that
 * list. Adding and editing both write the reminder's fields into the default shared preferences,
 * then open PrefsActivity with request code 1. When it returns RESULT_OK, onActivityResult reads
 * the same keys back and inserts or updates a row, depending on selectedItemPosition. After every
 * insert, update or delete, the next reminder is recomputed from the current weekday and time, and
 * the list is reloaded.
 */
package com.calderix.alaram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calderix.Project_Application;
import com.calderix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class ReminderListActivity extends Activity{
	/**
	 * Comma-separated "listItems" value from the app preferences, which onResume splits into
	 * arrayOfItems and then copies into listOfTasbihs.
	 */
	String listOfItems_String;
	String[] arrayOfItems;
	ArrayList<String> listOfTasbihs;	
	/**
	 * Rows currently on screen. After each change this field is replaced by a fresh query result.
	 * The adapter reads the field on every call, so replacing it and calling notifyDataSetChanged
	 * is enough to refresh the list.
	 */
	ArrayList<ReminderModelClass> listOfItems;
	
	private ImageAdapter adapt;
	Button addreminder_button;
	/**
	 * Position in listOfItems of the reminder being acted on. The value -1 means PrefsActivity was
	 * opened to add a new reminder. It is set by addReminder, editReminder, the long-click
	 * listener and onCreateContextMenu.
	 */
	Integer selectedItemPosition;
	
	  @Override
	  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.setHeaderTitle("Options");
	    // The cast holds because the menu is registered on the ListView in onCreate. The row
	    // position is saved so onContextItemSelected can find the reminder after the menu closes.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    selectedItemPosition=info.position;
	    menu.add(Menu.NONE, MENU_EDIT, 0, "Edit Reminder");
	    menu.add(Menu.NONE, MENU_DELETE, 1, "Delete Reminder");
	  }
	  
	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
		  // Edit opens the same editor as a plain tap. Any item this menu did not add returns
		  // false, so other handlers can still process it.
		  if(item.getItemId()==MENU_EDIT)
		  {
			  editReminder(selectedItemPosition);
		  }
		  else if(item.getItemId()==MENU_DELETE)
		  {
			  ReminderModelClass r=listOfItems.get(selectedItemPosition);
			  // Deletion uses the reminder's database id, not its position in the list.
			  Project_Application.deleteAlaram(getApplicationContext(), r.getReminderId());
				//Resetting nextReminder
			  String currentDay=Project_Application.getWeekDay().toLowerCase();
			  Calendar c = Calendar.getInstance(); 
			  Integer currenthour =c.get(Calendar.HOUR_OF_DAY);
			  Integer currentmin=c.get(Calendar.MINUTE);
			  // The next reminder is recomputed from now, using the lowercased weekday name, the
			  // hour of day (0 to 23) and the minute, because the deleted reminder may have been
			  // the next one due.
			  Project_Application.findNextReminder(getApplicationContext(),currentDay, currenthour, currentmin, "true", 0L);

			  listOfItems.clear();
			  listOfItems=Project_Application.findAllAlaram(getApplicationContext());
			  adapt.notifyDataSetChanged();
			  addreminder_button.setEnabled(true);
		  }
		  else return false;
	    
	    return true;
	  }
	
	 //add reminder
	public void addReminder(View v)
	{
		// -1 tells onActivityResult to insert a new row instead of updating listOfItems at some
		// index.
		selectedItemPosition=-1;
	  Intent i = new Intent(ReminderListActivity.this, PrefsActivity.class);
	  
	  // PrefsActivity gets its starting values through the default shared preferences, not through
	  // intent extras. Each key is committed synchronously before the activity starts. The time is
	  // joined without padding, so 9:05 is stored as "9:5". onActivityResult splits it on ":" and
	  // parses it back to 9 and 5.
	  SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	  Calendar c = Calendar.getInstance(); 
	  Integer currenthour =c.get(Calendar.HOUR_OF_DAY);
	  Integer currentmin=c.get(Calendar.MINUTE);
	  pref.edit().putString("addOrEdit","add").commit();
	  pref.edit().putString("time",currenthour+":"+currentmin).commit();
	  pref.edit().putBoolean("isAlaramOn", true).commit();
	  // All seven days, written in the exact form that ImageAdapter compares against to show
	  // "Every Day".
	  pref.edit().putString("repeat","Mon,Tue,Wed,Thu,Fri,Sat,Sun").commit();
	  pref.edit().putBoolean("vibrate", true).commit();
	  pref.edit().putString("ringtone","").commit();
	  pref.edit().putString("label", "Listen Quran").commit();
	  
	  i.putExtra("isFromReminderListActivity", true);
	  startActivityForResult(i,1);
	}
	
	
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation does not recreate the activity while
        // PrefsActivity is pending.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_reminder);
        adView = (AdView) this.findViewById(R.id.adView);
    	AdRequest adRequest = new AdRequest.Builder()
			.build();
		
		adView.loadAd(adRequest);
    	// The ad view is shown only once an ad has loaded and is removed from layout if loading
    	// fails.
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
        
        
        addreminder_button=(Button)findViewById(R.id.addreminder_button);
        //Populating a listview with alarams from DataBase
        listOfItems=Project_Application.findAllAlaram(getApplicationContext());
        
  	    ListView listview = (ListView) findViewById(R.id.listView);
        adapt=new ImageAdapter(ReminderListActivity.this);
        listview.setAdapter(adapt);
        // Registering the list lets a long press open the Edit and Delete menu built in
        // onCreateContextMenu.
        registerForContextMenu(listview);
        
        // This is called when item in list is clicked
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        		editReminder(position);
        	 }
		});
        
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v,int position, long arg3) {
				selectedItemPosition=position;
				// Returning false leaves the long press unconsumed, so the context menu still
				// opens after the position is recorded.
				return false;
			}
		});
      }

    
    // show alaram reminder in prefs activity for editing
    void editReminder(Integer position)
    {
    	selectedItemPosition=position;
    	// The position comes from a tap or from the context menu, and it stays in
    	// selectedItemPosition so onActivityResult updates the same row.
    	ReminderModelClass r=listOfItems.get(selectedItemPosition);
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	if(r!=null)
    	{
    		Integer currenthour =r.getReminderHour();
    		Integer currentmin=r.getReminderMin();
    		// Uses the same unpadded "hour:minute" form as addReminder, for example 14 and 7
    		// become "14:7".
    		pref.edit().putString("time",currenthour+":"+currentmin).commit();
    		pref.edit().putBoolean("isAlaramOn", r.getReminderStatus()).commit();
    		pref.edit().putString("repeat",r.getReminderRepeat_days()).commit();
    		pref.edit().putBoolean("vibrate", r.getReminderVibrate()).commit();
    		pref.edit().putString("ringtone",r.getReminderRingTone()).commit();
    		pref.edit().putString("label", r.getReminderLabel()).commit();
    		pref.edit().commit();
    		pref.edit().putString("addOrEdit","edit").commit();
    		String tempRepeat_days=pref.getString("repeat","");
    		// A stored repeat value that contains a colon is cleared to an empty string before the
    		// editor opens.
    		if(tempRepeat_days.contains(":")) {tempRepeat_days="";}
    		pref.edit().putString("repeat",tempRepeat_days).commit();
    		
    		  Intent i = new Intent(ReminderListActivity.this, PrefsActivity.class);
    		  startActivityForResult(i,1);
    	}
    	
    }
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
		// Only RESULT_OK with request code 1 saves anything. Any other result leaves the database
		// and the list unchanged.
		if(resultCode==Activity.RESULT_OK)
		{
		  switch(requestCode)
		  {
		   case 1:
		    //Updating database
		    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		    
		    // The on/off status and vibrate flags are passed to the database as the strings "true"
		    // or "false".
		    String status=String.valueOf(pref.getBoolean("isAlaramOn", true));
	    	String repeat_days=pref.getString("repeat","");
	    	String vibrate=String.valueOf(pref.getBoolean("vibrate", true));
	    	String ringtone=pref.getString("ringtone","");
	    	// The value must have the form hour:minute, as written by addReminder or editReminder.
	    	// For example, "14:30" gives 14 and 30, and the fallback "00:00" gives 0 and 0.
	    	String time[] = pref.getString("time", "00:00").split(":");
	    	String label=pref.getString("label","new Tasbih");
	    	Integer time_hour=Integer.parseInt(time[0]);
	    	Integer time_min=Integer.parseInt(time[1]);
	    	Calendar c = Calendar.getInstance(); 
	    	// created_on is used only when inserting; a new row also starts with a last-executed
	    	// time of 0.
	    	Long created_on=c.getTimeInMillis();
	    	Long last_executed_on=0L;
        
        //if performing edit
        if(selectedItemPosition!=-1)
        {
        	// Edit path: selectedItemPosition still points at the row that editReminder opened.
        	// The update passes 0L as the row's last-executed time.
        	ReminderModelClass r=listOfItems.get(selectedItemPosition);
        	//updating a previously added line in db
        	Project_Application.updateAlaram(getApplicationContext(), r.getReminderId(),label, time_hour, time_min, status, repeat_days, vibrate, ringtone, 0L);
        }
        else //if adding a new reminder
        {
      	//adding a new line in db
         Project_Application.insertIntoAlaram(getApplicationContext(), label, time_hour, time_min, status, repeat_days, vibrate, ringtone, created_on, last_executed_on);
        }
        
	    	//Resetting nextReminder
        String currentDay=Project_Application.getWeekDay().toLowerCase();
        // Reuses the Calendar taken before the database write, so the next reminder is computed
        // from the moment the result arrived.
        Integer currenthour =c.get(Calendar.HOUR_OF_DAY);
        Integer currentmin=c.get(Calendar.MINUTE);
         
        Project_Application.findNextReminder(getApplicationContext(),currentDay, currenthour, currentmin, "true", 0L);
       
        listOfItems.clear();
        listOfItems=Project_Application.findAllAlaram(getApplicationContext());
        adapt.notifyDataSetChanged();
        
		  }
		}
		
	}
	  
	    /**
	     * Row identity comes only from the list position; getItem and getItemId return fixed
	     * values.
	     */
	    public class ImageAdapter extends BaseAdapter {
	        private LayoutInflater mInflater;

	        public ImageAdapter(Context c) {
	            mInflater = LayoutInflater.from(c);
	        }

	        public int getCount() {
	            return listOfItems.size();
	        }

	        public Object getItem(int position) {
	            return "";
	        }

	        public long getItemId(int position) {
	            return 0;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	            final ViewHolder holder;
	            // Inflates a row only when no recycled view is offered. The four child views are
	            // cached in a ViewHolder stored as the view's tag, so recycled rows skip
	            // findViewById.
	            if (convertView == null) {
	                convertView = mInflater.inflate(R.layout.list_item_reminder, null);
	                holder = new ViewHolder();
	                holder.alaramImage = (ImageView) convertView.findViewById(R.id.alaramImage);
	                holder.alaramtime = (TextView) convertView.findViewById(R.id.alaramtime);
	                holder.alaramlabel = (TextView) convertView.findViewById(R.id.alaramlabel);
	                holder.alaramrepeat = (TextView) convertView.findViewById(R.id.alaramrepeat);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            
	            // Displayed time text comes from Project_Application.getFormatedTime, given the
	            // stored hour and minute.
	            holder.alaramtime.setText(Project_Application.getFormatedTime(listOfItems.get(position).getReminderHour(), listOfItems.get(position).getReminderMin()));
	            holder.alaramlabel.setText(listOfItems.get(position).getReminderLabel());
	            holder.alaramrepeat.setText(listOfItems.get(position).getReminderRepeat_days());
	            
	            // Only an exact match on the full seven-day string shows "Every Day". Any other
	            // set of days, including the same days in another order, is shown as stored.
	            if(listOfItems.get(position).getReminderRepeat_days().equals("Mon,Tue,Wed,Thu,Fri,Sat,Sun"))
	            	holder.alaramrepeat.setText("Every Day");
	            else
	            	holder.alaramrepeat.setText(listOfItems.get(position).getReminderRepeat_days());
	            
	            // The icon reflects whether the reminder is switched on.
	            if(listOfItems.get(position).getReminderStatus())
	            {
		            holder.alaramImage.setImageResource(R.drawable.alaram_on);
	            }
	            else
	            {
		            holder.alaramImage.setImageResource(R.drawable.alaram_off);
	            }
	            return convertView;
	        }

	        class ViewHolder {
	        	ImageView alaramImage;
	        	TextView alaramtime;
	        	TextView alaramlabel;
	        	TextView alaramrepeat;
	        }
	    }
	    
	    
	/**
	 * These ids are used both when adding the menu items and when matching the chosen item in
	 * onContextItemSelected.
	 */
	private static final int MENU_EDIT = 0;
	private static final int MENU_DELETE = 1;
	AdView adView;
	String info;
	
	@Override
    protected void onResume() {
      super.onResume();
      //fetching list of tasbihs from preferences
  	  listOfItems_String=Project_Application.app_prefs.getString("listItems","");
  	  // An empty preference value still produces a one-element list holding "", because splitting
  	  // an empty string returns one empty element.
  	  arrayOfItems= listOfItems_String.split(",");
  	  listOfTasbihs = new ArrayList<String>(Arrays.asList(arrayOfItems));  
    }
	
	  private boolean isNetworkConnected() {
	      ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Activity.CONNECTIVITY_SERVICE);
	      NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	      // Returns false when there is no active network, because getActiveNetworkInfo then
	      // returns null.
	      return (networkInfo != null && networkInfo.isConnected());
	  }
	  
      @Override
      public void onStart() {
        super.onStart();
        // Analytics start and stop are paired with onStart and onStop so each visible session is
        // tracked.
        EasyTracker.getInstance(this).activityStart(this);
      }

      @Override
      public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
      }
 	 public void share(View v)
 	 {
 		// Sharing is handed entirely to Project_Application.share, with this activity as the
 		// context.
 		Project_Application.share(this);
 	 }
}
