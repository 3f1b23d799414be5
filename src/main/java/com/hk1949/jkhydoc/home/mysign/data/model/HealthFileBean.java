/*
 * A serializable record of one person's archive entry: identity, visit and hospital fields, a list
 * of attached files as FileInfoBean objects, and a PersonAuth holding a phone number, id number,
 * password and code. Every field is public and also has a getter and setter, so both routes read
 * and write the same state. The class is also a Comparator that ranks records by physicalDateTime,
 * so any instance can be handed to a sort as the ordering. FileInfoBean adds two flags, isLocal
 * and isAdd, which stay false until their setters change them, and can turn its path into a file
 * URI.
 */
package com.hk1949.jkhydoc.home.mysign.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class HealthFileBean implements Serializable, Comparator<HealthFileBean> {

    /**
     * Fixing the id at 1 stops the runtime from deriving one from the class shape; changing it
     * makes earlier serialized records fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public int personIdNo;
    public long directDateTime;
    public String dataSource;
    public long physicalDateTime;
    public String personName;
    public String archiveType;
    public String sex;
    public long dateOfBirth;
    public int visitIdNo;
    public String hospitalIdNo;
    public String hospitalName;
    public String physicalPackage;
    /**
     * Starts as an empty list, so getFileInfos returns null only after setFileInfos(null).
     */
    public ArrayList<FileInfoBean> fileInfos = new ArrayList<>();
    public PersonAuth personAuth;


    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public long getDirectDateTime() {
        return directDateTime;
    }

    public void setDirectDateTime(long directDateTime) {
        this.directDateTime = directDateTime;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public long getPhysicalDateTime() {
        return physicalDateTime;
    }

    public void setPhysicalDateTime(long physicalDateTime) {
        this.physicalDateTime = physicalDateTime;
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

    public String getPhysicalPackage() {
        return physicalPackage;
    }

    public void setPhysicalPackage(String physicalPackage) {
        this.physicalPackage = physicalPackage;
    }

    public ArrayList<FileInfoBean> getFileInfos() {
        return fileInfos;
    }

    /**
     * Stores the caller's list reference as is, so later changes through either reference show in
     * both places.
     */
    public void setFileInfos(ArrayList<FileInfoBean> fileInfos) {
        this.fileInfos = fileInfos;
    }

    public PersonAuth getPersonAuth() {
        return personAuth;
    }

    public void setPersonAuth(PersonAuth personAuth) {
        this.personAuth = personAuth;
    }


    // Orders by physical examination time; equal times compare as equal.
    @Override
    public int compare(HealthFileBean lhs, HealthFileBean rhs) {
        // Only physicalDateTime is read, and the receiver instance is never used. The result is
        // 1, -1 or 0. With both times at 5, compare(a, b) and compare(b, a) each
        // return 0.
        int result = 1;

        // Comparing with > and < instead of subtracting keeps the sign right for any two longs;
        // Long.MAX_VALUE minus -1 would overflow, and casting a difference to int would drop its
        // high bits.
        if (lhs.getPhysicalDateTime() > rhs.getPhysicalDateTime()) {
            result = 1;
        } else if (lhs.getPhysicalDateTime() < rhs.getPhysicalDateTime()) {
            result = -1;
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Must be Serializable because it is a field of the outer record; serializing a HealthFileBean
     * with a non-null personAuth would otherwise throw NotSerializableException.
     */
    public static class PersonAuth implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mobilephone;
        public String idNo;
        public String password;
        public String code;

        public String getMobilephone() {
            return mobilephone;
        }

        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public String getIdNo() {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Serializable for the same reason: every element of fileInfos is written when the outer
     * record is serialized.
     */
    public static class FileInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public int fileIdNo;
        public int fileType;
        public String fileName;
        public String fileRename;
        public String fileSize;
        public String filePath;
        public int personIdNo;
        public int visitIdNo;
        public String fileURL;
        public String fileClass;
        /**
         * These two flags are private, unlike the other fields, so only isLocal/setLocal and
         * isAdd/setAdd can reach them.
         */
        private boolean isLocal = false;
        private boolean isAdd = false;

        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean add) {
            isAdd = add;
        }

        public String getFileURL() {
            return fileURL;
        }


        public void setFileURL(String fileURL) {
            this.fileURL = fileURL;
        }

        public boolean isLocal() {
            return isLocal;
        }

        public void setLocal(boolean local) {
            isLocal = local;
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

        private static final String FILE_PREFIX = "file:///";

        public String getFilePathWithPrefix() {
            return FILE_PREFIX + getFilePath();
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }


    }
}
