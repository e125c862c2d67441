/*
 * Loads one photo's details the way the viewer does and checks them against FlickrStandIn's Store.
 * The lookups run through tasks whose results are the parsed responses: PairLookupTask with id and
 * secret gives the info, ItemLookupTask gives EXIF, PhotoInfoTask gives the people, and
 * UserInfoTask gives the sets and pools. Size selection uses the app's quality option arrays, and
 * faving is checked through both FavoriteTask and FavoriteFetcher.
 */
package tw.mivetra.flickrbot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.dao.ExifInfo;
import tw.mivetra.flickrbot.dao.People;
import tw.mivetra.flickrbot.dao.PhotoFavorites;
import tw.mivetra.flickrbot.flickr.PhotoInfo;
import tw.mivetra.flickrbot.flickr.PhotoSizes;
import tw.mivetra.flickrbot.flickr.favorites.FavoriteFetcher;
import tw.mivetra.flickrbot.flickr.photo.AllContextsParser;
import tw.mivetra.flickrbot.flickr.photo.AllContextsResult;
import tw.mivetra.flickrbot.flickr.photo.ExifParser;
import tw.mivetra.flickrbot.flickr.photo.GetFavoritesRequest;
import tw.mivetra.flickrbot.flickr.photo.PhotoInfoResponse;
import tw.mivetra.flickrbot.flickr.people.PhotoPeopleParser;
import tw.mivetra.flickrbot.flickr.photo.SizesRequest;

/** One photo's details as the viewer loads them, and faving it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailsTest {

	private Context ctx;
	private Store store;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn standIn = FlickrStandIn.start();
		standIn.reset();
		store = standIn.store();
		ctx = RuntimeEnvironment.getApplication();
		TestSupport.signIn(ctx);
	}

	@Test
	public void infoExifPeopleAndContexts() throws Exception {
		Store.Photo harbour = store.photo(Store.P_HARBOUR);
		// The id and secret are passed as one String array, and the result has to be cast to
		// PhotoInfoResponse.
		PhotoInfoResponse info = (PhotoInfoResponse) TestSupport.run(new PairLookupTask(ctx),
				new String[] { harbour.id, harbour.secret });
		PhotoInfo p = info.getResult();
		assertEquals("Harbour at dawn", p.title);
		assertEquals(FlickrStandIn.ME_USERNAME, p.screenName);
		assertEquals(harbour.originalSecret, p.originalSecret);
		assertEquals(harbour.taken, p.dateTaken);
		assertFalse(p.usePostedDate);
		assertEquals(harbour.posted, p.datePosted);
		assertEquals(4, p.tags.size());
		// The info echoes the Store photo's dates and secrets, has 4 tags, and reports permAddMeta
		// 2. usePostedDate is false for this photo.
		assertEquals(2, p.permAddMeta);

		ExifParser exif = (ExifParser) TestSupport.run(new ItemLookupTask(ctx), new String[] { harbour.id, harbour.secret });
		ExifInfo e = exif.getData();
		assertEquals("NIKON D5300", e.camera);
		assertEquals("f/4.5", e.aperture);
		assertEquals("1/60 sec", e.exposure);
		assertEquals("18.0-140.0 mm f/3.5-5.6", e.lensmodel);
		// EXIF values without a dedicated field are kept in others, keyed by label, as with
		// "Flash" here.
		assertEquals("Off, Did not fire", e.others.get("Flash"));

		PhotoPeopleParser people = (PhotoPeopleParser) TestSupport.run(new PhotoInfoTask(ctx),
				new String[] { Store.P_DINNER });
		// The dinner photo has two people tagged.
		assertEquals(2, ((People) people.getData()).list.size());

		AllContextsParser ctxs = (AllContextsParser) TestSupport.run(new UserInfoTask(ctx), new String[] { harbour.id });
		AllContextsResult r = ctxs.getData();
		assertEquals(Store.SET_SEASIDE, r.sets.get(0).id);
		// The harbour photo is in SET_SEASIDE and in exactly one pool, GROUP_HARBOUR.
		assertEquals(1, r.pools.size());
		assertEquals(Store.GROUP_HARBOUR, r.pools.get(0).id);
	}

	@Test
	public void sizesPickTheChosenQualityOrTheNextSmaller() throws Exception {
		// findSize takes the wanted label, the option array the label belongs to, and whether a
		// video size is wanted.
		String[] photo = ctx.getResources().getStringArray(R.array.prefs_dl_photo_quality_options_values);
		String[] video = ctx.getResources().getStringArray(R.array.prefs_dl_video_quality_options);
		PhotoSizes s = (PhotoSizes) new SizesRequest(ctx).fetchSizes(Store.P_HARBOUR).getResult();
		assertTrue(s.canDownload);
		assertEquals("Original", s.findSize("Best", photo, false).label);
		// the 1600 px photo has no 2048 size
		assertEquals("Large 1600", s.findSize("Large 2048", photo, false).label);
		// A still photo has no video sizes, so asking for the best video size gives null.
		assertNull(s.findSize("Best", video, true));

		PhotoSizes v = (PhotoSizes) new SizesRequest(ctx).fetchSizes(Store.VIDEO).getResult();
		assertEquals("Video Original", v.findSize("Best", video, true).label);
		// The video has no "HD MP4" size, so the next smaller option, "Site MP4", is returned.
		assertEquals("Site MP4", v.findSize("HD MP4", video, true).label);
		assertTrue(v.findSize("Site MP4", video, true).source.contains("/play/site/"));
	}

	@Test
	public void faveUnfaveAndWhoFaved() throws Exception {
		// FavoriteTask(true) faves every id passed. Both DESERT and MARKET end up faved, as the
		// Store check and the error-free fetch show.
		assertNull(TestSupport.run(new FavoriteTask(ctx, true), Store.P_DESERT, Store.P_MARKET));
		assertTrue(store.user(Store.ME).faves.containsKey(Store.P_DESERT));
		assertNull(new FavoriteFetcher(ctx).fetchFavorite(Store.P_MARKET, Store.ME).getErrorMessage());

		assertNull(TestSupport.run(new FavoriteTask(ctx, false), Store.P_DESERT));
		assertFalse(store.user(Store.ME).faves.containsKey(Store.P_DESERT));
		// Once unfaved, fetchFavorite for DESERT reports an error message instead of a favourite.
		assertNotNull(new FavoriteFetcher(ctx).fetchFavorite(Store.P_DESERT, Store.ME).getErrorMessage());

		PhotoFavorites favs = new GetFavoritesRequest(ctx).getFavorites(Store.P_HARBOUR, 1).getData();
		// Two users have faved the harbour photo, and OTHER is listed first.
		assertEquals(2, favs.total);
		assertEquals(Store.OTHER, favs.list.get(0).nsid);
	}
}
