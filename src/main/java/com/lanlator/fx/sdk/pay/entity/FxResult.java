/*
 * Outcome tag passed to every pay listener's success and failure method.
 */
package com.lanlator.fx.sdk.pay.entity;

public enum FxResult {
    SUCCESS,
    FAILURE
}
