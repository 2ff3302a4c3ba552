// Stand-in for Facebook Audience Network's AdError, which the app only receives.
package com.facebook.ads;

public class AdError {
}
