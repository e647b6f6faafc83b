/*
 * Shows the collected items of a CollectManager in an expandable list, with albums first when
 * there are any and then songs. Group 0 means albums only when getAlbumCount() is positive;
 * otherwise positions map to songs. getChild, getChildId, getGroup and getChildrenCount all repeat
 * that mapping. Each group shows at most three children until setAlbumExpanded or setRadioExpanded
 * turns its flag on, and CollectGroupHolder reads these flags to pick its icon. The setters do not
 * call notifyDataSetChanged, so the caller must.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.JsonDataObject;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.CollectManager;
import com.weibo.fm.ui.holder.AlbumDetailHolder;
import com.weibo.fm.ui.holder.AlbumHolder;
import com.weibo.fm.ui.holder.BaseHolder;
import com.weibo.fm.ui.holder.SearchMoreHolder;
import com.weibo.fm.util.DisplayUtils;

public class CollectAdapter extends BaseExpandableListAdapter {

    Context context;
    CollectManager data;

    /**
     * When false, the album group reports at most three children. radioExpanded does the same for
     * the song group.
     */
    boolean albumExpanded = false;
    boolean radioExpanded = false;

    public CollectAdapter(Context context, CollectManager sub) {
        this.context = context;
        data = sub;
    }

    public void setRadioExpanded(boolean expand) {
        radioExpanded = expand;
    }

    public void setAlbumExpanded(boolean expand) {
        albumExpanded = expand;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With albums present, group 0 indexes the album list and other groups index songs. With
        // no albums, songs are indexed whatever the group. A position outside the list falls
        // through to null.
        if (data.getAlbumCount() > 0) {
            if (groupPosition == 0 && childPosition < data.getAlbumCount()) {
                return data.getAlbums().get(childPosition);
            } else if (data.getSongCount() > 0
                    && childPosition < data.getSongCount()) {
                return data.getSongs().get(childPosition);
            }
        } else {
            if (data.getSongCount() > 0 && childPosition < data.getSongCount()) {
                return data.getSongs().get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns the album's or song's own id, and -1 when the same lookup as getChild finds
        // nothing.
        if (data.getAlbumCount() > 0) {
            if (groupPosition == 0 && childPosition < data.getAlbumCount()) {
                return ((Album) data.getAlbums().get(childPosition)).getItemId();
            } else if (data.getSongCount() > 0
                    && childPosition < data.getSongCount()) {
                return ((Song) data.getSongs().get(childPosition)).getItemId();
            }
        } else {
            if (data.getSongCount() > 0 && childPosition < data.getSongCount()) {
                return ((Song) data.getSongs().get(childPosition)).getItemId();
            }
        }
        return -1;
    }

    @Override
    public int getChildTypeCount() {
        return super.getChildTypeCount();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        JsonDataObject item = null;
        Object obj = getChild(groupPosition, childPosition);

        // The item is read again from the backing list by position. While a group is collapsed, it
        // is bound only for positions below the capped child count; otherwise item stays null.
        if (obj instanceof Album) {
            if (albumExpanded || !albumExpanded
                    && childPosition < getChildrenCount(groupPosition)) {
                item = (JsonDataObject) data.getAlbums().get(childPosition);
            }
        } else if (obj instanceof Song) {
            if (radioExpanded || !radioExpanded
                    && childPosition < getChildrenCount(groupPosition)) {
                item = (JsonDataObject) data.getSongs().get(childPosition);
            }
        }
        BaseHolder holder;

        // Views are recycled across both groups. A recycled view whose tag holds the other holder
        // type is therefore rebuilt: album rows use an AlbumHolder with its category hidden, and
        // song rows use an AlbumDetailHolder.
        if (convertView == null) {
            if (obj instanceof Album) {
                holder = new AlbumHolder();
                ((AlbumHolder) holder).setHideCategory(true);
                convertView = holder.createView(context);
                convertView.setTag(holder);
            } else if (obj instanceof Song) {
                holder = new AlbumDetailHolder();
                convertView = holder.createView(context);
                convertView.setTag(holder);
            } else {
                holder = null;
            }

        } else {
            holder = (BaseHolder) convertView.getTag();
            if (obj instanceof Album) {
                if (!(holder instanceof AlbumHolder)) {
                    holder = new AlbumHolder();
                    ((AlbumHolder) holder).setHideCategory(true);
                    convertView = holder.createView(context);
                    convertView.setTag(holder);
                }
            } else if (obj instanceof Song) {
                if (!(holder instanceof AlbumDetailHolder)) {
                    holder = new AlbumDetailHolder();
                    convertView = holder.createView(context);
                    convertView.setTag(holder);
                }
            }
        }
        holder.bindData(item);
        // Song rows shift the program name 22dp right while the state image is visible and reset
        // it to 0 otherwise. Both branches set the padding because a recycled view keeps the
        // padding of its previous row.
        if (holder instanceof SearchMoreHolder) {
            ((SearchMoreHolder) holder).getMoreView().setBackgroundColor(
                    context.getResources().getColor(R.color.more_background));
        } else if (holder instanceof AlbumDetailHolder) {
            ImageView stateImg = ((AlbumDetailHolder) holder).getStateImg();
            if (stateImg.getVisibility() == View.VISIBLE) {
                TextView ProgramNameView = ((AlbumDetailHolder) holder)
                        .getProgramNameView();
                ProgramNameView.setPadding((int) DisplayUtils.dpToPx(22), 0, 0,
                        0);
            } else {
                TextView ProgramNameView = ((AlbumDetailHolder) holder)
                        .getProgramNameView();
                ProgramNameView.setPadding(0, 0, 0, 0);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with 5 albums collapsed, group 0 reports 3, and after setAlbumExpanded(true) it
        // reports 5. With no albums and 2 songs, group 0 reports 2.
        int count = 0;
        if (data.getAlbumCount() > 0) {
            if (groupPosition == 0) {
                if (albumExpanded) {
                    if (data != null) {
                        count = data.getAlbumCount();
                    }
                } else {
                    if (data != null){
                        count = data.getAlbumCount()>3 ? 3
                                : data.getAlbumCount();
                    }
                }
            } else {
                if (data.getSongCount() > 0) {
                    if (radioExpanded) {
                        if (data != null) {
                            count = data.getSongCount();
                        }
                    } else {
                        if (data != null) {
                            count = data.getSongCount() > 3 ? 3 : data.getSongCount();
                        }
                    }
                }
            }
        } else {
            if (data.getSongCount() > 0) {
                if (radioExpanded) {
                    if (data != null) {
                        count = data.getSongCount();
                    }
                } else {
                    if (data != null) {
                        count = data.getSongCount() > 3 ? 3 : data.getSongCount();
                    }
                }
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (data.getAlbumCount() > 0) {
            if (groupPosition == 0) {
                return data.getAlbums();
            } else if (data.getSongCount() > 0)
                return data.getSongs();
        } else {
            if (data.getSongCount() > 0)
                return data.getSongs();
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        // The group count is whatever CollectManager.getCollectType() returns; a null manager
        // gives zero groups.
        return data == null ? 0 : data.getCollectType();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // Group headers reuse the CollectGroupHolder stored in the view tag. bindGroup re-reads
        // the expand flags on every call, so a flag change shows once the list redraws.
        CollectGroupHolder holder;
        if (convertView == null) {
            holder = new CollectGroupHolder(this);
            convertView = holder.createView();
            convertView.setTag(holder);
        } else {
            holder = (CollectGroupHolder) convertView.getTag();
        }
        holder.bindGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are item ids, and the fallback is -1, so they are not reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
