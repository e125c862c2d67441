/*
 * Runs one photoset operation per task, chosen by the action code: create a set with photos (1),
 * add (2) or remove (3) photos, set the primary photo (4), edit title and description (5), delete
 * a set (6), reorder sets (7) or a set's photos (8), and move photos into a new (9) or existing
 * (10) set. The argument strings are read by position for each action. It returns null when the
 * operation finishes and otherwise an error message, and multi-photo actions publish "done/total"
 * progress strings as they go.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.PhotosetCreate;
import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetAddPhotoRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetCreateRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetCreateResponse;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetDeleteRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetEditMetaRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetOrderRequest;
import tw.mivetra.flickrbot.flickr.photoset.RemovePhotoRequest;
import tw.mivetra.flickrbot.flickr.photoset.ReorderPhotosRequest;
import tw.mivetra.flickrbot.flickr.photoset.SetPrimaryPhotoRequest;
import tw.mivetra.weaklib.net.NetHelper;

public class PhotosetTask extends BaseTask {

	int action;
	boolean autoPublish;
	
	public PhotosetTask(Context context, int action) {
		this(context, action, false);
	}

	public PhotosetTask(Context context, int action, boolean autoPublish) {
		super(context);
		this.action = action;
		this.autoPublish = autoPublish;
	}

	protected String runPhotosetAction(String...args) {
		String result = null;

		// The failure prefix is picked before the network check. It is only used when a
		// JSONException is caught, since connection failures get their own message.
		String fail = null;
		switch (action) {
		case 1:
		case 2:
			fail = context.getString(R.string.msg_fail_to_add_to_set);
			break;
		case 3:
			fail = context.getString(R.string.msg_fail_to_remove_from_set);
			break;
		case 4:
			fail = context.getString(R.string.msg_fail_to_set_primary_photo);
			break;
		case 5:
			fail = context.getString(R.string.msg_fail_to_edit_set_meta);
			break;
		case 6:
			fail = context.getString(R.string.msg_fail_to_delete_set);
			break;
		case 7:
			fail = context.getString(R.string.msg_fail_to_reorder_set);
			break;
		case 8:
			fail = context.getString(R.string.msg_fail_to_reorder_photos);
			break;
		case 9:
		case 10:
			fail = context.getString(R.string.msg_fail_to_move_to_set);
			break;
		}
		
		// Returning here means no request is made for any action when offline.
		if (!NetHelper.connected(context)) {
			return context.getString(R.string.msg_no_available_networks);
		}
		
		try {

			switch (action) {
			case 1: {
				// title, descript, pid, pid1, ...
				String title = args[0];
				String descript = args[1];
				String rpid = args[2];

				int len = args.length;
				// Creating the set already places the primary photo, so it counts as step 1: args
				// {title, desc, p1, p2, p3} give "1/3", then "2/3" and "3/3" as p2 and p3 are
				// added.
				publishProgress("1/" + (len - 2));
				
				PhotosetCreateResponse ret = new PhotosetCreateRequest(context)
						.create(title, descript, rpid);				

				if (ret.isFailed()) {
					return ret.getErrorMessage();
				} else if (len > 3) {
					// The new set's id comes from the create response and receives the photos
					// after the primary one.
					PhotosetCreate data = (PhotosetCreate)ret.getData();

					String sid = data.id;
					PhotosetAddPhotoRequest api = new PhotosetAddPhotoRequest(context);
					for (int i = 3; i < len; i++) {
						publishProgress((i - 1) + "/" + (len - 2));
						ApiResponse ret2 = api.addPhoto(sid, args[i]);
						// Add failures with error codes 2 or 3 are passed over; any other failure
						// stops the loop and becomes the result, leaving later photos unadded.
						if (ret2.isFailed() && ret2.getErrorCode() != 2 && ret2.getErrorCode() != 3) {
							result = ret2.getErrorMessage();
							break;
						}
					}

				}
			}
				break;
			case 2: {
				// sid, pid, pid, ...
				String sid = args[0];
				int len = args.length;
				
				PhotosetAddPhotoRequest api = new PhotosetAddPhotoRequest(context);
				for (int i = 1; i < len; i++) {
					String pid = args[i];
					publishProgress(i + "/" + (len - 1));
					ApiResponse ret3 = api.addPhoto(sid, pid);
					if (ret3.isFailed() && ret3.getErrorCode() != 2 && ret3.getErrorCode() != 3) {
						result = ret3.getErrorMessage();
						break;
					}
				}

			}
				break;
			case 3: {
				// sid, pid, pid, ...
				String sid = args[0];
				int len = args.length;
				
				RemovePhotoRequest api = new RemovePhotoRequest(context);
				for (int i = 1; i < len; i++) {
					String pid = args[i];
					publishProgress(i + "/" + (len - 1));
					ApiResponse ret3 = api.removePhoto(sid, pid);
					if (ret3.isFailed() && ret3.getErrorCode() != 2 && ret3.getErrorCode() != 3) {
						result = ret3.getErrorMessage();
						break;
					}
				}
			}
				break;
			case 4: {
				String sid = args[0];
				String rpid = args[1];
				SetPrimaryPhotoRequest req = new SetPrimaryPhotoRequest(context);
				
				ApiResponse ret4 = req.setPrimaryPhoto(sid, rpid);
				
				if (ret4.isFailed()) {
					result = ret4.getErrorMessage();
				}
			}
				break;
			case 5: {

				String sid = args[0];
				String title = args[1];
				String descript = null;
				// The description is optional; with only two arguments null is sent to editMeta.
				if (args.length > 2)descript = args[2];
				
				PhotosetEditMetaRequest req = new PhotosetEditMetaRequest(context);
				
				ApiResponse ret5 = req.editMeta(sid, title, descript);
				
				if (ret5.isFailed()) {
					result = ret5.getErrorMessage();
				}
			}
				break;

			case 6: {
				String sid = args[0];
				
				PhotosetDeleteRequest req = new PhotosetDeleteRequest(context);
				
				ApiResponse ret8 = req.delete(sid);
				
				if (ret8.isFailed()) {
					result = ret8.getErrorMessage();
				}
			}
				break;
			case 7: {
				// The set ids arrive as one string and are passed through unsplit.
				String sids = args[0];
				
				PhotosetOrderRequest req = new PhotosetOrderRequest(context);
				
				ApiResponse ret6 = req.orderSets(sids);
				
				if (ret6.isFailed()) {
					result = ret6.getErrorMessage();
				}
			}
				
				break;
			case 8: {
				String sid = args[0];
				String pids = args[1];
				
				ReorderPhotosRequest req = new ReorderPhotosRequest(context);
				
				ApiResponse ret7 = req.reorderPhotos(sid, pids);
				
				if (ret7.isFailed()) {
					result = ret7.getErrorMessage();
				}
			}
				
				break;
			case 9: {
				// sid, title, descript, rpid
				String sid = args[0];
				String title2 = args[1];
				String descript2 = args[2];
				String rpid2 = args[3];
	
				int len = args.length;
				// The primary photo again counts as step 1, here after three leading fields: args
				// {sid, title, desc, p0, p1, p2} give "1/3", "2/3", "3/3".
				publishProgress("1/" + (len - 3));
	
				PhotosetCreateResponse ret = new PhotosetCreateRequest(context)
						.create(title2, descript2, rpid2);				
	
				if (ret.isFailed()) {
					return ret.getErrorMessage();
				} else {
					PhotosetCreate data = (PhotosetCreate)ret.getData();

					String sid3 = data.id;
					RemovePhotoRequest api = new RemovePhotoRequest(context);
					// The primary photo is taken out of the source set only after the new set
					// exists, so a failed create leaves the source set untouched.
					ApiResponse ret4 = api.removePhoto(sid, rpid2);
					if (ret4.isFailed() && ret4.getErrorCode() != 2 && ret4.getErrorCode() != 3) {
						return ret4.getErrorMessage();
					}

					if (len > 4) {
						PhotosetAddPhotoRequest api3 = new PhotosetAddPhotoRequest(context);
						// Each photo is added to the new set first and removed from the source set
						// only if that add succeeded or failed with a tolerated code, so it is
						// never taken out of the source without first being added to the new set.
						// The first other failure returns at once, and photos already moved stay
						// moved.
						for (int i = 4; i < len; i++) {
							publishProgress((i - 2) + "/" + (len - 3));
							String pid = args[i];
							ApiResponse ret6 = api3.addPhoto(sid3, pid);
							if (ret6.isFailed() && ret6.getErrorCode() != 2 && ret6.getErrorCode() != 3) {
								return ret6.getErrorMessage();
							} else {
								ApiResponse ret7 = api.removePhoto(sid, pid);
								if (ret7.isFailed() && ret7.getErrorCode() != 2 && ret7.getErrorCode() != 3) {
									return ret7.getErrorMessage();
								}
							}
						}
					}
					
				}
			}
				break;
				
			case 10: {
				// sid, sid3, pid, ...
				String sid = args[0];
				String sid3 = args[1];
	
				int len = args.length;
	
				PhotosetAddPhotoRequest api = new PhotosetAddPhotoRequest(context);
				RemovePhotoRequest api2 = new RemovePhotoRequest(context);
					// Same add-then-remove order as action 9, without creating a set: args {sid,
					// sid3, p1, p2} move p1 and p2 from sid to sid3, with progress "1/2" and
					// "2/2".
					for (int i = 2; i < len; i++) {
						publishProgress((i - 1) + "/" + (len - 2));
						String pid = args[i];
						ApiResponse ret6 = api.addPhoto(sid3, pid);
						if (ret6.isFailed() &&
								ret6.getErrorCode() != 2 &&
								ret6.getErrorCode() != 3) {
							return ret6.getErrorMessage();
						} else {
							ApiResponse ret7 = api2.removePhoto(sid, pid);
							if (ret7.isFailed() &&
									ret7.getErrorCode() != 2 &&
									ret7.getErrorCode() != 3) {
								return ret7.getErrorMessage();
							}
						}
					}
			}
			
				break;
			}
		} catch (JSONException e) {
			// An exception ends the action part way through; requests already sent are not undone.
			result = fail + "\n" + e.getMessage();
		} catch (OAuthConnectionException e) {
			// Connection failures get one generic message whatever the action.
			result = context.getString(R.string.msg_fail_to_connect_flickr_service);
		}

		return result;
	}


	@Override
	protected Object doInBackground(Object[] args) {
		return runPhotosetAction((String[])args);
	}
	

}
