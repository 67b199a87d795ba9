/*
 * Declares an empty activity with no layout or behavior.
 */
package com.galrania.babyjournal.activity.profile;

import android.app.Activity;

public class ProfilePhotoEntryActivity extends Activity {
}
