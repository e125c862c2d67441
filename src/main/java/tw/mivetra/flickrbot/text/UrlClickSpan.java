/*
 * Clickable span that opens its url with an ACTION_VIEW intent started from the clicked view's
 * context.
 */
package tw.mivetra.flickrbot.text;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import tw.mivetra.weaklib.Utils;

public class UrlClickSpan extends ClickableSpan {

	private String url = null;

	public UrlClickSpan(String url) {
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		// A null url makes the click do nothing.
		if (url != null) {
			try {
				Uri uri = Uri.parse(url);
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				in.setData(uri);
				widget.getContext().startActivity(in);
			} catch (ActivityNotFoundException e) {
				// When no app handles the url, the exception message is shown as a toast.
				Utils.toast(widget.getContext(), e.getMessage());
			}
		}
	}

}
