/*
 * Records a new playlist by name and idf, with optional description, location and page name; each
 * method prints the stack trace of any exception it catches instead of ignoring it.
 */
package com.galrodex.mtractioneventtracker;

public class CreatePlaylist extends AbstractEventTracker {

    public CreatePlaylist(String plistName, String idf) {
        try {
            addParam("plistName", plistName);
            addParam("idf", idf);
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    @Override
    protected String getEventName() {
        return "Create_Playlist";
    }

    /**
     * A blank description is logged and dropped by addParam; one over 20 characters is logged yet
     * kept.
     */
    public CreatePlaylist setDescription(String desc) {
        try {
            addParam("desc", desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public CreatePlaylist setLocation(Double lat, Double lng) {
        try {
            addParam("lat", lat);
            addParam("long", lng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public CreatePlaylist setPageName(String pgName) {
        try {
            addParam("pgName", pgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
