/*
 * Single-method callback that receives each log line as a plain string.
 */
package com.veldera;

/**
 * Receives log lines.
 */
public interface LogListener {
	void onLog(String log);
}
