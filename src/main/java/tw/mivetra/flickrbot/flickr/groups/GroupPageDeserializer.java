/*
 * Turns a group-list JSON response into a GroupPage by hand, reading the paging counters from the
 * "groups" object and passing the "group" array to Gson's context. Absent fields keep their Java
 * defaults, and the group list is never returned null, so callers can iterate it without a check.
 */
package tw.mivetra.flickrbot.flickr.groups;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tw.mivetra.flickrbot.dao.Group;

public class GroupPageDeserializer implements JsonDeserializer<GroupPage> {

    /**
     * The TypeToken subclass keeps the generic List<Group> type at runtime, so the context builds
     * Group elements rather than untyped maps.
     */
    private static final Type groupListType = new GroupListToken().getType();

    public GroupPage deserializeGroupPage(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject root = json.getAsJsonObject();
        GroupPage page = new GroupPage();
        if (root.has("groups")) {
            JsonObject obj = root.getAsJsonObject("groups");
            if (obj.has("page")) {
                page.page = obj.get("page").getAsInt();
            }
            if (obj.has("pages")) {
                page.pages = obj.get("pages").getAsInt();
            }
            if (obj.has("perpage")) {
                page.perPage = obj.get("perpage").getAsInt();
            }
            // Checked after "perpage", so when both spellings are present "per_page" wins.
            if (obj.has("per_page")) {
                page.perPage = obj.get("per_page").getAsInt();
            }
            // A JSON null total is skipped and leaves total at 0; e.g.
            // {"groups":{"page":2,"total":null}} gives page 2, total 0 and an empty group list.
            if (obj.has("total") && !obj.get("total").isJsonNull()) {
                page.total = obj.get("total").getAsInt();
            }
            if (obj.has("group")) {
                page.groups = context.deserialize(obj.getAsJsonArray("group"), groupListType);
            }
        }
        // prevent NPE
        if (page.groups == null) {
            page.groups = new ArrayList<Group>();
        }
        return page;
    }

    @Override
    public GroupPage deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return deserializeGroupPage(json, type, context);
    }
}
