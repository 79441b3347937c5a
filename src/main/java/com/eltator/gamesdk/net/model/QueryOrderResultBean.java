/*
 * Models an order query answer: data.success tells whether the order is paid, and errorMessage is
 * a separate top-level text.
 */
package com.eltator.gamesdk.net.model;

public class QueryOrderResultBean {
    private Data data;
    private String errorMessage;

    public Data getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public static class Data {
        private boolean success;

        /**
         * True once the order is paid.
         */
        public boolean isSuccess() {
            return success;
        }
    }
}
