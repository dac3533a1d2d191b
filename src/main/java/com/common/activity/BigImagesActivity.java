/*
 * Shows a list of image URLs full screen in a pager, opening at a given index, with a
 * "current/total" indicator that a page-change listener keeps in step. The caller builds the
 * launch Intent with newIntent, and onCreate reads both extras back from it. The inner adapter and
 * the listener both read the same urls field, so it has to be set before the adapter is attached.
 * Each page is a new ImageView filled by Glide, and tapping any page finishes the activity.
 */
package com.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.R;
import com.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 全屏查看大图，左右滑动切换，点击关闭
 */
public class BigImagesActivity extends BaseActivity {

    /**
     * Image addresses from the launch Intent. Both the pager adapter and the indicator text read
     * this list.
     */
    private ArrayList<String> urls;

    /**
     * Packs the list and the zero-based index of the first page to show under the keys that
     * onCreate reads.
     */
    public static Intent newIntent(Context context, ArrayList<String> urls, int position) {
        return new Intent(context, BigImagesActivity.class)
                .putStringArrayListExtra("intent_data_key", urls)
                .putExtra("intent_data_key_two", position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the content view is set, so the pager gets the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.common_activity_big_images);
        urls = getIntent().getStringArrayListExtra("intent_data_key");
        // Falls back to the first page when the extra is absent.
        int position = getIntent().getIntExtra("intent_data_key_two", 0);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        final TextView tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        viewPager.setAdapter(new BigImagesAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based. With 5 URLs, selecting position 2 shows "3/5".
                tvIndicator.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, urls.size()));
            }
        });
        // Passing false jumps straight to the page without scrolling through the pages before it.
        viewPager.setCurrentItem(position, false);
        // The text is also set here because jumping to the page that is already current, such as
        // index 0, fires no page-selected callback. Reading getCurrentItem shows the page that is
        // actually displayed.
        tvIndicator.setText(String.format(Locale.getDefault(), "%d/%d", viewPager.getCurrentItem() + 1, urls.size()));
    }

    private class BigImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key object of each page is the ImageView itself, because instantiateItem returns
            // the view it adds.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(BigImagesActivity.this);
            // FIT_CENTER scales the image to fit inside the page while keeping its aspect ratio,
            // so the whole image stays visible.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(BigImagesActivity.this).load(urls.get(position)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The pager displays only views that instantiateItem adds to the container.
            // MATCH_PARENT makes each image fill its page.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Undoes the addView in instantiateItem. The object here is that same ImageView.
            container.removeView((View) object);
        }
    }
}
