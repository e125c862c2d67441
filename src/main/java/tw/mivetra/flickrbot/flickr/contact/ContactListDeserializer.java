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

	/**
	 * Without "contacts" this returns zero counts and an empty list. On return, contacts is never
	 * null.
	 */
	public ContactList parseContactList(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject localJsonObject = json.getAsJsonObject();
		ContactList localContactList = new ContactList();

		if (!localJsonObject.has("contacts"))
			return localContactList;

		localJsonObject = localJsonObject.getAsJsonObject("contacts");
		// getAsInt also parses a numeric string; non-numeric text throws NumberFormatException.
		if (localJsonObject.has("page"))
			localContactList.page = localJsonObject.get("page").getAsInt();
		if (localJsonObject.has("pages"))
			localContactList.pages = localJsonObject.get("pages").getAsInt();
		if (localJsonObject.has("perpage"))
			localContactList.perPage = localJsonObject.get("perpage").getAsInt();
		if (localJsonObject.has("total"))
			localContactList.total = localJsonObject.get("total").getAsInt();
		if (localJsonObject.has("contact"))
			localContactList.contacts = (List<ContactData>)context.deserialize(localJsonObject.get("contact"), contactListType);

		// A "contact" holding JSON null decodes to null, which is replaced here with an empty
		// list.
		if (localContactList.contacts == null)
			localContactList.contacts = new ArrayList<ContactData>();

		return localContactList;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return this.parseContactList(json, typeOfT, context);
	}
}
