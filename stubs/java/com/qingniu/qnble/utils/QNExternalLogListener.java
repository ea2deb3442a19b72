package com.qingniu.qnble.utils;

/**
 * Stand-in for the maker's external log hook: receives every line QNLogUtils logs.
 */
public interface QNExternalLogListener {
    int maxFileSave();

    void onExternalLog(String log);
}
