/*
 * Runs an auto-advancing image carousel: a ViewPager shows one ImageView per ImgData, and a
 * RadioGroup of dots mirrors the selected page. Callers pass data to setListData, then call
 * initView to build the adapter and the dots. They also forward the host's onResume and onPause,
 * so the main-thread handler cycles pages only while the screen is resumed. A page listener added
 * in the constructor keeps the dots in step, pauses cycling while a finger drags, and restarts the
 * countdown whenever the pager settles.
 */
package com.common.scollviewpager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.common.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示图片，RadioGroup 显示指示点，onResume 开始自动轮播，onPause 停止
 */
public class ScollViewPagerImpl {

    /**
     * Milliseconds between automatic advances; the countdown restarts each time the pager comes to
     * rest.
     */
    private static final long SCROLL_DELAY = 3000;

    private Activity activity;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private List<ImgData> listData = new ArrayList<>();
    private OnClickImgListener onClickImgListener;
    /**
     * Set only by onResume and onPause; initView and the idle-state callback check it so that
     * cycling never starts while the host is paused.
     */
    private boolean isResumed;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Advances one page and re-posts itself, so a single post keeps the loop running until
     * stopScroll removes it; with 3 images the index goes 0, 1, 2, then (2 + 1) % 3 = 0.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With one image or none the runnable ends without re-posting.
            if (listData.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % listData.size());
                handler.postDelayed(this, SCROLL_DELAY);
            }
        }
    };

    public ScollViewPagerImpl(Activity activity, ViewPager viewPager, RadioGroup radioGroup) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.radioGroup = radioGroup;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The bound check covers lists of one image or none, for which initDots adds no
                // dots; checking a button inside the group unchecks the previously selected dot.
                if (position < ScollViewPagerImpl.this.radioGroup.getChildCount()) {
                    ((RadioButton) ScollViewPagerImpl.this.radioGroup.getChildAt(position)).setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //手指拖动时暂停轮播
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopScroll();
                } else if (state == ViewPager.SCROLL_STATE_IDLE && isResumed) {
                    startScroll();
                }
            }
        });
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter; a null
     * argument throws from the ArrayList constructor, and pages and dots change only at the next
     * initView.
     */
    public void setListData(List<ImgData> listData) {
        this.listData = new ArrayList<>(listData);
    }

    public void setOnClickImgListener(OnClickImgListener onClickImgListener) {
        this.onClickImgListener = onClickImgListener;
    }

    /**
     * Call after setListData: installs a fresh adapter over listData and rebuilds the dots;
     * cycling starts here only if onResume has already run, otherwise onResume starts it.
     */
    public void initView() {
        viewPager.setAdapter(new ImgPagerAdapter());
        initDots();
        if (isResumed) {
            startScroll();
        }
    }

    private void initDots() {
        radioGroup.removeAllViews();
        if (listData.size() <= 1) {
            return;
        }
        // At density 1.5 the 6 dp dot is 9 px, and the 3 dp margin is 4 px because dp2px drops the
        // fraction of 4.5.
        int size = dp2px(6);
        int margin = dp2px(3);
        for (int i = 0; i < listData.size(); i++) {
            RadioButton dot = new RadioButton(activity);
            // A distinct id lets RadioGroup track which child is checked.
            dot.setId(View.generateViewId());
            dot.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            dot.setBackground(createDotDrawable());
            // Dots only show the position; tapping one does not change the page.
            dot.setClickable(false);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            radioGroup.addView(dot, lp);
        }
        ((RadioButton) radioGroup.getChildAt(viewPager.getCurrentItem())).setChecked(true);
    }

    /**
     * Each dot gets its own drawable because a StateListDrawable tracks the state of one view.
     */
    private StateListDrawable createDotDrawable() {
        GradientDrawable checked = new GradientDrawable();
        checked.setShape(GradientDrawable.OVAL);
        checked.setColor(Color.WHITE);
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(0x80FFFFFF);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the checked entry must come before
        // the empty set, which matches every state.
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * The cast truncates toward zero.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    private void startScroll() {
        // Removing first keeps at most one runnable pending, so repeated calls from onResume,
        // initView and the idle callback never speed up the rotation.
        handler.removeCallbacks(scrollRunnable);
        if (listData.size() > 1) {
            handler.postDelayed(scrollRunnable, SCROLL_DELAY);
        }
    }

    private void stopScroll() {
        handler.removeCallbacks(scrollRunnable);
    }

    public void onResume() {
        isResumed = true;
        startScroll();
    }

    public void onPause() {
        isResumed = false;
        stopScroll();
    }

    /**
     * The count follows listData directly; instantiateItem returns the new ImageView itself as the
     * key object, so isViewFromObject compares identity.
     */
    private class ImgPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final ImgData data = listData.get(position);
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image from imgurl loads into the centre-cropped view, with GlideUtil's default
            // color as placeholder and error image.
            Glide.with(activity).load(data.imgurl).apply(GlideUtil.getRequestOptions()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the pages exist still
                    // gets clicks; position and data are those captured when the page was created.
                    if (onClickImgListener != null) {
                        onClickImgListener.onClickImg(position, data);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnClickImgListener {
        void onClickImg(int position, ImgData data);
    }

    /**
     * Only imgurl is read here; the other fields reach callers unchanged through
     * OnClickImgListener.
     */
    public static class ImgData {
        public String id;
        public String imgname;
        public String imgurl;
        public String url;
    }
}
