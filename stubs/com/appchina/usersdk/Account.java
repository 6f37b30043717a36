package com.appchina.usersdk;

/**
 * Stand-in for the AppChina account SDK's account (not the real SDK): the signed-in user.
 */
public class Account {
	public String ticket;
	public String userId;
	public String openName;
}
