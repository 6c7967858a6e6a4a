/*
 * Stand-in for the phone's power button: starts the phone (PhoneSession) inside Robolectric and
 * hands it standard input and output.
 */
package com.drabefen.phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class PhoneMain {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(PhoneSession.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
