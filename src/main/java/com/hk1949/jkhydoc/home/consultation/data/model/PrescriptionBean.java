/*
 * Holds one prescription template with its detail lines, each detail linking to a DrugBean. All
 * three types extend DataModel and expose every field through a matching getter and setter with no
 * checks or conversion, so a getter returns exactly what was set. Primitive fields read as 0 or
 * false until set, so an absent value can't be told apart from a real zero or false. Object-typed
 * fields keep whatever value was set, and callers must check its runtime type before use.
 */
package com.hk1949.jkhydoc.home.consultation.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.home.prescription.medicine.data.model.DrugBean;

import java.util.List;

/**
 * Template header; each DetailsBean in details has its own templateIdNo field, and nothing here
 * keeps the two in step.
 */
public class PrescriptionBean extends DataModel {
    /**
     * Both ids are int and read 0 if never set.
     */
    private int templateIdNo;
    private int doctorIdNo;
    private String title;
    private String permission;
    private String modifyPerson;
    /**
     * serialNo is text, so comparing serial numbers as numbers needs parsing by the caller.
     */
    private String serialNo;
    /**
     * Kept as raw text; no date parsing or formatting happens in this class.
     */
    private String modifyDateTime;
    /**
     * Null until set; the getter returns this same list object, so edits through it change the
     * bean.
     */
    private List<DetailsBean> details;

    public int getTemplateIdNo() {
        return templateIdNo;
    }

    public void setTemplateIdNo(int templateIdNo) {
        this.templateIdNo = templateIdNo;
    }

    public int getDoctorIdNo() {
        return doctorIdNo;
    }

    public void setDoctorIdNo(int doctorIdNo) {
        this.doctorIdNo = doctorIdNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getModifyPerson() {
        return modifyPerson;
    }

    public void setModifyPerson(String modifyPerson) {
        this.modifyPerson = modifyPerson;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getModifyDateTime() {
        return modifyDateTime;
    }

    public void setModifyDateTime(String modifyDateTime) {
        this.modifyDateTime = modifyDateTime;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    /**
     * Stores the caller's list itself, not a copy, so the caller's later changes show through.
     */
    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    /**
     * One line of a template, holding dosage and frequency values plus the full drug record in
     * dictNew.
     */
    public static class DetailsBean extends DataModel {
        private int detailIdNo;
        private int templateIdNo;
        private String itemNo;
        private String itemSubNo;
        /**
         * drugIdNo is int, reading 0 when unset, while dictNew may separately hold a drug record
         * or be null.
         */
        private int drugIdNo;
        /**
         * dosage is Object, unlike dosageUnits, so a number or a string both fit; getDosage hands
         * it back untyped.
         */
        private Object dosage;
        private String dosageUnits;
        /**
         * The two frequency parts stay as separate strings; nothing here combines or validates
         * them.
         */
        private String freqCounter;
        private String freqInterval;
        /**
         * Declared as DrugBean from the medicine package.
         */
        private DrugBean dictNew;

        public int getDetailIdNo() {
            return detailIdNo;
        }

        public void setDetailIdNo(int detailIdNo) {
            this.detailIdNo = detailIdNo;
        }

        public int getTemplateIdNo() {
            return templateIdNo;
        }

        public void setTemplateIdNo(int templateIdNo) {
            this.templateIdNo = templateIdNo;
        }

        public String getItemNo() {
            return itemNo;
        }

        public void setItemNo(String itemNo) {
            this.itemNo = itemNo;
        }

        public String getItemSubNo() {
            return itemSubNo;
        }

        public void setItemSubNo(String itemSubNo) {
            this.itemSubNo = itemSubNo;
        }

        public int getDrugIdNo() {
            return drugIdNo;
        }

        public void setDrugIdNo(int drugIdNo) {
            this.drugIdNo = drugIdNo;
        }

        /**
         * Returns the stored Object as is; cast only after checking its type.
         */
        public Object getDosage() {
            return dosage;
        }

        public void setDosage(Object dosage) {
            this.dosage = dosage;
        }

        public String getDosageUnits() {
            return dosageUnits;
        }

        public void setDosageUnits(String dosageUnits) {
            this.dosageUnits = dosageUnits;
        }

        public String getFreqCounter() {
            return freqCounter;
        }

        public void setFreqCounter(String freqCounter) {
            this.freqCounter = freqCounter;
        }

        public String getFreqInterval() {
            return freqInterval;
        }

        public void setFreqInterval(String freqInterval) {
            this.freqInterval = freqInterval;
        }

        /**
         * Returns the stored reference, which is null if never set.
         */
        public DrugBean getDictNew() {
            return dictNew;
        }

        public void setDictNew(DrugBean dictNew) {
            this.dictNew = dictNew;
        }

        /**
         * Static nested type, so it can be created without an enclosing DetailsBean instance; it
         * follows the same getter and setter pattern.
         */
        public static class DictNewBean extends DataModel {
            /**
             * objList and id are untyped; whatever is set comes back unchanged, null included.
             */
            private Object objList;
            private Object id;
            /**
             * int, reading 0 when unset.
             */
            private int drugIdNo;
            private String drugClass;
            private String drugCode;
            private String drugName;
            private String overview;
            private String drugPic;
            private String phoInputCode;
            private String fiveInputCode;
            private String generalName;
            private String pinyin;
            private String englishName;
            private String spec;
            private String units;
            /**
             * The use amount and the three price fields are Object rather than numeric, so callers
             * must convert them before any arithmetic or comparison.
             */
            private Object drugUseAmount;
            private String drugUseUnit;
            private Object referencePrice;
            private Object nationMinPrice;
            private Object nationMaxPrice;
            private String produceCorporation;
            private String indication;
            private String drugForm;
            private String toxicology;
            private String drugUse;
            /**
             * Flags from here on are primitive booleans and read false when never set, except
             * invitationBidSign and elderPharmacySign, which are Object and read null.
             */
            private boolean importSign;
            private boolean insuranceSign;
            private boolean specialtiesSign;
            private boolean countryDrugSign;
            /**
             * Object, so it can hold null or a non-boolean value, and its accessor is a get method
             * rather than an is method.
             */
            private Object invitationBidSign;
            private boolean ethicalSign;
            private boolean familyEssentialSign;
            private boolean kidsPharmacySign;
            private boolean gynecologyPharmacySign;
            private boolean malePharmacySign;
            /**
             * Object-typed like invitationBidSign, unlike the boolean flags around it.
             */
            private Object elderPharmacySign;
            private boolean traumaPhamacySign;
            /**
             * viewCount is a String, not a number.
             */
            private String viewCount;
            private String modifyPerson;
            private String modifyDateTime;
            private boolean commonUseSign;
            /**
             * currentStatus is a String, compared by callers as text.
             */
            private String currentStatus;

            public Object getObjList() {
                return objList;
            }

            public void setObjList(Object objList) {
                this.objList = objList;
            }

            public Object getId() {
                return id;
            }

            public void setId(Object id) {
                this.id = id;
            }

            public int getDrugIdNo() {
                return drugIdNo;
            }

            public void setDrugIdNo(int drugIdNo) {
                this.drugIdNo = drugIdNo;
            }

            public String getDrugClass() {
                return drugClass;
            }

            public void setDrugClass(String drugClass) {
                this.drugClass = drugClass;
            }

            public String getDrugCode() {
                return drugCode;
            }

            public void setDrugCode(String drugCode) {
                this.drugCode = drugCode;
            }

            public String getDrugName() {
                return drugName;
            }

            public void setDrugName(String drugName) {
                this.drugName = drugName;
            }

            public String getOverview() {
                return overview;
            }

            public void setOverview(String overview) {
                this.overview = overview;
            }

            public String getDrugPic() {
                return drugPic;
            }

            public void setDrugPic(String drugPic) {
                this.drugPic = drugPic;
            }

            public String getPhoInputCode() {
                return phoInputCode;
            }

            public void setPhoInputCode(String phoInputCode) {
                this.phoInputCode = phoInputCode;
            }

            public String getFiveInputCode() {
                return fiveInputCode;
            }

            public void setFiveInputCode(String fiveInputCode) {
                this.fiveInputCode = fiveInputCode;
            }

            public String getGeneralName() {
                return generalName;
            }

            public void setGeneralName(String generalName) {
                this.generalName = generalName;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getEnglishName() {
                return englishName;
            }

            public void setEnglishName(String englishName) {
                this.englishName = englishName;
            }

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public String getUnits() {
                return units;
            }

            public void setUnits(String units) {
                this.units = units;
            }

            public Object getDrugUseAmount() {
                return drugUseAmount;
            }

            public void setDrugUseAmount(Object drugUseAmount) {
                this.drugUseAmount = drugUseAmount;
            }

            public String getDrugUseUnit() {
                return drugUseUnit;
            }

            public void setDrugUseUnit(String drugUseUnit) {
                this.drugUseUnit = drugUseUnit;
            }

            public Object getReferencePrice() {
                return referencePrice;
            }

            public void setReferencePrice(Object referencePrice) {
                this.referencePrice = referencePrice;
            }

            public Object getNationMinPrice() {
                return nationMinPrice;
            }

            public void setNationMinPrice(Object nationMinPrice) {
                this.nationMinPrice = nationMinPrice;
            }

            public Object getNationMaxPrice() {
                return nationMaxPrice;
            }

            public void setNationMaxPrice(Object nationMaxPrice) {
                this.nationMaxPrice = nationMaxPrice;
            }

            public String getProduceCorporation() {
                return produceCorporation;
            }

            public void setProduceCorporation(String produceCorporation) {
                this.produceCorporation = produceCorporation;
            }

            public String getIndication() {
                return indication;
            }

            public void setIndication(String indication) {
                this.indication = indication;
            }

            public String getDrugForm() {
                return drugForm;
            }

            public void setDrugForm(String drugForm) {
                this.drugForm = drugForm;
            }

            public String getToxicology() {
                return toxicology;
            }

            public void setToxicology(String toxicology) {
                this.toxicology = toxicology;
            }

            public String getDrugUse() {
                return drugUse;
            }

            public void setDrugUse(String drugUse) {
                this.drugUse = drugUse;
            }

            /**
             * Boolean flags use is-prefixed getters; the two Object-typed flags use get instead.
             */
            public boolean isImportSign() {
                return importSign;
            }

            public void setImportSign(boolean importSign) {
                this.importSign = importSign;
            }

            public boolean isInsuranceSign() {
                return insuranceSign;
            }

            public void setInsuranceSign(boolean insuranceSign) {
                this.insuranceSign = insuranceSign;
            }

            public boolean isSpecialtiesSign() {
                return specialtiesSign;
            }

            public void setSpecialtiesSign(boolean specialtiesSign) {
                this.specialtiesSign = specialtiesSign;
            }

            public boolean isCountryDrugSign() {
                return countryDrugSign;
            }

            public void setCountryDrugSign(boolean countryDrugSign) {
                this.countryDrugSign = countryDrugSign;
            }

            /**
             * Returned as Object; a caller expecting a boolean must check and cast.
             */
            public Object getInvitationBidSign() {
                return invitationBidSign;
            }

            public void setInvitationBidSign(Object invitationBidSign) {
                this.invitationBidSign = invitationBidSign;
            }

            public boolean isEthicalSign() {
                return ethicalSign;
            }

            public void setEthicalSign(boolean ethicalSign) {
                this.ethicalSign = ethicalSign;
            }

            public boolean isFamilyEssentialSign() {
                return familyEssentialSign;
            }

            public void setFamilyEssentialSign(boolean familyEssentialSign) {
                this.familyEssentialSign = familyEssentialSign;
            }

            public boolean isKidsPharmacySign() {
                return kidsPharmacySign;
            }

            public void setKidsPharmacySign(boolean kidsPharmacySign) {
                this.kidsPharmacySign = kidsPharmacySign;
            }

            public boolean isGynecologyPharmacySign() {
                return gynecologyPharmacySign;
            }

            public void setGynecologyPharmacySign(boolean gynecologyPharmacySign) {
                this.gynecologyPharmacySign = gynecologyPharmacySign;
            }

            public boolean isMalePharmacySign() {
                return malePharmacySign;
            }

            public void setMalePharmacySign(boolean malePharmacySign) {
                this.malePharmacySign = malePharmacySign;
            }

            /**
             * May return null or any stored type, unlike the is-getters, which always return true
             * or false.
             */
            public Object getElderPharmacySign() {
                return elderPharmacySign;
            }

            public void setElderPharmacySign(Object elderPharmacySign) {
                this.elderPharmacySign = elderPharmacySign;
            }

            public boolean isTraumaPhamacySign() {
                return traumaPhamacySign;
            }

            public void setTraumaPhamacySign(boolean traumaPhamacySign) {
                this.traumaPhamacySign = traumaPhamacySign;
            }

            public String getViewCount() {
                return viewCount;
            }

            public void setViewCount(String viewCount) {
                this.viewCount = viewCount;
            }

            public String getModifyPerson() {
                return modifyPerson;
            }

            public void setModifyPerson(String modifyPerson) {
                this.modifyPerson = modifyPerson;
            }

            public String getModifyDateTime() {
                return modifyDateTime;
            }

            public void setModifyDateTime(String modifyDateTime) {
                this.modifyDateTime = modifyDateTime;
            }

            /**
             * Reads false when never set.
             */
            public boolean isCommonUseSign() {
                return commonUseSign;
            }

            public void setCommonUseSign(boolean commonUseSign) {
                this.commonUseSign = commonUseSign;
            }

            /**
             * Returns the stored text, or null if never set.
             */
            public String getCurrentStatus() {
                return currentStatus;
            }

            public void setCurrentStatus(String currentStatus) {
                this.currentStatus = currentStatus;
            }
        }
    }
}
