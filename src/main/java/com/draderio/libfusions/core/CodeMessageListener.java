/*
 * The library's common result shape: an integer code and message text.
 */
package com.draderio.libfusions.core;

public interface CodeMessageListener {
    void onResult(int code, String message);
}
