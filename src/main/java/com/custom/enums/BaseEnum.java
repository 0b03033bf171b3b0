/*
 * Contract for enums that map each constant to a server value and a display name.
 */
package com.custom.enums;

/**
 * An enum constant with a value sent to the server and a name shown to the user.
 */
public interface BaseEnum {
    String getValue();

    String getName();
}
