/*
 * Keeps one chain of fragments per bottom tab (home, market, news, delegate, mine and an extra
 * tab) and returns the fragment named by a packed int whose upper four bits pick the tab and whose
 * lower bits pick a fragment id. getFragment splits the int. It then returns or lazily creates the
 * tab's root, builds a root-plus-child pair on first use, or asks findInChain to find, move or
 * append a fragment in the tab's doubly linked chain built with setPrevious and setNext. Apart
 * from refreshMineFragment's browser page, createFragment builds every fragment and stamps the id
 * that findInChain later matches on. Each tab field holds the fragment getFragment last returned
 * for that tab, or the root created on demand.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.config.EventBus;
import com.android.dazhihui.ui.delegate.config.NavigationRequest;
import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.delegate.screen.MyFragment;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.stock.StaticHomeFragment;
import com.android.dazhihui.ui.screen.stock.MarketMainFragment;
import com.android.dazhihui.ui.screen.stock.NewsListRight;
import com.android.dazhihui.util.AppConfig;

public class FragmentSwitcher {
    /**
     * Each of these six fields is the tab's current position in its chain: the root after
     * getCachedFragment, or whatever getFragment last picked.
     */
    private BaseFragment delegateFragment;
    private BaseFragment extraFragment;
    private BaseFragment homeFragment;
    private BaseFragment marketFragment;
    private BaseFragment mineFragment;
    private BaseFragment newsFragment;
    private LeftMenuListener leftMenuListener = new LeftMenuListener();
    /**
     * Tab flags occupy the upper four bits, so TYPE_MARKET is 0x10000000 and TYPE_MINE is
     * 0x40000000; the extra tab uses 0x50000000 (1342177280), which has no named constant.
     */
    public static int TYPE_HOME = 0;
    public static int TYPE_MARKET = 268435456;
    public static int TYPE_NEWS = 536870912;
    public static int TYPE_DELEGATE = 805306368;
    public static int TYPE_MINE = 1073741824;
    /**
     * Defaults to 3 and takes the left-menu header's showTable whenever refreshMineFragment finds
     * a header.
     */
    private int showTable = 3;

    /**
     * Each call passes fragment id 0, so the five named tabs get their root fragment eagerly
     * through getCachedFragment; the extra tab stays null until it is asked for.
     */
    public FragmentSwitcher() {
        this.homeFragment = getFragment(0);
        this.marketFragment = getFragment(268435456);
        this.newsFragment = getFragment(536870912);
        this.delegateFragment = getFragment(805306368);
        this.mineFragment = getFragment(1073741824);
    }

    /**
     * Example: 268435463 (0x10000007) splits into the market flag and fragment id 7. With no
     * market chain yet, it creates root 2, links fragment 7 after it and returns 7. An id of 0
     * returns the tab's current fragment, and a flag outside the six tabs returns null.
     */
    public BaseFragment getFragment(int i) {
        int typeFlag = getTypeFlag(i);
        int fragmentId = getFragmentId(i);
        if (fragmentId == 0) {
            return getCachedFragment(typeFlag);
        }
        if (typeFlag == 0) {
            // On an empty chain the root is built first so a child always has a predecessor; a
            // request for the root id itself stops there.
            BaseFragment top = this.homeFragment;
            if (top == null) {
                this.homeFragment = createFragment(1);
                if (fragmentId == 1) {
                    return this.homeFragment;
                }
                BaseFragment child = createFragment(fragmentId);
                child.setPrevious(this.homeFragment);
                this.homeFragment.setNext(child);
                this.homeFragment = child;
            } else {
                // With an existing chain, findInChain's answer becomes the tab's current fragment,
                // and that answer is the head when a root id is asked for.
                this.homeFragment = findInChain(top, fragmentId);
            }
            return this.homeFragment;
        } else if (typeFlag == 268435456) {
            BaseFragment top = this.marketFragment;
            if (top == null) {
                this.marketFragment = createFragment(2);
                if (fragmentId == 2) {
                    return this.marketFragment;
                }
                BaseFragment child = createFragment(fragmentId);
                child.setPrevious(this.marketFragment);
                this.marketFragment.setNext(child);
                this.marketFragment = child;
            } else {
                this.marketFragment = findInChain(top, fragmentId);
            }
            return this.marketFragment;
        } else if (typeFlag == 536870912) {
            BaseFragment top = this.newsFragment;
            if (top == null) {
                this.newsFragment = createFragment(3);
                if (fragmentId == 3) {
                    return this.newsFragment;
                }
                BaseFragment child = createFragment(fragmentId);
                child.setPrevious(this.newsFragment);
                this.newsFragment.setNext(child);
                this.newsFragment = child;
            } else {
                this.newsFragment = findInChain(top, fragmentId);
            }
            return this.newsFragment;
        } else if (typeFlag == 805306368) {
            BaseFragment top = this.delegateFragment;
            if (top == null) {
                this.delegateFragment = createFragment(4);
                if (fragmentId == 4) {
                    return this.delegateFragment;
                }
                // The child is linked behind the tab's root and becomes the returned fragment.
                BaseFragment child = createFragment(fragmentId);
                child.setPrevious(this.delegateFragment);
                this.delegateFragment.setNext(child);
                this.delegateFragment = child;
            } else {
                this.delegateFragment = findInChain(top, fragmentId);
            }
            return this.delegateFragment;
        } else if (typeFlag == 1073741824) {
            BaseFragment top = this.mineFragment;
            if (top == null) {
                this.mineFragment = createFragment(5);
                // Only the mine and extra roots are null-checked. In this class createFragment
                // gives null for id 5 when the my-page feature is off and has no case for 6, so
                // these tabs return null rather than attach a child.
                if (fragmentId == 5 || this.mineFragment == null) {
                    return this.mineFragment;
                }
                BaseFragment child = createFragment(fragmentId);
                child.setPrevious(this.mineFragment);
                this.mineFragment.setNext(child);
                this.mineFragment = child;
            } else {
                this.mineFragment = findInChain(top, fragmentId);
            }
            return this.mineFragment;
        } else if (typeFlag == 1342177280) {
            BaseFragment top = this.extraFragment;
            if (top == null) {
                this.extraFragment = createFragment(6);
                if (fragmentId == 6 || this.extraFragment == null) {
                    return this.extraFragment;
                }
                BaseFragment child = createFragment(fragmentId);
                child.setPrevious(this.extraFragment);
                this.extraFragment.setNext(child);
                this.extraFragment = child;
            } else {
                this.extraFragment = findInChain(top, fragmentId);
            }
            return this.extraFragment;
        } else {
            return null;
        }
    }

    /**
     * Creates the root only while the field is still null; an existing child stays current, so
     * this does not rewind the chain to its root.
     */
    private BaseFragment getCachedFragment(int type) {
        if (type == 0) {
            if (this.homeFragment == null) {
                this.homeFragment = createFragment(1);
            }
            return this.homeFragment;
        } else if (type == 268435456) {
            if (this.marketFragment == null) {
                this.marketFragment = createFragment(2);
            }
            return this.marketFragment;
        } else if (type == 536870912) {
            if (this.newsFragment == null) {
                this.newsFragment = createFragment(3);
            }
            return this.newsFragment;
        } else if (type == 805306368) {
            if (this.delegateFragment == null) {
                this.delegateFragment = createFragment(4);
            }
            return this.delegateFragment;
        } else if (type == 1073741824) {
            if (this.mineFragment == null) {
                this.mineFragment = createFragment(5);
            }
            return this.mineFragment;
        } else if (type == 1342177280) {
            if (this.extraFragment == null) {
                this.extraFragment = createFragment(6);
            }
            return this.extraFragment;
        } else {
            return null;
        }
    }

    /**
     * May return a child of the delegate chain rather than its root, because getFragment moves
     * this field along the chain.
     */
    public BaseFragment getDelegateFragment() {
        return this.delegateFragment;
    }

    /**
     * Ids 1 and 5 are obtained through EventBus.route with a NavigationRequest and cast; ids 2 to
     * 4 are constructed directly. Any other id, and id 5 when AppConfig.isMyFragmentEnabled() is
     * false, gives null.
     */
    protected BaseFragment createFragment(int fragmentId) {
        BaseFragment baseFragment = null;
        switch (fragmentId) {
            case 1:
                baseFragment = (BaseFragment) EventBus.route(new NavigationRequest(10004, StaticHomeFragment.class, ""));
                break;
            case 2:
                baseFragment = new MarketMainFragment();
                break;
            case 3:
                baseFragment = new NewsListRight();
                break;
            case 4:
                baseFragment = new DelegateMainFragment();
                break;
            case 5:
                if (AppConfig.isMyFragmentEnabled()) {
                    baseFragment = (BaseFragment) EventBus.route(new NavigationRequest(10006, MyFragment.class, new Object[0]));
                }
                break;
        }
        // The stamped id is what findInChain compares against later; a null result is returned
        // unstamped.
        if (baseFragment != null) {
            baseFragment.setFragmentId(fragmentId);
        }
        return baseFragment;
    }

    // The upper four bits select the tab, the remaining bits the fragment id within it.
    public static int getTypeFlag(int fragmentId) {
        return fragmentId & (-268435456);
    }

    /**
     * Keeps the low 28 bits; for a bare tab flag such as TYPE_NEWS this is 0, which getFragment
     * treats as a request for the tab's current fragment.
     */
    public static int getFragmentId(int fragmentId) {
        return fragmentId & 268435455;
    }

    /**
     * Searches only backwards from topFragment through getPrevious, so fragments linked after it
     * are never examined. Ids 1 to 6 are roots and skip the search: the walk just follows previous
     * links to the head.
     */
    private BaseFragment findInChain(BaseFragment topFragment, int fragmentId) {
        BaseFragment result;
        if (topFragment == null) {
            return null;
        }
        if (fragmentId != 1 && fragmentId != 2 && fragmentId != 3 && fragmentId != 4 && fragmentId != 5 && fragmentId != 6) {
            BaseFragment current = topFragment;
            do {
                if (current.getFragmentId() == fragmentId) {
                    BaseFragment previous = current.getPrevious();
                    BaseFragment next = current.getNext();
                    // A match with neighbours on both sides is unlinked and re-attached at the
                    // chain's end. A match at either end is returned where it is.
                    if (next != null && previous != null && next != null) {
                        previous.setNext(next);
                        next.setPrevious(previous);
                        BaseFragment last = next;
                        while (last.getNext() != null) {
                            last = last.getNext();
                        }
                        last.setNext(current);
                        current.setPrevious(last);
                        current.setNext(null);
                    }
                    break;
                }
                current = current.getPrevious();
            } while (current != null);
            // current is the match, or null once the walk has passed the head without finding one.
            result = current;
        } else {
            result = topFragment;
            while (result.getPrevious() != null && (result = result.getPrevious()) != null) {
            }
        }
        // When no match is found, a new fragment is created and linked directly after topFragment,
        // which replaces whatever topFragment's next link held.
        if (result == null) {
            result = createFragment(fragmentId);
            topFragment.setNext(result);
            result.setPrevious(topFragment);
        }
        return result;
    }

    /**
     * Replaces the mine tab's fragment with a BrowserFragment built from a bundle with a title, a
     * URL, a title-bar flag and a left-menu switch flag. Both branches build the same bundle and
     * differ only in copying the header's showTable. Assigning the field drops this switcher's
     * reference to the previous mine chain.
     */
    private void refreshMineFragment() {
        LeftMenuConfigVo.Header leftMenuHeader = LeftMenuConfigManager.getInstace().getLeftMenuHeader();
        if (leftMenuHeader != null) {
            int i = leftMenuHeader.showTable;
            Bundle bundle = new Bundle();
            bundle.putString("names", "我的");
            bundle.putBoolean("ISSHOWTITLE", true);
            bundle.putString("nexturl", "http://www.baidu.com");
            bundle.putBoolean("switchLeftMenu", true);
            this.mineFragment = BrowserFragment.newInstance(bundle);
            this.showTable = leftMenuHeader.showTable;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("names", "我的");
            bundle.putBoolean("ISSHOWTITLE", true);
            bundle.putString("nexturl", "http://www.baidu.com");
            bundle.putBoolean("switchLeftMenu", true);
            this.mineFragment = BrowserFragment.newInstance(bundle);
        }
    }

    /**
     * Forwards header-change callbacks from LeftMenuConfigManager to refreshMineFragment so the
     * mine tab is rebuilt; it holds no state of its own.
     */
    private class LeftMenuListener implements LeftMenuConfigManager.LeftMenuHeaderChangedListener {
        private LeftMenuListener() {
        }

        @Override // com.android.dazhihui.ui.model.stock.LeftMenuConfigManager.LeftMenuHeaderChangedListener
        public void leftMenuHeaderChanged() {
            FragmentSwitcher.this.refreshMineFragment();
        }
    }
}
