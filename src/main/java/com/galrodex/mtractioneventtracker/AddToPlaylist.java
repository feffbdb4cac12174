/*
 * Records an add-to-playlist event whose playlist name and idf go into the inherited parameter
 * map, while the added items are kept in a separate list read through getItems. Either one item or
 * a list may be passed.
 */
package com.galrodex.mtractioneventtracker;

import java.util.ArrayList;
import java.util.List;

public class AddToPlaylist extends AbstractEventTracker { 

    /**
     * Items never enter params; callers read them through getItems.
     */
    private List<PlaylistItem> items = new ArrayList<PlaylistItem>();
    
    public AddToPlaylist(String plistName, String idf, PlaylistItem item) {
        try {
            addParam("plistName", plistName); 
            addParam("idf", idf);
            if(item != null) {
                items.add(item);
            }
        } catch (Exception e){}
    }

    /**
     * The given items are copied into this event's own list, so later changes to the caller's list
     * do not affect it; a null list adds nothing.
     */
    public AddToPlaylist(String plistName, String idf, List<PlaylistItem> items) {
        try {
            addParam("plistName", plistName); 
            addParam("idf", idf);
            if(items != null) {
                this.items.addAll(items);
            }
        } catch (Exception e){}
    }
    
    @Override
    protected String getEventName() {
        return "Add_to_Playlist";
    }
    
    protected List<PlaylistItem> getItems() {
        return items;
    }

    public AddToPlaylist setLocation(Double lat, Double lng) {
        try {
            addParam("lat",lat);
            addParam("long",lng);
        } catch (Exception e) {}
        return this;
    }

    public AddToPlaylist setPageName(String pgName) {
        try {
            addParam("pgName", pgName);
        } catch (Exception e) {}
        return this;
    }

}
