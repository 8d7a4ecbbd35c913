/*
 * Main screen with five tabs, each a web-view fragment held in a non-swipeable ViewPager. The
 * bottom bar's five layouts, the pager's page-selected callback, onNewIntent and setSelectedTab
 * all end in tabViewChanged. That method marks one icon and text pair as selected and moves the
 * pager to the same index. The tab index arrives as the INDEX extra. onNewIntent also reloads the
 * chosen page unless it is tab 4. The fragment array is shared by the adapter and onNewIntent and
 * always has five entries, matching the cases 0 to 4.
 */
package com.talrovan.lambda.byeco.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.fragment.BaseWebViewFragment;
import com.talrovan.lambda.byeco.fragment.main.CartFragment;
import com.talrovan.lambda.byeco.fragment.main.HomeFragment;
import com.talrovan.lambda.byeco.fragment.main.MeFragment;
import com.talrovan.lambda.byeco.fragment.main.SearchFragment;
import com.talrovan.lambda.byeco.fragment.main.SortsFragment;
import com.talrovan.lambda.byeco.view.CustomViewPager;

/**
 * LAMBDA，MainActivity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the tab index 0–4; 0 home, 1 sort, 2 cart, 3 search, 4 me.
     */
    private static final String INDEX = "index";
    private ImageView mHomeIv;
    private ImageView mSortIv;
    private ImageView mCartIv;
    private ImageView mSearchIv;
    private ImageView mMeIv;

    private TextView mHomeTv;
    private TextView mSortTv;
    private TextView mCartTv;
    private TextView mSearchTv;
    private TextView mMeTv;
    private LinearLayout mHomeLlyt;
    private LinearLayout mSortLlyt;
    private LinearLayout mCartLlyt;
    private LinearLayout mSearchLlyt;
    private LinearLayout mMeLlfy;
    /**
     * Filled in initView. The adapter's instantiateItem overwrites each entry with the fragment
     * that the FragmentManager actually attaches.
     */
    private BaseWebViewFragment[] mBaseWebViewFragment;
    private CustomViewPager mViewPager;
    /**
     * Stays 0 only when getIntent returns null. A present intent without the extra yields 4.
     */
    private int mPageIndex = 0;
    private TextView mCartRedTipTv;

    /**
     * Passing 0 from LaunchActivity opens the home tab. Calling this while MainActivity is running
     * may reach onNewIntent instead of onCreate, depending on launch flags not set here.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent toIntent = getIntent();
        if (toIntent != null) {
            // A missing extra defaults to 4, the me tab, not to the field's initial 0.
            mPageIndex = toIntent.getIntExtra(INDEX, 4);
        }
        // initView must follow setContentView, because it looks up views that the layout creates.
        setContentView(R.layout.main_activity);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mPageIndex = intent.getIntExtra(INDEX, 4);
        }
        // An index outside 0–4 matches no case in tabViewChanged, so the tabs and page stay as
        // they were.
        tabViewChanged(mPageIndex);
        // Tab 4 is not reloaded. For example, start(ctx, 2) selects the cart tab and then calls
        // reLoad on fragment 2.
        if (mPageIndex != 4) {
            mBaseWebViewFragment[mPageIndex].reLoad();
        }
    }

    /**
     * 底部按钮点击监听事件
     * @param v 当前触发事件的View
     */
    @Override
    public void onClick(View v) {
        // Each layout id maps to the same index as the fragment array, so a click has the same
        // effect as opening that tab by index.
        switch (v.getId()) {
            case R.id.main_home_page_llyt:
                tabViewChanged(0);
                break;
            case R.id.main_sort_llyt:
                tabViewChanged(1);
                break;
            case R.id.main_cart_llyt:
                tabViewChanged(2);
                break;
            case R.id.main_search_llyt:
                tabViewChanged(3);
                break;
            case R.id.main_me_llyt:
                tabViewChanged(4);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化ui
     */
    private void initView() {
        mViewPager = (CustomViewPager) findViewById(R.id.main_vp);
        mBaseWebViewFragment = new BaseWebViewFragment[5];
        mBaseWebViewFragment[0] = HomeFragment.newInstance();
        mBaseWebViewFragment[1] = SortsFragment.newInstance();
        mBaseWebViewFragment[2] = CartFragment.newInstance();
        mBaseWebViewFragment[3] = SearchFragment.newInstance();
        mBaseWebViewFragment[4] = MeFragment.newInstance();
        // A limit of 5 on each side of the current page keeps all five fragments attached, so
        // their web content is not torn down when the user switches tabs.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setScrollEnabled(false);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only called when the FragmentManager has no saved fragment for this position;
                // otherwise instantiateItem returns the restored one.
                return mBaseWebViewFragment[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation this is the restored fragment, so onNewIntent reloads the shown page.
                mBaseWebViewFragment[position] = (BaseWebViewFragment) super.instantiateItem(container, position);
                return mBaseWebViewFragment[position];
            }

            @Override
            public int getCount() {
                // Always 5, because the array is created with length 5 above.
                return mBaseWebViewFragment.length;
            }
        };

        // 适配器绑定到ViewPager
        mViewPager.setAdapter(adapter);
        // 滚动setting
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step with the pager. tabViewChanged's setCurrentItem
                // then targets the page that is already current, and ViewPager fires no new
                // selection for that, so the calls do not loop.
                tabViewChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mHomeIv = (ImageView) findViewById(R.id.main_home_page_iv);
        mSortIv = (ImageView) findViewById(R.id.main_sort_iv);
        mCartIv = (ImageView) findViewById(R.id.main_cart_iv);
        mSearchIv = (ImageView) findViewById(R.id.main_search_iv);
        mMeIv = (ImageView) findViewById(R.id.main_me_iv);

        mHomeTv = (TextView) findViewById(R.id.main_home_page_tv);
        mSortTv = (TextView) findViewById(R.id.main_sort_tv);
        mCartTv = (TextView) findViewById(R.id.main_cart_tv);
        mSearchTv = (TextView) findViewById(R.id.main_search_tv);
        mMeTv = (TextView) findViewById(R.id.main_me_tv);

        mHomeLlyt = (LinearLayout) findViewById(R.id.main_home_page_llyt);
        // The same listener serves all five layouts; onClick tells them apart by view id.
        mHomeLlyt.setOnClickListener(this);
        mSortLlyt = (LinearLayout) findViewById(R.id.main_sort_llyt);
        mSortLlyt.setOnClickListener(this);
        mCartLlyt = (LinearLayout) findViewById(R.id.main_cart_llyt);
        mCartLlyt.setOnClickListener(this);
        // Found here but only exposed through getmCartRedTipTv; this class never changes its text
        // or visibility.
        mCartRedTipTv = (TextView) findViewById(R.id.main_cart_number_tv);
        mSearchLlyt = (LinearLayout) findViewById(R.id.main_search_llyt);
        mSearchLlyt.setOnClickListener(this);
        mMeLlfy = (LinearLayout) findViewById(R.id.main_me_llyt);
        mMeLlfy.setOnClickListener(this);
        // Must run after every icon and text view above is found, because tabViewChanged calls
        // setSelected on all ten of them.
        tabViewChanged(mPageIndex);

    }

    /**
     * tab点击的选中状态
     *
     * @param position position
     */
    private void tabViewChanged(int position) {

        // Each case sets exactly one icon and text pair as selected and clears the other four,
        // then moves the pager with smooth scrolling. For example, position 2 selects the cart
        // pair and shows page 2.
        switch (position) {
            case 0:// 起始页
                mHomeIv.setSelected(true);
                mHomeTv.setSelected(true);

                mSortIv.setSelected(false);
                mSortTv.setSelected(false);

                mCartIv.setSelected(false);
                mCartTv.setSelected(false);

                mSearchIv.setSelected(false);
                mSearchTv.setSelected(false);

                mMeIv.setSelected(false);
                mMeTv.setSelected(false);

                mViewPager.setCurrentItem(0, true);
                break;
            case 1:// 分类页
                mHomeIv.setSelected(false);
                mHomeTv.setSelected(false);

                mSortIv.setSelected(true);
                mSortTv.setSelected(true);

                mCartIv.setSelected(false);
                mCartTv.setSelected(false);

                mSearchIv.setSelected(false);
                mSearchTv.setSelected(false);

                mMeIv.setSelected(false);
                mMeTv.setSelected(false);

                mViewPager.setCurrentItem(1, true);
                break;
            case 2:// 购物车
                mHomeIv.setSelected(false);
                mHomeTv.setSelected(false);

                mSortIv.setSelected(false);
                mSortTv.setSelected(false);

                mCartIv.setSelected(true);
                mCartTv.setSelected(true);

                mSearchIv.setSelected(false);
                mSearchTv.setSelected(false);

                mMeIv.setSelected(false);
                mMeTv.setSelected(false);

                mViewPager.setCurrentItem(2, true);
                break;
            case 3:// 搜索页
                mHomeIv.setSelected(false);
                mHomeTv.setSelected(false);

                mSortIv.setSelected(false);
                mSortTv.setSelected(false);

                mCartIv.setSelected(false);
                mCartTv.setSelected(false);

                mSearchIv.setSelected(true);
                mSearchTv.setSelected(true);

                mMeIv.setSelected(false);
                mMeTv.setSelected(false);

                mViewPager.setCurrentItem(3, true);
                break;
            case 4:// 我的
                mHomeIv.setSelected(false);
                mHomeTv.setSelected(false);

                mSortIv.setSelected(false);
                mSortTv.setSelected(false);

                mCartIv.setSelected(false);
                mCartTv.setSelected(false);

                mSearchIv.setSelected(false);
                mSearchTv.setSelected(false);

                mMeIv.setSelected(true);
                mMeTv.setSelected(true);

                mViewPager.setCurrentItem(4, true);
                break;
            // Out-of-range positions are ignored, leaving both the bar and the pager unchanged.
            default:
                break;
        }
    }

    /**
     * 切换到指定的tab
     *
     * @param index index
     */
    public void setSelectedTab(int index) {
        // Public entry for other screens or fragments; it goes through the same path as a tab
        // click.
        tabViewChanged(index);
    }

    /**
     * Lets fragments reach the cart count view to update it.
     */
    public TextView getmCartRedTipTv() {
        return mCartRedTipTv;
    }
}
