/*
 * Builds a People object from a response's "people" object, copying the total and passing the
 * "person" array to Gson's context as a list of Person. Missing data leaves total at 0 and the
 * list empty, never null.
 */
package tw.mivetra.flickrbot.flickr.people;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tw.mivetra.flickrbot.dao.People;
import tw.mivetra.flickrbot.dao.Person;

public class PeopleDeserializer implements JsonDeserializer<People> {

    /**
     * The token subclass preserves the List<Person> generic type, so elements are built as Person
     * objects.
     */
    private static final Type personListType = new PersonListToken().getType();    
    
    public People deserializePeople(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject root = json.getAsJsonObject();
        People people = new People();
        if (root.has("people")) {
            JsonObject obj = root.getAsJsonObject("people");
            // Only presence is checked; e.g. {"people":{"total":3}} with no "person" array yields
            // total 3 and an empty list.
            if (obj.has("total")) {
            	people.total = obj.get("total").getAsInt();
            }
            if (obj.has("person")) {
            	people.list = context.deserialize(obj.get("person"), personListType);
            }
        }
        // prevent NPE
        if (people.list == null) {
        	people.list = new ArrayList<Person>();
        }
        return people;
    }

    @Override
    public People deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return deserializePeople(json, type, context);
    }
}
