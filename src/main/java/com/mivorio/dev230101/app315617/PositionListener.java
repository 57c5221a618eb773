/*
 * Hands an item's position to whoever implements it.
 */
package com.mivorio.dev230101.app315617;

/**
 * Receives the position of a chosen item.
 */
public interface PositionListener {
    void onPositionChanged(int position);
}
