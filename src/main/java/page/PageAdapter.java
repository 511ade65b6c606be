package page;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cyratia.stracks.sTracksRoot;

/**
 * Feeds the visible pages to the pager: position n shows the n-th visible page of root.
 */
public class PageAdapter extends PagerAdapter {

    final sTracksRoot root;
    final View[] pages;

    /**
     * pages is indexed by page index, as root's per-page arrays are.
     */
    public PageAdapter(sTracksRoot root, View[] pages) {
        this.root = root;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return root.countVisiblePages();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages[root.getPageIndex(position)];
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
