/*
 * Serializable data model of a health record: record id and type, the person's details,
 * examination date, package, summary and advice, recheck information, and two attached
 * collections. fileInfos holds attached files, each with a category descriptor and a list of
 * per-item results, and itemInfos holds ItemInfoBean entries. Many fields are public and also have
 * getters and setters, so reading or writing either way reaches the same field. The nested types
 * hold data only, apart from building a prefixed file path.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 健康档案
 *
 */
public class HealthRecordBean implements Serializable {

	/**
	 * Fixed serialization id; changing it makes previously serialized forms of this class fail to
	 * load.
	 */
	private static final long serialVersionUID = -5308909983923837105L;
	/**
	 * 档案的辨识号
	 */
	public String idNo;
	/**是否来源直接推送的体检数据信息**/
	public int dataSource;
	public String recheckDate;
	/**
	 * 档案类型
	 */
	public String archiveType;
	/**
	 * 档案类型名称
	 */
	public String typeName;

	/**
	 * 人员信息
	 */
	public int personIdNo;
	public String personName;
	public String renames;
	public String company;
	public String sex;
	public String mobilephone;
	public String physicalDateTime;
	public String physicalPackage;
	/**
	 * Birth date is kept as a long, while the examination, direct and recheck dates are strings.
	 */
	public long dateOfBirth;
	public String age;
	public int visitIdNo;
	public String hospitalName;
	public String hospitalIdNo;
	public String directDoctor;
	public String directDateTime;
	public String recheckDays;
	public long recheckSummary;
	public String physicalSummary;
	public String physicalAdvice;

	/**
	 * Nested authorisation data holding its own mobilephone, separate from this record's
	 * mobilephone field; null until set.
	 */
	public PersonAuth personAuth;

	public static class PersonAuth implements Serializable {

		private static final long serialVersionUID = 1L;

		public String mobilephone;
	}

	public String sourceIdNo;

	public String getRecheckDate() {
		return recheckDate;
	}

	public void setRecheckDate(String recheckDate) {
		this.recheckDate = recheckDate;
	}

	public String getRecheckDays() {
		return recheckDays;
	}

	public void setRecheckDays(String recheckDays) {
		this.recheckDays = recheckDays;
	}

	/**
	 * fileInfos starts as an empty list, while itemInfos stays null until setItemInfos is called.
	 */
	public ArrayList<FileInfoBean> fileInfos = new ArrayList<FileInfoBean>();
	ArrayList<ItemInfoBean> itemInfos;

	public ArrayList<ItemInfoBean> getItemInfos() {
		return itemInfos;
	}


	public void setItemInfos(ArrayList<ItemInfoBean> itemInfos) {
		this.itemInfos = itemInfos;
	}

	public int getPersonIdNo() {
		return personIdNo;
	}

	public String getPhysicalPackage() {
		return physicalPackage;
	}

	public void setPhysicalPackage(String physicalPackage) {
		this.physicalPackage = physicalPackage;
	}

	public String getPhysicalSummary() {
		return physicalSummary;
	}

	public void setPhysicalSummary(String physicalSummary) {
		this.physicalSummary = physicalSummary;
	}

	public String getPhysicalAdvice() {
		return physicalAdvice;
	}

	public void setPhysicalAdvice(String physicalAdvice) {
		this.physicalAdvice = physicalAdvice;
	}

	public void setPersonIdNo(int personIdNo) {
		this.personIdNo = personIdNo;
	}

	public String getPhysicalDateTime() {
		return physicalDateTime;
	}

	public void setPhysicalDateTime(String physicalDateTime) {
		this.physicalDateTime = physicalDateTime;
	}

	public String getRenames() {
		return renames;
	}

	public void setRenames(String renames) {
		this.renames = renames;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getArchiveType() {
		return archiveType;
	}

	public void setArchiveType(String archiveType) {
		this.archiveType = archiveType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public long getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(long dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public long getRecheckSummary() {
		return recheckSummary;
	}

	public void setRecheckSummary(long recheckSummary) {
		this.recheckSummary = recheckSummary;
	}

	public int getVisitIdNo() {
		return visitIdNo;
	}

	public void setVisitIdNo(int visitIdNo) {
		this.visitIdNo = visitIdNo;
	}

	public String getHospitalIdNo() {
		return hospitalIdNo;
	}

	public void setHospitalIdNo(String hospitalIdNo) {
		this.hospitalIdNo = hospitalIdNo;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public ArrayList<FileInfoBean> getFileInfos() {
		return fileInfos;
	}

	/**
	 * Replaces the list reference; passing null makes getFileInfos return null despite the initial
	 * empty list.
	 */
	public void setFileInfos(ArrayList<FileInfoBean> fileLists) {
		this.fileInfos = fileLists;
	}

	public PersonAuth getPersonAuth() {
		return personAuth;
	}

	public void setPersonAuth(PersonAuth personAuth) {
		this.personAuth = personAuth;
	}

	public static class FileInfoBean implements Serializable {
		/**
		 * Joined in front of filePath to form a file URI string in getFilePathWithPrefix.
		 */
		private static final String FILE_PREFIX = "file:///";
		private static final long serialVersionUID = 1L;
		/**
		 * Both this flag and isLocal default to false and change only through their setters.
		 */
		private boolean isAdd = false;

		public boolean isAdd() {
			return isAdd;
		}

		public void setAdd(boolean isAdd) {
			this.isAdd = isAdd;
		}

		public int fileIdNo;
		/**
		 * Defaults to -1, so a file whose type was never set differs from type 0.
		 */
		public int fileType = -1;
		public String fileName;
		public String fileRename;
		public String fileSize;
		public String filePath;
		public String fileClass;
		public String fileURL;

		public String getFileURL() {
			return fileURL;
		}

		public void setFileURL(String fileURL) {
			this.fileURL = fileURL;
		}

		private boolean isLocal = false;

		public boolean isLocal() {
			return isLocal;
		}

		public void setLocal(boolean isLocal) {
			this.isLocal = isLocal;
		}

		public int getFileIdNo() {
			return fileIdNo;
		}

		public void setFileIdNo(int fileIdNo) {
			this.fileIdNo = fileIdNo;
		}

		public int getFileType() {
			return fileType;
		}

		public void setFileType(int fileType) {
			this.fileType = fileType;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getFileRename() {
			return fileRename;
		}

		public void setFileRename(String fileRename) {
			this.fileRename = fileRename;
		}

		public String getFileSize() {
			return fileSize;
		}

		public void setFileSize(String fileSize) {
			this.fileSize = fileSize;
		}

		public String getFilePath() {
			return filePath;
		}

		public String getFilePathWithPrefix() {
			return FILE_PREFIX + getFilePath();
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		private FileClassInfo fileClassInfo;

		public FileClassInfo getFileClassInfo() {
			return fileClassInfo;
		}

		public void setFileClassInfo(FileClassInfo fileClassInfo) {
			this.fileClassInfo = fileClassInfo;
		}

		/**
		 * Category descriptor of a file with code, name and serial number; its fields are public
		 * and have no accessors.
		 */
		public static class FileClassInfo implements Serializable {
			private static final long serialVersionUID = 1L;
			public String fileClassCode;
			public String fileClassName;
			public String serialNo;
			public boolean currentStatus; // 是否为默认文件类型
		}

		/**
		 * Starts as an empty list, so getItemLists returns a list rather than null unless a setter
		 * passes null.
		 */
		private ArrayList<FileItemInfoList> itemLists = new ArrayList<FileItemInfoList>();

		public ArrayList<FileItemInfoList> getItemLists() {
			return itemLists;
		}

		public void setItemLists(ArrayList<FileItemInfoList> itemLists) {
			this.itemLists = itemLists;
		}

		/**
		 * One result row attached to a file; quantityResult is a primitive double, so unlike
		 * DictPhysicalItem's Double it cannot be null and reads as 0.0 when unset.
		 */
		public static class FileItemInfoList implements Serializable {
			private static final long serialVersionUID = 1L;
			public int autoIdNo;
			public int fileIdNo;
			public double quantityResult;
			public String itemUnit;
			public String qualitativeResult;
			public String itemName;
			public int personIdNo;
			public boolean reusltType;
			public String positiveSign;
			public String referenceLower;
			public String referenceUpper;
			public String referenceScope;
			public String resultPrompt;
		}

	}

}
