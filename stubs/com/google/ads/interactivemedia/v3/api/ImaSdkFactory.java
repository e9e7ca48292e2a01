// Stand-in for the IMA SDK's factory: only its presence is checked (by class name).
package com.google.ads.interactivemedia.v3.api;

public final class ImaSdkFactory {
}
