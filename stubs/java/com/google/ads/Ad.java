/* Stand-in for the ad library's Ad: the ads service is not rebuilt here. */
package com.google.ads;

public interface Ad {
}
