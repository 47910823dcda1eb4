/*
 * Eight plain constants with no fields or methods; reordering them changes their ordinals.
 */
package com.jalnovik.studio.enums;

public enum FollowStatus
{
    FollowStatusFollowing,
    FollowStatusNotFollowing,
    FollowStatusNotJoined,
    FollowStatusChanging,
    FollowStatusNotFollowingPrivate,
    FollowStatusUnknown,
    FollowStatusRequested,
    FollowStatusNoLongerFollowing
}
