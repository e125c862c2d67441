package tw.mivetra.flickrbot;

import android.content.Context;

/**
 * Fixes the item type at T and passes the context and layout resource through to the superclass.
 */
public abstract class DynamicGridBaseAdapter<T> extends org.askerov.dynamicgrid.b_2<T> {

	public DynamicGridBaseAdapter(Context context, int layoutRes) {
		super(context, layoutRes);
	}

}
