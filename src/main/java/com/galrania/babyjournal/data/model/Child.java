/*
 * Plain data holder for a child profile, with a name and an index constant for each column of the
 * Child table so other code can build values and read cursors by position. It also keeps one
 * running entry id for each timed activity: breastfeeding, pumping, bottle feeding and sleep. Each
 * of the four starts at -1. toString and toStringNoProfileTime give text forms of the profile.
 */
package com.galrania.babyjournal.data.model;

import java.util.Date;

public class Child {
	

	private String firstname;
	private String lastname;
	private Gender gender;
	private String photo;
	private int id;
	private String guid;
	/**
	 * Ids of the running entries, one per type; the no-argument constructor sets all four to -1.
	 */
	private long runningBreastfeedEntryID;
	private long runningPumpingEntryID;
	private long runningBottleFeedingEntryID;
	private long runningSleepEntryID;
	private Date profiletime;
	private Date birthDate;
	
	/**
	 * Each *_COLUMN_INDEX is the column's position in the Child table: id 0, guid 1, birthdate 2,
	 * firstname 3, gender 4, lastname 5, profiletime 6, then the four running ids at 7 to 10.
	 * Reading a cursor by these indexes needs its columns in that order.
	 */
	public static final String TABLE_NAME = "Child";
	public static final String ID_COLUMN_NAME = "id";
	public static final int ID_COLUMN_INDEX = 0;
	public static final String GUID_COLUMN_NAME = "guid";
	public static final int GUID_COLUMN_INDEX = 1;
	public static final String RUNNING_BREASTFEEDING_ID_COLUMN_NAME = "runningbreastfeedid";
	public static final int RUNNING_BREASTFEEDING_ID_COLUMN_INDEX = 7;
	public static final String RUNNING_PUMPING_ID_COLUMN_NAME = "runningpumpingid";
	public static final int RUNNING_PUMPING_ID_COLUMN_INDEX = 8;
	public static final String RUNNING_BOTTLE_ID_COLUMN_NAME = "runningbottleid";
	public static final int RUNNING_BOTTLE_ID_COLUMN_INDEX = 9;
	public static final String RUNNING_SLEEP_ID_COLUMN_NAME = "runningsleepid";
	public static final int RUNNING_SLEEP_ID_COLUMN_INDEX = 10;
	public static final String PROFILETIME_COLUMN_NAME = "profiletime";
	public static final int PROFILETIME_COLUMN_INDEX = 6;
	public static final String FIRSTNAME_COLUMN_NAME = "firstname";
	public static final int FIRSTNAME_COLUMN_INDEX = 3;
	public static final String LASTNAME_COLUMN_NAME = "lastname";
	public static final int LASTNAME_COLUMN_INDEX = 5;
	public static final String GENDER_COLUMN_NAME = "gender";
	public static final int GENDER_COLUMN_INDEX = 4;
	public static final String BIRTHDATE_COLUMN_NAME = "birthdate";
	public static final int BIRTHDATE_COLUMN_INDEX = 2;
	
	/**
	 * The running ids start at -1, the same value JournalEntry uses for an entry with no database
	 * id yet; the other fields stay null or zero until they are set.
	 */
	public Child(){
		this.runningBreastfeedEntryID = -1;
		this.runningPumpingEntryID = -1;
		this.runningBottleFeedingEntryID = -1;
		this.runningSleepEntryID = -1;
	}

	public enum Gender{
		MALE,
		FEMALE,
		UNDETERMINED
	}
	
	public Date getBirthDate() {
		return birthDate;
	}
	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}
	public String getFirstname() {
		return firstname;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public String getLastname() {
		return lastname;
	}
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
	public Gender getGender() {
		return gender;
	}
	public void setGender(Gender gender) {
		this.gender = gender;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public Date getProfiletime() {
		return profiletime;
	}

	public void setProfiletime(Date profiletime) {
		this.profiletime = profiletime;
	}

	public void setRunningBreastfeedEntryID(long runningBreastfeedEntryID) {
		this.runningBreastfeedEntryID = runningBreastfeedEntryID;
	}

	public long getRunningBreastfeedEntryID() {
		return runningBreastfeedEntryID;
	}
	
	public long getRunningPumpingEntryID() {
		return runningPumpingEntryID;
	}

	public void setRunningPumpingEntryID(long runningPumpingEntryID) {
		this.runningPumpingEntryID = runningPumpingEntryID;
	}

	public long getRunningBottleFeedingEntryID() {
		return runningBottleFeedingEntryID;
	}

	public void setRunningBottleFeedingEntryID(long runningBottleFeedingEntryID) {
		this.runningBottleFeedingEntryID = runningBottleFeedingEntryID;
	}

	public long getRunningSleepEntryID() {
		return runningSleepEntryID;
	}

	public void setRunningSleepEntryID(long runningSleepEntryID) {
		this.runningSleepEntryID = runningSleepEntryID;
	}
	
	
	/**
	 * Short form holding only the first name, so unlike toString it needs no date or gender to be
	 * set.
	 */
	public String toStringNoProfileTime(){
		return " First Name: "+ this.getFirstname();
		
	}
	/**
	 * Calls toString on the birth date, the profile time and the gender, so all three must be
	 * non-null. The name, photo and guid may be null and then print as "null".
	 */
	public String toString(){
		return "Birthdate: "+this.getBirthDate().toString() +
				" ProfileTime: "+ this.getProfiletime().toString() +
				" First Name: " + this.getFirstname() +
				" Last Name: " + this.getLastname() +
				" Gender: " + this.getGender().toString() +
				" Photo: " + this.getPhoto() +
				" GUID: " + this.getGuid() +
				" ID: " + this.getId()+
				" PumpingID: " + this.getRunningPumpingEntryID() +
				" BottleID: " + this.getRunningBottleFeedingEntryID() +
				" SleepID: " + this.getRunningSleepEntryID();
	}
}
