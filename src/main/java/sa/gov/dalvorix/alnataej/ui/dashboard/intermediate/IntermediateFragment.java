/*
 * Shows one student's intermediate-stage result for a chosen term: an overall score wheel, a
 * header and a grid of per-course marks, or a no-data panel when nothing usable comes back.
 * onCreateView binds the views, shows the progress dialog and starts two requests. getResult loads
 * the result for SemesterCode, and getSemesterCode fills in the three term buttons' captions for
 * EvaluationTypeId. The term buttons reach the private handlers through the static bridge methods,
 * and each handler resets SemesterCode and reloads. The print action sends a bitmap of the course
 * grid to the IPrintResult callback.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.intermediate;

import ui.intermediate.click.IntermediateClickListener;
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

import org.json.JSONException;

import sa.gov.dalvorix.alnataej.IPrintResult;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.ClassesLookup;
import sa.gov.dalvorix.alnataej.model.LogInResponseObject;
import sa.gov.dalvorix.alnataej.model.LookupItem;
import sa.gov.dalvorix.alnataej.model.ResponseMessage;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.servicelayer.ResultsServiceManager;
import sa.gov.dalvorix.alnataej.ui.instructionsss.RegistrationActivity;
import sa.gov.dalvorix.alnataej.ui.view.NoorProgressDialog;
import sa.gov.dalvorix.alnataej.util.ExpandableHeightGridView;
import sa.gov.dalvorix.alnataej.util.ProgressWheelControl;
import sa.gov.dalvorix.alnataej.util.Utils;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestStatus;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;
import sa.gov.dalvorix.libs.json.JsonParser;
import sa.gov.dalvorix.libs.view.ApplicationFont;

/**
 * The identity number, term code, study type and evaluation type must be set before onCreateView
 * runs, because that method reads them at once to label the header, highlight a term and send both
 * requests.
 */
public class IntermediateFragment extends Fragment {
    private TextView mStudyType;
    private TextView mUsername;
    private TextView mResultStatus;
    private TextView mWeightedMarksTotla;
    private ProgressWheelControl mArcProgress;
    /**
     * Starts empty so the first adapter has a list to bind. Each successful reply replaces it with
     * the parsed list, which can be null.
     */
    private ArrayList<IntermediateCourceResultList> mCourceResultList = new ArrayList<>();
    private ExpandableHeightGridView GVInternational;

    /**
     * Term switch: right is term 1, center term 2 and left term 3. getSemesterCode fills the
     * captions in that same order.
     */
    private TextView mBtnRight, mBtnLeft, mBtnCenter;
    private NoorProgressDialog mProgressDialog;

    /**
     * Rebuilt on each successful reply, so it is always bound to the list that was current when it
     * was created.
     */
    IntermediateStudentAdapter adapter;
    private LinearLayout linNoData;
    RelativeLayout relative_header_details;
    ImageButton btnShare;
    private int EvaluationTypeId = 0;

    String IdentityNumber;
    /**
     * The term currently shown. getResult sends it, and the stale-reply check in onSuccess
     * compares against it.
     */
    int SemesterCode;
    View main_header_layout;
    String StudyType;
    /**
     * Receives the grid snapshot when print is used. It is null-checked before use, so a missing
     * callback turns printing into a no-op.
     */
    IPrintResult mIPrintResult;

    /**
     * Used when the system recreates the fragment; onCreate then reads the arguments back from the
     * saved state.
     */
    public IntermediateFragment(){}

    /**
     * Arguments live in fields, and in the saved state when the system recreates the fragment.
     */
    public IntermediateFragment(String pIdentityNumber, int pSemesterCode, String pStudyType, int pEvaluationTypeId, IPrintResult pIPrintResult) {
        mIPrintResult = pIPrintResult;
        IdentityNumber = pIdentityNumber;
        SemesterCode = pSemesterCode;
        StudyType = pStudyType;
        EvaluationTypeId=pEvaluationTypeId;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key strings here must match the ones read in onCreate, or the restored fragment
        // falls back to null strings and zero codes.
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
            // On recreation the parent fragment must implement IPrintResult, otherwise this cast
            // throws.
            mIPrintResult = (IPrintResult) getParentFragment();
        }
        // Sets Arabic as the process-wide default locale and pushes it into this context's
        // resources before any view is inflated.
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Builds the image used for printing. Its size comes from the grid's current layout, so it is
     * only meaningful after the grid has been measured.
     */
    private Bitmap getBitMapImage() {
        File path = new File(getContext().getCacheDir(), "images");
        File file = new File(path, "alnataej.png");
        FileProvider.getUriForFile(getContext(), "sa.gov.dalvorix.alnataej", file);
        // Width and height get fixed margins added: a 600×1000 grid gives a 626×1120 bitmap.
        return getBitmapFromView(GVInternational, GVInternational.getHeight()+120, GVInternational.getWidth()+26);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intermediate, container, false);

        main_header_layout = view.findViewById(R.id.main_header_layout);
        mArcProgress = (ProgressWheelControl) view.findViewById(R.id.arc_progress);
        mStudyType = (TextView) view.findViewById(R.id.tv_study_type);
        mUsername = (TextView) view.findViewById(R.id.tv_username);
        // The name field stays hidden; only the study type is shown in the header.
        mUsername.setVisibility(View.INVISIBLE);
        mResultStatus = (TextView) view.findViewById(R.id.tv_result_status);
        mWeightedMarksTotla = (TextView) view.findViewById(R.id.tv_weighted_marks_total);
        GVInternational = (ExpandableHeightGridView)view.findViewById(R.id.gv_International);
        GVInternational.setExpanded(true);
        relative_header_details = view.findViewById(R.id.relative_header_details);

        linNoData = view.findViewById(R.id.lin_no_data);

        mProgressDialog = new NoorProgressDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mStudyType.setText(StudyType);
        LinearLayout linSelectorOptions = (LinearLayout) view.findViewById(R.id.lin_selector_options);
        linSelectorOptions.setVisibility(View.VISIBLE);

        // Binds the grid to the empty initial list so it has an adapter before any reply arrives.
        adapter  = new IntermediateStudentAdapter(getContext(), mCourceResultList);
        GVInternational.setAdapter(adapter );

        mBtnRight = (TextView) view.findViewById(R.id.btn_right);
        mBtnLeft = (TextView) view.findViewById(R.id.btn_left);
        mBtnCenter = (TextView) view.findViewById(R.id.btn_center);
        btnShare = view.findViewById(R.id.btn_share);

        // Highlights the button for the starting term. A code outside 1–3 leaves all three buttons
        // with their layout backgrounds.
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

        // The integer given to each listener picks the action it performs.
        mBtnRight.setOnClickListener(new IntermediateClickListener(this, 0));
        mBtnLeft.setOnClickListener(new IntermediateClickListener(this, 1));
        mBtnCenter.setOnClickListener(new IntermediateClickListener(this, 2));
        // The dialog is shown before the request so that onRequestFinished in getResult can
        // dismiss it. Only this first load shows it.
        mProgressDialog.show();
        getResult();
        // Runs alongside getResult, so the button captions may arrive before or after the result.
        getSemesterCode();
        btnShare.setOnClickListener(new IntermediateClickListener(this, 3));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Draws the view onto a new ARGB bitmap of the given size. Area outside the view's own bounds
     * keeps the background or white fill.
     */
    private Bitmap getBitmapFromView(View view, int height, int width) {

        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // Paints the view's background first, or plain white if it has none, so the snapshot is
        // not transparent.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * Requests the result for the current term and updates the views from the reply. Every failure
     * path ends in noApplyDataView(false).
     */
    private void getResult() {
        // The grid stays hidden until a reply with at least one course makes it visible again.
        GVInternational.setVisibility(View.GONE);
        // A reply for a term the user has already switched away from is dropped.
        final int requestedSemester = SemesterCode;
        ResultsServiceManager resultsServiceManager = new ResultsServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(String pRequestName) {
                // Dismisses the dialog on completion, without the stale-term check that onSuccess
                // applies.
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailed(ResponseObject pResponseObject) {
                noApplyDataView(false);
            }

            @Override
            public void onSuccess(ResponseObject pResponseObject) {
                // Example: the user taps term 2 and then term 3 before the first reply. That reply
                // carries requestedSemester 2 while SemesterCode is now 3, so it is ignored.
                if (requestedSemester != SemesterCode)
                    return;
                if(pResponseObject != null && pResponseObject.getResponseCode() == RequestStatus.SUCCESS){
                    LogInResponseObject logInResponseObject = ResultsServiceManager.parseResult(pResponseObject, "GetResultIntermediateResult");
                    // A reply that fails to parse (null object) changes no views at all.
                    if(logInResponseObject != null){
                        // "S2000" is the only code that leads to displaying data. "BE5000" also
                        // shows the server message, and any other code just shows the no-data
                        // panel.
                        if(logInResponseObject.getCode().equals("S2000")){
                            IntermediateStudent intermediateStudent = new IntermediateStudent();
                            try {
                                // If the fragment has been detached, it returns before touching
                                // any view.
                                if(getContext() == null)
                                    return;

                                intermediateStudent.fromJSON(logInResponseObject.getResult());

                                // Without a student result nothing can be shown, even if courses
                                // were parsed.
                                if (intermediateStudent.getStudentResult() == null) {
                                    noApplyDataView(false);
                                    return;
                                }

                                mArcProgress.setDefText(intermediateStudent.getStudentResult().getEvaluationDescription());
                                mArcProgress.setStepCountText(intermediateStudent.getStudentResult().getPercentage()+"%");
                                // The wheel angle comes from the percentage taken against a
                                // maximum of 100.0. A non-numeric percentage string makes
                                // Double.valueOf throw NumberFormatException, which this catch
                                // does not handle.
                                mArcProgress.setPercentage(Utils.getProgressByAngle(Double.valueOf(intermediateStudent.getStudentResult().getPercentage()), 100.0));

                                mResultStatus.setText(String.valueOf(intermediateStudent.getStudentResult().getEvaluationDescription()));
                                mWeightedMarksTotla.setText(String.valueOf(intermediateStudent.getStudentResult().getTotal()));

                                mCourceResultList = intermediateStudent.getCourceResultList();

                                // A new adapter is needed because the old one still holds the
                                // previous list object.
                                adapter = new IntermediateStudentAdapter(getActivity(), mCourceResultList);
                                GVInternational.setAdapter(adapter);

                                // An empty or missing course list counts as no data, even though
                                // the header values were already set above.
                                if (mCourceResultList == null || mCourceResultList.size() == 0)
                                    noApplyDataView(false);
                                else {
                                    GVInternational.setVisibility(View.VISIBLE);
                                    noApplyDataView(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                noApplyDataView(false);
                            }
                        }
                        else if(logInResponseObject.getCode().equals("BE5000")){
                            showTSnackBar(logInResponseObject.getMessage());
                            noApplyDataView(false);
                        }
                        else
                            noApplyDataView(false);
                    }
                }else{
                     noApplyDataView(false);
                }
            }

            @Override
            public void onNoInternetConnection() {
                noApplyDataView(false);
            }

            @Override
            public void onInternetConnectionLost() {
                noApplyDataView(false);
            }

            @Override
            public void unAuthorized(RequestObject requestObject) {
                // Clears the stored token, opens registration and closes the host activity. Any
                // exception, such as when there is no activity, is caught and ignored.
                UserSettings.Companion.getInstance().clearPublicToken();
                try{
                    startActivity(new Intent(getActivity(),
                            RegistrationActivity.class));
                    getActivity().finish();
                } catch (Exception ignore) {}
            }
        });

        resultsServiceManager.GetResultIntermediate(IdentityNumber, SemesterCode);
    }

    /**
     * Loads the term lookup for EvaluationTypeId and copies up to three entries onto the term
     * buttons as caption and tag. Failures and connection loss leave the layout captions
     * untouched.
     */
    private void getSemesterCode() {
        ResultsServiceManager resultsServiceManager = new ResultsServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(String pRequestName) {
            }

            @Override
            public void onFailed(ResponseObject pResponseObject) {
            }

            @Override
            public void onSuccess(ResponseObject pResponseObject) {
                if(pResponseObject != null && pResponseObject.getResponseCode() == RequestStatus.SUCCESS){
                    JsonParser jsonParser = ResultsServiceManager.parseGetSemesterCode(pResponseObject);
                    // The parser returns either an error message, which is only printed, or a
                    // lookup list.
                    if(jsonParser instanceof ResponseMessage){
                        ResponseMessage responseMessage = (ResponseMessage) jsonParser;
                        System.out.print(responseMessage);
                    }else{
                        ClassesLookup classesLookup =(ClassesLookup) jsonParser;
                        if (classesLookup.getClassesList() != null) {
                            // Entry 0 goes to the right button, 1 to the center and 2 to the left.
                            // With fewer entries, the remaining buttons keep their previous text
                            // and tag.
                            if(classesLookup.getClassesList().size() >0){
                                mBtnRight.setText(((LookupItem) classesLookup.getClassesList().get(0)).getDescription());
                                mBtnRight.setTag(((LookupItem) classesLookup.getClassesList().get(0)).getId());
                                if(classesLookup.getClassesList().size()>1){
                                    mBtnCenter.setText(((LookupItem) classesLookup.getClassesList().get(1)).getDescription());
                                    mBtnCenter.setTag(((LookupItem) classesLookup.getClassesList().get(1)).getId());
                                }
                                if(classesLookup.getClassesList().size()>2){
                                    mBtnLeft.setText(((LookupItem) classesLookup.getClassesList().get(2)).getDescription());
                                    mBtnLeft.setTag(((LookupItem) classesLookup.getClassesList().get(2)).getId());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNoInternetConnection() {
            }

            @Override
            public void onInternetConnectionLost() {
            }

            @Override
            public void unAuthorized(RequestObject requestObject) {
                UserSettings.Companion.getInstance().clearPublicToken();
                try{
                    startActivity(new Intent(getActivity(),
                            RegistrationActivity.class));
                    getActivity().finish();
                } catch (Exception ignore) {}
            }
        });

        resultsServiceManager.GetSemestersCode(EvaluationTypeId);
    }

    /**
     * Each term handler moves the highlight, sets the fixed code 1, 2 or 3 and reloads; the tags
     * set by getSemesterCode are not read here.
     */
    private void onSemesterOneClick(View pView) {
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right_selected);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left);
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center);
        SemesterCode = 1;
        getResult();
    }

    private void onSemesterThreeClick(View pView) {
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left_selected);
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center);
        SemesterCode = 3;
        getResult();
    }


    private void onSemesterTwoClick(View pView) {
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center_selected);
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left);
        SemesterCode = 2;
        getResult();
    }


    /**
     * Passes the grid size, a grid snapshot and the header height to the callback.
     */
    private void onPrintClick(View pView) {
        if (mIPrintResult != null)
            mIPrintResult.printResultDetails(GVInternational.getWidth(),GVInternational.getHeight(), getBitMapImage(), main_header_layout.getHeight());
    }


    /**
     * The arguments go straight into fields; the saved-state Bundle is only written later by
     * onSaveInstanceState.
     */
    public static IntermediateFragment newInstance(String pIdentityNumber, int pSemesterCode, String pStudyType, int pEvaluationTypeId, IPrintResult pIPrintResult) {
        return new IntermediateFragment(pIdentityNumber, pSemesterCode, pStudyType, pEvaluationTypeId, pIPrintResult);
    }

    /**
     * true shows the wheel, header, grid and share button and hides the no-data panel; false does
     * the reverse.
     */
    private void noApplyDataView(boolean b){

        if(b){
            linNoData.setVisibility(View.GONE);
            GVInternational.setVisibility(View.VISIBLE);
            mArcProgress.setVisibility(View.VISIBLE);
            relative_header_details.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        }
        else {
            linNoData.setVisibility(View.VISIBLE);
            GVInternational.setVisibility(View.GONE);
            mArcProgress.setVisibility(View.GONE);
            relative_header_details.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }
    }



    /**
     * Shows the message in a top snackbar over the activity's content view, using the app font on
     * white text. It does nothing if the fragment has no activity.
     */
    private void showTSnackBar(String pMessage){

        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content), pMessage, 0);

        View snackbar_view = snackbar.getView();
        snackbar_view.setBackgroundColor(getContext().getColor(R.color.snack_bar_background_color));

        TextView textView = (TextView) snackbar_view.findViewById(R.id.snackbar_text);
        textView.setTypeface(ApplicationFont.getFont(activity.getApplicationContext()));
        textView.setTextColor(Color.WHITE);

        snackbar.show();
    }

    /**
     * Public static bridges that let outside listener classes reach the private click handlers of
     * a given fragment.
     */
    public static void onSemesterOneClick(IntermediateFragment fragment, View view) {
        fragment.onSemesterOneClick(view);
    }
    public static void onSemesterThreeClick(IntermediateFragment fragment, View view) {
        fragment.onSemesterThreeClick(view);
    }
    public static void onSemesterTwoClick(IntermediateFragment fragment, View view) {
        fragment.onSemesterTwoClick(view);
    }
    public static void onPrintClick(IntermediateFragment fragment, View view) {
        fragment.onPrintClick(view);
    }
}
