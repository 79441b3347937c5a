/*
 * Models an announcement list answer as data, then list, then items with a title and content. It
 * has no setters, so its fields are filled only by reflection, such as Gson's fromJson.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class AnnouncementListBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }
    }

    public static class Item {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
