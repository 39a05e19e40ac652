// Stand-in for the Adjust SDK (not the real SDK): a failed session; the stand-in has no server to refuse one, so none is made.
package com.adjust.sdk;

/**
 * Empty here; the Adjust SDK's class carries message and adid fields.
 */
public class AdjustSessionFailure {
}
