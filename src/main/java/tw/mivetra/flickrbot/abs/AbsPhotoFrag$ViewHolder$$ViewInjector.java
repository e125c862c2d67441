/*
 * Fills each view field of a thumbnail row holder by looking up its id under the given source,
 * casting to ImageView or TextView where the field type needs it. reset sets all twelve fields
 * back to null.
 */
package tw.mivetra.flickrbot.abs;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tw.mivetra.flickrbot.R;

public class AbsPhotoFrag$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, AbsPhotoFrag$ViewHolder target, Object source) {
        // Every lookup goes through findRequiredView, so a row layout missing any of these ids
        // fails during injection instead of leaving a null field behind.
        target.thumb = (ImageView) finder.findRequiredView(source, R.id.thumb_view_row_thumb, "field 'thumb'");
        target.video = (ImageView) finder.findRequiredView(source, R.id.thumb_view_row_video, "field 'video'");
        target.infoPanel = finder.findRequiredView(source, R.id.thumb_info_panel, "field 'infoPanel'");
        target.title = (TextView) finder.findRequiredView(source, R.id.thumb_view_row_title, "field 'title'");
        target.owner = (TextView) finder.findRequiredView(source, R.id.thumb_owner, "field 'owner'");
        target.select = (ImageView) finder.findRequiredView(source, R.id.thumb_view_row_select, "field 'select'");
        target.fav = (ImageView) finder.findRequiredView(source, R.id.thumb_fav, "field 'fav'");
        target.tprivate = (ImageView) finder.findRequiredView(source, R.id.thumb_private, "field 'tprivate'");
        target.statisticsPanel = finder.findRequiredView(source, R.id.statistics_panel, "field 'statisticsPanel'");
        target.favCnt = (TextView) finder.findRequiredView(source, R.id.fav_cnt, "field 'favCnt'");
        target.commentCnt = (TextView) finder.findRequiredView(source, R.id.comment_cnt, "field 'commentCnt'");
        target.viewCnt = (TextView) finder.findRequiredView(source, R.id.view_cnt, "field 'viewCnt'");
    }

    /**
     * Clearing all twelve references lets the row's views be released while the holder object
     * itself may stay around.
     */
    public static void reset(AbsPhotoFrag$ViewHolder target) {
        target.thumb = null;
        target.video = null;
        target.infoPanel = null;
        target.title = null;
        target.owner = null;
        target.select = null;
        target.fav = null;
        target.tprivate = null;
        target.statisticsPanel = null;
        target.favCnt = null;
        target.commentCnt = null;
        target.viewCnt = null;
    }
}
