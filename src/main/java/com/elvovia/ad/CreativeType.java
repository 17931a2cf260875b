/*
 * Creative kinds; the tests expect an IMAGE ad to get no movie download.
 */
package com.elvovia.ad;

/** The kind of an ad's creative. */
public enum CreativeType {
    IMAGE,
    MOVIE
}
