/*
 * Shows search results as an expandable list with one group per SearchItem; the item type of each
 * group picks album, program or radio rows. Each child row gets a holder chosen by the group type,
 * or a SearchMoreHolder for a "more" entry, and the keyword is then highlighted in its texts.
 * Three flags record which group types are expanded. expand and collapse change a flag and refresh
 * only when it actually changes. setGroups and setKeyword do not refresh, and the keyword must be
 * set before rows with text are drawn.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.JsonDataObject;
import com.weibo.fm.data.model.SearchItem;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.ui.holder.AlbumHolder;
import com.weibo.fm.ui.holder.BaseHolder;
import com.weibo.fm.ui.holder.RadioHolder;
import com.weibo.fm.ui.holder.SearchMoreHolder;
import com.weibo.fm.ui.holder.SongHolder;
import com.weibo.fm.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Stored as given. A null list gives no groups.
     */
    private ArrayList<SearchItem> groups;

    private String keyword;

    /**
     * One flag per result type. They do not change getChildrenCount; they only choose each group's
     * icon and answer isExpanded.
     */
    private boolean albumExpanded = false;
    private boolean programExpanded = false;
    private boolean radioExpanded = false;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Colours the first case-insensitive match of keyword in text. Example: keyword "fm" and text
     * "Love FM 88" lower to "love fm 88", which matches at index 5, so characters 5 and 6 are
     * coloured (the span ends at 7, exclusive). Empty text leaves the view as bindData set it, and
     * text with no match is set plain.
     */
    private void highlightKeyword(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            ForegroundColorSpan albumSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.keyword_color));
            SpannableStringBuilder ss = new SpannableStringBuilder(text);
            int index = text.toLowerCase().indexOf(keyword.toLowerCase());
            if (index != -1) {
                ss.setSpan(albumSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(ss);
            } else {
                view.setText(text);
            }
        }
    }

    public ArrayList<SearchItem> getGroups() {
        return groups;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setGroups(ArrayList<SearchItem> groups) {
        this.groups = groups;
    }

    /**
     * Unknown types fall back to the program flag.
     */
    public boolean isExpanded(int type) {
        switch (type) {
            case SearchItem.TYPE_ALBUM:
                return isAlbumExpanded();
            case SearchItem.TYPE_PROGRAM:
                return isProgramExpanded();
            case SearchItem.TYPE_RADIO:
                return isRadioExpanded();
            default:
                return isProgramExpanded();
        }
    }

    /**
     * Sets the type's flag and refreshes only when it was clear, so repeated calls cost no redraw.
     * Unknown types are ignored.
     */
    public void expand(int type) {
        switch (type) {
            case SearchItem.TYPE_ALBUM:
                if (!this.albumExpanded) {
                    this.albumExpanded = true;
                    this.notifyDataSetChanged();
                }
                break;
            case SearchItem.TYPE_PROGRAM:
                if (!this.programExpanded) {
                    this.programExpanded = true;
                    this.notifyDataSetChanged();
                }
                break;
            case SearchItem.TYPE_RADIO:
                if (!this.radioExpanded) {
                    this.radioExpanded = true;
                    this.notifyDataSetChanged();
                }
                break;
        }
    }

    public boolean isAlbumExpanded() {
        return albumExpanded;
    }

    /**
     * Mirrors expand: clears the flag and refreshes only when it was set.
     */
    public void collapse(int type) {
        switch (type) {
            case SearchItem.TYPE_ALBUM:
                if (this.albumExpanded) {
                    this.albumExpanded = false;
                    this.notifyDataSetChanged();
                }
                break;
            case SearchItem.TYPE_PROGRAM:
                if (this.programExpanded) {
                    this.programExpanded = false;
                    this.notifyDataSetChanged();
                }
                break;
            case SearchItem.TYPE_RADIO:
                if (this.radioExpanded) {
                    this.radioExpanded = false;
                    this.notifyDataSetChanged();
                }
                break;
        }
    }

    public boolean isRadioExpanded() {
        return radioExpanded;
    }

    public boolean isProgramExpanded() {
        return programExpanded;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null groups list or a null group gives null. The child position must lie within that
        // group's item list.
        if (groups != null && groups.get(groupPosition) != null) {
            return groups.get(groupPosition).getItemList().get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, and hasStableIds returns false.
        return 0;
    }

    @Override
    public int getChildTypeCount() {
        return super.getChildTypeCount();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // groups is non-null here, since a null list gives a group count of 0.
        SearchItem parentItem = groups.get(groupPosition);

        List<JsonDataObject> items = parentItem.getItemList();

        int groupType = parentItem.getItemType();

        JsonDataObject data = items.get(childPosition);

        BaseHolder holder = null;
        // The child's own type decides between a "more" row and a content row. The group type
        // decides which content holder is used.
        int itemViewType = data.getType();
        // The recycled row's holder is read only to compare its viewType with the group type.
        if (convertView != null) {
            holder = (BaseHolder) convertView.getTag();
        }
        if (groupType == SearchItem.TYPE_ALBUM) {
            // The branch is taken when a recycled row exists and its holder's viewType equals the
            // group type. The old holder is then kept, except for a "more" child, which always
            // gets a new SearchMoreHolder. Otherwise a new holder of the group's kind is made.
            if (convertView != null && (convertView == null || holder.viewType == groupType)) {
                if (itemViewType == SearchItem.TYPE_MORE) {
                    holder = new SearchMoreHolder();
                }
            } else {
                if (itemViewType == SearchItem.TYPE_MORE) {
                    holder = new SearchMoreHolder();
                } else {
                    holder = new AlbumHolder();
                }
            }
        } else if (groupType == SearchItem.TYPE_PROGRAM) {
            // Same choice as for albums, with SongHolder as the content holder.
            if (convertView != null && (convertView == null || holder.viewType == groupType)) {
                if (itemViewType == SearchItem.TYPE_MORE) {
                    holder = new SearchMoreHolder();
                }
            } else {
                if (itemViewType == SearchItem.TYPE_MORE) {
                    holder = new SearchMoreHolder();
                } else {
                    holder = new SongHolder();
                }
            }
        } else if (groupType == SearchItem.TYPE_RADIO) {
            // Same choice again, with RadioHolder as the content holder.
            if (convertView != null && (convertView == null || holder.viewType == groupType)) {
                if (itemViewType == SearchItem.TYPE_MORE) {
                    holder = new SearchMoreHolder();
                }
            } else {
                if (itemViewType == SearchItem.TYPE_MORE) {
                    holder = new SearchMoreHolder();
                } else {
                    holder = new RadioHolder();
                }
            }
        }
        // A new row view is built every time, even when a holder was kept. The new view is then
        // tagged with that holder.
        convertView = holder.createView(context);
        convertView.setTag(holder);
        holder.bindData(data);
        // The data is cast to the model type its holder implies. Album group content must be
        // Album, and program and radio content must be Song. Album rows hide the play button and
        // their play area takes no clicks.
        if (holder instanceof AlbumHolder) {
            highlightKeyword(((AlbumHolder) holder).getAlbumName(), ((Album) data).getItemName());
            ((AlbumHolder) holder).getPlayButton().setVisibility(View.GONE);
            ((AlbumHolder) holder).getPlayLayout().setClickable(false);
        } else if (holder instanceof SongHolder) {
            // A song's title and its album name are both highlighted. The song being played has
            // its title in the keyword colour, and its root view takes no clicks.
            highlightKeyword(((SongHolder) holder).getTitleView(), ((Song) data).getItemName());
            highlightKeyword(((SongHolder) holder).getAlbumNameView(), ((Song) data).getProgramAlbumName());
            ((SongHolder) holder).setHideCategory(true);
            if (AppUtils.isCurrentPlayingSong(((Song) data))) {
                ((SongHolder) holder).getTitleView().setTextColor(context.getResources().getColor(R.color.keyword_color));
            }
            ((SongHolder) holder).getRootView().setClickable(false);
        } else if (holder instanceof RadioHolder) {
            // The frequency label is "FM" followed by the radio's hz value, so a keyword such as
            // "fm" matches its start.
            highlightKeyword(((RadioHolder) holder).getRadioFm(), "FM" + ((Song) data).getRadioHz());
            highlightKeyword(((RadioHolder) holder).getRadioName(), ((Song) data).getItemName());
            ((RadioHolder) holder).setSelectMode(true);
        } else if (holder instanceof SearchMoreHolder) {
            ((SearchMoreHolder) holder).getMoreView().setTextColor(context.getResources().getColor(R.color.search_input_color));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts every item in the group, whatever the expand flags say.
        if (groups != null && groups.get(groupPosition) != null) {
            return groups.get(groupPosition).getItemList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Always null. Group data is held in groups, which getGroups returns.
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new group row is inflated on every call.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_search_group, null);
        TextView textView = (TextView) rootView.findViewById(R.id.search_group);
        ImageView expandImage = (ImageView) rootView.findViewById(R.id.expand_img);
        TextView expandText = (TextView) rootView.findViewById(R.id.expand_text);
        SearchItem item = groups.get(groupPosition);
        // The expand icon is visible only when the group reports more results.
        if (item.isHasMore()) {
            expandImage.setVisibility(View.VISIBLE);
        } else {
            expandImage.setVisibility(View.INVISIBLE);
        }
        int itemType = item.getItemType();
        if (itemType == SearchItem.TYPE_ALBUM) {
            textView.setText(context.getResources().getString(R.string.alumn));
            // An expanded group shows the collapse icon; otherwise it shows an expand icon for its
            // own type.
            if (isAlbumExpanded()) {
                expandImage.setImageResource(R.drawable.collipase_selector);
            } else {
                expandImage.setImageResource(R.drawable.search_expand_album_selector);
            }
        } else if (itemType == SearchItem.TYPE_PROGRAM) {
            textView.setText(context.getResources().getString(R.string.program));
            if (isProgramExpanded()) {
                expandImage.setImageResource(R.drawable.collipase_selector);
            } else {
                expandImage.setImageResource(R.drawable.search_expand_program_selector);
            }
        } else if (itemType == SearchItem.TYPE_RADIO) {
            textView.setText(context.getResources().getString(R.string.radio));
            if (isRadioExpanded()) {
                expandImage.setImageResource(R.drawable.collipase_selector);
            } else {
                expandImage.setImageResource(R.drawable.search_expand_radio_selector);
            }
        }
        // The row is tagged with its item type, boxed as an Integer, so holders of the row view
        // can tell which type it shows.
        rootView.setTag(itemType);
        return rootView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, including "more" entries.
        return true;
    }
}
