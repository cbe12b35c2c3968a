package com.hyphenate.push;

/**
 * Stand-in for the Easemob IM SDK's push listener, which no served package provides: only the
 * member the app implements.
 */
public interface PushListener {
    void onError(EMPushType pushType, long errorCode);
}
