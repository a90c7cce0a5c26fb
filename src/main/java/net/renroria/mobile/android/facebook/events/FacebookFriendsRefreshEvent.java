/*
 * Carries the two lists a friends refresh produces: FacebookUser entries and
 * InvitableFacebookFriend entries. The constructor keeps the list references it is given, not
 * copies, and the getters return those same lists, so a change made through one holder shows to
 * all of them.
 */
package net.renroria.mobile.android.facebook.events;

import java.util.List;

import net.renroria.mobile.android.common.model.FacebookUser;
import net.renroria.mobile.android.facebook.InvitableFacebookFriend;

public class FacebookFriendsRefreshEvent {
  private final List<FacebookUser> installedFriendList;
  private final List<InvitableFacebookFriend> invitableFriendList;

  public FacebookFriendsRefreshEvent(
      List<FacebookUser> installed,
      List<InvitableFacebookFriend> invitable) {
    this.installedFriendList = installed;
    this.invitableFriendList = invitable;
  }

  public List<FacebookUser> getInstalledFriendList() {
    return this.installedFriendList;
  }

  public List<InvitableFacebookFriend> getInvitableFriendList() {
    return this.invitableFriendList;
  }
}
