package com.appchina.usersdk;

/**
 * Stand-in for the AppChina account centre's listener (not the real SDK): raised when the user logs
 * out or changes account in the account centre.
 */
public interface AccountCenterListener {
	void onLogout();

	void onChangeAccount(Account oldAccount, Account newAccount);
}
