/*
 * Shows preference headers loaded from an XML resource, with an up button that simply closes the
 * activity.
 */
package tw.mivetra.flickrbot;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to display the user's setting.
 */
public class SettingActivity extends PreferenceActivity {
	@Override
	protected boolean isValidFragment(String fragmentName) {
		List<Header> headers = new ArrayList<Header>();
		onBuildHeaders(headers);
		for (Header header : headers) {
			if (header.fragment != null && header.fragment.equals(fragmentName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.prefs_headers, target);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

}
