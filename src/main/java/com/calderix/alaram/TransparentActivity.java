/*
 * Alarm screen raised when a reminder fires. It turns the screen on, shows over the lock screen
 * and disables the keyguard. It then starts vibration if the "isvibrate" extra is set and plays a
 * sound taken from the "ringtone" preference. A dialog that cannot be cancelled keeps the alarm
 * going until its button is pressed. The button stops vibration and sound, re-enables the
 * keyguard, finishes this activity and opens NetworkActivity.
 */
package com.calderix.alaram;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calderix.NetworkActivity;
import com.calderix.R;

import java.io.File;

public class TransparentActivity extends Activity {
	Dialog customDialog;
	String tasbihtime;
	String tasbihsound;
	Boolean isVibrate;
	/**
	 * Kept as a field so the dialog button can re-enable the same keyguard lock that onCreate
	 * disabled.
	 */
	KeyguardManager.KeyguardLock mLock;
	ComonFunctions cf=new ComonFunctions();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Window window = getWindow();
	window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	
	KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
	mLock = keyguardManager.newKeyguardLock("Unlock");
	mLock.disableKeyguard();
	tasbihtime=getIntent().getStringExtra("tasbihtime");
	tasbihsound=getIntent().getStringExtra("tasbihsound");
	isVibrate=getIntent().getBooleanExtra("isvibrate",false);
	
	//starting vibration
	long []patern={300,300};
	// Vibrates in a repeating pattern of 300 ms off, then 300 ms on, passed to ComonFunctions.
	if(isVibrate){cf.start_vibrate(patern,getApplicationContext());}
	
	//playing ringtone
	Uri ringtoneUri;
	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	String tone=pref.getString("ringtone", "");
	// An empty value or "default" selects the system default ringtone. Any other value is treated
	// as a file path.
	if(tone.equals("")||tone.equals("default"))
	{
	ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	}
	else
	{
		ringtoneUri=Uri.fromFile(new File(tone));
	}
	
	// If the system has no default ringtone, getDefaultUri returns null and the bundled raw
	// resource s1 is played instead.
	if(ringtoneUri!=null)
	{
	cf.play_Audio(ringtoneUri , 0,true,getApplicationContext());
	}
	else
	{
	cf.play_Audio(null, R.raw.s1,true,getApplicationContext());
	}
	
	//showing dialog whose button stops the alarm and closes the activity
	showCustomDialog(TransparentActivity.this,"Listen Quran","Its time to Listen Quran. ",tasbihtime,2);
	}
	
	
	/**
	 * Dialog mode: 2 enlarges the detail text to size 22. Both 1 and 2 open NetworkActivity after
	 * the alarm is dismissed.
	 */
	Integer action=1;
	
	public void showCustomDialog(Activity act,String title,String msgToShow,String msgDetail,Integer flag)
	{
			
			customDialog = new Dialog(act,R.style.customDialogTheme);
			// Cannot be cancelled, so Back or an outside tap cannot close the dialog while sound
			// and vibration keep running.
			customDialog.setCancelable(false);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.setContentView(R.layout.custom_dialog_message);
			
			//flag
			action=flag;
			
		    TextView titleTxt=(TextView) customDialog.findViewById(R.id.customDialog_titleText);
		    // An empty title keeps the title text from the layout. The detail body is made visible
		    // only when msgDetail is not empty.
		    if(!title.equals(""))
		    {
		    	titleTxt.setText(title);
		    }
		    TextView text = (TextView) customDialog.findViewById(R.id.customDialog_msgText);
	    	text.setText(msgToShow);
	    	if(!msgDetail.equals(""))
	    	{
		    	TextView body=(TextView) customDialog.findViewById(R.id.customDialog_msgBody);
		    	body.setVisibility(View.VISIBLE);
		    	body.setText(msgDetail);
		    	if(action==2)
		    	{body.setTextSize(22);}
	    	}
	    	Button bt=(Button)customDialog.findViewById(R.id.customDialog_okBtn);
	    	bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order on press: close the dialog, stop vibration and sound, restore the
					// keyguard, finish, then start NetworkActivity. Any action value other than 1
					// or 2 starts nothing.
					customDialog.dismiss();
					
					//Stopping vibration
					cf.stop_vibrate(getApplicationContext());
					
					//stopping alarm sound
					cf.stop_Audio();
					// The lock screen that onCreate disabled is turned back on.
					mLock.reenableKeyguard();
					finish();
					
					if(action==2)
					{
						Intent i = new Intent(TransparentActivity.this, NetworkActivity.class);
						startActivity(i);
					}
					else if(action==1)
					{
					Intent i = new Intent(TransparentActivity.this,NetworkActivity.class);
					startActivity(i);
					}
				}
			});
		
	    	customDialog.show();
		
	}
}
