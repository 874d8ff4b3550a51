// Stand-in for the Facebook Audience Network SDK's Ad, which is not served: see stubs/ in README.md.
package com.facebook.ads;

public interface Ad {
}
