/*
 * Callback interface for reporting that a trends entry was deleted.
 */
package com.galrania.babyjournal.activity.trends;

public interface TrendsDeleteEntryListener { 
    public void onDeleteEntry(); 
}
