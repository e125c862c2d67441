/*
 * Draws each followed contact as a person_row for FollowingFrag and fetches the next page when the
 * base adapter asks for more. Rows reuse a FollowingFrag$ViewHolder stored in the view tag. Each
 * row's more button carries its ContactData as a tag and shares the fragment's click listener,
 * which reads the contact back from that tag. onLoadMore reads the fragment's paging and its
 * running task to decide whether to load.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.b.a.z;

import tw.mivetra.flickrbot.abs.ListFragAdapter;
import tw.mivetra.flickrbot.dao.ContactData;
import tw.mivetra.flickrbot.flickr.FlickrUrls;

class FollowingAdapter extends ListFragAdapter<ContactData> {

	z imageLoader = MyFlickrApp.getInstance();
	final FollowingFrag owner;
	
	FollowingAdapter(FollowingFrag owner, Activity activity) {
		super(activity, R.layout.person_row, new ArrayList<ContactData>());
		this.owner = owner;
	}
	
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		FollowingFrag$ViewHolder holder;
    	View row = convertView;
    	// Only new rows are inflated; a recycled row already carries its holder in the tag.
    	if (row == null) {
    		row = LayoutInflater.from(getContext()).inflate(
    				R.layout.person_row, parent, false);
    		holder = new FollowingFrag$ViewHolder(row);
    		row.setTag(holder);
    	} else {
    		holder = (FollowingFrag$ViewHolder) row.getTag();
    	}	
        ContactData data = getItem(position);
        
        holder.name.setText(data.username);     
        
        // A real name that is empty or only whitespace shows a placeholder label instead.
        if (data.realname.trim().length() == 0) {
            holder.realname.setText(getContext().getString(R.string.label_no_realname));
        } else {
            holder.realname.setText(data.realname);
        }
        String imageUrl = FlickrUrls.buddyIconUrl(data.iconfarm, 
                data.iconserver, data.nsid);
        
        // The tag tells the shared listener which contact's button was pressed.
        holder.more.setTag(data);
        holder.more.setOnClickListener(owner.clickListener);

        imageLoader.a(imageUrl).a(holder.icon);
        return row;
    }

	@Override
	protected void onLoadMore() {
		// Loads only when no contacts task is running and another page exists. For example, at
		// page 2 of 3 it loads page 3, and at page 3 of 3 it does nothing. The loading footer is
		// shown before the request starts.
		if (owner.contactsTask == null && ((owner.paging.page + 1) <= owner.paging.pages)) {
    		owner.showLoadingFooter();
    		owner.loadContacts(owner.paging.page + 1);
        }
	}

}
