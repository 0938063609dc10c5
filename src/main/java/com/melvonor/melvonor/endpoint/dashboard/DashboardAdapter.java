/*
 * Feeds the dashboard's auto-scrolling pager with a repeating set of pages. getCount reports
 * maxValue, but only maxValue / 1000 distinct pages exist, and each position is folded onto one of
 * them with a modulo. Page 0 is built from the header endpoints of DashboardConfig, and every
 * other page k from the card endpoint at index k - 1. Each endpoint fills its own inflated layout
 * and threads the shared Retrofit call through callData. The adapter also listens to page changes
 * on the same pager, redrawing one dot per distinct page in indicatorList and retitling the
 * activity toolbar.
 */
package com.melvonor.melvonor.endpoint.dashboard;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvonor.melvonor.MelvonorFragmentStatePagerAdapter;
import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.AutoScrollViewPager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.config.DashboardConfig;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class DashboardAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {

    @SuppressWarnings({"UnusedDeclaration"})
    private static final String TAG = DashboardAdapter.class.getSimpleName();
    private final Config app;
    private final ArrayList<Endpoint<?>> listData;
    private final ArrayList<Endpoint<?>> listOfStudentCard;
    private final PrivateActivity privateActivity;
    private final AutoScrollViewPager viewPager;
    /**
     * Number of distinct pages, using integer division: maxValue 5000 gives 5, while any maxValue
     * under 1000 gives 0, in which case every position is treated as page 0 and no indicator dots
     * are drawn.
     */
    private final int count;
    /**
     * Inflated pages keyed by raw pager position, not the folded one; entries are added in
     * instantiateItem and removed in destroyItem.
     */
    protected SparseArray<View> views = new SparseArray<>();
    private final int maxValue;
    /**
     * Last Retrofit call returned by an endpoint; each callData receives it and hands back the
     * call to keep, so it is threaded through every page build.
     */
    private Call call;
    private final LinearLayoutCompat indicatorList;

    public DashboardAdapter(PrivateActivity privateActivity, Config app, int maxValue, AutoScrollViewPager viewPager, LinearLayoutCompat indicatorList) {
        this.privateActivity = privateActivity;
        this.app = app;
        DashboardConfig config = new DashboardConfig(privateActivity);
        this.listOfStudentCard = config.getEndpointDashboardHeader();
        this.listData = config.getEndpointDashboardCard();
        this.viewPager = viewPager;
        this.maxValue = maxValue;
        this.count = maxValue / 1000;
        this.indicatorList = indicatorList;

    }

    @Override
    public int getCount() {
        // The pager sees maxValue positions, far more than there are pages, so swiping can go on
        // while content repeats every count positions.
        return maxValue;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the raw position onto a page; with count 5, position 2503 becomes 3 and shows
        // listData.get(2).
        final int realposition = count > 0 ? position % count : 0;

        View rowDashboard;
        if (privateActivity != null) {
            // The fragment passed on is the pager's current one; when the pager has none, the
            // first non-null one the fragment manager holds.
            int currentItem = privateActivity.getViewPager().getCurrentItem();
            MelvonorFragmentStatePagerAdapter adapter = (MelvonorFragmentStatePagerAdapter) privateActivity.getViewPager().getAdapter();
            Fragment currentFragment = adapter != null ? adapter.getFragment(currentItem) : null;
            List<Fragment> allFragments = privateActivity.getSupportFragmentManager().getFragments();
            for (Fragment fragment : allFragments) {
                if (currentFragment == null && fragment != null) {
                    currentFragment = fragment;
                    break;
                }
            }

            // Page 0 is the header row. With one header endpoint, the first item container and the
            // second title are hidden. With two, only the second item container and its progress
            // bar are hidden. With three or more, everything is shown.
            if (realposition == 0) {
                rowDashboard = View.inflate(container.getContext(), R.layout.row_dashboard, null);
                // hide view for card
                rowDashboard.findViewById(R.id.dashboard_first_item_container).setVisibility(this.listOfStudentCard.size() == 1 ? View.GONE : View.VISIBLE);
                rowDashboard.findViewById(R.id.dashboard_seconde_item_container).setVisibility(this.listOfStudentCard.size() <= 2 ? View.GONE : View.VISIBLE);
                rowDashboard.findViewById(R.id.dashboard_second_item_title).setVisibility(this.listOfStudentCard.size() == 1 ? View.GONE : View.VISIBLE);
                rowDashboard.findViewById(R.id.progressBar_second_item).setVisibility(this.listOfStudentCard.size() <= 2 ? View.GONE : View.VISIBLE);

                // Non-header endpoints first paint cached data so the page is filled before the
                // network reply; DashboardEndpointHeader is skipped here because its callData
                // paints the same data without a request.
                for (Endpoint endpoint : this.listOfStudentCard) {
                    if (!(endpoint instanceof DashboardEndpointHeader)) {
                        endpoint.callCachedData(rowDashboard);
                    }
                    call = endpoint.callData(rowDashboard, app, currentFragment, call);
                }
            } else {
                // Card pages map page k to listData.get(k - 1) and tag the view with the tab
                // position DashboardConfig returns for that endpoint's name.
                rowDashboard = View.inflate(container.getContext(), R.layout.row_dashboard_card, null);
                DashboardConfig dashboardConfig = new DashboardConfig(rowDashboard.getContext());
                // set tag for button action
                rowDashboard.setTag(dashboardConfig.getPositionTab(this.listData.get(realposition - 1).getName(rowDashboard.getContext()), rowDashboard.getContext()));
                call = this.listData.get(realposition - 1).callData(rowDashboard, app, currentFragment, call);
            }

            // Only views built with an activity are attached and recorded in views; the view
            // returned in the else branch is not added to the container.
            container.addView(rowDashboard);
            views.put(position, rowDashboard);
            return rowDashboard;
        } else return View.inflate(container.getContext(), R.layout.row_dashboard_card, null);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        views.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // endpoints fetch their data again.
        return POSITION_NONE;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Indicators use the folded current item; the pager then jumps to the selected position
        // without smooth scrolling.
        updateIndicators(count > 0 ? viewPager.getCurrentItem() % count : 0, privateActivity);
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateIndicators(int currentPage, PrivateActivity privateActivity) {
        // Dots are rebuilt from scratch on each call; the toolbar shows the dashboard title on
        // page 0, otherwise the name of listData.get(currentPage - 1).
        indicatorList.removeAllViews();

        if (currentPage == 0) {
            privateActivity.getToolbar().setTitle(privateActivity.getResources().getString(R.string.action_dashboard));
        } else {
            privateActivity.getToolbar().setTitle(listData.get(currentPage - 1).getName(privateActivity.getApplicationContext()));
        }

        try {
            for (int i = 0; i < count; i++) {
                ImageView iv = new ImageView(privateActivity);
                iv.setImageResource(R.drawable.indicator);

                // The current page's dot is fully opaque and the others are half transparent; each
                // dot is a square of item_horizontal_margin with item_padding_content on all four
                // sides.
                if (i == currentPage) {
                    iv.setAlpha(1.f);
                } else {
                    iv.setAlpha(.5f);
                }

                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                        privateActivity.getResources().getDimensionPixelOffset(R.dimen.item_horizontal_margin),
                        privateActivity.getResources().getDimensionPixelOffset(R.dimen.item_horizontal_margin)
                );
                params.setMargins(
                        privateActivity.getResources().getDimensionPixelOffset(R.dimen.item_padding_content),
                        privateActivity.getResources().getDimensionPixelOffset(R.dimen.item_padding_content),
                        privateActivity.getResources().getDimensionPixelOffset(R.dimen.item_padding_content),
                        privateActivity.getResources().getDimensionPixelOffset(R.dimen.item_padding_content)
                );

                iv.setLayoutParams(params);
                indicatorList.addView(iv);
            }
        } catch (NullPointerException e) {
            // A NullPointerException stops the loop and is only printed, leaving the dots added so
            // far.
            e.printStackTrace();
        }
    }
}
