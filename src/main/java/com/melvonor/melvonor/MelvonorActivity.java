package com.melvonor.melvonor;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.LayoutRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.appschomap.MelvonorMapFragment;
import com.melvonor.melvonor.utils.ContextUtils;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.melvonor.melvonor.utils.wrapper.WhoAmIWrapper;
import com.melvonor.melvonor.worker.BaseWorkerManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.HashSet;
import java.util.Set;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;
import ly.count.android.sdk.OpenUDIDAdapter;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the public and private screens: toolbar, drawer whose items are the sections, and the
 * section's tabs in a pager. Choosing a drawer item builds the section's pager adapter (state
 * becomes true); endChangeSection() then puts it in the pager.
 */
public abstract class MelvonorActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String STATE = "section";

    /**
     * True while a section's adapter waits for endChangeSection() to be shown.
     */
    public boolean state;
    public SectionsPagerAdapter sectionsPagerAdapter;

    private Config app;
    // Holds the section id under STATE
    private final Bundle bundle = new Bundle();
    private Object tag;
    private Call<?> headerCall;
    private MelvonorMapFragment mapContact;

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton fab;
    private CardView cardViewFab;
    private AppCompatTextView textViewFab;

    /** The drawer header layout. */
    @LayoutRes
    protected abstract int getHeaderLayout();

    /** The options menu. */
    @MenuRes
    protected abstract int getOptionsMenu();

    /** Hides the drawer items this screen does not offer. */
    protected void prepareDrawer(Menu menu) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = (Config) getApplication();
        app.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initCountly();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        appBarLayout = findViewById(R.id.app_bar_layout);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.container);
        fab = findViewById(R.id.fab);
        cardViewFab = findViewById(R.id.card_view_fab);
        textViewFab = findViewById(R.id.text_view_fab);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.inflateHeaderView(getHeaderLayout());
        prepareDrawer(navigationView.getMenu());
        navigationView.setNavigationItemSelectedListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                new UiWrapper().getCurrentFragment(getPage(position), position);
                invalidateOptionsMenu();
            }
        });

        if (new LoginWrapper().getLoginStatus(this)) {
            BaseWorkerManager workerManager = app.getWorkerManager();
            workerManager.prepareAllWorker();
            workerManager.enqueueAllWorker();
        }

        int itemId = savedInstanceState == null ? R.id.nav_home : savedInstanceState.getInt(STATE, R.id.nav_home);
        navigationView.setCheckedItem(itemId);
        changeSection(itemId);
    }

    /**
     * Countly is started here as on the onboarding screen, so the sections can record their views.
     */
    private void initCountly() {
        String appKey = new CountlyWrapper().getCountlyId(getApplicationContext());
        CountlyConfig countlyConfig = new CountlyConfig(this, appKey, "https://dashboards.example")
                .setLoggingEnabled(false);
        String openUdid = OpenUDIDAdapter.getOpenUDID();
        try {
            Countly.sharedInstance().init(openUdid != null && !openUdid.trim().isEmpty()
                    ? countlyConfig.setDeviceId(openUdid)
                    : countlyConfig.setDeviceId(new ContextUtils(this).getUuid()));
            app.setCurrentCountly(appKey);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the section's pager adapter (an unknown item throws) and shows it. The tag set before
     * goes to this section only.
     */
    private void changeSection(int itemId) {
        bundle.putInt(STATE, itemId);
        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager(), app.getEndpointArrayListBySection(itemId, this), tag);
        tag = null;
        state = true;
        runOnUiThread(endChangeSection());
    }

    /**
     * The page the pager holds at this position, null when there is none.
     */
    private Fragment getPage(int position) {
        SectionsPagerAdapter adapter = (SectionsPagerAdapter) viewPager.getAdapter();
        return adapter == null ? null : adapter.getFragment(position);
    }

    /**
     * Puts the waiting adapter in the pager with its tabs; does nothing when none waits.
     */
    public Runnable endChangeSection() {
        return () -> {
            if (!state) {
                return;
            }
            state = false;
            viewPager.setAdapter(sectionsPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            new PublicActivityWrapper().tablayoutIcon(tabLayout, this);
            // Once the pager has made its first page
            viewPager.post(() -> {
                new UiWrapper().getCurrentFragment(getPage(viewPager.getCurrentItem()), viewPager.getCurrentItem());
                invalidateOptionsMenu();
            });
        };
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawer.closeDrawer(GravityCompat.START);
        // An item shown over the current section (the student card) leaves the section selected
        if (new PublicActivityWrapper().overrideMenuBehaviorNonSelected(this, item.getItemId())) {
            return false;
        }
        changeSection(item.getItemId());
        return true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE, bundle.getInt(STATE, R.id.nav_home));
    }

    /**
     * The pages the pager brings back were recreated without their endpoints: once laid out, they
     * get them again.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        viewPager.post(() -> {
            for (int position = 0; position < sectionsPagerAdapter.getCount(); position++) {
                if (sectionsPagerAdapter.getFragment(position) != null) {
                    try {
                        sectionsPagerAdapter = new EndpointWrapper().setEndpointByInstance(sectionsPagerAdapter, app, STATE, position, bundle, this);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            Countly.sharedInstance().onStart(this);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.setCurrentActivity(this);
        if (new LoginWrapper().getLoginStatus(this)) {
            if (headerCall == null) {
                // The header is filled from the stored profile; the call is only handed over
                EndpointInterface service = new Retrofit.Builder()
                        .baseUrl(new EndpointWrapper().getUrlByEndpoint("whoami"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(EndpointInterface.class);
                headerCall = new WhoAmIWrapper().getHeaderWhoamiEndpoint(this, service);
            }
            headerCall = new EndpointWrapper().callToHeaders(headerCall, navigationView, app, this);
        }
    }

    @Override
    protected void onStop() {
        try {
            Countly.sharedInstance().onStop();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (new PublicActivityWrapper().backWebview(this)) {
            return;
        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The search item is bound to the list page on screen, and shown when its endpoint can be
     * searched.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getOptionsMenu(), menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        Fragment fragment = getPage(viewPager.getCurrentItem());
        if (fragment instanceof PlaceholderFragment && ((PlaceholderFragment) fragment).getEndpoint() != null) {
            PlaceholderFragment placeholderFragment = (PlaceholderFragment) fragment;
            searchItem.setVisible(Boolean.TRUE.equals(placeholderFragment.getEndpoint().canSearch()));
            new PublicActivityWrapper().initSearchMenu(placeholderFragment, (SearchView) searchItem.getActionView(), placeholderFragment.getEndpoint(), menu);
        } else {
            searchItem.setVisible(false);
        }
        return true;
    }

    /**
     * Pages that add these menus again themselves (map, form) set up the first copy of each item:
     * the second copy is hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < menu.size(); i++) {
            if (!ids.add(menu.getItem(i).getItemId())) {
                menu.getItem(i).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The map asks for the location permission through this activity, so the answer is handed on
     * to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mapContact != null && mapContact.isAdded()) {
            mapContact.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public Config getApp() {
        return app;
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    /** The drawer's menu. */
    public Menu getMenu() {
        return navigationView.getMenu();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    public CardView getCardViewFab() {
        return cardViewFab;
    }

    public AppCompatTextView getTextViewFab() {
        return textViewFab;
    }

    /**
     * Data for the next section built (the date the planning opens at).
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setMapContact(MelvonorMapFragment mapContact) {
        this.mapContact = mapContact;
    }
}
