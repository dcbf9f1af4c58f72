/*
 * Shows three introduction pages in a ViewPager, each an IntroductionView built from a background
 * drawable and a page-indicator drawable. The inner adapter hands out the prebuilt views by
 * position. Only the last page reveals and wires the enter button, which reports to the host so it
 * can count the introduction as finished. The host must be a SplashActivity, since the button
 * handler casts getActivity() to it.
 */
package com.taobao.myshop.module.splash;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.myshop.R;

import java.util.ArrayList;

/**
 * 进入App的引导页
 */
public class IntroductionFragment extends Fragment {

    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction,container,false);
        mViewPager = (ViewPager)view.findViewById(R.id.splash_introduction);
        // The order of this list is the swipe order, and its last entry is the page that gets the
        // enter button.
        ArrayList<View> pagerViews = new ArrayList<>();

        View view1 = new IntroductionView(inflater.getContext(),R.drawable.intro_1,R.drawable.intro_indicator_1);
        View view2 = new IntroductionView(inflater.getContext(),R.drawable.intro_2,R.drawable.intro_indicator_2);
        View view3 = new IntroductionView(inflater.getContext(),R.drawable.intro_3,R.drawable.intro_indicator_3);

        pagerViews.add(view1);
        pagerViews.add(view2);
        pagerViews.add(view3);

        SimpleAdapter adapter = new SimpleAdapter(pagerViews);
        mViewPager.setAdapter(adapter);
        return view;
    }

    class SimpleAdapter extends PagerAdapter {
        /**
         * The constructor replaces this empty list with its argument, so the adapter uses the
         * caller's list object rather than a copy.
         */
        private ArrayList<View> mViews = new ArrayList<>();

        public SimpleAdapter(ArrayList<View> view) {
            mViews = view;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns each page view as its own key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // The same prebuilt view is added whenever its page is instantiated; destroyItem
            // removes it so it can be added again later.
            container.addView(view);
            //最后一页要监听进入店铺的按钮
            if (position == mViews.size() - 1) {
                final View toMainActivity = view.findViewById(R.id.splash_to_main);
                toMainActivity.setVisibility(View.VISIBLE);
                toMainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is disabled on the first tap so repeat taps cannot decrement
                        // the splash counter more than once.
                        toMainActivity.setEnabled(false);
                        ((SplashActivity)getActivity()).checkIfShowMainActivity(true);
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
