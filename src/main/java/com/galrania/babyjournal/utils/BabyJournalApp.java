/*
 * Keeps app-wide UI state in static fields. The state covers flags for managing journals and
 * trends, a flag for where a review screen was opened from, a screen type and entry id kept for
 * orientation changes, a selected date string and the current child index. Any code can read or
 * write these through the static accessors. The values last as long as the process and start as
 * false, 0 or null. The constructor runs when Android creates the Application and records that
 * instance for getInstance.
 */
package com.galrania.babyjournal.utils;

import android.app.Application;

public class BabyJournalApp extends Application {
	
	private static boolean isManageAllJournal = false;
	
	public static boolean isManageAllJournal() {
		return isManageAllJournal;
	}

	public static void setManageAllJournal(boolean isManageJournal) {
		BabyJournalApp.isManageAllJournal = isManageJournal;
	}

	public static boolean isManageAllTrends() {
		return isManageAllTrends;
	}

	public static void setManageAllTrends(boolean isManageAllTrends) {
		BabyJournalApp.isManageAllTrends = isManageAllTrends;
	}

	private static boolean isManageAllTrends = false;
	
	public static boolean isReviewScreenFromJournal() {
		return isReviewScreenFromJournal;
	}

	public static void setReviewScreenFromJournal(boolean isReviewScreen) {
		isReviewScreenFromJournal = isReviewScreen;
	}

	private static boolean isReviewScreenFromJournal = false;

	private static int orientationchange_screentype;
	
	public static long getOrientationchange_entryid() {
		return orientationchange_entryid;
	}

	public static void setOrientationchange_entryid(long orientationchange_entryid) {
		BabyJournalApp.orientationchange_entryid = orientationchange_entryid;
	}

	private static long orientationchange_entryid;


	public static int getOrientationchange_screentype(){
		return orientationchange_screentype;
	}
	
	public static void setOrientationchange_screentype(int orientationScreentype){
		orientationchange_screentype = orientationScreentype;
	}

	public static String getSelectedDate() {
		return selectedDate;
	}

	public static void setSelectedDate(String selectedDate) {
		BabyJournalApp.selectedDate = selectedDate;
	}

	private static String selectedDate;
	
	private static BabyJournalApp instance;
	private static int currentChildIndex;
	
	public BabyJournalApp() {
		instance = this;
	}
	
	public static int getCurrentChildIndex() {
		return currentChildIndex;
	}

	public static void setCurrentChildIndex(int currentChildIndex) {
		BabyJournalApp.currentChildIndex = currentChildIndex;
	}

	/**
	 * Returns null until Android has constructed the Application, because only the constructor
	 * assigns it.
	 */
	public static BabyJournalApp getInstance() {
		return instance;
	}
}
