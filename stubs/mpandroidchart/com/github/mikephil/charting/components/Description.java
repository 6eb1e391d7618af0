/*
 * Stand-in for MPAndroidChart's Description (chart library no registry serves). The app only
 * turns it off, and sets no text, so nothing of it is drawn.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
