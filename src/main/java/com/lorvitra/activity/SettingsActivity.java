/*
 * Shows the app's preference screen and carries each change to where it is stored. The
 * notification and background switches are written as "1"/"0" to the database settings, and the
 * background and share-URL switches go to the MyPref shared preferences. The time entry opens a
 * managed time picker built in onCreateDialog. Its listener, timePickerListener, stores the chosen
 * time and sets a repeating AlarmManager alarm for AlarmReceiver. Each return from the stopped
 * state relaunches the screen.
 */
package com.lorvitra.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.TimePicker;

import com.lorvitra.AlarmReceiver;
import com.lorvitra.R;
import com.lorvitra.storage.DataBaseHelper;

import java.util.Calendar;

public class SettingsActivity  extends PreferenceActivity {
 
    
    /**
     * Id passed to showDialog; onCreateDialog builds the time picker only for this id.
     */
    static final int TIME_DIALOG_ID = 999;
    DataBaseHelper dataBaseHelper;
    PreferenceScreen preferenceScreen;
    Preference notify_me,time,background,about,privacy;
    private CheckBoxPreference shareURL;
    /**
     * Static, so one reference is shared by all instances; each onCreate sets it again.
     */
    private static SharedPreferences mSharedPreferences;
    private boolean pendingPublishReauthorization = false;
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    
    

	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         dataBaseHelper = new DataBaseHelper(this);
         dataBaseHelper.openDataBase(); 
         // The keys looked up below must be defined in this resource for the listeners to attach.
         addPreferencesFromResource(R.layout.settings);
         mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref",
 				MODE_PRIVATE);
         
         
         notify_me = findPreference("notify_me");
         time 	= findPreference("time");
         background = findPreference("background");
         shareURL = (CheckBoxPreference) findPreference("share_url");
         about = findPreference("about");
         privacy = findPreference("privacy");

         //Notify me at
         preferenceScreen = this.getPreferenceScreen();         
         notify_me.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
  			@Override
  			public boolean onPreferenceChange(Preference preference, Object newValue) {
  				
  				// newValue is compared with true to map the switch to "1" or "0"; returning true
  				// lets the preference store the new value.
  				if (newValue.equals(true)){
  					dataBaseHelper.updateSetting("notify_me", "1");	
  				}else{
  					dataBaseHelper.updateSetting("notify_me", "0");
  				} 
  				return true;
  			}
         	
         });
     
         
         time.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(TIME_DIALOG_ID);
				return true;
			}
		});
         	
	        //Show verses with background	
	        background.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
	 			@Override
	 			public boolean onPreferenceChange(Preference preference, Object newValue) {
	 				
	 				if(newValue.equals(true)){
	 					dataBaseHelper.updateSetting("background", "1");	
	 				}else{
	 					dataBaseHelper.updateSetting("background", "0");
	 				} 
	 				
	  				// Besides the database, the choice is mirrored into MyPref under
	  				// "show_background".
	  				SharedPreferences.Editor editor = mSharedPreferences.edit();
	  		
	 				if(newValue.equals(true)){
	 					editor.putBoolean("show_background",true);
	 				}else{
	 					editor.putBoolean("show_background",false);
	 				} 
	 				
	 				editor.commit();  // Very important
	 				
	 				return true;
	 			}
		            	
		      });
	         
	         
	       shareURL.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
		 			@Override
		 			public boolean onPreferenceChange(Preference preference, Object newValue) {
		 				
		  				// Share-URL goes only to MyPref, not to the database.
		  				SharedPreferences.Editor editor = mSharedPreferences.edit();
		  		
		 				if(newValue.equals(true)){
		 					editor.putBoolean("share_url",true);
		 				}else{
		 					editor.putBoolean("share_url",false);
		 				} 
		 				
		 				editor.commit();  // Very important
		 				
		 				return true;
		 			}
			            	
			      }); 

	       privacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(SettingsActivity.this,PrivacyPolicyActivity.class);
					startActivity(intent);
					// Returning false leaves the click to the preference's default handling after
					// the new screen starts.
					return false;
				}
			});
	       about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(SettingsActivity.this,AboutActivity.class);
					startActivity(intent);
					return false;
				}
			});    
         
	}
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        switch (id) {	       
	        case TIME_DIALOG_ID: 
	        		Calendar cal = Calendar.getInstance();
	        		// A stored alarmTime of 0 means no alarm has been set, so the picker starts at
	        		// the current time; otherwise it starts at the saved hour and minute. The
	        		// final false selects the 12-hour view. As a managed dialog it is built once
	        		// per activity instance and reused by later showDialog calls.
	        		if(mSharedPreferences.getLong("alarmTime", 0)!=0){
	        			cal.setTimeInMillis(mSharedPreferences.getLong("alarmTime",
	        					System.currentTimeMillis()));
	        		}
	        		
	        		int hour = cal.get(Calendar.HOUR_OF_DAY);
	        		int minute = cal.get(Calendar.MINUTE);
	        		return new TimePickerDialog(this,
		                    timePickerListener, hour, minute,
		                    false);
	        		
	        		
	        }
	        return null;
	    }
	 
	 private TimePickerDialog.OnTimeSetListener timePickerListener = 
	            new TimePickerDialog.OnTimeSetListener() {
	        public void onTimeSet(TimePicker view, int selectedHour,
	                int selectedMinute) {
	        	
	        	 Calendar calendar = Calendar.getInstance();
	     	    	 Intent myIntent = new Intent(SettingsActivity.this, AlarmReceiver.class);
	             // Request code 0 with the same intent yields the same PendingIntent each time, so
	             // setRepeating replaces the earlier alarm rather than adding another.
	             PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, myIntent, 0);
	             AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
	             
	             // Builds the next time at the chosen hour and minute, with seconds set to 0: today,
	             // or tomorrow when that time of day has passed.
	             calendar.setTimeInMillis(System.currentTimeMillis());
	             calendar.set(Calendar.HOUR_OF_DAY,selectedHour);
	     	     calendar.set(Calendar.MINUTE,selectedMinute);
	     	     calendar.set(Calendar.SECOND, 0);		
	     	     // Example: at 14:30, choosing 09:15 gives today 09:15:00, which has passed, so it
	     	     // moves to tomorrow; choosing 16:00 stays today.
	     	     if (calendar.getTimeInMillis() <= System.currentTimeMillis())
	     	         calendar.add(Calendar.DAY_OF_MONTH, 1);
	     	     SharedPreferences.Editor editor = mSharedPreferences.edit();
				 // alarmTime holds the first trigger, while hour and minute keep the chosen time
				 // of day.
				 editor.putLong("alarmTime",calendar.getTimeInMillis());
				 editor.putInt("hour",selectedHour);
				editor.putInt("minute", selectedMinute);
				editor.commit();
		          // Fires at the first trigger and then about every 24 hours, waking the device.
		          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
		        		  calendar.getTimeInMillis(),
		        		  AlarmManager.INTERVAL_DAY, 
		        		  pendingIntent);
	    }
	 };

	
    
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps the flag across recreation under PENDING_PUBLISH_KEY.
        bundle.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        dataBaseHelper.close();
    }
    
    @Override
   	    protected void onRestart(){
   	    	Log.e("restart", "restart");
			// Each time the activity returns from being stopped, it finishes and starts again from
			// its own intent, so the preference screen is rebuilt; NO_ANIMATION hides the swap.
			Intent intent = getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
			finish();
			startActivity(intent);
			
   	    	super.onRestart();
   	    }
   	    @Override
		protected void onResume() {
		   super.onResume();
		}
        
}
