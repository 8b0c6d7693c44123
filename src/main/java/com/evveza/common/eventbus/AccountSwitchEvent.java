package com.evveza.common.eventbus;

/**
 * Posted on the app's event bus (greenrobot's default bus) once a sign-in has been saved and the
 * new account's app configuration has arrived.
 */
public class AccountSwitchEvent {
}
