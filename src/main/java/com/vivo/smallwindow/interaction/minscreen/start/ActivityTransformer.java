/*
 * Declares the two operations for handling tasks: moving a task, given by id, to the front, and
 * reading the current top task id.
 */
package com.vivo.smallwindow.interaction.minscreen.start;

public interface ActivityTransformer {
    void moveTaskToFront(int taskid);
    int getCurrTopTaskId();
}
