/*
 * Stand-in for MPAndroidChart's Highlight (chart library no registry serves): the app names the
 * type only, in its empty selection callback.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
