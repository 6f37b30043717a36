package com.appchina.model;

/**
 * Stand-in for the AppChina account SDK's login error (not the real SDK): what its login screen
 * hands back when no account signs in.
 */
public class LoginErrorMsg {
}
