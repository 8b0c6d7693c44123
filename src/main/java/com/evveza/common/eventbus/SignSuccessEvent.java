package com.evveza.common.eventbus;

/**
 * Posted when the user has signed in for the day.
 */
public class SignSuccessEvent {
}
