/*
 * ListView with a loading overlay and an empty-result overlay, filled either synchronously through
 * load or in the background through loadAsync. load ends in updateEmptyState, which hides the
 * loading overlay and shows the empty overlay when the list has no data rows. For async loads,
 * loaded and pendingRunnables let callers queue work with runWhenLoaded until the current load
 * completes.
 */
package com.fr.gather_1.global.weight;

import app.common.util.ListLoadTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.List;

public class LoadingListView extends FrameLayout {
    public interface LoadCallback {
        void onLoad();
    }

    public interface AsyncLoader {
        BaseAdapter loadAdapter();

        void onLoadComplete();
    }

    public ListView listView;
    public ViewGroup loadingView;
    public ViewGroup emptyView;
    public boolean loadingEnabled = true;
    // 异步填充已完成
    public boolean loaded;
    // 等待填充完成后执行的任务
    public final List<Runnable> pendingRunnables = new ArrayList<>();
    // 当前的异步填充任务
    private ListLoadTask currentTask;

    public LoadingListView(Context context) {
        super(context);
        init(context);
    }

    public LoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListView getListView() {
        return listView;
    }

    public static void setLoadingVisibility(LoadingListView view, int visibility) {
        view.setLoadingVisibility(visibility);
    }

    public static void updateEmptyState(LoadingListView view) {
        view.updateEmptyState();
    }

    public static ListView getListView(LoadingListView view) {
        return view.listView;
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loading_list_view, this);
        listView = (ListView) findViewById(R.id.need_load_list);
        loadingView = (ViewGroup) findViewById(R.id.need_load_bg);
        emptyView = (ViewGroup) findViewById(R.id.need_no_result_bg);
    }

    /**
     * 异步填充ListView
     */
    public void loadAsync(AsyncLoader callback) {
        // A new load resets loaded, so runWhenLoaded calls made from now on are queued until this
        // load completes.
        loaded = false;
        if (currentTask != null) {
            // cancel(false) asks the previous task to stop without interrupting its thread.
            currentTask.cancel(false);
        }
        // The wrapper adds the completion bookkeeping around the caller's loader.
        currentTask = new ListLoadTask(this, new AsyncLoader() {
            @Override
            public BaseAdapter loadAdapter() {
                return callback.loadAdapter();
            }

            @Override
            public void onLoadComplete() {
                callback.onLoadComplete();
                loaded = true;
                // 执行填充期间登记的任务
                List<Runnable> runnables = new ArrayList<>(pendingRunnables);
                pendingRunnables.clear();
                for (Runnable runnable : runnables) {
                    runnable.run();
                }
            }
        });
        // Runs on the shared thread pool, so it can run alongside other AsyncTasks.
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 异步填充完成后执行（已完成时立即执行）
     */
    public void runWhenLoaded(Runnable runnable) {
        // Runs at once on the calling thread when the last async load has completed; otherwise it
        // waits in the queue.
        if (loaded) {
            runnable.run();
        } else {
            pendingRunnables.add(runnable);
        }
    }

    /**
     * 同步填充ListView
     */
    public void load(LoadCallback callback) {
        // The callback runs on the caller's thread between showing and hiding the loading overlay.
        setLoadingVisibility(VISIBLE);
        callback.onLoad();
        updateEmptyState();
    }

    public final void updateEmptyState() {
        setLoadingVisibility(GONE);
        // Counts data rows only: 3 items with 1 header and 1 footer gives 1, so the empty overlay
        // hides; 2 items with the same header and footer gives 0, so it shows.
        if (listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() > 0) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    public final void setLoadingVisibility(int visibility) {
        // Once hideLoading sets loadingEnabled to false this no longer changes the overlay, and no
        // method here sets it back to true.
        if (loadingEnabled) {
            loadingView.setVisibility(visibility);
        }
    }

    /**
     * 永久隐藏等待菊花
     */
    public void hideLoading() {
        loadingView.setVisibility(GONE);
        loadingEnabled = false;
    }
}
