/*
 * Holds the display settings of one menu entry (width, title text with its size and colour, icon
 * and background drawables) in mutable fields with no validation, so each value reads back exactly
 * as it was last set.
 */
package com.obderia.ttxycoach.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	/**
	 * Stays 0 until setWidth is called; no range is enforced.
	 */
	private int width;
	private String title;
	private Drawable icon;
	private Drawable background;
	private int titleSize;
	private int titleColor;
	private Context context;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Drawable getIcon() {
		return icon;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
