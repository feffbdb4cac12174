/*
 * Declares no fields or methods and holds no state.
 */
package com.galrodex.mtractioneventtracker;

public class EventKeys {}
