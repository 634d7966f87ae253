/*
 * Holds one reminder's stored fields as they come from Project_Application.findAllAlaram, for the
 * list screen and its adapter to read. The id, strings, hour, minute and flags start at 0, empty
 * or false, while created_on and lastexecutedon start null. Every getter and setter only reads or
 * assigns its field, with no checks.
 */
package com.calderix.alaram;

public class ReminderModelClass {
	Integer id=0;
	String label="";
	/**
	 * Hour and minute are kept as separate numbers and joined as "hour:minute" only when copied
	 * into preferences for editing.
	 */
	Integer time_hour=0;
	Integer time_min=0;
	Boolean status=false;
	/**
	 * A comma-separated list of day abbreviations. The list adapter compares it exactly with
	 * "Mon,Tue,Wed,Thu,Fri,Sat,Sun".
	 */
	String repeat_days="";
	Boolean vibrate=false;
	String ringtone="";
	Long created_on;
	Long lastexecutedon;
	
	public Integer getReminderId(){return id;}
	public String getReminderLabel(){return label;}
	public Integer getReminderHour(){return time_hour;}
	public Integer getReminderMin(){return time_min;}
	public Boolean getReminderStatus(){return status;}
	public String getReminderRepeat_days(){return repeat_days;}
	public Boolean getReminderVibrate(){return vibrate;}
	public String getReminderRingTone(){return ringtone;}
	public Long getReminderCreatedOn(){return created_on;}
	public Long getReminderLastExecutedOn(){return lastexecutedon;}
	
	public void setReminderId(Integer id){this.id=id;}
	public void setReminderLabel(String label){this.label=label;}
	public void setReminderHour(Integer time_hour){this.time_hour=time_hour;}
	public void setReminderMin(Integer time_min){this.time_min=time_min;}
	public void setReminderStatus(Boolean status){this.status=status;}
	public void setReminderRepeat_days(String repeat_days){this.repeat_days=repeat_days;}
	public void setReminderVibrate(Boolean vibrate){this.vibrate=vibrate;}
	public void setReminderRingTone(String ringTone){this.ringtone=ringTone;}
	public void setReminderCreatedOn(Long created_on){this.created_on=created_on;}
	public void setReminderLastExecutedOn(Long lastexecutedon){this.lastexecutedon=lastexecutedon;}
	
	
}
