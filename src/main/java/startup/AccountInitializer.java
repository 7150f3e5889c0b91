/*
 * Calls Account.hasAccount only for its side effect of loading the account; the answer is
 * discarded.
 */
package startup;

import com.torbedor.iReader.account.Account;

/**
 * Reads the stored account off the main thread, before the login screens ask for it.
 */
public class AccountInitializer {

    public void start() {
        Account.getInstance().hasAccount();
    }
}
