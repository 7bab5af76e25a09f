/*
 * Keeps the fragment's content view across view recreation and runs its one-time setup only once.
 * onCreateView builds the view through createContentView the first time; on later calls it
 * detaches the cached view from its old parent and returns it. onActivityCreated calls initContent
 * only while dataLoaded is false. Starting an activity from here also plays the host
 * ABaseActivity's enter animation.
 */
package com.fr.gather_1.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class ABaseFragment extends Fragment {

    /** Fragment基本视图 */
    public View rootView;
    /** 数据是否已加载 */
    public boolean dataLoaded;

    /**
     * 创建内容视图<br>
     * onCreateView调用时触发
     *
     * @param inflater 布局实例对象
     * @param container 布局父容器
     * @param savedInstanceState 启动参数（从重建Activity触发则包含Fragment之前的状态）
     * @return 内容视图
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState);

    /**
     * 判断数据是否已加载
     *
     * @return 数据是否已加载，true：已加载，false：未加载
     */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * 初始化内容<br>
     * 仅在首次onActivityCreated时调用一次
     * @param savedInstanceState 启动参数（从重建Activity触发则包含Fragment之前的状态）
     */
    public abstract void initContent(Bundle savedInstanceState);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(!dataLoaded){
            // dataLoaded is set only after initContent returns, so an exception inside it leaves
            // the flag false and setup runs again on the next onActivityCreated.
            initContent(savedInstanceState);
            dataLoaded = true;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(rootView == null){
            rootView = createContentView(inflater, container, savedInstanceState);
        }else{
            // A view can have only one parent; the cached view must leave its previous container
            // before the framework attaches it to the new one.
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

        // The host must extend ABaseActivity or this cast throws ClassCastException; getActivity
        // is null while detached, and then no animation plays.
        ABaseActivity activity = (ABaseActivity) getActivity();
        if (activity != null) {
            activity.playEnterAnimation();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        ABaseActivity activity = (ABaseActivity) getActivity();
        if (activity != null) {
            activity.playEnterAnimation();
        }
    }

}
