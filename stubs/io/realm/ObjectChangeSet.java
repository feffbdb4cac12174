// Stands in for Realm's library (io.realm): what a commit did to one object.
package io.realm;

public interface ObjectChangeSet {

    boolean isDeleted();

    String[] getChangedFields();
}
