/*
 * Supplies the four tabs of the play screen: titles come from a fixed array, and fragments are
 * cached per position in a static map. get reuses a cached fragment only while it is resumed;
 * otherwise it builds a new one for that position and replaces the cache entry.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play;

import android.support.v4.app.Fragment;

import com.pelvevo.q5w.game.app.activity.fragment.play.classify.ClassifyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayFragmentFactory {
    static Map<Integer , Fragment> fragmentMap = new HashMap<Integer , Fragment>();
    private static String items[] = new String[]{"在线玩", "开服", "分类", "排行"};


    public static List<String > getItems(){
        // Returns a new list on each call, so callers can change it without touching the array.
        List<String > list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }





    public static Fragment get(final int postion){
        Fragment fragment = fragmentMap.get(postion);
        if(fragment == null || !fragment.isResumed()) {
            // Positions outside 0 to 3 leave fragment null, and that null is stored and returned.
            switch (postion){
                case 0 : fragment = new PlayRecFragment();break;
                case 1 : fragment = new OpenServiceFragment();break;
                case 2 : fragment = new ClassifyFragment();break;
                case 3 : fragment = new PlayRankingFragment();break;

            }

            fragmentMap.put(postion,fragment);
        }

        return fragment;
    }


    public static String getTitle(int postion){
        // There is no range check, so a position outside the array throws
        // ArrayIndexOutOfBoundsException.
        return items[postion];
    }

    public static int size(){
        return items.length;
    }

}
