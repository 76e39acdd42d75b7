/*
 * Holds the home screen payload as arrays of hot items, focus items, topics and cover photos, plus
 * one ModelInfo entry. The fields are private and have no setters or constructors, so they get
 * values only by reflection, such as JSON binding; anything absent stays null or 0. Getters return
 * the stored arrays themselves, so a caller that changes an element changes the shared object.
 */
package com.norrirex.shaishai.entity;

public class HomeData {
    /**
     * One entry of the hot lists; hotidphotos, hotfreshers and hotmodels all use this same shape.
     */
    public static class HotItem {
        /**
         * Category codes 1 to 3 kept next to hottype; getHottype returns the raw value without
         * checking it against them.
         */
        public static final int HOT_IDPHOTO = 1;
        public static final int HOT_FRESHER = 2;
        public static final int HOT_MODEL = 3;

        private int id;
        private String createtime;
        private String updatetime;
        private int status;
        private int photoid;
        private int modelid;
        private int position;
        private String photouri;
        private String description;
        private int hottype;

        public int getId() {
            return id;
        }

        public int getPhotoid() {
            return photoid;
        }

        public String getPhotouri() {
            return photouri;
        }

        public int getModelid() {
            return modelid;
        }

        public String getDescription() {
            return description;
        }

        public int getHottype() {
            return hottype;
        }
    }

    /**
     * One focus list entry; only rduri2, photouri and description have getters, so nothing in this
     * class reads the other fields.
     */
    public static class FocusItem {
        private String rduri2;
        private String photouri;
        private String createtime;
        private String updatetime;
        private String description;
        private String os;
        private int id;
        private int position;
        private int status;
        private int version;

        public String getPhotouri() {
            return photouri;
        }

        public String getDescription() {
            return description;
        }

        public String getRduri2() {
            return rduri2;
        }
    }

    private ModelInfo girl;
    private Topic[] hottopics;
    private FocusItem[] focuslist;
    private HotItem[] hotidphotos;
    private HotItem[] hotfreshers;
    private HotItem[] hotmodels;
    private CoverPhoto[] girlalbums;

    public FocusItem[] getFocuslist() {
        return focuslist;
    }

    public ModelInfo getGirl() {
        return girl;
    }

    public CoverPhoto[] getGirlalbums() {
        return girlalbums;
    }

    public HotItem[] getHotidphotos() {
        return hotidphotos;
    }

    public HotItem[] getHotfreshers() {
        return hotfreshers;
    }

    public HotItem[] getHotmodels() {
        return hotmodels;
    }

    public Topic[] getHottopics() {
        return hottopics;
    }
}
