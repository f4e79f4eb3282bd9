/*
 * User source whose loadUsers and queryUsers (by text, group id and group type) deliver results
 * through UserCallback.onUsersLoaded rather than a return value.
 */
package com.lorrizo.chat.message.provider.message;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public interface UserSelectProvider {


    void loadUsers(final UserCallback callback);

    interface UserCallback {
        void onUsersLoaded(List<? extends UserInfo> groupMembers);
    }

    void queryUsers(String query, String groupId, String groupType, final UserCallback callback);

}
