/*
 * Plain holder for one main-screen tab: id, name, icon resource id and the fragment class to show,
 * plus slots for a created fragment instance and a badge TextView that are filled through their
 * setters. The four-argument constructor sets only the first four fields and leaves fragment and
 * badgeTV null. The no-argument constructor leaves every field at its default, 0 or null.
 */
package com.fr.gather_1.index.model;

import android.widget.TextView;

import com.fr.gather_1.base.ABaseFragment;

/**
 * @Description 主界面Tab 数据模型
 */

public class MainTabModel {
    public int id;
    public String name;
    public int iconId;
    /**
     * Bounded to ABaseFragment subclasses, so an instance of any class stored here fits the
     * fragment field.
     */
    public Class<? extends ABaseFragment> fragmentClass;
    public ABaseFragment fragment;
    public TextView badgeTV;

    public MainTabModel() {
    }

    public TextView getBadgeTV() {
        return badgeTV;
    }

    public ABaseFragment getFragment() {
        return fragment;
    }

    public Class<? extends ABaseFragment> getFragmentClass() {
        return fragmentClass;
    }

    public int getIconId() {
        return iconId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setBadgeTV(TextView badgeTV) {
        this.badgeTV = badgeTV;
    }

    public void setFragment(ABaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setFragmentClass(Class<? extends ABaseFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MainTabModel(int id, String name, int iconId, Class<? extends ABaseFragment> fragmentClass) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
        this.fragmentClass = fragmentClass;
    }


}
