/*
 * On click, shows a MessageDialogFragment with the restart-to-take-effect message. Confirming runs
 * RestartConfirmCallback; declining runs CheckBoxToggler, which is given this listener and the
 * clicked preference.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.MessageDialogFragment;
import tw.mivetra.flickrbot.R;

class RestartClickListener implements
		android.preference.Preference.OnPreferenceClickListener {

	final GeneralFrag frag;

	RestartClickListener(GeneralFrag frag) {
		this.frag = frag;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		MessageDialogFragment newInstance = MessageDialogFragment
				.newInstance(frag
						.getString(R.string.msg_restart_to_take_effect));

		newInstance.setPositiveListener(new RestartConfirmCallback(this));
		newInstance.setNegativeListener(new CheckBoxToggler(this, preference));
		newInstance.show(frag.getFragmentManager(), null);
		return true;
	}

}
