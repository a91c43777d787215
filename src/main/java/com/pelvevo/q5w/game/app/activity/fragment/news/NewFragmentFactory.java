/*
 * Creates and caches the news tab fragments by position, alongside the tab titles. get reuses a
 * cached fragment only while it is resumed; otherwise it builds a new one and replaces the map
 * entry. The titles array holds one entry, so size() is 1 and getTitle accepts only position 0.
 */
package com.pelvevo.q5w.game.app.activity.fragment.news;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFragmentFactory {
    private static String[] items = new String[]{
            "新闻"
    };
    static Map<Integer,NewBaseFragment> fragmentMap = new HashMap<>();
    public static List<String> getItems(){
        List<String> al = new ArrayList<>();
        Collections.addAll(al, items);
        return al;
    }
    public static NewBaseFragment getMapData(int postion){
        // Returns the cached entry without creating one, so the result can be null.
        return fragmentMap.get(postion);
    }
    public static NewBaseFragment get(int postion){
       NewBaseFragment fragment = fragmentMap.get(postion);
        if(fragment == null||!fragment.isResumed()){
            // Positions 0 to 3 have fragment classes; any other position leaves fragment null and
            // stores null in the map.
            switch (postion){
                case 0:
                    fragment = new InformationFragment();
                    break;
                case 1:
                    fragment = new NewsNewsFragment();
                    break;
                case 2:
                    fragment = new NewsNewsFragment();
                    break;
                case 3:
                    fragment = new NewsNewsFragment();
                    break;
            }
            fragmentMap.put(postion,fragment);
        }
        return fragment;
    }

    public static String getTitle(int postion) {
        return items[postion];
    }
    public static int size(){
        return items.length;
    }
}
