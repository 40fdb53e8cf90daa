/*
 * Runs one of Main's two listing helpers on its own thread, so several threads can query at once.
 */
package it.infn.ct.clever.adminlib.test;

import org.clever.Common.Exceptions.CleverException;

/**
 * Class to test multiple connection issues
 *
 */
public class TestThread extends java.lang.Thread {

    String method;

    public TestThread(String method) {
        this.method = method;
    }

    @Override
    public void run() {
        try {
            // Only the exact string "listhm" lists host managers; any other value lists cluster
            // managers.
            if (method.compareTo("listhm") == 0) {
                Main.testListHostManager();
            } else {
                Main.testListClusterManager();
            }
        } catch (CleverException ex) {
            ex.printStackTrace();
        }
    }
}
