package com.appchina.model;

/**
 * Stand-in for the AppChina account SDK's error (not the real SDK): what its login screen hands
 * back when it cannot run.
 */
public class ErrorMsg {
}
