/*
 * Hosts the discover screen: a tab strip over a pager of child list fragments, a camera button
 * that opens a chooser for going live or recording a short video, and a search entry. The
 * app-level open flag picked in init decides whether five pages with the camera or only two pages
 * without it are built. EventBus bundles switch the selected tab, so the fragment must stay
 * registered from init until onDestroy. Going live depends on login state, the user's live status
 * and a room auto-login, in that order.
 */
package com.lorvovel.yizhou98.discover.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.base.BaseFragment;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.utils.jutils.JUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.tencent.YiZhouUserMgr;
import com.lorvovel.yizhou98.tencent.live.YiZhouPublishSettingActivity;
import com.lorvovel.yizhou98.tencent.shortvideo.dialog.YiZhouShortVideoDialog;
import com.lorvovel.yizhou98.ui.adapter.MainPagerAdapter;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.widget.dialog.VideoDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends BaseFragment {
    /**
     * One dialog instance, created in init, that showShortVideoSelect toggles between shown and
     * dismissed.
     */
    private YiZhouShortVideoDialog mShortVideoDialog;
    /**
     * Time in milliseconds of the last accepted short-video click; starting at 0 lets the first
     * click through.
     */
    private long mLastClickPubTS = 0;
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    ImageView mCamera;

    /**
     * Chooser built in init; its own click handler dismisses it before acting on the chosen
     * option.
     */
    VideoDialogFragment dialogFragment;

    /**
     * Arguments are an empty bundle, so the fragment reads nothing from them.
     */
    public static DiscoverFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init; without it the bus would keep delivering
        // tab-switch events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // Only the event type string is read; any other type, or a missing one, leaves the tabs
        // unchanged.
        if (bundle != null) {
            String type = bundle.getString("intent_key_event_type");
            if ("bus_advisory".equals(type)) {
                // Tab strip and pager are set to the same index so they stay in step; in the
                // five-page order index 4 is the news page and index 0 the short-video page.
                mTabLayout.setCurrentTab(4);
                mViewPager.setCurrentItem(4);//资讯
            } else if ("bus_video".equals(type)) {
                mTabLayout.setCurrentTab(0);
                mViewPager.setCurrentItem(0);//短视频
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void init(View viewRoot) {
        // Must come before any bus event is expected, because onEventMainThread only receives
        // while registered.
        EventBus.getDefault().register(this);
        mShortVideoDialog = new YiZhouShortVideoDialog();
        mTabLayout = viewRoot.findViewById(R.id.tab_layout);
        mViewPager = viewRoot.findViewById(R.id.view_pager);
        mCamera = viewRoot.findViewById(R.id.camera);
        MainPagerAdapter mMainPagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        // An open flag of 1 builds five pages and shows the camera; any other value builds only
        // the interview and news pages and hides the camera. The titles array must list pages in
        // the same order they are added, because the tab strip labels pages by position.
        if (BaseApplication.getInstance().getIsOpen()==1){
            mCamera.setVisibility(View.VISIBLE);
            mMainPagerAdapter.addFragment(new ShortVideoFragment());
            mMainPagerAdapter.addFragment(new ExpertFragment());
            mMainPagerAdapter.addFragment(new DaKaFragment());
            mMainPagerAdapter.addFragment(new FamousInterviewFragment());
            mMainPagerAdapter.addFragment(new NewsFragment());
            String[] titles = new String[]{"短视频", "专家直播", "大咖直播", "名人访谈", "资讯"};
            mViewPager.setAdapter(mMainPagerAdapter);
            // A limit equal to the page count keeps every page in memory once created, so
            // switching tabs does not rebuild a page.
            mViewPager.setOffscreenPageLimit(titles.length);
            mTabLayout.setViewPager(mViewPager, titles);
        }else {
            mCamera.setVisibility(View.GONE);
            mMainPagerAdapter.addFragment(new FamousInterviewFragment());
            mMainPagerAdapter.addFragment(new NewsFragment());
            String[] titles = new String[]{"名人访谈", "资讯"};
            mViewPager.setAdapter(mMainPagerAdapter);
            mViewPager.setOffscreenPageLimit(titles.length);
            mTabLayout.setViewPager(mViewPager, titles);
        }



        dialogFragment = VideoDialogFragment.newInstance();
        dialogFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before either option is handled, so a logged-out user only ever
                // reaches the login screen.
                if (BaseApplication.getInstance().needLogin()) {
                    IntentUtil.gotoLoginActivity(mActivity);
                } else {
                    if (v.getId() == R.id.tv_live) {
                        dialogFragment.dismiss();
                        //视频直播
                        UserInfo userInfo=BaseApplication.getInstance().getUserInfo();
                        // Live status decides the outcome: 2 logs into the room and opens the
                        // publish settings, while 0, 1, 3 and 4 only show a message. Any other
                        // value does nothing.
                        if (userInfo.getLiveStatus()==0){
                            mActivity.showToast("请先申请直播！");
                        }else if (userInfo.getLiveStatus()==1){
                            mActivity.showToast("正在审核中！");
                        }else if (userInfo.getLiveStatus()==2){
                            // The settings screen opens only after the room login succeeds; on
                            // failure the error code is appended to a toast.
                            YiZhouUserMgr.getInstance().autoLoginRoom(new YiZhouUserMgr.LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    startActivity(new Intent(mActivity, YiZhouPublishSettingActivity.class));
                                }

                                @Override
                                public void onFailure(int code, String errorInfo) {
                                    JUtils.Toast("打开直播失败" + code);
                                }
                            });
                        }else if (userInfo.getLiveStatus()==3){
                            mActivity.showToast("您的直播审核未通过！");
                        }
                        else if (userInfo.getLiveStatus()==4){
                            mActivity.showToast("您当前不允许直播！");
                        }


                    } else if (v.getId() == R.id.tv_vid) {
                        dialogFragment.dismiss();
                        //短视频
                        showShortVideoSelect();

                    }
                }
            }
        });
        // Shown through the child fragment manager, so the chooser is tied to this fragment rather
        // than to the activity.
        mCamera.setOnClickListener(v -> dialogFragment.show(getChildFragmentManager(), "拍视频直播"));
        View edit = viewRoot.findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.gotoActivity(v.getContext(), SearchResultActivity.class);
            }
        });
    }

    @Override
    protected void ui(int action, Message msg) {

    }

    private void showShortVideoSelect() {
        // Clicks within 1000 ms of the last accepted one are ignored. For example, with the last
        // accepted click at 5000 ms, a click at 5600 ms is dropped and one at 6200 ms passes and
        // becomes the new mark.
        if (System.currentTimeMillis() - mLastClickPubTS > 1000) {
            mLastClickPubTS = System.currentTimeMillis();
            // Acts as a toggle: a dialog already attached is dismissed instead of shown a second
            // time.
            if (mShortVideoDialog.isAdded()) {
                mShortVideoDialog.dismiss();
            } else {
                mShortVideoDialog.show(getFragmentManager(), "");
            }
        }
    }
}
