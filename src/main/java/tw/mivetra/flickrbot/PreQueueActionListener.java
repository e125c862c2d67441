/*
 * Acts on the choice made for the items waiting in PreQueueFrag: choice 2 queues them at once,
 * choice 0 first asks for text through a dialog, and any other choice opens PhotosetChooseActivity
 * for a result.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.DownloadTask;
import tw.mivetra.weaklib.Utils;

class PreQueueActionListener implements ChoiceListener {

	final PreQueueFrag fragment;

	PreQueueActionListener(PreQueueFrag pf) {
		fragment = pf;
	}

	@Override
	public void onChoiceSelected(int which) {

		if (which == 2) {
			List<UploadItem> items = fragment.adapter.getItems();
			// Items carrying the prompt marker tag lose it, since no prompt text is collected on
			// this path.
			for (UploadItem i : items) {
				if ("tw.mivetra.flickrbot.prompt".equals(i.tags))
					i.tags = null;
			}

			Utils.executeAsyncTask(new DownloadTask(fragment.getActivity(), 1, false), items.toArray(new UploadItem[items.size()]));
			fragment.getActivity().finish();

		} else if (which == 0) {
			EditMetaSupportDialog emd = new EditMetaSupportDialog();
			emd.setListener(new PromptResultListener(this));
			emd.show(fragment.getFragmentManager(), null);

		} else {
			FragmentActivity a = fragment.getActivity();
			Intent i = new Intent(a, PhotosetChooseActivity.class);
			i.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT", true);
			i.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_NOT_IN_SET", true);
			// The result comes back to the fragment under request code 4562.
			fragment.startActivityForResult(i, 4562);
		}

	}
}
