// Stands in for Realm's library (io.realm): the store's general runtime failure.
package io.realm.exceptions;

public class RealmException extends RuntimeException {

    public RealmException(String message) {
        super(message);
    }

    public RealmException(String message, Throwable cause) {
        super(message, cause);
    }
}
