/*
 * Adds, shows and hides fragments inside one container view through a FragmentManager taken from
 * an activity or a parent fragment. getInstance builds a fresh controller on each call and stores
 * it in a static field, and the controller remembers fragments by tag in tagFragMap. initFragment
 * or addFragment must run before showFragment, which hides every remembered fragment and then
 * shows the one for the tag. Every transaction uses commitAllowingStateLoss, so it can run after
 * state is saved, at the cost of being lost on restore.
 */
package com.synero.module.library.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 统一管理容器中Fragment的添加、显示与隐藏
 */
public class FragmentBaseController {

    private static FragmentBaseController controller;

    private FragmentManager fm;
    private int containerId;

    //保存创建好传递过来的
    private HashMap<String, Fragment> tagFragMap =  new HashMap<>();

    /**
     * Nested use goes through the child manager, so the fragments live inside the parent fragment.
     */
    private FragmentBaseController(int layoutId, Fragment fragment ){
        containerId = layoutId;
        fm = fragment.getChildFragmentManager();
    }

    private FragmentBaseController(int layoutId, FragmentActivity activity){
        containerId = layoutId;
        fm = activity.getSupportFragmentManager();
    }

    public static FragmentBaseController getInstance(int containerId, FragmentActivity fragmentActivity){
        // No reuse: the previous controller and its tag map are dropped on each call.
        controller = new FragmentBaseController(containerId, fragmentActivity);
        return controller;
    }

    public static FragmentBaseController getInstance(int containerId, Fragment fragment){
        controller = new FragmentBaseController(containerId, fragment);
        return controller;
    }

    public void initFragment(ArrayList<HashMap<String, Fragment>> fragments){

        // Earlier entries are cleared. When the same tag appears in several maps, the last one
        // wins, e.g. two maps that both hold "home" add only the second fragment.
        tagFragMap.clear();
        for (HashMap<String, Fragment> item :fragments ) {
            tagFragMap.putAll(item);
        }

        FragmentTransaction ft = fm.beginTransaction();
        // HashMap order is unspecified, so fragments are added in no fixed order, all in one
        // transaction.
        for (Map.Entry<String, Fragment> entry : tagFragMap.entrySet()) {
            ft.add(containerId, entry.getValue(), entry.getKey());
        }
        ft.commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment, String tag){

        tagFragMap.put(tag, fragment);

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, fragment, tag);
        ft.commitAllowingStateLoss();
    }

    public void showFragment(String tag){

        // Hiding and showing are two separate commits.
        hideFragment();

        FragmentTransaction ft = fm.beginTransaction();
        ft.show(tagFragMap.get(tag));
        ft.commitAllowingStateLoss();
    }

    public void hideFragment(){

        //隐藏所有已保存的Fragment
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment item : tagFragMap.values() ) {
            if( item != null )
                ft.hide(item);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Checks only this controller's map, not the FragmentManager; a null tag yields false.
     */
    public boolean isAddByTag(String tag){
        boolean exist = false;
        Set<String> keys = tagFragMap.keySet();
        for (String key : keys){
            if( key.equals( tag ) ){
                exist = true;
                break;
            }
        }
        return exist;
    }

}
