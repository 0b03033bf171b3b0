/*
 * Receives an event with any number of arguments.
 */
package com.custom.base;

public interface ViewCallback {
	public void onEvent(Object... params);
}
