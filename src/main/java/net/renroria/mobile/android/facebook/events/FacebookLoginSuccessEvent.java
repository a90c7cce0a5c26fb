/*
 * Reports a finished Facebook login with the signed-in user and two friend lists, one of
 * FacebookUser entries and one of InvitableFacebookFriend entries. All three fields are final and
 * set only by the constructor. The lists are kept by reference rather than copied, and null values
 * pass through unchecked.
 */
package net.renroria.mobile.android.facebook.events;

import java.util.List;

import net.renroria.mobile.android.common.model.FacebookUser;
import net.renroria.mobile.android.facebook.InvitableFacebookFriend;

public class FacebookLoginSuccessEvent {

  private final FacebookUser me;
  private final List<FacebookUser> friends;
  private final List<InvitableFacebookFriend> invitableFacebookFriends;

  public FacebookLoginSuccessEvent(FacebookUser me,
                                   List<FacebookUser> friends,
                                   List<InvitableFacebookFriend> invitableFacebookFriends) {
    this.me = me;
    this.friends = friends;
    this.invitableFacebookFriends = invitableFacebookFriends;
  }

  public FacebookUser getMe() {
    return me;
  }

  public List<FacebookUser> getFriends() {
    return friends;
  }

  public List<InvitableFacebookFriend> getInvitableFacebookFriends() {
    return invitableFacebookFriends;
  }
}
