/*
 * Fills in missing buddy icon URLs. For each stored account with no icon, it fetches the person's
 * info from Flickr, builds the icon URL and saves it to the database. It also updates the
 * logged-in user in preferences when the ids match. Intents are handled one at a time on the
 * IntentService worker thread.
 */
package tw.mivetra.flickrbot.services;

import android.app.IntentService;
import android.content.Intent;

import java.util.List;

import org.json.JSONException;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.flickr.people.PeopleInfoApi;
import tw.mivetra.flickrbot.flickr.people.PersonInfo;
import tw.mivetra.flickrbot.flickr.people.PersonInfoParser;

public class GetBuddyIconService extends IntentService {
    public GetBuddyIconService() {
        super("GetBuddyIconService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FlickrDatabaseHelper db = FlickrDatabaseHelper.getInstance(this);
        List<FlickrAccount> list = db.getAccounts();

        if (list.size() > 0) {
            for (FlickrAccount account : list) {
                if (account.buddyicon == null) {
                    fetchBuddyIcon(account._id, account.userId);
                }
            }
        }
    }

    private void fetchBuddyIcon(int id, String userId) {
        PrefsManager prefs = PrefsManager.getInstance(this);
        FlickrAccount account = prefs.getLoggedInUser();
        PeopleInfoApi api = new PeopleInfoApi(this);
        try {
            PersonInfoParser parser = api.getInfo(userId);
            // On an API error nothing is stored, so the account keeps a null icon and is picked up
            // again by the next intent.
            if (!parser.hasError()) {
                String buddyicon = FlickrUrls.buddyIconUrl((PersonInfo) parser.getPerson());
                // The logged-in user in preferences gets the new icon and is saved back only when
                // it is the same Flickr user as the fetched account.
                if (account != null && account.userId.equals(userId)) {
                    account.buddyicon = buddyicon;
                    prefs.setLoggedInUser(account);
                }
                FlickrDatabaseHelper db = FlickrDatabaseHelper.getInstance(this);
                db.updateBuddyIcon(id, buddyicon);
            }
        } catch (org.scribe.exceptions.OAuthConnectionException e) {
            // ignored, the icon stays unset
        } catch (JSONException e) {
            // ignored, the icon stays unset
        }
    }
}
