package com.ixbenix.android.splitify.events;

import com.ixbenix.android.splitify.models.CurrentUser;

/**
 * Posted on the default EventBus after the signed-in user has been reloaded and stored.
 */
public class CurrentUserRefreshedEvent {

    private final CurrentUser mUser;

    public CurrentUserRefreshedEvent(CurrentUser user) {
        mUser = user;
    }
}
