/*
 * Shows one student's course results for a chosen term, with attendance and behavior points, and
 * lets the user switch terms and hand a picture of the results grid to a print callback.
 * onCreateView binds the views, marks the switch button for SemesterCode, shows the progress
 * dialog and sends two requests. getResult fills the header, the grid and the data or no-data
 * layout, while getSemesterCode relabels the three switch buttons. Switching term assigns
 * SemesterCode before calling getResult again, and replies for an older term are dropped. Static
 * helpers near the end give other classes, such as the click listener built with this fragment,
 * access to the private views and actions.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.maharatwithdegree;

import ui.maharatwithdegree.click.MaharatWithDegreeClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.androidadvance.topsnackbar.TSnackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import sa.gov.dalvorix.alnataej.IPrintResult;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.ClassesLookup;
import sa.gov.dalvorix.alnataej.model.LogInResponseObject;
import sa.gov.dalvorix.alnataej.model.ResponseMessage;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.servicelayer.ResultsServiceManager;
import sa.gov.dalvorix.alnataej.ui.instructionsss.RegistrationActivity;
import sa.gov.dalvorix.alnataej.ui.view.NoorProgressDialog;
import sa.gov.dalvorix.alnataej.util.ExpandableHeightGridView;
import sa.gov.dalvorix.alnataej.util.ProgressWheelControl;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestStatus;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;
import sa.gov.dalvorix.libs.json.JsonParser;
import sa.gov.dalvorix.libs.view.ApplicationFont;

public class MaharatWithDegreeFragment extends Fragment {
    String IdentityNumber;
    /**
     * Term being shown, 1 to 3. The switch handlers change it, and each getResult reply reads it
     * again to spot stale replies.
     */
    int SemesterCode;
    String StudyType;
    ImageButton btnShare;

    private NoorProgressDialog mProgressDialog;
    MaharatWithDgreeStudentAdapter adapter;
    private ProgressWheelControl progressResultStatus;
    private TextView mStudyType;
    private TextView mUsername;
    private TextView mAttendance;
    private TextView mBehavior;
    private ExpandableHeightGridView GVInternational;
    private TextView mBtnRight;
    private TextView mBtnLeft;
    private TextView mBtnCenter;
    private LinearLayout lin_text_layout;
    private LinearLayout linDataview;
    private LinearLayout linNoData;
    /**
     * Its height is passed to the print callback together with the grid picture.
     */
    View main_header_layout;
    /**
     * Sent with GetSemestersCode to choose which term labels come back; it is 0 unless passed in
     * or restored.
     */
    private int EvaluationTypeId= 0;
    /**
     * Receives the grid picture in handlePrintClick; while it is null, printing does nothing.
     */
    IPrintResult mIPrintResult;
    /**
     * Starts empty so the first adapter in onCreateView has a list; getResult replaces it with the
     * parsed list, which may be null.
     */
    private ArrayList<MaharatWithDgreeCourceResultList> mCourceResultList = new ArrayList<>();
    RelativeLayout relative_header_details;

    /**
     * The system uses this constructor to recreate the fragment; onCreate then refills the fields
     * from the saved state.
     */
    public MaharatWithDegreeFragment(){}
    /**
     * The semester code 1, 2 or 3 matches the right, center and left switch buttons. These values
     * live in plain fields, and in the saved state when the system recreates the fragment.
     */
    public MaharatWithDegreeFragment(String IdentityNumber,int SemesterCode,String StudyType, int EvaluationTypeId, IPrintResult mIPrintResult) {
        this.mIPrintResult = mIPrintResult;
        this.IdentityNumber = IdentityNumber;
        this.SemesterCode = SemesterCode;
        this.StudyType = StudyType;
        this.EvaluationTypeId = EvaluationTypeId;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keys must match those read in onCreate. The print callback is not saved; onCreate takes
        // it from the parent fragment instead.
        super.onSaveInstanceState(outState);
        outState.putString("TAG_IdentityNumber", IdentityNumber);
        outState.putInt("TAG_SemesterCode", SemesterCode);
        outState.putString("TAG_Study_type", StudyType);
        outState.putInt("TAG_EvaluationTypeId", EvaluationTypeId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: the values come back from the
        // saved state, and the print callback is the dashboard that holds this fragment.
        if (savedInstanceState != null) {
            IdentityNumber = savedInstanceState.getString("TAG_IdentityNumber");
            SemesterCode = savedInstanceState.getInt("TAG_SemesterCode");
            StudyType = savedInstanceState.getString("TAG_Study_type");
            EvaluationTypeId = savedInstanceState.getInt("TAG_EvaluationTypeId");
            // With no parent fragment the callback is null and printing is skipped; a parent that
            // does not implement IPrintResult makes this cast throw ClassCastException.
            mIPrintResult = (IPrintResult) getParentFragment();
        }
            // Force the Arabic locale for this screen
            Locale myLocale = new Locale("ar");
            // Locale.setDefault changes the default for the whole process, so formatting elsewhere
            // in the app also follows Arabic once this screen is created.
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());



    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_maharat_with_degree, container, false);
        main_header_layout = root.findViewById(R.id.main_header_layout);

        progressResultStatus = (ProgressWheelControl) root.findViewById(R.id.progress_result_status);
        mStudyType = (TextView) root.findViewById(R.id.tv_study_type);
        mUsername = (TextView) root.findViewById(R.id.tv_username);
        mUsername.setVisibility(View.INVISIBLE);
        GVInternational = (ExpandableHeightGridView) root.findViewById(R.id.gv_International);
        GVInternational.setExpanded(true);
        mAttendance = (TextView) root.findViewById(R.id.tv_attendance);
        mBehavior = (TextView) root.findViewById(R.id.tv_behavior);
        relative_header_details = (RelativeLayout) root.findViewById(R.id.relative_header_details);

        lin_text_layout = (LinearLayout) root.findViewById(R.id.lin_text_layout);
        linDataview = (LinearLayout) root.findViewById(R.id.lin_dataview);
        linNoData = (LinearLayout) root.findViewById(R.id.lin_no_data);

        mProgressDialog = new NoorProgressDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        mStudyType.setText(StudyType);
        LinearLayout lin_selector_options = (LinearLayout) root.findViewById(R.id.lin_selector_options);
        lin_selector_options.setVisibility(View.VISIBLE);

        // The adapter starts on the empty list; getResult later installs a new adapter rather than
        // changing this one.
        adapter = new MaharatWithDgreeStudentAdapter(getContext(), mCourceResultList);
        GVInternational.setAdapter(adapter);

        mBtnRight = (TextView) root.findViewById(R.id.btn_right);
        mBtnLeft = (TextView) root.findViewById(R.id.btn_left);
        mBtnCenter = (TextView) root.findViewById(R.id.btn_center);

        // Marks the button for the starting term; any code other than 1, 2 or 3 leaves the
        // layout's default backgrounds.
        switch (SemesterCode) {
            case 1:
                mBtnRight.setBackgroundResource(R.drawable.bg_switch_right_selected);
                mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left);
                mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center);
                break;
            case 2:
                mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center_selected);
                mBtnRight.setBackgroundResource(R.drawable.bg_switch_right);
                mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left);
                break;
            case 3:
                mBtnRight.setBackgroundResource(R.drawable.bg_switch_right);
                mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left_selected);
                mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center);
                break;

        }
        // Right, left and center get indexes 0, 1 and 2 while they stand for terms 1, 3 and 2; the
        // share button below gets 3.
        mBtnRight.setOnClickListener(new MaharatWithDegreeClickListener(this, 0));
        mBtnLeft.setOnClickListener(new MaharatWithDegreeClickListener(this, 1));
        mBtnCenter.setOnClickListener(new MaharatWithDegreeClickListener(this, 2));

        // The dialog is dismissed only in getResult's onRequestFinished; the label request's
        // listener leaves it alone.
        mProgressDialog.show();
        getResult();
        // Each request has its own ResultsServiceManager and listener, and getSemesterCode does
        // not wait on getResult.
        getSemesterCode();

        btnShare = (ImageButton) root.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new MaharatWithDegreeClickListener(this, 3));

        return root;
    }



    /**
     * Builds the cache path images/alnataej.png and asks FileProvider for a content URI under
     * authority sa.gov.dalvorix.alnataej. The provider must cover that path, or getUriForFile
     * throws and no picture is made. The picture itself is a drawing of the grid.
     */
    private Bitmap getBitMapImage() {
        File imagePath = new File(getContext().getCacheDir(), "images");
        File newFile = new File(imagePath, "alnataej.png");
        FileProvider.getUriForFile(getContext(), "sa.gov.dalvorix.alnataej", newFile);

        // Example: a 1000 by 600 grid gives a 1026 by 720 bitmap. The padding also keeps both
        // sizes positive before layout, when width and height are 0, which Bitmap.createBitmap
        // would reject.
        return getBitmapFromView(GVInternational, GVInternational.getHeight() + 120, GVInternational.getWidth() + 26);
    }

    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        // The new ARGB_8888 bitmap starts fully transparent.
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // A background drawable paints only its own bounds, which match the view's size, so the
        // padded margin stays transparent; the white fill in the else branch covers the whole
        // bitmap.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Requests the result for IdentityNumber and SemesterCode, then turns the reply into the
     * header values, the course grid and the data or no-data layout.
     */
    private void getResult() {
        // A reply for a term the user has already switched away from is dropped.
        final int requestedSemester = SemesterCode;
        ResultsServiceManager resultsServiceManager = new ResultsServiceManager(new OnRequestFinishedListener() {
            public void onRequestFinished(String result) {
                mProgressDialog.dismiss();
            }
            public void onFailed(ResponseObject response) {
                noApplyDataView(false);
            }
            public void onSuccess(ResponseObject response) {
                // Example: the user opens term 1 and taps term 3 before the reply arrives.
                // SemesterCode is now 3, this reply holds requestedSemester 1, and it returns
                // without touching the views.
                if (requestedSemester != SemesterCode)
                    return;
                if (response != null && response.getResponseCode() == RequestStatus.SUCCESS) {
                    LogInResponseObject logInResponseObject = ResultsServiceManager.parseResult(response,"GetResultMaharatWithDegreeResult");
                    if (logInResponseObject != null) {
                        // S2000 is the only code that fills the screen. BE5000 also shows the
                        // server's message, and every other code just hides the results. A null
                        // parse result leaves the screen as it was.
                        if (logInResponseObject.getCode().equals("S2000")) {
                            MaharatWithDgreeStudent maharatWithDgreeStudent = new MaharatWithDgreeStudent();
                            // Stops before touching any view when the fragment is no longer
                            // attached to a context.
                            if (getContext() == null)
                                return;
                            maharatWithDgreeStudent.fromJSON(logInResponseObject.getResult());

                            // A reply without StudentResult counts as no data, even if it carries
                            // courses.
                            if (maharatWithDgreeStudent.getStudentResult() == null) {
                                noApplyDataView(false);
                                return;
                            }

                            mAttendance.setText(maharatWithDgreeStudent.getStudentResult().getAttendancePoints());
                            mBehavior.setText(maharatWithDgreeStudent.getStudentResult().getBehaviorPoints());
                            // Without a description the status wheel keeps its earlier text.
                            if(maharatWithDgreeStudent.getStudentResult().getResultDescription()!= null)
                                progressResultStatus.setStepCountText(maharatWithDgreeStudent.getStudentResult().getResultDescription());

                            // The field now points to a new list that the old adapter does not
                            // hold, so a new adapter is built and set on the grid.
                            mCourceResultList = maharatWithDgreeStudent.getCourceResultList();

                            adapter = new MaharatWithDgreeStudentAdapter(getActivity(), mCourceResultList);
                            GVInternational.setAdapter(adapter);


                            // An empty or missing course list hides the results, even though the
                            // attendance and behavior texts were already set.
                            if(mCourceResultList == null || mCourceResultList.size()==0)
                                noApplyDataView(false);
                            else
                                noApplyDataView(true);
                        } else {
                            if (logInResponseObject.getCode().equals("BE5000")) {
                                showTSnackBar(logInResponseObject.getMessage());
                                noApplyDataView(false);
                            } else {
                                noApplyDataView(false);
                            }
                        }
                    }
                } else {
                    noApplyDataView(false);
                }

            }
            public void onInternetConnectionLost() {
                noApplyDataView(false);
            }
            public void onNoInternetConnection() {
                noApplyDataView(false);
            }
            public void unAuthorized(RequestObject request) {
                // A rejected token is cleared, the user is sent to RegistrationActivity and the
                // current activity closes.
                UserSettings.Companion.getInstance().clearPublicToken();
                startActivity(new Intent(getActivity(), RegistrationActivity.class));
                getActivity().finish();
            }
        });
        resultsServiceManager.GetResultMaharatWithDegree(IdentityNumber, SemesterCode);
    }

    /**
     * Asks for the term labels for EvaluationTypeId and writes them onto the three switch buttons;
     * failures and lost connections leave the layout's labels as they are.
     */
    private void getSemesterCode() {
        ResultsServiceManager resultsServiceManager = new ResultsServiceManager(new OnRequestFinishedListener() {
            public void onRequestFinished(String result) {
            }
            public void onFailed(ResponseObject response) {
            }
            public void onSuccess(ResponseObject response) {
                if (response != null && response.getResponseCode() == RequestStatus.SUCCESS) {
                    JsonParser jsonParser = ResultsServiceManager.parseGetSemesterCode(response);
                    // A ResponseMessage reply is only printed to standard output, and the labels
                    // stay unchanged.
                    if (jsonParser instanceof sa.gov.dalvorix.alnataej.model.ResponseMessage ) {
                        ResponseMessage someObjectlookup = (ResponseMessage)jsonParser;
                        System.out.print(someObjectlookup);
                    }else{
                        ClassesLookup classesLookup = (ClassesLookup)jsonParser;
                        // Entries fill right, center and left in list order, each with its Id as
                        // the view tag. Example: two entries relabel right and center while left
                        // keeps its layout text; a fourth or later entry is ignored.
                        if(classesLookup.getClassesList() != null &&  classesLookup.getClassesList().size()>0){

                            mBtnRight.setText(classesLookup.getClassesList().get(0).getDescription());
                            mBtnRight.setTag(classesLookup.getClassesList().get(0).getId());
                            if(classesLookup.getClassesList().size()>1){
                                mBtnCenter.setText(classesLookup.getClassesList().get(1).getDescription());
                                mBtnCenter.setTag(classesLookup.getClassesList().get(1).getId());
                            }

                            if(classesLookup.getClassesList().size()>2){
                                mBtnLeft.setText(classesLookup.getClassesList().get(2).getDescription());
                                mBtnLeft.setTag(classesLookup.getClassesList().get(2).getId());
                            }
                        }
                    }
                }
            }
            public void onInternetConnectionLost() {
            }
            public void onNoInternetConnection() {
            }
            public void unAuthorized(RequestObject request) {
                UserSettings.Companion.getInstance().clearPublicToken();
                // Exceptions here, such as getActivity() returning null after the fragment
                // detaches, are swallowed, so the callback returns normally after the token is
                // cleared.
                try {
                    startActivity(new Intent(getActivity(), RegistrationActivity.class));
                    getActivity().finish();
                } catch (Exception e) {
                }
            }
        });
        resultsServiceManager.GetSemestersCode(EvaluationTypeId);
    }

    /**
     * Marks the right button and fetches term 1. SemesterCode must change before getResult, so
     * that both the request and the stale-reply check use the new term.
     */
    private void updateFirstSemesterSelection(View view) {
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right_selected);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left);
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center);
        SemesterCode = 1;
        getResult();
    }

    /**
     * Same steps as the first-term handler, for the center button and term 2.
     */
    private void updateSecondSemesterSelection(View view) {
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center_selected);
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left);
        SemesterCode = 2;
        getResult();
    }

    /**
     * Same steps as the first-term handler, for the left button and term 3.
     */
    private void updateThirdSemesterSelection(View view) {
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left_selected);
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center);
        SemesterCode = 3;
        getResult();
    }
    /**
     * Hands the grid's on-screen size, its padded picture and the header height to the print
     * callback; nothing happens when no callback is set.
     */
    private void handlePrintClick(View view) {

        if(mIPrintResult!=null)
            mIPrintResult.printResultDetails(GVInternational.getWidth(), GVInternational.getHeight(), getBitMapImage(), main_header_layout.getHeight());

    }


    /**
     * Shows the message at the top of the activity's content view with the snack-bar background
     * color, white text and the app font; a detached fragment shows nothing.
     */
    private void showTSnackBar(String message) {
        FragmentActivity activity = getActivity();
        if(activity == null)
            return;
        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getContext().getColor(R.color.snack_bar_background_color));
        TextView t = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        t.setTypeface(ApplicationFont.getFont(activity.getApplicationContext()));
        t.setTextColor(Color.WHITE);

        snackbar.show();
    }

    /**
     * true shows the grid, status wheel, header details, text layout and share button and hides
     * the no-data panel; false does the opposite for each.
     */
    private void noApplyDataView(boolean haveData) {
        if (haveData) {
            linNoData.setVisibility(View.GONE);
            GVInternational.setVisibility(View.VISIBLE);
            progressResultStatus.setVisibility(View.VISIBLE);
            relative_header_details.setVisibility(View.VISIBLE);
            lin_text_layout.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        } else {
            linNoData.setVisibility(View.VISIBLE);
            GVInternational.setVisibility(View.GONE);
            progressResultStatus.setVisibility(View.GONE);
            relative_header_details.setVisibility(View.GONE);
            lin_text_layout.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }
    }

    /**
     * These static helpers give classes outside this fragment access to its private views, list
     * and actions, each taking the fragment as an argument.
     */
    public static NoorProgressDialog getProgressDialog(MaharatWithDegreeFragment fragment) {
        return fragment.mProgressDialog;
    }

    public static TextView getBtnRight(MaharatWithDegreeFragment fragment) {
        return fragment.mBtnRight;
    }
    public static TextView getBtnLeft(MaharatWithDegreeFragment fragment) {
        return fragment.mBtnLeft;
    }
    public static TextView getBtnCenter(MaharatWithDegreeFragment fragment) {
        return fragment.mBtnCenter;
    }


    public static void printResult(MaharatWithDegreeFragment fragment, View view) {
        fragment.handlePrintClick(view);
    }
    public static ExpandableHeightGridView getGVInternational(MaharatWithDegreeFragment fragment) {
        return fragment.GVInternational;
    }
    public static void selectFirstSemester(MaharatWithDegreeFragment fragment, View view) {
        fragment.updateFirstSemesterSelection(view);
    }
    public static void selectSecondSemester(MaharatWithDegreeFragment fragment, View view) {
        fragment.updateSecondSemesterSelection(view);
    }
    public static void selectThirdSemester(MaharatWithDegreeFragment fragment, View view) {
        fragment.updateThirdSemesterSelection(view);
    }
    public static ArrayList getCourceResultList(MaharatWithDegreeFragment fragment) {
        return fragment.mCourceResultList;
    }
    public static TextView getBehavior(MaharatWithDegreeFragment fragment) {
        return fragment.mBehavior;
    }
    public static TextView getAttendance(MaharatWithDegreeFragment fragment) {
        return fragment.mAttendance;
    }
    public static ProgressWheelControl getProgressResultStatus(MaharatWithDegreeFragment fragment) {
        return fragment.progressResultStatus;
    }
    /**
     * Replaces only the field; the grid keeps showing whatever list its current adapter holds
     * until a new adapter is set.
     */
    public static void setCourceResultList(MaharatWithDegreeFragment fragment, ArrayList list) {
        fragment.mCourceResultList = list;
    }
    public static void applyDataViewState(MaharatWithDegreeFragment fragment, boolean haveData) {
        fragment.noApplyDataView(haveData);
    }

    public static void showSnackBar(MaharatWithDegreeFragment fragment, String message) {

        fragment.showTSnackBar(message);
    }

    
    /**
     * Same as the five-argument constructor; after system recreation the callback comes from the
     * parent fragment, not from this argument.
     */
    public static MaharatWithDegreeFragment newInstance(String IdentityNumber,int SemesterCode,String StudyType, int EvaluationTypeId, IPrintResult mIPrintResult){
        return new MaharatWithDegreeFragment(IdentityNumber, SemesterCode, StudyType, EvaluationTypeId, mIPrintResult);

    }

    
}
