package tw.mivetra.flickrbot;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.b.a.z;

import tw.mivetra.flickrbot.abs.ListFragAdapter;
import tw.mivetra.flickrbot.dao.Person;
import tw.mivetra.flickrbot.flickr.FlickrUrls;

/**
 * Rows reuse PhotoFavoritesFrag$ViewHolder, and paging follows the fragment's photos page and
 * pages counts.
 */
class PersonAdapter extends ListFragAdapter<Person> {
    final PhotoFavoritesFrag fragment;
    z imageLoader = MyFlickrApp.getInstance();

    PersonAdapter(final PhotoFavoritesFrag fragment, final Activity activity) {
        super(activity, R.layout.person_row, new ArrayList<Person>());
        this.fragment = fragment;
    }

    @Override
    protected View getRowView(int position, View convertView, final ViewGroup parent) {
        View rowView = convertView;

        PhotoFavoritesFrag$ViewHolder holder = null;

        // Inflate only when there is no recycled view; the holder is kept as the tag so reused
        // rows skip the view lookups.
        if (null == rowView) {
            rowView = LayoutInflater.from(getContext()).inflate(
                    R.layout.person_row, parent, false);
            holder = new PhotoFavoritesFrag$ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (PhotoFavoritesFrag$ViewHolder) rowView.getTag();
        }

        Person person = getItem(position);
        // the real name is not shown in this list
        holder.realname.setVisibility(View.GONE);

        holder.name.setText(person.username);
        String url = FlickrUrls.iconUrl(person.nsid);

        // The tag carries this row's person to the shared clickListener.
        holder.more.setTag(person);
        holder.more.setOnClickListener(fragment.clickListener);
        imageLoader.a(
                url).a(
                holder.icon);

        return rowView;
    }

    @Override
    protected void onLoadMore() {
        // check if it is loadable
        // check if there is a running load task
        if (fragment.loadTask != null) {
            return;
        }
        // check if there is any unload page left
        if (fragment.photos.page + 1 <= fragment.photos.pages) {
            // trigger load page
            fragment.showLoadingFooter();
            // The next page is requested only while one remains: page 3 of 5 loads page 4, and
            // page 5 of 5 loads nothing.
            fragment.loadPage(fragment.photos.page + 1);
        }
    }
}
