// Stand-in for the Facebook Audience Network SDK (no network): an ad error, never raised here.
package com.facebook.ads;

public class AdError {
}
