/*
 * Lists banner placements; CONTENT is the only one, passed to AdLoader.loadBannerAd.
 */
package com.mivorio.dev230101.app315617.ads;

/**
 * Where a banner is shown.
 */
public enum AdPlacement {
    CONTENT
}
