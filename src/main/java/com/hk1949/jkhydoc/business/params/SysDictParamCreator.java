/*
 * Supplies dictionary-type lists for system dictionary queries; the department query asks for two
 * types in order, department class first and then technical title.
 */
package com.hk1949.jkhydoc.business.params;

import java.util.ArrayList;
import java.util.List;

public final class SysDictParamCreator extends ParamCreator {
    private SysDictParamCreator() {
    }

    public static List<String> createQueryByTypeParams() {
        return null;
    }

    public static List<String> createQueryDeptParams() {
        List<String> dictTypeList = new ArrayList<String>();
        dictTypeList.add("dept_class");
        dictTypeList.add("technical_title");
        return dictTypeList;
    }
}
