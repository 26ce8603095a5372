/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.garvotra.membership.data.model;

public class RewardPageInfo {}
