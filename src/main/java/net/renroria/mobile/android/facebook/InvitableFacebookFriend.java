/*
 * Immutable friend record plus a parser that turns a Graph API data array into a list. Parsing is
 * all-or-nothing: any malformed entry within the requested range makes the JSONException escape
 * and no list is returned.
 */
package net.renroria.mobile.android.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A friend who does not use the app, from me/invitable_friends. The id is the invite token that
 * an application request is sent to.
 */
public class InvitableFacebookFriend {

    private final String id;
    private final String name;
    private final String pictureUrl;

    public InvitableFacebookFriend(String id, String name, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    /**
     * Reads id, name and picture.data.url of each entry. A count below 0 gives none, 0 or more
     * than there are gives all, otherwise the first count.
     */
    public static List<InvitableFacebookFriend> buildFriendList(JSONArray data, int count) throws JSONException {
        List<InvitableFacebookFriend> friends = new ArrayList<>();
        if (count < 0) {
            return friends;
        }
        // With 5 entries: a count of 0 or of 7 reads all 5, a count of 3 reads the first 3, and a
        // count of -1 has already returned an empty list.
        if (count == 0 || count > data.length()) {
            count = data.length();
        }
        for (int i = 0; i < count; ++i) {
            JSONObject friend = data.getJSONObject(i);
            // Each of picture, data and url must be present; a missing one throws and aborts the
            // whole list.
            String pictureUrl = friend.getJSONObject("picture").getJSONObject("data").getString("url");
            friends.add(new InvitableFacebookFriend(friend.getString("id"), friend.getString("name"), pictureUrl));
        }
        return friends;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public String toString() {
        return "InvitableFacebookFriend [id=" + id + ", name=" + name + ", pictureUrl=" + pictureUrl + "]";
    }
}
