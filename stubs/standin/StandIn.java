package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in state, not a real SDK: shared by the SDK stand-ins in stubs/. A test or the README's
 * example signs an account in; with none, each SDK answers with its cancel or failure. Billing
 * answers unpaid until a test's own call sets paid. Friends are empty unless set.
 */
public final class StandIn {

	/** An account of the stand-in platforms. */
	public static final class Account {
		public final String id;
		public final String name;
		public final String picture;

		public Account(String id, String name, String picture) {
			this.id = id;
			this.name = name;
			this.picture = picture;
		}
	}

	/** The signed-in account; null when none is signed in. */
	public static Account account;
	/** Whether billing answers paid; only a test's own call sets it. */
	public static boolean paid;
	/** The signed-in account's friends. */
	public static final List<Account> friends = new ArrayList<Account>();

	/** A new token for the signed-in account, one per call. */
	public static String newToken() {
		return account.id + "-" + UUID.randomUUID();
	}

	public static void reset() {
		account = null;
		paid = false;
		friends.clear();
	}
}
