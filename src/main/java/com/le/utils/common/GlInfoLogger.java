/*
 * Goes through CommonLog.info, so it prints only while LogSwitch is on.
 */
package com.le.utils.common;

/**
 * Logs the GL renderer string once a GL surface is created.
 */
public final class GlInfoLogger {
    public static void log(String renderer) {
        CommonLog.info("GlInfo", "GL renderer: " + renderer);
    }
}
