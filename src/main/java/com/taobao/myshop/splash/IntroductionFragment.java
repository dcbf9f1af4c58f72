/*
 * Builds the three-page introduction pager shown on first launch and lets its last page hand
 * control back to the splash screen. onCreateView inflates the layout, creates one
 * IntroductionView per background and indicator drawable pair, and passes that list to the inner
 * adapter. The adapter serves these pre-built views instead of inflating pages, adding and
 * removing them as the pager scrolls. Only the last page shows its enter button, whose click calls
 * SplashActivity.checkIfShowMainActivity, so the host must be a SplashActivity.
 */
package com.taobao.myshop.splash;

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
 * 介绍Fragment
 */
public class IntroductionFragment extends Fragment {
    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_introduction, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.intro_view_pager);

        // Page order follows list order, and the last entry is the page that gets the enter
        // button.
        ArrayList<View> views = new ArrayList<>();
        views.add(new IntroductionView(inflater.getContext(), R.drawable.intro_1, R.drawable.intro_indicator_1));
        views.add(new IntroductionView(inflater.getContext(), R.drawable.intro_2, R.drawable.intro_indicator_2));
        views.add(new IntroductionView(inflater.getContext(), R.drawable.intro_3, R.drawable.intro_indicator_3));
        SimpleAdapter adapter = new SimpleAdapter(views);
        mViewPager.setAdapter(adapter);
        return view;
    }

    class SimpleAdapter extends PagerAdapter {
        private ArrayList<View> mViews = new ArrayList<>();

        public SimpleAdapter(ArrayList<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view objects are reused for the adapter's whole life; destroyItem detaches
            // each one, which lets it be added again when the user scrolls back.
            View view = mViews.get(position);
            container.addView(view);
            // With three pages this is position 2; the listener is set again each time that page
            // is re-instantiated, replacing the previous one.
            if (position == mViews.size() - 1) {
                final View toMainActivity = view.findViewById(R.id.to_main_activity);
                toMainActivity.setVisibility(View.VISIBLE);
                toMainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling the button first stops a second tap from decrementing the
                        // splash countdown twice.
                        toMainActivity.setEnabled(false);
                        ((SplashActivity) getActivity()).checkIfShowMainActivity(true);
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
