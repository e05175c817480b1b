// Stand-in for the youth banner library (not served by any registry): only the members this app
// calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    /**
     * @param position 0-based index of the clicked image
     */
    void OnBannerClick(int position);
}
