/*
 * Builds each row of the comments list for CommentsListFrag and reuses views through a holder kept
 * in the row's tag. For each comment it chooses a buddy icon URL and marks authors that the
 * fragment's authorLoadState has flagged. It renders the comment text as HTML, with inline images
 * only when the photo-loading preference is on. It also wires the row's buttons to the fragment's
 * shared listeners. The logged-in account is read once at construction and decides which icon is
 * used and which rows show the edit menu.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tw.mivetra.flickrbot.abs.ListFragAdapter;
import tw.mivetra.flickrbot.dao.Comment;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;

class CommentsAdapter extends ListFragAdapter<Comment> {
    final CommentsListFrag fragment;
    FlickrAccount account;

    CommentsAdapter(CommentsListFrag frag, Activity a) {
        super(a, R.layout.comments_row, new ArrayList<Comment>());
        fragment = frag;
        account = PrefsManager.getInstance(a).getLoggedInUser();
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        CommentsListFrag$ViewHolder holder;
        Comment comment;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.comments_row, parent, false);

            holder = new CommentsListFrag$ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (CommentsListFrag$ViewHolder)convertView.getTag();
        }

        comment = fragment.adapter.getItem(position);
        // comment.author can be null
        if (comment == null || comment.author == null) {
            CommentsListFrag.LOGGER.error("Why is comment's author null?");
            // A comment with no author returns the row unchanged, so a recycled view still shows
            // whatever it held before.
            return convertView;
        }

        // The icon is chosen in order: the logged-in user's stored icon for their own comments,
        // then a URL built from the comment's farm and server, then Flickr's default buddy icon.
        String iconUrl = null;
        if (account != null) {
            if (comment.author.equals(account.userId)) {
                iconUrl = account.buddyicon;
            }
        }
        if (iconUrl == null) {
            if (comment.iconfarm != null && comment.iconserver != null) {
                iconUrl = FlickrUrls.buildBuddyIconUrl(comment.iconfarm, comment.iconserver, comment.author);
            } else {
                iconUrl = "https://www.flickr.com/images/buddyicon.gif";
            }
        }

        // Clearing the image first keeps a recycled row from showing the previous row's icon.
        holder.buddyicon.setImageBitmap(null);
        if (iconUrl != null) {
            fragment.imageLoader.a(iconUrl).a(holder.buddyicon);
        }

        holder.owner.setText(comment.authorname);
        Integer isFaved;
        // Only the value 1, as CheckFavoriteRunnable writes it, shows the faved icon. A missing
        // entry or any other value clears the icon.
        if ((isFaved = fragment.authorLoadState.get(comment.author)) != null && isFaved == 1) {
            holder.owner.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_faved_small, 0, 0, 0);
        } else {
            holder.owner.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        holder.timestamp.setText(FlickrUrls.formatDate(comment.datecreate));

        // Newlines become <br/> because Html.fromHtml ignores plain line breaks, and each img tag
        // is pushed onto its own line. For example, "hi<img src=x>" becomes "hi<br/><img src=x>".
        String str = comment._content.replaceAll("\\n", "<br/>");
        str = str.replaceAll("<img\\s*src=", "<br/><img src=");

        if (PrefsManager.getInstance(getContext()).isLoadPhotos()) {
            Html.ImageGetter imgGetter = new CommentImageGetter(fragment, holder.content);
            holder.content.setText(Html.fromHtml(str, imgGetter, null));
        } else {
            holder.content.setText(Html.fromHtml(str));
        }

        holder.more.setTag(comment);
        holder.more.setOnClickListener(fragment.moreClickListener);
        // Only the logged-in user's own comments get the "more" button that opens edit and delete.
        if (account != null && comment.author.equals(account.userId)) {
            holder.more.setVisibility(View.VISIBLE);
        } else {
            holder.more.setVisibility(View.GONE);
        }

        holder.buddyicon.setTag(comment);
        holder.buddyicon.setOnClickListener(fragment.ownerClickListener);

        return convertView;
    }

    @Override
    protected void onLoadMore() {

    }
}
