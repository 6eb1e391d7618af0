/*
 * Maps a FilterType to its native filter name, returning null for unlisted types.
 */
package com.le.filter.gles;

public final class FilterNames {
	public static String nameOf(FilterType f) {
		switch(f) {
		case DEFAULT: 	return "DefaultFilter";
		case PEACE: 	return "PeaceFilter";
		case ROMANTIC: 	return "RomanticFilter";
		case WARM: 		return "WarmFilter";
		default: 		return null;
		}
	}

}
