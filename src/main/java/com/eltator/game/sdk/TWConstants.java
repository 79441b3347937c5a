/*
 * Holds one mutable global flag that starts false.
 */
package com.eltator.game.sdk;

public class TWConstants {
    public static boolean ISUPDATA_ACCOUNT = false;
}
