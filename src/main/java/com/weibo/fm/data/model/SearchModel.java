/*
 * Turns raw search results for albums, programs and radios into ordered display sections.
 * handleList collapses all three sections to previews of at most three entries each, then
 * construct returns the sections whose raw list is non-empty. Radios come first when mIsNumber is
 * set; otherwise the order is albums, programs, radios. expandOrCollipaseList switches one section
 * between its full list and its preview and records the expanded state. The raw lists must be set
 * and handleList must run before any section is expanded, because expanding writes into a section
 * object that only the collapse path creates.
 */
package com.weibo.fm.data.model;

import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchModel {

    private SearchItem mAlbumItem;

    private SearchItem mProgramItem;

    private SearchItem mRadioItem;

    /**
     * When true, construct lists radios before albums and programs.
     */
    private boolean mIsNumber = false;

    private boolean mIsExpandAlbum = false;

    private boolean mIsExpandProgram = false;

    private boolean mIsExpandRadio = false;

    /**
     * Raw result lists as given by the setters; they may be null.
     */
    private List<Album> albums;

    private List<Song> programs;

    private List<Song> radios;

    // Keeps only the first three entries when the list is longer and flags that more exist
    private SearchItem changeData(int type, List<?> list) {
        // Untyped list so that album and song entries can be stored in the JsonDataObject list of
        // the section.
        List items = new ArrayList();
        SearchItem item = new SearchItem();
        // With 5 albums, entries 0, 1 and 2 are kept and the flag is set. With exactly 3, all
        // three are kept and the flag is cleared.
        if (list != null && list.size() > 3) {
            items.add((JsonDataObject) list.get(0));
            items.add((JsonDataObject) list.get(1));
            items.add((JsonDataObject) list.get(2));
            item.setIsHasMore(true);
        } else {
            item.setIsHasMore(false);
            // A null list leaves the section empty.
            if (list != null) {
                // Copies the references into a new list, so the section's list is separate from
                // the raw list.
                items.addAll(list);
            }
        }
        item.setItemType(type);
        item.setItemList(items);
        return item;
    }

    /**
     * Each section object comes from the latest handleList or expand call. If construct runs
     * before any of them, a non-empty raw list adds a null entry. Example: with mIsNumber true, 2
     * radios, no albums and 5 programs, the result is the radio section followed by the program
     * section.
     */
    public ArrayList<SearchItem> construct() {
        ArrayList<SearchItem> result = new ArrayList<SearchItem>();
        if (mIsNumber) {
            if (CollectionUtils.isNotEmpty(radios)) {
                result.add(mRadioItem);
            }

            if (CollectionUtils.isNotEmpty(albums)) {
                result.add(mAlbumItem);
            }

            if (CollectionUtils.isNotEmpty(programs)) {
                result.add(mProgramItem);
            }
        } else {
            if (CollectionUtils.isNotEmpty(albums)) {
                result.add(mAlbumItem);
            }

            if (CollectionUtils.isNotEmpty(programs)) {
                result.add(mProgramItem);
            }

            if (CollectionUtils.isNotEmpty(radios)) {
                result.add(mRadioItem);
            }
        }

        return result;
    }

    public void expandOrCollipaseList(int type, boolean isExpand) {
        // A fresh list on each call, so an expanded section never shares the raw list.
        List items = new ArrayList();
        // Any other type value, including TYPE_MORE, matches no case and changes nothing.
        switch (type) {
            case SearchItem.TYPE_ALBUM:
                if (isExpand) {
                    // addAll needs a non-null raw list, and the section must already exist from an
                    // earlier collapse, or this throws.
                    items.addAll(albums);
                    // The section keeps the has-more flag from its preview, so that flag stays
                    // true after expanding a list of more than three entries.
                    mAlbumItem.setItemList(items);
                    mIsExpandAlbum = true;
                } else {
                    mIsExpandAlbum = false;
                    // Collapsing builds a new section object instead of trimming the existing one.
                    mAlbumItem = changeData(type, albums);
                }
                break;
            case SearchItem.TYPE_PROGRAM:
                if (isExpand) {
                    items.addAll(programs);
                    mProgramItem.setItemList(items);
                    mIsExpandProgram = true;
                } else {
                    mIsExpandProgram = false;
                    mProgramItem = changeData(type, programs);
                }
                break;
            case SearchItem.TYPE_RADIO:
                if (isExpand) {
                    items.addAll(radios);
                    mRadioItem.setItemList(items);
                    mIsExpandRadio = true;
                } else {
                    mIsExpandRadio = false;
                    mRadioItem = changeData(type, radios);
                }
                break;
        }
    }

    /**
     * Produces one line per album from each album's toString, or an empty string when
     * CollectionUtils reports the list as empty.
     */
    public String getAlbumnStr() {
        String result = "";
        if (CollectionUtils.isNotEmpty(albums)) {
            Iterator iterator = albums.iterator();
            while (iterator.hasNext()) {
                result += (((Album) iterator.next()).toString()) + "\n";
            }
        }
        return result;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public String getProgramStr() {
        String result = "";
        if (CollectionUtils.isNotEmpty(programs)) {
            Iterator iterator = programs.iterator();
            while (iterator.hasNext()) {
                result += (((Song) iterator.next()).toString()) + "\n";
            }
        }
        return result;

    }

    public List<Song> getPrograms() {
        return programs;
    }

    public String getRadioStr() {
        String result = "";
        if (CollectionUtils.isNotEmpty(radios)) {
            Iterator iterator = radios.iterator();
            while (iterator.hasNext()) {
                result += (((Song) iterator.next()).toString()) + "\n";
            }
        }
        return result;
    }

    public List<Song> getRadios() {
        return radios;
    }

    /**
     * Collapses the radio, program and album sections in that order and resets every expanded flag
     * to false, then builds the ordered list of sections.
     */
    public ArrayList<SearchItem> handleList() {
        expandOrCollipaseList(SearchItem.TYPE_RADIO, false);
        expandOrCollipaseList(SearchItem.TYPE_PROGRAM, false);
        expandOrCollipaseList(SearchItem.TYPE_ALBUM, false);
        return construct();
    }

    public boolean isExpandAlbum() {
        return mIsExpandAlbum;
    }

    public boolean isExpandProgram() {
        return mIsExpandProgram;
    }

    public boolean isExpandRadio() {
        return mIsExpandRadio;
    }

    public boolean isIsNumber() {
        return mIsNumber;
    }

    /**
     * Uses the same test construct uses to include a section, so a valid model yields at least one
     * section after handleList.
     */
    public boolean isValid() {
        return CollectionUtils.isNotEmpty(radios)
                || CollectionUtils.isNotEmpty(programs)
                || CollectionUtils.isNotEmpty(albums);
    }

    /**
     * Setting a list does not rebuild its section; call handleList afterwards.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public void setIsNumber(boolean isNumber) {
        this.mIsNumber = isNumber;
    }

    public void setPrograms(List<Song> programs) {
        this.programs = programs;
    }

    public void setRadios(List<Song> radios) {
        this.radios = radios;
    }

    @Override
    public String toString() {
        return "SearchModel{" +
                "albums=" + getAlbumnStr() + '\n' +
                " programs=" + getProgramStr() + '\n' +
                " radios=" + getRadioStr() +
                '}';
    }
}
