/*
 * Holds one global, mutable static int named version.
 */
package com.custom.config;

public class Settings {

    public static int version;
}
