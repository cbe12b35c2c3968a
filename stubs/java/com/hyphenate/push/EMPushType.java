package com.hyphenate.push;

/**
 * Stand-in for the Easemob IM SDK's push types, which no served package provides: the app only
 * prints the value it is handed, and no push service exists here, so there is no type to name.
 */
public enum EMPushType {
}
