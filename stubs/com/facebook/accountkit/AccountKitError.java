// Stand-in for Facebook Account Kit's AccountKitError (account-kit-sdk, not served). The stand-in
// phone login does not fail (a wrong number is refused on its own screen), so none is ever made;
// the type is here for the app's check of it.
package com.facebook.accountkit;

public final class AccountKitError {
    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }

    public enum Type {
        INTERNAL_ERROR("An internal error occurred");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
