/*
 * Models a VIP answer; data.vipLevel reads 0 when the answer gives no level.
 */
package com.eltator.gamesdk.net.model;

public class VipInfoBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int vipLevel;

        public int getVipLevel() {
            return vipLevel;
        }
    }
}
