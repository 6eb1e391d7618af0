/*
 * Builds one HTML paragraph from the text and colour and appends it to the logger's current log
 * file. Before writing, it checks that the log directory exists, loads the file list if needed,
 * runs the logger's file check and makes sure the file exists. A newly created file first gets a
 * meta header plus whatever FileLogger.appendHeader adds. Failures are printed and logged, never
 * thrown.
 */
package com.letv.recorder.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends one line of text, in the given font colour, to the current log file when run.
 */
final class LogFileWriter implements Runnable {

    /**
     * The logger supplies the directory, the file list and the current file, and it receives the
     * path of the file being written to.
     */
    final FileLogger logger;
    final String text;
    final String color;

    LogFileWriter(FileLogger logger, String text, String color) {
        this.logger = logger;
        this.text = text;
        this.color = color;
    }

    public final void run() {
        try {
            File file = logger.getLogDir();
            if (file == null || !file.exists())
                return;

            // The file list is loaded lazily on the first write; if loading reports failure, this
            // line is dropped.
            if (logger.logFiles == null) {
                if (!logger.loadLogFiles()) {
                    return;
                }
            }
            // checkLogFiles runs before getLogFile on each write, so the file picked reflects that
            // check.
            logger.checkLogFiles();
            file = logger.getLogFile();
            if (file == null) {
                return;
            }
            // The path is recorded before creation is attempted, so it is set even when the file
            // cannot be made.
            logger.logFilePath = file.getPath();
            // created is true only when this call made the file, so the HTML header is written once
            // per new file.
            boolean created = false;
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    created = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // If createNewFile failed or threw, the line is dropped rather than written anywhere
            // else.
            if (!file.exists())// if still not exists
            {
                return;
            }
            FileOutputStream outputStream = null;
            try {
                // Append mode keeps earlier lines, and the finally block closes the stream even if
                // a write throws.
                outputStream = new FileOutputStream(file, true);
                if (created) {
                    StringBuffer begin = new StringBuffer();
                    begin.append("<header>");
                    begin.append("<meta http-equiv= Content-Type content= text/html; charset=UTF-8>");
                    begin.append("</header>");
                    FileLogger.appendHeader(begin);
                    outputStream.write(begin.toString().getBytes());
                }

                Date now = new Date();
                // A new SimpleDateFormat is built on each run, so no formatter is shared between
                // threads.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                String date = format.format(now);
                String tagVal = text;
                // Escaping > and then < must both finish before "&lt;br&gt;" is restored, so line
                // breaks survive; e.g. "a <br> b" becomes "a&nbsp;<br>&nbsp;b".
                tagVal = tagVal.replaceAll(">", "&gt;");
                tagVal = tagVal.replaceAll("<", "&lt;");
                tagVal = tagVal.replaceAll("&lt;br&gt;", "<br>");
                tagVal = tagVal.replaceAll(" ", "&nbsp;");
                // Each record is one paragraph holding the millisecond timestamp, a space, then
                // the escaped text.
                String out = "<p><font color =\"" + color + "\">" + date + " " + tagVal + "</p>";
                outputStream.write(out.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e(FileLogger.TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(FileLogger.TAG, e.getMessage());
        }
    }
}
