/*
 * Holds the settings shared by network clients: the application context and fixed connect and read
 * timeouts, set once in the constructor and exposed to subclasses as final fields.
 */
package com.example.zerocloud.common.core.network;

import android.content.Context;

/**
 * A {@link NetworkClientBase} is the base implementation for the {@link NetworkClient}
 * interface.
 */
public class NetworkClientBase implements NetworkClient{

    /**
     * Stores the default time out.
     */
    protected final int connectTimeout;

    /**
     * Stores the default read time out.
     */
    protected final int readTimeout;

    /**
     * Stores the application {@link Context}.
     */
    protected final Context appContext;

    /**
     * This constructs a {@link NetworkClientBase} object with the
     * specified {@link Context} object.
     *
     * @param context the {@link Context} to set
     */
    public NetworkClientBase(Context context) {
        // Keeping the application context means the client holds no reference to the Activity or
        // Service that was passed in.
        this.appContext = context.getApplicationContext();
        // The timeouts are fixed here, 5000 for connect and 20000 for read, and cannot be changed
        // through the constructor.
        this.connectTimeout = 5 * 1000;
        this.readTimeout = 20 * 1000;
    } // end constructor NetworkClientBase(Context)

} // end class NetworkClientBase
