// Stand-in for Facebook Audience Network (not the real SDK): an ad that a listener reports on.
package com.facebook.ads;

public interface Ad {
}
