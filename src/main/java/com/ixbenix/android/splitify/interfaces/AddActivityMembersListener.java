package com.ixbenix.android.splitify.interfaces;

import com.ixbenix.android.splitify.models.ActivityMember;

import java.util.List;

/**
 * Receives the members picked for an existing activity.
 */
public interface AddActivityMembersListener {

    void addMembersToActivity(List<ActivityMember> members);
}
