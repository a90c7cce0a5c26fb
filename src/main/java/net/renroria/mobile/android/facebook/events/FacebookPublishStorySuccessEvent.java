/*
 * Carries the id of a published story's post, which only the constructor sets.
 */
package net.renroria.mobile.android.facebook.events;

public class FacebookPublishStorySuccessEvent {

  private String postId;

  public FacebookPublishStorySuccessEvent(String postId) {
    this.postId = postId;
  }

  public String getPostId() {
    return postId;
  }

}
