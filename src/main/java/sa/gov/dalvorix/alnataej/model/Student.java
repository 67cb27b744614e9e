/*
 * Builds a student's study and result record from a JSON object with optional StudyInfo and
 * FinalResult sections. fromJSON copies each key only when it is present and not null, so fields
 * that are not sent keep their defaults. Numeric codes are translated on the way in: the class id
 * picks an EducationalStage and the evaluation type id picks an EvaluationTypes value, while the
 * raw numbers are kept as well. compareTo orders students by class id.
 */
package sa.gov.dalvorix.alnataej.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Student extends User implements Comparable<Student> {

    /**
     * Chosen from FinalResult.EvaluationTypeID by setEvaluationTypes; codes 1 to 5 map in
     * declaration order.
     */
    public enum EvaluationTypes {
        Maharat,
        MaharatWithDegree,
        International,
        Intermediate,
        Muqrarat
    }

    /**
     * Set from the class id by setEducationalStage; PRELIMINARY is also the fallback for any class
     * id without its own case.
     */
    public enum EducationalStage {
        PRELIMINARY,
        PRIMARY,
        MEDUIM,
        SECONDARY,
        THIRD_SECONDARY_MUQARARAT;
    }

    /**
     * Stays "-" until StudyInfo supplies ClassDesc; StudyLevel and CurerntSemesterDesc share this
     * default.
     */
    private String ClassDesc = "-";
    /**
     * -99 marks a class id that was never set; setEducationalStage maps it to PRELIMINARY, and
     * compareTo sorts it before any non-negative id.
     */
    public int ClassID = -99;
    /**
     * Decimal text of ClassID, kept in step by setClassID and empty until then; writing ClassID
     * directly skips that update.
     */
    public String ClassIDStr = "";

    private String CurerntSemesterDesc = "-";
    private String CurerntSemesterID;
    /**
     * Both stay 0.0 unless ResultInformation supplies them, so a missing result reads the same as
     * a real zero.
     */
    private double Percentage, Total;
    private String StudyLevel = "-";
    private String SchoolName;
    private String FileStatus;
    /**
     * Each of these ints stays 0 when its key is absent.
     */
    private int ResultStatus, CurrentSemesterCode, gender;
    private String StudentProfileID;
    private String District;
    private String SuppervionOffice;
    private String NationalID;
    private String studentFullName;
    private String attendancePoints, behaviorPoints, evaluationDescription;
    private String StudyLevelId;
    private String mIdentificationID;
    private int mEvaluationTypeId;
    private EvaluationTypes mEvaluationTypes;
    private EducationalStage mEducationalStage;

    /**
     * The point and evaluation texts start as "-", so they still hold a value when
     * ResultInformation omits them.
     */
    public Student() {
        this.attendancePoints = "-";
        this.behaviorPoints = "-";
        this.evaluationDescription = "-";

    }

    @Override
    public int compareTo(Student another) {
        // Ascending by class id; Integer.compare returns the ordering without the overflow that
        // subtracting two ints can cause.
        return Integer.compare(this.ClassID, another.ClassID);
    }

    @Override
    public void fromJSON(JSONObject json) {

        JSONObject mStudyInfo, mFinalResult, mResultInformation;
        // A JSONException, such as a key holding the wrong type, ends parsing at that point;
        // fields already set are kept, and the rest keep their defaults.
        try {
            // NationalID and UserfullName are read from the top level, outside StudyInfo and
            // FinalResult.
            if (!json.isNull("NationalID")) {
                setNationalID(json.getString("NationalID"));
            }
            if (!json.isNull("UserfullName")) {

                setStudentFullName(json.getString("UserfullName"));
            }
            // The whole StudyInfo block, including the stage computation, is skipped when the key
            // is absent or null.
            if (!json.isNull("StudyInfo")) {
                mStudyInfo = json.getJSONObject("StudyInfo");
                if (!mStudyInfo.isNull("ClassDesc")) {
                    setClassDesc(mStudyInfo.getString("ClassDesc"));
                }
                if (!mStudyInfo.isNull("ClassID")) {
                    setClassID(mStudyInfo.getInt("ClassID"));
                }
                // Runs whenever StudyInfo exists, even without ClassID, in which case the -99
                // default gives PRELIMINARY; with no StudyInfo the stage stays null.
                setEducationalStage(getClassID());
                if (!mStudyInfo.isNull("CurerntSemesterDesc")) {
                    setCurerntSemesterDesc(mStudyInfo.getString("CurerntSemesterDesc"));
                }
                if (!mStudyInfo.isNull("CurerntSemesterID")) {
                    setCurerntSemesterID(mStudyInfo.getString("CurerntSemesterID"));
                }
                if (!mStudyInfo.isNull("FileStatus")) {
                    setFileStatus(mStudyInfo.getString("FileStatus"));
                }
                if (!mStudyInfo.isNull("StudentProfileID")) {
                    setStudentProfileID(mStudyInfo.getString("StudentProfileID"));
                }
                if (!mStudyInfo.isNull("StudyLevel")) {
                    setStudyLevel(mStudyInfo.getString("StudyLevel"));
                }
                if (!mStudyInfo.isNull("StudyLevelId")) {
                    setStudyLevelId(mStudyInfo.getString("StudyLevelId"));
                }
                if (!mStudyInfo.isNull("SchoolName")) {
                    setSchoolName(mStudyInfo.getString("SchoolName"));
                }
                if (!mStudyInfo.isNull("District")) {
                    setDistrict(mStudyInfo.getString("District"));
                }
                if (!mStudyInfo.isNull("SuppervionOffice")) {
                    setSuppervionOffice(mStudyInfo.getString("SuppervionOffice"));
                }
            }

            if (!json.isNull("FinalResult")) {
                mFinalResult = json.getJSONObject("FinalResult");

                if (!mFinalResult.isNull("EvaluationTypeID")) {
                    // The same code is stored twice, as an enum here and as the raw int on the
                    // next line, so a code outside 1 to 5 is still available from
                    // getEvaluationTypeId.
                    setEvaluationTypes(mFinalResult.getInt("EvaluationTypeID"));
                    setEvaluationTypeId(mFinalResult.getInt("EvaluationTypeID"));
                }
                if (!mFinalResult.isNull("IdentificationID")) {
                    setChildIdentificationID(mFinalResult.getString("IdentificationID"));
                }

                if (!mFinalResult.isNull("Gender")) {
                    setGender(mFinalResult.getInt("Gender"));
                }

                // Nested inside FinalResult, so points, semester code, percentage, status and
                // total are read only when both levels are present.
                if (!mFinalResult.isNull("ResultInformation")) {
                    mResultInformation = mFinalResult.getJSONObject("ResultInformation");
                    if (!mResultInformation.isNull("AttendancePoints")) {
                        setAttendancePoints(mResultInformation.getString("AttendancePoints"));
                    }
                    if (!mResultInformation.isNull("BehaviorPoints")) {
                        setBehaviorPoints(mResultInformation.getString("BehaviorPoints"));
                    }
                    if (!mResultInformation.isNull("CurrentSemesterCode")) {
                        setCurrentSemesterCode(mResultInformation.getInt("CurrentSemesterCode"));
                    }
                    if (!mResultInformation.isNull("EvaluationDescription")) {
                        setEvaluationDescription(mResultInformation.getString("EvaluationDescription"));
                    }
                    if (!mResultInformation.isNull("Percentage")) {
                        setPercentage(mResultInformation.getDouble("Percentage"));
                    }
                    if (!mResultInformation.isNull("ResultStatus")) {
                        setResultStatus(mResultInformation.getInt("ResultStatus"));
                    }
                    if (!mResultInformation.isNull("Total")) {
                        setTotal(mResultInformation.getDouble("Total"));
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAttendancePoints() {
        return attendancePoints;
    }

    public String getBehaviorPoints() {
        return behaviorPoints;
    }

    public String getClassDesc() {
        return ClassDesc;
    }

    public int getClassID() {
        return ClassID;
    }

    public int getCurrentSemesterCode() {
        return CurrentSemesterCode;
    }

    public String getDistrict() {
        return District;
    }

    public String getEvaluationDescription() {
        return evaluationDescription;
    }
    public int getEvaluationTypeId() {
        return mEvaluationTypeId;
    }

    public EvaluationTypes getEvaluationTypes() {
        return mEvaluationTypes;
    }

    public String getNationalID() {
        return NationalID;
    }

    public double getPercentage() {
        return Percentage;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public String getStudentFullName() {
        return studentFullName;
    }

    public String getStudentProfileID() {
        return StudentProfileID;
    }

    public String getStudyLevel() {
        return StudyLevel;
    }

    public String getSuppervionOffice() {
        return SuppervionOffice;
    }

    public double getTotal() {
        return Total;
    }

    public void setAttendancePoints(String attendancePoints) {
        this.attendancePoints = attendancePoints;
    }

    public void setBehaviorPoints(String behaviorPoints) {
        this.behaviorPoints = behaviorPoints;
    }

    public void setChildIdentificationID(String identificationID) {
        this.mIdentificationID = identificationID;
    }

    public void setClassDesc(String classDesc) {
        ClassDesc = classDesc;
    }

    public void setClassID(int classID) {
        ClassID = classID;
        // Keeps ClassIDStr equal to the decimal text of ClassID; for example, 8 gives "8".
        this.ClassIDStr = String.valueOf(classID);
    }

    public void setCurerntSemesterDesc(String curerntSemesterDesc) {
        CurerntSemesterDesc = curerntSemesterDesc;
    }

    public void setCurerntSemesterID(String curerntSemesterID) {
        CurerntSemesterID = curerntSemesterID;
    }

    public void setCurrentSemesterCode(int currentSemesterCode) {
        CurrentSemesterCode = currentSemesterCode;
    }

    public void setDistrict(String district) {
        District = district;
    }

    /**
     * Class ids 1 to 6 give PRIMARY, 7 to 9 MEDUIM, 13 to 15 SECONDARY and 16
     * THIRD_SECONDARY_MUQARARAT. Any other value, including 10 to 12, 0 and the -99 default, falls
     * to PRELIMINARY; for example, 8 gives MEDUIM and 11 gives PRELIMINARY. Only the stage is set,
     * never ClassID.
     */
    public void setEducationalStage(int classID) {
        switch (classID) {
            case 1:/*
                    * All these classes are primary
                    */
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                mEducationalStage = EducationalStage.PRIMARY;
                break;
            case 7:/*
                    * All these classes are intermediate
                    */
            case 8:
            case 9:
                mEducationalStage = EducationalStage.MEDUIM;
                break;
            case 13:/*
                    * All these classes are secondary
                    */
            case 14:
            case 15:
                mEducationalStage = EducationalStage.SECONDARY;
                break;
            case 16:
                mEducationalStage = EducationalStage.THIRD_SECONDARY_MUQARARAT;
                break;
            default:
                mEducationalStage = EducationalStage.PRELIMINARY;
                break;
        }
    }

    public void setEvaluationDescription(String evaluationDescription) {
        this.evaluationDescription = evaluationDescription;
    }
    public void setEvaluationTypeId(int evaluationTypeId) {
        mEvaluationTypeId = evaluationTypeId;
    }

    /**
     * Codes 1 to 5 map in enum order; with no default case, any other code leaves mEvaluationTypes
     * as it was, which is null on a new object.
     */
    public void setEvaluationTypes(int evaluationTypes) {
        switch (evaluationTypes) {
            case 1:
                mEvaluationTypes = EvaluationTypes.Maharat;
                break;
            case 2:
                mEvaluationTypes = EvaluationTypes.MaharatWithDegree;
                break;
            case 3:
                mEvaluationTypes = EvaluationTypes.International;
                break;
            case 4:
                mEvaluationTypes = EvaluationTypes.Intermediate;
                break;
            case 5:
                mEvaluationTypes = EvaluationTypes.Muqrarat;
                break;
        }
    }

    public void setFileStatus(String fileStatus) {
        FileStatus = fileStatus;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNationalID(String nationalID) {
        NationalID = nationalID;
    }

    public void setPercentage(double percentage) {
        Percentage = percentage;
    }

    public void setResultStatus(int resultStatus) {
        ResultStatus = resultStatus;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public void setStudentFullName(String studentFullName) {
        this.studentFullName = studentFullName;
    }

    public void setStudentProfileID(String studentProfileID) {
        StudentProfileID = studentProfileID;
    }

    public void setStudyLevel(String studyLevel) {
        StudyLevel = studyLevel;
    }

    public void setStudyLevelId(String studyLevelId) {
        StudyLevelId = studyLevelId;
    }

    public void setSuppervionOffice(String suppervionOffice) {
        SuppervionOffice = suppervionOffice;
    }

    public void setTotal(double total) {
        Total = total;
    }
}
