/*
 * Public-field category node holding code, name, parent code, endSign and codeLevel, with no
 * accessors.
 */
package com.hk1949.jkhydoc.discovery.data.bean;

public class MedicalBean {

    public String classCode;    //子类编号
    public String className;    //子类名字
    public String parentCode;   //父类编号
    public boolean endSign;     //当前子类目录的状态
    public int codeLevel;

}
