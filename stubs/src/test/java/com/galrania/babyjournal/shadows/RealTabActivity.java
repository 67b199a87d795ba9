package com.galrania.babyjournal.shadows;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's ShadowTabActivity: the real getTabHost()/getTabWidget() run. */
@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {}
