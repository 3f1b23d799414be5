package com.hk1949.jkhydoc.mine.service.ui.adapter;

/**
 * 服务类型列表的适配器。TypePopWindow 只声明了这一类型的字段，未创建也未调用它；类型选择由滚轮完成。
 */
public class TypeListAdapter {
}
