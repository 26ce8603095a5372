/*
 * Splits entries into a fixed number of groups with roughly equal size totals, then orders the
 * groups largest-first. makeGroupList calls averageGroup and sorts its result. averageGroup builds
 * each group through the supplied factory, sorts the entries largest-first, seeds one entry per
 * group, then greedily adds each later entry to the lightest group.
 */
package com.bralelix.multidex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupGenarator {

    public interface GenerateGroup<T extends Group> {
        public T newGroup();
    }

    /**
     * Sorting uses Group.compareTo, so the group with the largest total comes first.
     */
    public static <T extends Group, E extends GroupEntry> List<T> makeGroupList(int groupSize, List<E> entries, GenerateGroup genarator) {
        List<T> list = averageGroup(groupSize, entries, genarator);
        Collections.sort(list);
        return list;
    }

    public static <T extends Group, E extends GroupEntry> List<T> averageGroup(int groupSize, List<E> entries,
                                                                                GenerateGroup genarator) {
        ArrayList<T> resultList = new ArrayList<>(groupSize);

        // Returns an empty list when there is no factory, when groupSize is not positive, or when
        // there are fewer entries than groups.
        if (genarator == null || groupSize > entries.size() || groupSize <= 0) {
            return resultList;
        }

        // With exactly one entry per group, entries are wrapped in their input order without
        // sorting.
        if (groupSize == entries.size()) {
            for (E entry : entries) {
                // A factory that returns null aborts the whole call with a RuntimeException.
                T group = (T)genarator.newGroup();
                if (group == null) {
                    throw new RuntimeException("you must implements GenerateGroup");
                }

                group.add(entry);
                resultList.add(group);
            }
            return resultList;
        }

        int i;
        for (i = 0; i < groupSize; i++) {
            T group = (T)genarator.newGroup();
            if (group == null) {
                throw new RuntimeException("you must implements GenerateGroup");
            }

            resultList.add(group);
        }

        // sortList is the caller's own list, so the sort below reorders the caller's entries in
        // place.
        List<E> sortList = entries;
        int entryLen = entries.size();

        Collections.sort(sortList);

        // Seeds each group with one entry taken from the start of the sorted list.
        for (i = 0; i < groupSize; i++) {
            resultList.get(i).add(sortList.get(i));
        }

        ArrayList<Long> groupsSize = new ArrayList<>(groupSize);
        // Places the remaining entries from index groupSize toward the end, each in the group whose
        // total is smallest. Example: sizes 5,3,2,1 in two groups give {5,1}=6 and {3,2}=5.
        for (i = groupSize; i < entryLen; i++) {
            groupsSize.clear();
            for (T group : resultList) {
                // Adding the same entry size to every group keeps their order, so the smallest
                // candidate marks the lightest group.
                groupsSize.add(group.getSize() + sortList.get(i).getSize());
            }

            int pos = findMinIndex(groupsSize);
            resultList.get(pos).add(sortList.get(i));
        }

        return resultList;
    }

    /**
     * Keeps the first index holding the minimum, so ties go to the earlier group; an empty list
     * gives 0.
     */
    private static int findMinIndex(ArrayList<Long> groupsSize) {
        int pos = 0;
        long min = Long.MAX_VALUE;

        for (int i = 0; i < groupsSize.size(); i++) {
            if (groupsSize.get(i) < min) {
                min = groupsSize.get(i);
                pos = i;
            }
        }

        return pos;
    }
}
