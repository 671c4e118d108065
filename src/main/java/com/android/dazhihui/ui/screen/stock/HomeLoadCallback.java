/*
 * Image-load callback for one ad row: when ImageLoader reports a finished load, the URL and bytes
 * go to the adapter's loadAdImage along with the view holder given at creation.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.widget.image.ImageLoader;

final class HomeLoadCallback implements ImageLoader.LoadListener {
  private final StaticHomeFragment.AdAdapter owner;

  /**
   * Fixed when the callback is created, so every result of this load is applied to the holder that
   * asked for it.
   */
  private final StaticHomeFragment.AdAdapter.AdViewHolder target;

  private HomeLoadCallback(StaticHomeFragment.AdAdapter unusedOwner,StaticHomeFragment.AdAdapter.AdViewHolder unusedTarget) {
    this.owner = unusedOwner;
    this.target = unusedTarget;
  }

  public static ImageLoader.LoadListener create(StaticHomeFragment.AdAdapter owner,StaticHomeFragment.AdAdapter.AdViewHolder target) {
    return new HomeLoadCallback(owner, target);
  }

  @Override
  public void loadOver(String url,byte[] bytes) {
    // The bytes are passed on as received; loadAdImage decides what to do with them.
    owner.loadAdImage(target, url, bytes);
  }
}
