/*
 * Reads a contact list response into a ContactList. The paging numbers and the contact array come
 * from the nested "contacts" object, each only when its key is present, so absent counts stay at
 * zero. A response without "contacts" yields an empty ContactList, and the contacts list is
 * non-null whenever the method returns.
 */
package tw.mivetra.flickrbot.flickr.contact;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.dao.ContactData;

public class ContactListDeserializer implements JsonDeserializer{
	private final static Type contactListType = new ContactListType().getType();

	public ContactListDeserializer() {
	}

	public ContactList parseContactList(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject root = json.getAsJsonObject();
		ContactList contactList = new ContactList();

		// Returning early keeps the default empty list and zero counts.
		if (!root.has("contacts"))
			return contactList;

		root = root.getAsJsonObject("contacts");
		if (root.has("page"))
			contactList.page = root.get("page").getAsInt();
		if (root.has("pages"))
			contactList.pages = root.get("pages").getAsInt();
		if (root.has("perpage"))
			contactList.perPage = root.get("perpage").getAsInt();
		if (root.has("total"))
			contactList.total = root.get("total").getAsInt();
		if (root.has("contact"))
			contactList.contacts = (List<ContactData>)context.deserialize(root.get("contact"), contactListType);

		// This guard puts back an empty list if Gson returns null for the contact member, such as
		// for an explicit JSON null.
		if (contactList.contacts == null)
			contactList.contacts = new ArrayList<ContactData>();

		return contactList;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return this.parseContactList(json, typeOfT, context);
	}
}
