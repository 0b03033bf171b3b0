/*
 * Single callback fired when the empty-state row is tapped.
 */
package com.custom.listener;

/**
 * Tap on the empty-list placeholder row.
 */
public interface EmptyListener {
    void onEmptyClick();
}
