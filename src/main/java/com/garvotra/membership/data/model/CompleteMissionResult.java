/*
 * Carries a mission-completion outcome: a success flag, message text and an integer benefit value.
 */
package com.garvotra.membership.data.model;

public class CompleteMissionResult {
    public boolean success;
    public String msgInfo;
    public int benefitValue;
}
