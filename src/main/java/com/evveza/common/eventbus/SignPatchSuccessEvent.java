package com.evveza.common.eventbus;

/**
 * Posted when a missed sign-in day has been made up.
 */
public class SignPatchSuccessEvent {
}
