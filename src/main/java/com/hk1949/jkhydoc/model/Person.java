/*
 * Describes a person across the model: identity, contact and body data, purchased-service details,
 * group membership, family members, and several source and package flags. equals and hashCode
 * depend on personIdNo alone, so objects that share it count as one person in sets and maps,
 * whatever else they hold.
 */
package com.hk1949.jkhydoc.model;

import com.hk1949.jkhydoc.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 人
 *
 */
public class Person implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * One shared, mutable instance, so setters called on it change it for every holder; with
	 * personIdNo left at 0 it equals any Person whose personIdNo is 0.
	 */
	public static final Person NULL = new Person();

	/**
	 * Separate from personIdNo; equals and hashCode ignore this String.
	 */
	private String idNo;
	/**
	 * 是否是来自网络的数据
	 */
	private boolean isFromNet;
	private String personName;// 姓名
	private String sex;// 性别
	private Long dateOfBirth;// 出生日期
	private String mobilephone;
	private String picPath;
	/**
	 * 是否是本地数据
	 */
	private boolean isLocal = false;
	private String address;
	/**
	 * A String, while height is an int, so parse it before doing any arithmetic.
	 */
	private String weight;
	private int height;
	private String relation;
	/**
	 * Returned as stored, so unlike dateOfBirth a missing value comes back as null.
	 */
	private Integer doctorServiceIdNo;
	private long serviceStartDate;
	private long serviceEndDate;
	private double charge;

	private int serviceNum;

	private int familyIdNo;
	private double cloudNum;
	/**
	 * 中间表唯一标识
	 */
	private int personIdNo;

	private int patientGroupId;

	private String groupName;
	/**
	 * The getter hands back this same list, so changes made through it affect this person.
	 */
	private List<Person> familyMemberList;// 看护人
	/**
	 * 是否有套餐
	 */
	private boolean havePackage;
	/**
	 * 是否有套餐，后面添加的操作
	 */
	private boolean isAddPackage;
	private String groupId;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getPatientGroupId() {
		return patientGroupId;
	}

	public void setPatientGroupId(int patientGroupId) {
		this.patientGroupId = patientGroupId;
	}

	public int getPersonIdNo() {
		return personIdNo;
	}

	public void setPersonIdNo(int personIdNo) {
		this.personIdNo = personIdNo;
	}

	public double getCloudNum() {
		return cloudNum;
	}

	public void setCloudNum(double cloudNum) {
		this.cloudNum = cloudNum;
	}

	public int getFamilyIdNo() {
		return familyIdNo;
	}

	public void setFamilyIdNo(int familyIdNo) {
		this.familyIdNo = familyIdNo;
	}

	public long getServiceStartDate() {
		return serviceStartDate;
	}

	public void setServiceStartDate(long serviceStartDate) {
		this.serviceStartDate = serviceStartDate;
	}

	public long getServiceEndDate() {
		return serviceEndDate;
	}

	public void setServiceEndDate(long serviceEndDate) {
		this.serviceEndDate = serviceEndDate;
	}

	public double getCharge() {
		return charge;
	}

	public void setCharge(double charge) {
		this.charge = charge;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	/**
	 * Gives an empty string in place of any value that StringUtil.isNull reports as null.
	 */
	public String getSex() {
		return StringUtil.isNull(sex) ? "" : sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Long getDateOfBirth() {
		// The conditional unboxes dateOfBirth and reboxes a long, so a null field comes back as 0L
		// and this getter never returns null.
		return dateOfBirth == null ? 0 : dateOfBirth;
	}

	public void setDateOfBirth(Long dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public Integer getDoctorServiceIdNo() {
		return doctorServiceIdNo;
	}

	public void setDoctorServiceIdNo(Integer doctorServiceIdNo) {
		this.doctorServiceIdNo = doctorServiceIdNo;
	}

	public int getServiceNum() {
		return serviceNum;
	}

	public void setServiceNum(int serviceNum) {
		this.serviceNum = serviceNum;
	}

	/**
	 * JavaBean introspection names this property local; likewise isFromNet and isAddPackage give
	 * the properties fromNet and addPackage.
	 */
	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean local) {
		isLocal = local;
	}

	public List<Person> getFamilyMemberList() {
		return familyMemberList;
	}

	public void setFamilyMemberList(List<Person> familyMemberList) {
		this.familyMemberList = familyMemberList;
	}

	public boolean isHavePackage() {
		return havePackage;
	}

	public void setHavePackage(boolean havePackage) {
		this.havePackage = havePackage;
	}

	public boolean isFromNet() {
		return isFromNet;
	}

	public void setFromNet(boolean fromNet) {
		isFromNet = fromNet;
	}

	public boolean isAddPackage() {
		return isAddPackage;
	}

	public void setAddPackage(boolean addPackage) {
		isAddPackage = addPackage;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof Person) {
			Person p = (Person) obj;
			// Only personIdNo is compared: two objects with personIdNo 5 but different names are
			// equal.
			if (personIdNo == p.personIdNo) {
				return true;
			} else {
				return false;
			}
		}
		// Reached for null and for non-Person arguments, since instanceof is false for null.
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes personIdNo only, matching equals; personIdNo 5 gives 31 * 17 + 5 = 532. Changing
		// personIdNo while the object is a key in a hash set or map makes it unfindable.
		int result = 17;
		result = 31 * result + personIdNo;
		return result;
	}
}
