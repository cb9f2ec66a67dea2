// Stand-in for the Google IMA SDK: SDK settings (none are used).
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
