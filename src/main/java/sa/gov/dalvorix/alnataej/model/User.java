/*
 * Turns a login-style JSON reply into a user profile and a set of students. fromJSON keeps the raw
 * text and can save the "t" and "rft" tokens into the UserSettings singleton. It then copies the
 * fields of "UserBasicInformation" through the setters. The "Students" array is parsed into
 * Student objects keyed by national ID and stored in reverse of Student's natural order.
 * setUserTypeID also derives the UserType and the isStudent flag. The getters then expose the
 * parsed data.
 */
package sa.gov.dalvorix.alnataej.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class User implements JsonParser {

    public enum UserType {
        UserTypeParent,
        UserTypeStudent,
    }

    /**
     * Keyed by each student's national ID. After fromJSON it iterates in reverse of Student's
     * natural order. getStudents returns this live map itself, so callers that change it change
     * the user.
     */
    LinkedHashMap<String, Student> mStudents;
    private String mUserfullName;
    private String mUserTypeDesc;
    private int mUserProfileID;
    private int mUserTypeID;
    private boolean mUserStatus;
    private String mJsonStr;
    private UserType mUserType;
    private int mUserRole;
    private String mNationalId;
    /**
     * Set to true only in setUserTypeID, when the type ID is 6. No code in this class sets it back
     * to false, so a later call with another ID leaves it true.
     */
    public boolean isStudent = false;

    private String mEmail;

    public User() {
        this.mStudents = new LinkedHashMap<String, Student>();
        // Starts as an empty string rather than null, so getNationalId gives a non-null value even
        // when the JSON has no NationalID.
        this.mNationalId = "";
    }

    /**
     * Casts a raw entry for use as a method reference in the sorting collector. An entry whose
     * value is not a Student throws ClassCastException.
     */
    public static Student getStudentFromEntry(Map.Entry pairs) {
        return (Student) pairs.getValue();
    }

    public static String getKeyFromEntry(Map.Entry pairs) {
        return (String) pairs.getKey();
    }


    @Override
    public void fromJSON(JSONObject jsonObj) {
        fromJSON(jsonObj, false);
    }

    /**
     * Tokens are written to UserSettings only when saveTokens is true; the one-argument overload
     * passes false. mJsonStr is stored before any parsing, so it holds the text even when parsing
     * later fails.
     */
    public void fromJSON(JSONObject jsonObj, boolean saveTokens) {
        this.mJsonStr = jsonObj.toString();
        try {

            if (saveTokens) {
                if (!jsonObj.isNull("t")) {
                    UserSettings.Companion.getInstance().setPrivateToken(jsonObj.getString("t"));
                }

                if(!jsonObj.isNull("rft")){
                    UserSettings.Companion.getInstance().setRefreshToken(jsonObj.getString("rft"));
                }


            }
            // getJSONObject throws JSONException if "UserBasicInformation" is missing. The catch
            // below then skips every field and the Students array. Any field set before a failure
            // keeps its new value.
            JSONObject object = jsonObj.getJSONObject("UserBasicInformation");
            // isNull is true both for an absent key and for a JSON null, so either case leaves the
            // field at its previous value.
            if (!object.isNull("NationalID"))
                setNationalId(object.getString("NationalID"));

            if (!object.isNull("UserProfileID"))
                setUserProfileID(object.getInt("UserProfileID"));

            if (!object.isNull("UserRole"))
                setUserRole(object.getInt("UserRole"));

            if (!object.isNull("UserStatus"))
                setUserStatus(object.getBoolean("UserStatus"));

            if (!object.isNull("UserTypeDesc"))
                setUserTypeDesc(object.getString("UserTypeDesc"));

            if (!object.isNull("UserTypeID"))
                setUserTypeID(object.getInt("UserTypeID"));

            if (!object.isNull("UserfullName"))
                setUserfullName(object.getString("UserfullName"));

            if(!jsonObj.isNull("Students")) {

                final JSONArray studentsArray = jsonObj.getJSONArray("Students");
                // Built apart from mStudents so that a bad element, which throws out of the loop,
                // leaves mStudents untouched. If two elements share a national ID, the later one
                // replaces the earlier.
                final LinkedHashMap<String, Student> temp = new LinkedHashMap<String, Student>();
                int length = studentsArray.length();
                for (int i = 0; i < length; i++) {
                    Student student = new Student();
                    student.fromJSON(studentsArray.getJSONObject(i));
                    temp.put(student.getNationalID(), student);
                }
                if (temp.size() > 0) {
                    // Sorting needs Student to be Comparable. Keys are already unique, so the merge
                    // never runs; the LinkedHashMap keeps the sorted order.
                    Map<String, Student> sortedMap = temp.entrySet().stream()
                            .sorted(Map.Entry.<String, Student>comparingByValue())
                            .collect(Collectors.toMap(User::getKeyFromEntry, User::getStudentFromEntry, (first, second) -> first, LinkedHashMap::new));

                    final ArrayList<String> keysList = new ArrayList<String>(sortedMap.keySet());
                    // Turns ascending order into descending order. For example, if Student
                    // ordering puts B before A before C, sortedMap is B, A, C. The reversed keys
                    // are C, A, B, and that is the order mStudents keeps.
                    Collections.reverse(keysList);

                    // mStudents is not cleared first, so a second fromJSON call adds to earlier
                    // entries. A key already present keeps its old position but takes the new
                    // Student.
                    for (String key : keysList) {
                        this.mStudents.put(key, sortedMap.get(key));
                    }
                }
            }
        } catch (final JSONException exc) {
            exc.printStackTrace();
        }
    }

    public String getEmail() {
        return mEmail;
    }

    public String getNationalId() {
        return mNationalId;
    }

    public LinkedHashMap<String, Student> getStudents() {
        return mStudents;
    }

    /**
     * Builds a new list in the map's iteration order, which is descending after fromJSON. The
     * Student objects are the same ones the map holds.
     */
    public ArrayList<Student> getStudentsArray() {
        ArrayList<Student> result = new ArrayList<Student>();
        final Iterator hmIterator = mStudents.entrySet().iterator();
        while (hmIterator.hasNext()) {
            Map.Entry pairs = (Map.Entry) hmIterator.next();
            result.add((Student) pairs.getValue());
        }
        return result;
    }

    public int getUserProfileID() {
        return mUserProfileID;
    }

    public String getUserfullName() {
        return mUserfullName;
    }

    public void setNationalId(String nationalId) {
        mNationalId = nationalId;
    }

    public void setUserProfileID(int userProfileID) {
        mUserProfileID = userProfileID;
    }

    public void setUserRole(int userRole) {
        mUserRole = userRole;
    }

    public void setUserStatus(boolean userStatus) {
        mUserStatus = userStatus;
    }

    public void setUserType(UserType userType) {
        mUserType = userType;
    }

    public void setUserTypeDesc(String userTypeDesc) {
        mUserTypeDesc = userTypeDesc;
    }

    public void setUserTypeID(int userTypeID) {
        mUserTypeID = userTypeID;
        // Type ID 6 marks a student; every other value, including the default 0, marks a parent.
        if (userTypeID != 6) {
            setUserType(UserType.UserTypeParent);
        } else {
            setUserType(UserType.UserTypeStudent);
            isStudent = true;
        }
    }

    public void setUserfullName(String userfullName) {
        mUserfullName = userfullName;
    }
}
