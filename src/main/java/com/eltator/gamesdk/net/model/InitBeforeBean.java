package com.eltator.gamesdk.net.model;

import java.util.List;

public class InitBeforeBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> permissions;

        /**
         * Android permissions the game asks for after login.
         */
        public List<String> getPermissions() {
            return permissions;
        }
    }
}
