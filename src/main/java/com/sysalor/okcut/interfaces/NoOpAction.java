/*
 * Action whose run method does nothing, for places that require an Action.
 */
package com.sysalor.okcut.interfaces;

public class NoOpAction implements Action {

    @Override
    public void run() {
    }
}
