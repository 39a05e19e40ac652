package com.draderio.libfusions.core;

/**
 * The same result as CodeMessageListener, under the name the ad show path uses.
 */
public interface CodeMessageCallback extends CodeMessageListener {
}
