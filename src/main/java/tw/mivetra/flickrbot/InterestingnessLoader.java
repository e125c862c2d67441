/*
 * Background task that fetches one page of the interestingness feed and passes the error and data
 * to InterestingnessFrag.onPhotosLoaded. A missing network and fetch failures are reported as an
 * error string on the result instead of being thrown.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.InterestingnessFetcher;
import tw.mivetra.flickrbot.flickr.InterestingnessResult;
import tw.mivetra.weaklib.net.NetHelper;

class InterestingnessLoader extends PullRefreshTask<Integer, Void, InterestingnessResult> {

	final InterestingnessFrag frag;

	InterestingnessLoader(InterestingnessFrag interestingnessFrag, Context ctxt) {
		super(ctxt);
		frag = interestingnessFrag;
	}

	@Override
	protected InterestingnessResult doInBackground(Integer... params) {
		return fetchPhotos(params);
	}

	protected InterestingnessResult fetchPhotos(Integer... params) {
		// The page number is the task's only parameter.
		int pageno = params[0];
		InterestingnessResult result = new InterestingnessResult();

		if (!NetHelper.connected(context)) {
			result.setError(context.getString(R.string.msg_no_available_networks));
			return result;
		}
		else {
			InterestingnessFetcher getter = new InterestingnessFetcher(context);

			try {
				result = getter.fetch(pageno);
			} catch (final IllegalStateException | JSONException e) {
				result.setError(context.getString(R.string.msg_fail_to_load)
						+ "\n" + e.getMessage());
			} catch (OAuthConnectionException e) {
				result.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}

		return result;
	}

	@Override
	protected void onResult(InterestingnessResult result) {
		showResult(result);
	}

	protected void showResult(InterestingnessResult result) {
		// getData is passed on without a cast here.
		frag.onPhotosLoaded(result.getError(), result.getData(), R.string.msg_no_photos);
	}
}
