/*
 * Static logging front end that formats a message and writes it to the Android log under one
 * app-wide tag. The debug, info, warn and error entry points all pass through a single private
 * println, which checks the output switch, applies String.format only when arguments are present,
 * and appends a stack trace when a Throwable is given. Debug output is off until
 * setDebugEnabled(true) is called, and the two switches are volatile so a change on one thread is
 * seen on all others.
 */
package com.example.zerocloud.common.util;

import android.util.Log;

import com.example.zerocloud.common.core.AppConstants;

/**
 * A {@link LogPrinter} object provides the various methods to print
 * messages to the Android log.
 */
public final class LogPrinter {

    /**
     * Stores the enabled state of the {@link #debug} method.
     */
    private static volatile boolean debugEnabled = false;

    /**
     * Stores the enabled state of the logging output.
     */
    private static volatile boolean outputEnabled = true;

    /**
     * This sets the state of the {@link #debug} method to enable
     * or disable the method. Debug logging messages will not be
     * printed when disabled.
     *
     * @param enable the state to set
     */
    public static void setDebugEnabled(boolean enable)
    {
        debugEnabled = enable;
    } // end method setDebugEnabled(boolean)

    /**
     * This prints a debug logging message.
     *
     * @param msgFormat the message format string
     * @param args      the formatting arguments to set
     */
    public static void debug(String msgFormat, Object... args)
    {
        // The flag is tested before println is called, so disabled debug calls never pay for
        // String.format.
        if (debugEnabled)
            println(Log.DEBUG, null, msgFormat, args);
    } // end method debug(String, Object[])

    /**
     * This prints a informative logging message.
     *
     * @param msgFormat the message format string
     * @param args      the formatting arguments to set
     */
    public static void info(String msgFormat, Object... args)
    {
        println(Log.INFO, null, msgFormat, args);
    } // end method info(String, Object[])

    /**
     * This prints a warning logging message.
     *
     * @param msgFormat the message format string
     * @param args      the formatting arguments to set
     */
    public static void warn(String msgFormat, Object... args)
    {
        println(Log.WARN, null, msgFormat, args);
    } // end method warn(String, Object[])

    /**
     * This prints a error logging message.
     *
     * @param tr the {@link Throwable} object
     */
    public static void error(Throwable tr)
    {
        // Calling with null and no further arguments gives println an empty args array, so msg
        // stays null and is replaced by the throwable's message.
        println(Log.ERROR, tr, null);
    } // end method error(Throwable)

    /**
     * This prints a generic logging message.
     *
     * @param priority  the logging priority
     * @param tr        the {@link Throwable} object
     * @param msgFormat the message format string
     * @param args      the formatting arguments to set
     */
    private static void println(int priority, Throwable tr, String msgFormat,
                                Object... args)
    {
        if (!outputEnabled)
            return;

        // Formatting only runs when arguments are given, so a format with a literal % and no
        // arguments is logged as-is instead of throwing.
        String msg = (args.length > 0) ? String.format(msgFormat, args) : msgFormat;
        if (tr != null)
        {
            if (msg == null)
                msg = tr.getMessage();

            // The message and the full stack trace are joined with a newline, for example
            // "timeout\n java.io.IOException ...", so one log entry carries both.
            msg = String.format("%1$s\n%2$s", msg, Log.getStackTraceString(tr));
        } // end if

        Log.println(priority, AppConstants.TAG, msg);
    } // end method println(int, Throwable, String, Object[])

} // end class LogPrinter
