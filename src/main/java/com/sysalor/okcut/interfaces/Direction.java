/*
 * Ten directions: four corners, four edges, and the extra values ALL and NONE.
 */
package com.sysalor.okcut.interfaces;

public enum Direction {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    ALL,
    NONE
}
