/*
 * Each build call returns a new AccountInitializer, which still has to be started.
 */
package startup;

import android.content.Context;

/**
 * Builds the AccountInitializer of a login screen.
 */
public class AccountInitializerBuilder {

    public AccountInitializerBuilder(Context context, String tag) {
    }

    public AccountInitializer build() {
        return new AccountInitializer();
    }
}
