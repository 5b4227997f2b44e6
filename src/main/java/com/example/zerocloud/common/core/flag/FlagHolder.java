/*
 * Keeps an immutable boolean enabled state that is fixed at construction and exposed to subclasses
 * through a protected final field.
 */
package com.example.zerocloud.common.core.flag;

/**
 * A {@link FlagHolder} object stores a state represented using a
 * simple boolean value.
 */
public class FlagHolder implements Flagged {

    /**
     * Stores the enabled state.
     */
    protected final boolean enabled;

    /**
     * This constructs a {@link FlagHolder} with the enabled state.
     *
     * @param enabled the enabled state to set
     */
    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    } // end constructor FlagHolder(boolean)

} // end class FlagHolder
