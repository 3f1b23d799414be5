/*
 * Static helpers that decide whether examination items hold an entered result and that sort items
 * by group code. hasInputed and removeAllNotInputedItem both rely on hasItemInputed to judge an
 * item. filterByGroup and hasInputed both rely on isBelongGroup to match group codes.
 * classifyByGroup first builds one group object per distinct code, then buckets the items under
 * it. No state is kept between calls.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.business.process;

import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalGroup;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InputBusiness {

    /**
     * 指定分组是否有項目被錄入過
     *
     * @return true 表示有錄入過，false表示沒有錄入被錄過
     */
    public static boolean hasInputed(DictPhysicalGroup physicalGroup,List<DictPhysicalItem> inputedItems) {
        // Starts false, so null arguments and lists with no entered item of this group both end at
        // the final return false.
        boolean inputed = false;
        if (physicalGroup == null || inputedItems == null) return inputed;

        // Returns at the first entered item of the group; entered items of other groups are
        // skipped.
        for (int i = 0; i < inputedItems.size(); i++) {
            DictPhysicalItem dictPhysicalItem = inputedItems.get(i);
            if (isBelongGroup(dictPhysicalItem, physicalGroup)) {
                //判斷是否這個項目被錄入過
                if (hasItemInputed(dictPhysicalItem)) {
                    return true;
                }
            }
        }
        return inputed;
    }

    /**
     * Matches on group code only, through StringUtil.equals; names and clinical fields are
     * ignored, and a null item or group is never a member.
     */
    private static boolean isBelongGroup(DictPhysicalItem item, DictPhysicalGroup physicalGroup) {
        if (item == null || physicalGroup == null) return false;
        return StringUtil.equals(item.getItemGroupCode(), physicalGroup.getItemGroupCode());
    }


    /**
     * Keeps the input order of matching items; a null group gives an empty list because
     * isBelongGroup rejects it.
     */
    public static List<DictPhysicalItem> filterByGroup(List<DictPhysicalItem> allInputedItems, DictPhysicalGroup physicalGroup) {
        List<DictPhysicalItem> itemsOfGroup = new ArrayList<>();
        for (int i = 0; i < allInputedItems.size(); i++) {
            DictPhysicalItem dictPhysicalItem = allInputedItems.get(i);
            if (isBelongGroup(dictPhysicalItem, physicalGroup)) {
                itemsOfGroup.add(dictPhysicalItem);
            }
        }
        return itemsOfGroup;
    }

    /**
     * 判斷該項目是否被录入（定量结果或者定性结果）
     */
    private static boolean hasItemInputed(DictPhysicalItem inputedItems) {
        // An item counts as entered when its qualitative text is not empty per isNullString, or
        // when quantityResult is non-null; e.g. text "null" with no quantity is not entered, while
        // quantity 0.0 is entered.
        return inputedItems != null && (!isNullString(inputedItems.getQualitativeResult()) || inputedItems.getQuantityResult() != null);
    }

    private static boolean isNullString(String value) {
        // The word NULL in any letter case, such as "null" or "Null", counts as missing, as does
        // the empty string; whitespace-only text does not.
        return value == null || "".equals(value) || "NULL".equals(value.toUpperCase());
    }

    public static Map<DictPhysicalGroup, List<DictPhysicalItem>> classifyByGroup(List<DictPhysicalItem> dictPhysicalItems) {
        Map<DictPhysicalGroup, List<DictPhysicalItem>> maps = new HashMap<>();
        List<DictPhysicalGroup> groups = getAllGroupsFromItems(dictPhysicalItems);
        // With a null list, getAllGroupsFromItems yields no groups, so the inner scan never reads
        // the list and an empty map is returned.
        for (int i = 0; i < groups.size(); i++) {
            DictPhysicalGroup group = groups.get(i);
            List<DictPhysicalItem> items = new ArrayList<>();
            for (int j = 0; j < dictPhysicalItems.size(); j++) {
                DictPhysicalItem item = dictPhysicalItems.get(j);
                if (item.getItemGroupCode().equals(group.getItemGroupCode())) {
                    items.add(item);
                }
            }
            maps.put(group, items);
        }
        return maps;
    }

    private static List<DictPhysicalGroup> getAllGroupsFromItems(List<DictPhysicalItem> dictPhysicalItems) {
        // The set keeps one group per code because DictPhysicalGroup equality and hash use only
        // the code; HashSet.add leaves an existing equal element in place, so the first item's
        // names win, and the resulting list follows set order rather than item order.
        Set<DictPhysicalGroup> groups = new HashSet<>();
        if (dictPhysicalItems != null) {
            for (int i = 0; i < dictPhysicalItems.size(); i++) {
                DictPhysicalItem item = dictPhysicalItems.get(i);
                DictPhysicalGroup group = new DictPhysicalGroup();
                group.setItemGroupCode(item.getItemGroupCode());
                group.setItemGroupName(item.getItemGroupName());
                group.setClinicalType(item.getClinicalType());
                group.setClinicalName(item.getClinicalName());
                groups.add(group);
            }
        }
        return new ArrayList<>(groups);
    }

    /**
     * Returns a new list of only the entered items, in their original order.
     */
    public static List<DictPhysicalItem> removeAllNotInputedItem(List<DictPhysicalItem> dictPhysicalItems) {
        List<DictPhysicalItem> inputeditems = new ArrayList<>();
        for (int i = 0; i < dictPhysicalItems.size(); i++) {
            DictPhysicalItem item = dictPhysicalItems.get(i);
            if (hasItemInputed(item)) {
                inputeditems.add(item);
            }
        }
        return inputeditems;
    }
}
