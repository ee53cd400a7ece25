package com.sysalor.okcut.view;

/**
 * Where an EasySwipeMenuLayout stands: closed, or slid left to show its right menu.
 */
public enum SwipeState {
    CLOSE,
    RIGHTOPEN
}
