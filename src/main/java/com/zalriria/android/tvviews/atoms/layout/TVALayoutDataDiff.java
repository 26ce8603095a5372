/*
 * Decides whether a new list of view models differs in layout from an old one, and computes one
 * combined layout hash for a list. Both go through TVAViewModel.buildLayoutHashCode, so changes to
 * state are ignored.
 */
package com.zalriria.android.tvviews.atoms.layout;

import com.zalriria.android.tvviews.atoms.TVAViewModel;

import java.util.Arrays;
import java.util.List;

public class TVALayoutDataDiff {

    private static List<String> compareFieldList = Arrays.asList("id","type","layout");

    public static boolean isLayoutDiff(List<TVAViewModel> oldList,List<TVAViewModel> newList){
        // Missing lists and an empty old list always count as changed, so even two empty lists
        // return true.
        if (oldList==null || newList==null || oldList.isEmpty()){
            return true;
        }
        if (oldList.size() != newList.size()) {
            return true;
        }
        // Compares the lists by position, so the same models in a different order usually report a
        // change.
        for (int i=0;i<oldList.size();i++){
            TVAViewModel oldViewModel = oldList.get(i);
            TVAViewModel newViewModel = newList.get(i);
            if (oldViewModel==null || newViewModel==null){
                return true;
            }

            if (oldViewModel.buildLayoutHashCode() != newViewModel.buildLayoutHashCode()){
                return true;
            }
        }
        return false;
    }
    
    /**
     * A null or empty list gives 0, and no element may be null because each one is dereferenced.
     * Element hashes 5 then 7 give 5 * 31 + 7 = 162, and the long wraps if it overflows.
     */
    public static long getViewModelViewLayoutHash(List<TVAViewModel> viewsModel){
        long lastDataHash = 0;
        if (viewsModel!=null){
            for (TVAViewModel model : viewsModel){
                int viewModelHash = model.buildLayoutHashCode();
                lastDataHash = lastDataHash * 31 + viewModelHash;
            }
        }
        return lastDataHash;
    }

}
