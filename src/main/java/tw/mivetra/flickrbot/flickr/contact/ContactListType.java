/*
 * Carries the List<ContactData> type for the contact array.
 */
package tw.mivetra.flickrbot.flickr.contact;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.ContactData;

final class ContactListType extends TypeToken<List<ContactData>>
{
}
