/*
 * Adapts a title and two icon ints to the tab library's CustomTabEntity interface. The constructor
 * fixes all three values and the three overrides return them unchanged, so a tab's title and icons
 * cannot change after creation.
 */
package com.lanbevio.meatclient.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * CommonTabLayout 的一个标签：标题、选中和未选中的图标。
 */
public class TabEntity implements CustomTabEntity {
    String title;
    int selectedIcon;
    int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
