/*
 * Receives the outcome of a network task: a success flag and the response text, which the tasks
 * pass as null on failure.
 */
package com.daldevel.mediapack.video;

public interface RequestCallback {
    void RequestBack(boolean success, String response);
}
