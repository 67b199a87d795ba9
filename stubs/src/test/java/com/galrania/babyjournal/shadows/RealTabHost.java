package com.galrania.babyjournal.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in ShadowTabHost is a fake: addTab() only records the spec (no indicator
 * in the TabWidget) and setContent(Intent) never launches the activity. Registering this empty
 * shadow in robolectric.properties replaces it, so the real android.widget.TabHost code runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {}
