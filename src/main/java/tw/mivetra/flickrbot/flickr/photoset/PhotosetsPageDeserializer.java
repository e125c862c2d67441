/*
 * Builds a PhotosetsPage from a reply whose paging fields and photoset array sit inside a
 * photosets object. Paging values are copied only when present and not null. The array is handed
 * back to the Gson context, so each element goes through whatever deserializer is registered for
 * Photoset. Every return path leaves photosets as a non-null list, which is empty when the wrapper
 * or the array is missing.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PhotosetsPageDeserializer implements JsonDeserializer<PhotosetsPage> {
	
	/**
	 * Built once and shared, since the list type never changes.
	 */
	private static final Type photosetListType = new PhotosetListType().getType();

	public PhotosetsPage parsePhotosetsPage(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
		final JsonObject json_photosets_root = json.getAsJsonObject();
		final PhotosetsPage photosetsPage = new PhotosetsPage();
		
		if(!json_photosets_root.has("photosets")){
			photosetsPage.photosets = new ArrayList<>();
			return photosetsPage;
		}
		
		final JsonObject json_photosets = json_photosets_root.getAsJsonObject("photosets");
		
		if(json_photosets.isJsonNull()){
			photosetsPage.photosets = new ArrayList<>();
			return photosetsPage;
		}
		
		// canCreate is true only when cancreate equals 1.
		if(json_photosets.has("cancreate")){
			photosetsPage.canCreate = json_photosets.get("cancreate").getAsInt() == 1;
		}
		
		if((json_photosets.has("page"))&&(!json_photosets.get("page").isJsonNull())){
			photosetsPage.page = json_photosets.get("page").getAsInt();
		}
		
		if((json_photosets.has("pages"))&&(!json_photosets.get("pages").isJsonNull())){
			photosetsPage.pages = json_photosets.get("pages").getAsInt();
		}
		
		if((json_photosets.has("perpage"))&&(!json_photosets.get("perpage").isJsonNull())){
			photosetsPage.perPage = json_photosets.get("perpage").getAsInt();
		}
		
		if((json_photosets.has("total"))&&(!json_photosets.get("total").isJsonNull())){
			photosetsPage.total = json_photosets.get("total").getAsInt();
		}
		
		if(json_photosets.has("photoset") ){
			photosetsPage.photosets = context.deserialize(json_photosets.get("photoset"), photosetListType);
		}
		
		// context.deserialize returns null for a JSON null array, and the photoset key may be
		// absent. Either way this keeps the non-null list rule.
		if(photosetsPage.photosets == null){
			photosetsPage.photosets = new ArrayList<>();
		}
			
		return photosetsPage;
	}
	
	@Override
	public PhotosetsPage deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
		return parsePhotosetsPage(json, typeOfT, context);
	}
}
