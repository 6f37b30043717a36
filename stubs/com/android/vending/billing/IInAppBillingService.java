package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's in-app billing service interface, not the real one: only the
 * calls the app makes. In-process only: Stub.asInterface answers the bound binder itself.
 */
public interface IInAppBillingService {

	Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type, String payload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continueToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** A billing service living in this process. */
	abstract class Stub extends Binder implements IInAppBillingService {

		public static IInAppBillingService asInterface(IBinder binder) {
			return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
		}
	}
}
