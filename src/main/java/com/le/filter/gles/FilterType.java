/*
 * Lists the preview filter choices as a plain enum with no extra data.
 */
package com.le.filter.gles;

/**
 * The preview filters; FilterNames gives each one's name in the native filter engine.
 */
public enum FilterType {
    DEFAULT, PEACE, ROMANTIC, WARM
}
