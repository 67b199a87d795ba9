/*
 * Shared color values stored as packed ARGB ints built with Color.argb(alpha, red, green, blue).
 * They are grouped into font colors, graph line colors, snapshot graph and layout colors, and
 * diaper colors. As interface fields they are implicitly public static final, so implementing
 * classes can use the names unqualified.
 */
package com.galrania.babyjournal.utils;

import android.graphics.Color;

public interface ColorConstant {
	
	/**
	 * Every font color uses alpha 255, which makes it fully opaque.
	 */
	int LIGHTBROWNFONTCOLOR = Color.argb(255, 107, 85, 46);
	int ORANGEFONTCOLOR = Color.argb(255, 255, 110, 0);
	int DARKGRAYFONTCOLOR = Color.argb(255, 84, 87, 93) ;
	int LIGHTGRAYFONTCOLOR = Color.argb(255, 192, 192, 192);
	int LIGHTBLUEFONTCOLOR = Color.argb(255, 107, 85, 46);
	int DARKBLUEFONTCOLOR = Color.argb(255, 11, 79, 123);
	int WHITEFONTCOLOR = Color.argb(255, 255, 255, 255);
	int GREENFONTCOLOR = Color.argb(255, 53, 173, 50);
	int YELLOWFONTCOLOR = Color.argb(255, 214, 159, 12);
	int DARKYELLOWFONTCOLOR = Color.argb(255, 209, 134, 17);
	int TURQUOISEFONTCOLOR = Color.argb(255, 41, 196, 252);
	int BLACKFONTCOLOR = Color.argb(255, 0, 0, 0);
	
	/**
	 * Line colors for graph series, also fully opaque.
	 */
	int ORANGEGRAPHLINECOLOR = Color.argb(255, 243, 162, 21);
	int GREENGRAPHLINECOLOR = Color.argb(255, 95, 194, 95);
	int YELLOWGRAPHLINECOLOR = Color.argb(255, 217, 169, 43);
	int BLUEGRAPHLINECOLOR = Color.argb(255, 42, 130, 183);
	int WHITEGRAPHLINECOLOR = Color.argb(255, 255, 255, 255);
	
	/**
	 * Tick-mark and grid-line colors for the feeding and sleeping snapshot graphs, followed by a
	 * navigation bar color and a table cell border color.
	 */
	int SNAPSHOTFEEDINGGRAPHTICMARKCOLOR = Color.argb(255, 173, 142, 87);
	int SNAPSHOTFEEDINGGRAPHGRIDLINECOLOR = Color.argb(255, 204, 167, 102);
	int SNAPSHOTSLEEPINGGRAPHTICKMARKCOLOR = Color.argb(255, 113, 117, 125);
	int SNAPSHOTSLEEPINGGRAPHGRIDLINECOLOR = Color.argb(255, 152, 154, 157);
	int LIGHTBLUENAVIGATIONBARCOLOR = Color.argb(255, 68, 181, 236);
	int TABLECELLBORDERCOLOR = Color.argb(255, 165, 208, 225);
	
	/**
	 * Alpha 0 makes this value fully transparent, unlike every other constant here, which uses
	 * alpha 255.
	 */
	int DIAPER_COLOR_CLEAR = Color.argb(0, 0, 0, 0);
	int DIAPER_COLOR_BLACK = Color.argb(255, 0, 0, 0);
	int DIAPER_COLOR_GREENISHBLACK = Color.argb(255, 12, 52, 0);
	int DIAPER_COLOR_DARKBROWN = Color.argb(255, 62, 39, 13);
	int DIAPER_COLOR_REDSTREAKED = Color.argb(255, 134, 0, 0);
	int DIAPER_COLOR_BROWN = Color.argb(255, 113, 74, 31);
	int DIAPER_COLOR_GREENISHBROWN = Color.argb(255, 71, 76, 1);
	int DIAPER_COLOR_DARKGREEN = Color.argb(255, 11, 55, 0);
	int DIAPER_COLOR_BRIGHTGREEN = Color.argb(255, 48, 157, 0);
	int DIAPER_COLOR_PINKISHRED = Color.argb(255, 169, 47, 0);
	int DIAPER_COLOR_YELLOW = Color.argb(255, 166, 170, 0);
	int DIAPER_COLOR_TAN = Color.argb(255, 172, 150, 82);
}
