/*
 * Resolves thirteen background colors and thirteen text colors from the current theme into static
 * lists, then returns them by position with wrap-around. initColors must run before any lookup,
 * since the lookups only read the lists and get throws on an empty list. All four lookups use the
 * same wrap arithmetic over their own list.
 */
package com.drarotro.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.drarotro.R;

import java.util.ArrayList;
import java.util.List;

public class ColorsPalette {
	
	/**
	 * Holds entries 0 to 12 in attribute order 01 to 13; being public and static, every caller
	 * shares this one list, which initColors rebuilds.
	 */
	public static List<Integer> colors = new ArrayList<Integer>();
	public static List<Integer> textColors = new ArrayList<Integer>();
	
	private static List<Integer> colorsAddNavLight = new ArrayList<Integer>();
	private static List<Integer> colorsAddNavDark = new ArrayList<Integer>();

	
	public static void initColors(Context context) {
		int resId;
		// One TypedValue is reused for every attribute; each data int is copied into a list before
		// the next resolve overwrites it.
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = context.getTheme();
		// Clearing first makes a repeat call, such as after a theme change, replace the entries
		// instead of appending a second set, so index 0 stays tied to attribute 01.
		colors.clear();
		textColors.clear();
		// colors_paletee_01
		resId = R.attr.indx_colors_paletee_01;
		// resolveRefs is true, so a reference is followed through to the final color value; the
		// boolean result is ignored, so an attribute the theme lacks adds whatever typedValue last
		// held.
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_02
		resId = R.attr.indx_colors_paletee_02;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_03
		resId = R.attr.indx_colors_paletee_03;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_04
		resId = R.attr.indx_colors_paletee_04;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_05
		resId = R.attr.indx_colors_paletee_05;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_06
		resId = R.attr.indx_colors_paletee_06;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_07
		resId = R.attr.indx_colors_paletee_07;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_08
		resId = R.attr.indx_colors_paletee_08;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_09
		resId = R.attr.indx_colors_paletee_09;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_10
		resId = R.attr.indx_colors_paletee_10;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_11
		resId = R.attr.indx_colors_paletee_11;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_12
		resId = R.attr.indx_colors_paletee_12;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		// colors_paletee_13
		resId = R.attr.indx_colors_paletee_13;
		theme.resolveAttribute(resId, typedValue, true);
		colors.add(typedValue.data);
		
		
		
		// text_colors_paletee_01
		resId = R.attr.indx_text_colors_paletee_01;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_02
		resId = R.attr.indx_text_colors_paletee_02;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_03
		resId = R.attr.indx_text_colors_paletee_03;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_04
		resId = R.attr.indx_text_colors_paletee_04;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_05
		resId = R.attr.indx_text_colors_paletee_05;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_06
		resId = R.attr.indx_text_colors_paletee_06;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_07
		resId = R.attr.indx_text_colors_paletee_07;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_08
		resId = R.attr.indx_text_colors_paletee_08;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_09
		resId = R.attr.indx_text_colors_paletee_09;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_10
		resId = R.attr.indx_text_colors_paletee_10;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_11
		resId = R.attr.indx_text_colors_paletee_11;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_12
		resId = R.attr.indx_text_colors_paletee_12;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
		// text_colors_paletee_13
		resId = R.attr.indx_text_colors_paletee_13;
		theme.resolveAttribute(resId, typedValue, true);
		textColors.add(typedValue.data);
	}

	
	
	
	
	

	// Positions past the end of the palette wrap around to the start
	public static int getTextColorForPosition(int pos)
	{	
		// With 13 entries the divisor is 12: pos 15 gives 15 / 12 = 1, xInp = 12, pos = 3; pos 12
		// is in range and returns the last entry; pos 24 gives 0. Integer division truncates
		// before Math.round, so the round changes nothing. A negative pos skips the branch and get
		// throws, and a one-entry list divides by zero.
		if(pos > textColors.size() - 1)
		{			
			int xInp = (textColors.size() - 1) * Math.round(pos / (textColors.size() - 1));
			pos = pos - xInp;
		}

		return textColors.get(pos);
	}
	
	
	
	
	public static int getColorForPosition(int pos)
	{	
		// Same arithmetic over colors: with 13 entries, pos 30 gives 30 / 12 = 2, xInp = 24, pos =
		// 6, and pos 13 gives 1.
		if(pos > colors.size() - 1)
		{			
			int xInp = (colors.size() - 1) * Math.round(pos / (colors.size() - 1));
			pos = pos - xInp;
		}

		return colors.get(pos);
	}
	
	
	
	/**
	 * Wraps pos over the light list the same way; an empty list ends in get throwing, a one-entry
	 * list in division by zero.
	 */
	public static int getColorForAddNavLight(int pos)
	{	
		if(pos > colorsAddNavLight.size() - 1)
		{			
			int xInp = (colorsAddNavLight.size() - 1) * Math.round(pos / (colorsAddNavLight.size() - 1));
			pos = pos - xInp;
		}
	    
		return colorsAddNavLight.get(pos);
	}
	
	
	/**
	 * Wraps pos over the dark list with the same arithmetic and the same empty and one-entry
	 * outcomes.
	 */
	public static int getColorForAddNavDark(int pos)
	{	
		if(pos > colorsAddNavDark.size() - 1)
		{			
			int xInp = (colorsAddNavDark.size() - 1) * Math.round(pos / (colorsAddNavDark.size() - 1));
			pos = pos - xInp;
		}
	    		
		return colorsAddNavDark.get(pos);
	}
	
}
