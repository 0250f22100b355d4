package com.jalmelio.orex.open;

/**
 * An ad error as the app sees it: a code and a message.
 */
public interface XError {
    int getErrorCode();

    String getErrorMessage();
}
