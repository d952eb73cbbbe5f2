// Stand-in for the Facebook Audience Network SDK, which is not served: the ad a listener is told of.
package com.facebook.ads;

public interface a_2 {
}
