/*
 * Stand-in for the Banner 1.4.10 library (com.youth.banner), which no registry serves: the tap
 * listener that BannerHolder hands to Banner.setOnBannerListener.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** Called with the position (0-based, in the list given to setImages/update) of the tapped image. */
    void OnBannerClick(int position);
}
