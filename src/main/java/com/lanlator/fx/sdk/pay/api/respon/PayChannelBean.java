/*
 * Gson-mapped payload of the pay channel response: a list of channels, each with a numeric id, a
 * type string and a display name. @SerializedName binds the snake_case JSON keys, so renaming a
 * Java field keeps the mapping, but changing an annotation value breaks it. Both classes are
 * Serializable, so instances can travel in an Intent or Bundle.
 */
package com.lanlator.fx.sdk.pay.api.respon;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PayChannelBean implements Serializable {

    @SerializedName(value="pay_channel_list")
    private List<PayChannelListDTO> payChannelList;

    public void setPayChannelList(List<PayChannelListDTO> payChannelList) {
        this.payChannelList = payChannelList;
    }

    /**
     * Returns the stored list itself, not a copy; it is null if the JSON lacked pay_channel_list.
     */
    public List<PayChannelListDTO> getPayChannelList() {
        return payChannelList;
    }

    public static class PayChannelListDTO implements Serializable {

        /**
         * Boxed Integer, so a missing pay_channel_id deserializes to null and must be checked
         * before unboxing.
         */
        @SerializedName(value="pay_channel_id")
        private Integer payChannelId;
        @SerializedName(value="type")
        private String type;
        @SerializedName(value="show_name")
        private String showName;

        public void setPayChannelId(Integer payChannelId) {
            this.payChannelId = payChannelId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public Integer getPayChannelId() {
            return payChannelId;
        }

        public String getShowName() {
            return showName;
        }

        public String getType() {
            return type;
        }
    }
}
