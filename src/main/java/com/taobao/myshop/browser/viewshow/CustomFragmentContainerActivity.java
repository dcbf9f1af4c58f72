/*
 * Shows a swipeable pager of remote images whose urls and starting index come from the launching
 * intent's extras. onCreate calls initBundleArg before attaching the adapter, so the adapter
 * counts and loads from an already filled url list. It then jumps to the requested page. Each page
 * is a SimpleDraweeView for one url, and tapping it runs back navigation.
 */
package com.taobao.myshop.browser.viewshow;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.myshop.R;
import com.taobao.myshop.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class CustomFragmentContainerActivity extends AppCompatActivity {
    private ViewPager mCurrentViewPager;
    /**
     * Urls in page order; the adapter's page count and each page's image come from this list.
     */
    private ArrayList<String> mNetworkUrls = new ArrayList<String>();
    /**
     * Starting page; it stays 0 when image_position is missing or not a number.
     */
    private int mCurrentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image);
        mCurrentViewPager = (ViewPager) findViewById(R.id.pager);

        initBundleArg();

        mCurrentViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mNetworkUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView currentSimpleView;
                currentSimpleView = new SimpleDraweeView(getBaseContext());
                // The position indexes the list directly, which holds because getCount returns the
                // list's size.
                currentSimpleView.setImageURI(Uri.parse(mNetworkUrls.get(position)));
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                layoutParams.width = ViewPager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewPager.LayoutParams.WRAP_CONTENT;
                currentSimpleView.setLayoutParams(layoutParams);
                container.addView(currentSimpleView);

                currentSimpleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                return currentSimpleView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page key is the view itself (see isViewFromObject), so the object can be
                // removed as a view.
                container.removeView((View) object);
            }
        });

        mCurrentViewPager.setCurrentItem(mCurrentPosition);

    }

    public void initBundleArg(){
        Bundle bundle = this.getIntent().getExtras();
        // Without extras the list stays empty and the pager shows no pages.
        if(bundle == null){
            return;
        }
        mNetworkUrls.clear();
        String[] imageUrls = bundle.getStringArray("image_list_urls");
        //if the urls list is null or empty, return back to previous activity.
        if(imageUrls == null || imageUrls.length < 1){
            // onCreate still continues after this return and attaches an adapter with zero pages.
            onBackPressed();
            return;
        }
        Collections.addAll(mNetworkUrls, imageUrls);

        String position = bundle.getString("image_position");
        if(!TextUtils.isEmpty(position)){
            try {
                // "2" opens the third image; a non-numeric value is only logged, and the index
                // stays 0.
                this.mCurrentPosition = Integer.parseInt(position);
            }catch (NumberFormatException e){
                Logger.d("customFragmentContainerActivity get image_position error:" + e.getMessage());
                Logger.d("image_position:" + position);
            }
        }
    }
}
