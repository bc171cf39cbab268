/*
 * Pages get no indicator dots, titles or click listener. The library's Banner draws a circle
 * indicator by default and reports taps through setOnBannerListener.
 */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 代替 banner 1.4 的 Banner：内含 ViewPager，一页一张图，首尾各多放一页以便循环翻页，按间隔自动轮播，手按住时暂停。
 * 有 n 张图（n > 1）时 ViewPager 共 n + 2 页：第 0 页是最后一张，第 1..n 页是各图，第 n + 1 页是第一张。
 */
public class Banner extends FrameLayout {

    /** setImgScaleType 的取值，顺序同 banner 的 image_scale_type 属性 */
    private static final ImageView.ScaleType[] SCALE_TYPES = {
            ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE,
            ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_XY, ImageView.ScaleType.MATRIX};

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private int delayTime = 2000;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean autoPlay;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = pageCount();
            if (count > 1) {
                int item = viewPager.getCurrentItem();
                if (item >= count - 1) {
                    // 还停在末尾那页（第一张的副本）上：先无动画回到第 1 页
                    item = 1;
                    viewPager.setCurrentItem(item, false);
                }
                viewPager.setCurrentItem(item + 1);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 停在首尾的副本页上时，无动画换到它所代表的那一页
                int count = pageCount();
                if (count > 1 && state != ViewPager.SCROLL_STATE_SETTLING) {
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(count - 2, false);
                    } else if (viewPager.getCurrentItem() == count - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images = imageUrls;
        return this;
    }

    public List<?> getImages() {
        return images;
    }

    /** 自动轮播的间隔（毫秒） */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** 0 center，1 center_crop，2 center_inside，3 fit_center，4 fit_end，5 fit_start，6 fit_xy，7 matrix */
    public Banner setImgScaleType(int type) {
        scaleType = SCALE_TYPES[type];
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** 内部的 ViewPager，它的当前页含首尾副本页（见类注释） */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /** 按已设的图片建页，停在第一张，多于一张时开始自动轮播 */
    public Banner start() {
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(pageCount() > 1 ? 1 : 0, false);
        autoPlay = true;
        startAutoPlay();
        return this;
    }

    /** 停止轮播（页面销毁时调用） */
    public void releaseBanner() {
        autoPlay = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void startAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(autoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    private int pageCount() {
        return images.size() > 1 ? images.size() + 2 : images.size();
    }

    private int toRealPosition(int position) {
        int size = images.size();
        return size > 1 ? (position - 1 + size) % size : 0;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageLoader.createImageView(getContext());
            imageView.setScaleType(scaleType);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), images.get(toRealPosition(position)), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
