/*
 * Models the init answer for reflection-based JSON reading. data holds the in-game page url, the
 * pay settings, the customer-service fields, the user-centre url and the isEltator flag. Every
 * getter returns the stored value as is; a missing section stays null and a missing isEltator
 * reads 0.
 */
package com.eltator.gamesdk.net.model;

/**
 * The init data: game page, pay credentials, customer service, user centre and the own-platform
 * flag.
 */
public class InitBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Each section is a nested object in the answer and is null when that object is absent.
         */
        private InGameConfig inGameConfig;
        private PayConfig payConfig;
        private Customer customer;
        private String userCenterUrl;
        private int isEltator;

        public InGameConfig getInGameConfig() {
            return inGameConfig;
        }

        public PayConfig getPayConfig() {
            return payConfig;
        }

        public Customer getCustomer() {
            return customer;
        }

        public String getUserCenterUrl() {
            return userCenterUrl;
        }

        /**
         * 1 when the game runs on the own platform.
         */
        public int getIsEltator() {
            return isEltator;
        }
    }

    public static class InGameConfig {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class PayConfig {
        private String tqAppId;
        private String tqClientSecret;
        private String webPayUrl;

        public String getTqAppId() {
            return tqAppId;
        }

        public String getTqClientSecret() {
            return tqClientSecret;
        }

        public String getWebPayUrl() {
            return webPayUrl;
        }
    }

    public static class Customer {
        private String onkf;
        /**
         * The snake_case names are kept because, under Gson's default naming, field names double
         * as the JSON keys they are read from.
         */
        private String gzh_url;
        private String gzh;
        private String follow_tips;

        public String getOnkf() {
            return onkf;
        }

        public String getGzh_url() {
            return gzh_url;
        }

        public String getGzh() {
            return gzh;
        }

        public String getFollow_tips() {
            return follow_tips;
        }
    }
}
