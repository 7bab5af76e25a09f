/*
 * Pages a ViewPager through the drawables in ResourceIds.resourceIds, with one splash_welcome view
 * per image. instantiateItem inflates each page once and caches it in views by position. Later
 * calls re-add the cached view, and destroyItem only detaches it from the container, so no page is
 * inflated twice. The last page shows btnEnter, and clicking it calls listener.onFinish().
 */
package com.fr.gather_1.index.adapter;

import app.gather.common.ResourceIds;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fr.gather_1.index.SplashActivity;
import com.fr.gather_1.vw.R;

public class WelcomePagerAdapter extends PagerAdapter {

    public SplashActivity activity;
    /**
     * getCount is this array's length, and each position indexes it directly, so positions run
     * from 0 to length minus one.
     */
    public int[] images = ResourceIds.resourceIds;
    public SplashActivity.SplashCallback listener;
    public LayoutInflater inflater;
    public SparseArray<View> views = new SparseArray<View>();

    public WelcomePagerAdapter(SplashActivity activity, SplashActivity.SplashCallback listener) {
        this.activity = activity;
        this.listener = listener;
        inflater = activity.getLayoutInflater();
    }


    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        if (view != null) {
            container.addView(view);
            return view;
        }
        // attachToRoot is false because the view is added to the container explicitly below.
        view = inflater.inflate(R.layout.splash_welcome, container, false);
        ImageView iv = view.findViewById(R.id.imageView);
        iv.setImageDrawable(activity.getResources().getDrawable(images[position]));

        // 最后一页显示进入按钮
        if (position == getCount() - 1) {
            Button btnEnter = view.findViewById(R.id.btnEnter);
            btnEnter.setVisibility(View.VISIBLE);
            btnEnter.setOnClickListener(v -> {
                listener.onFinish();
            });
        }
        // Cached before it is added, so a later instantiateItem at this position takes the early
        // return above.
        views.put(position, view);
        container.addView(view);
        return view;
    }
}
