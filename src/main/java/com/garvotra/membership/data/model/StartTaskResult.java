/*
 * Holds a single availability flag for a task-start response.
 */
package com.garvotra.membership.data.model;

public class StartTaskResult {
    public boolean available;

}
