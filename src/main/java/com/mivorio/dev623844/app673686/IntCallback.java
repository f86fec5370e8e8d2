/*
 * A one-method interface, so callers can pass an anonymous class.
 */
package com.mivorio.dev623844.app673686;

/**
 * Receives an int, such as the position of a tapped item.
 */
public interface IntCallback {
    void onValue(int value);
}
