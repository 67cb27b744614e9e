/*
 * Shows one student's skills result for a chosen term: a header with attendance and behavior
 * points and a result wheel, then a grid of course results. onCreateView wires the views,
 * highlights the term button that matches SemesterCode, and starts two requests: one for the
 * result of IdentityNumber in that term, and one for the term names that label the three switch
 * buttons. Pressing a term button sets SemesterCode to 1, 2 or 3 and fetches again, and a reply
 * for an earlier term is dropped. The share button takes a snapshot of the grid as a bitmap and
 * hands it to the IPrintResult callback.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.maharat;

import ui.maharat.click.MaharatClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import sa.gov.dalvorix.alnataej.model.LookupItem;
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

public class MaharatFragment extends Fragment {

    private ExpandableHeightGridView GVInternational;
    private LinearLayout linDataview,linNoData,lin_text_layout;
    private ProgressWheelControl progressResultStatus;
    private TextView mStudyType,mAttendance,mBehavior,mUsername;
    View main_header_layout;
    RelativeLayout relative_header_details;
    /**
     * Starts as the list that the first adapter holds. A successful reply replaces it with the
     * parsed list, which may be null, and a new adapter is built around that list.
     */
    private ArrayList<MaharatCourceResultList> mCourceResultList = new ArrayList<>();
    private TextView mBtnRight,mBtnLeft,mBtnCenter;
    MaharatStudentAdapter adapter;
    /**
     * Shown as it is in tv_study_type; it comes from the constructor or from the saved state.
     */
    String StudyType;
    ImageButton btnShare;
    /**
     * Receives the grid snapshot on share. The constructor supplies it, or onCreate takes it from
     * the parent fragment after recreation, and it is checked for null before use.
     */
    IPrintResult mIPrintResult;
    /**
     * The term sent to the service and the button shown as selected: 1 is right, 2 is center, 3 is
     * left. Any other value leaves all three buttons with their layout backgrounds.
     */
    int SemesterCode;
    String IdentityNumber;
    /**
     * Sent to the term lookup in getSemesterCode; it stays 0 unless it is passed in or restored.
     */
    private int EvaluationTypeId=0;


    /**
     * Full-screen dialog that onCreateView shows and that the listener in getResult dismisses.
     */
    private NoorProgressDialog mProgressDialog;

    /**
     * A fragment rebuilt through this constructor gets its identity number, SemesterCode and print
     * callback back in onCreate, from the saved state.
     */
    public MaharatFragment() {
        super();
    }

    /**
     * The values live only in fields and not in the fragment arguments, so they survive recreation
     * only through onSaveInstanceState. The callback is not saved, and onCreate recovers it from
     * the parent fragment.
     */
    public MaharatFragment(String IdentityNumber,int SemesterCode,String StudyType,int EvaluationTypeId,IPrintResult mIPrintResult) {
        super();
        this.mIPrintResult = mIPrintResult;
        this.IdentityNumber = IdentityNumber;
        this.SemesterCode = SemesterCode;
        this.StudyType = StudyType;
        this.EvaluationTypeId = EvaluationTypeId;
    }

    /**
     * Same as calling the five-argument constructor; nothing goes into the arguments bundle.
     */
    public static MaharatFragment newInstance(String IdentityNumber,int SemesterCode,String StudyType,int EvaluationTypeId,IPrintResult mIPrintResult) {
        MaharatFragment fragment = new MaharatFragment(IdentityNumber,SemesterCode,StudyType,EvaluationTypeId,mIPrintResult);
        return fragment;
    }

    /**
     * The keys written here must match the ones onCreate reads back. The print callback cannot go
     * in a Bundle, so it is left out.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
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
            // With no parent fragment the cast yields null, and sharing then does nothing. A
            // parent that is not an IPrintResult makes the cast throw ClassCastException.
            mIPrintResult = (IPrintResult) getParentFragment();
        }
        // Sets Arabic as the process default locale and applies it to the resources of this
        // context on every creation, so strings resolve from Arabic resources.
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_maharat_with_degree, container, false);
        main_header_layout=mView.findViewById(R.id.main_header_layout);
        progressResultStatus= mView.findViewById(R.id.progress_result_status);
        lin_text_layout=mView.findViewById(R.id.lin_text_layout);
        mStudyType= mView.findViewById(R.id.tv_study_type);
        mUsername=mView.findViewById(R.id.tv_username);
        // INVISIBLE rather than GONE, so the name view still takes up its space in the header.
        mUsername.setVisibility(View.INVISIBLE);
        GVInternational= mView.findViewById(R.id.gv_International);
        GVInternational.setExpanded(true);
        mAttendance=mView.findViewById(R.id.tv_attendance);
        mBehavior= mView.findViewById(R.id.tv_behavior);
        relative_header_details =  mView.findViewById(R.id.relative_header_details);
        linDataview= mView.findViewById(R.id.lin_dataview);
        linNoData= mView.findViewById(R.id.lin_no_data);
        mProgressDialog = new NoorProgressDialog(getContext(),android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layOptionSelector = (LinearLayout) mView.findViewById(R.id.lin_selector_options);
        layOptionSelector.setVisibility(View.VISIBLE);
        // This first adapter wraps the still-empty list, so the grid has an adapter before any
        // reply arrives.
        adapter = new MaharatStudentAdapter(getContext(),mCourceResultList);
        GVInternational.setAdapter(adapter);

        mBtnRight = (TextView) mView.findViewById(R.id.btn_right);
        mBtnLeft = (TextView) mView.findViewById(R.id.btn_left);
        mBtnCenter = (TextView) mView.findViewById(R.id.btn_center);
        // Highlights the button for the starting term; the switch handlers below repeat the same
        // mapping when the user changes term.
        switch (SemesterCode){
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
            default:
                break;
        }
        // Each listener gets this fragment and its own index; the static methods at the end of the
        // class give it a way to reach the private handlers.
        mBtnRight.setOnClickListener(new MaharatClickListener(this, 0));
        mBtnLeft.setOnClickListener(new MaharatClickListener(this, 1));
        mBtnCenter.setOnClickListener(new MaharatClickListener(this, 2));
        mStudyType.setText(StudyType);
        // The dialog stays up until the getResult request finishes; getSemesterCode does not touch
        // it.
        mProgressDialog.show();
        getResult();
        getSemesterCode();

        btnShare = (ImageButton) mView.findViewById(R.id.btn_share);

        btnShare.setOnClickListener(new MaharatClickListener(this, 3));

        return mView;
    }

    /**
     * Returns a snapshot of the grid that is 26 pixels wider and 120 pixels taller than the grid
     * itself; for example, a grid 600 wide and 1000 tall gives a bitmap of 626 by 1120.
     */
    private Bitmap getBitMapImage(){

        File imagePath = new File(getContext().getCacheDir(), "images");
        File newFile = new File(imagePath, "alnataej.png");
        Uri contentUri = FileProvider.getUriForFile(getContext(), "sa.gov.dalvorix.alnataej", newFile);
        return getBitmapFromView(GVInternational,GVInternational.getHeight()+120,GVInternational.getWidth()+26);
    }

    /**
     * The bitmap is ViewWeith wide and ViewHeight tall. With no view background, the whole bitmap,
     * margins included, is filled white first; then the view draws itself at the top-left corner.
     * ARGB_8888 takes 4 bytes per pixel, so 626 by 1120 comes to about 2.8 MB.
     */
    private Bitmap getBitmapFromView(View view,int ViewHeight,int ViewWeith) {

        Bitmap returnedBitmap = Bitmap.createBitmap(ViewWeith, ViewHeight , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Fetches the result for IdentityNumber and the current SemesterCode and fills the header and
     * grid from it. Failures, lost or missing connections and unexpected reply codes all end in
     * the no-data view.
     */
    private void getResult() {
        // A reply for a term the user has already switched away from is dropped.
        final int requestedSemester = SemesterCode;
        ResultsServiceManager mResultSerivceMgr = new ResultsServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(String operationFlag) {
                // Unlike onSuccess, this has no term check.
                mProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                // requestedSemester holds the term in effect when the request was made. For
                // example, if term 1 is requested and the user switches to 3 before the reply
                // arrives, the reply for term 1 is ignored.
                if (requestedSemester != SemesterCode)
                    return;
                // Only a transport-level success is parsed. Code "S2000" leads to the data,
                // "BE5000" shows the server's message with the no-data view, and any other code
                // shows the no-data view. A null parse result leaves the current view as it was.
                if(responseObject!=null&&responseObject.getResponseCode()== RequestStatus.SUCCESS){
                    LogInResponseObject logInResponseObject=ResultsServiceManager.parseResult(responseObject,"GetResultMaharatResult");
                    if (logInResponseObject!=null){
                        if ((logInResponseObject.getCode().equals("S2000"))){
                            MaharatStudent mMaharatStudent=new MaharatStudent();
                            // Stops if the fragment has been detached, before any view is touched.
                            if(getContext()==null)return;
                            mMaharatStudent.fromJSON(logInResponseObject.getResult());
                            // A reply without StudentResult counts as no data, even when it
                            // carries courses.
                            if (mMaharatStudent.getStudentResult()==null){
                                noApplyDataView(false);
                            }else{
                            mAttendance.setText(mMaharatStudent.getStudentResult().getAttendancePoints());
                            mBehavior.setText(mMaharatStudent.getStudentResult().getBehaviorPoints());
                            if (mMaharatStudent.getStudentResult().getResultDescription()!=null)
                                progressResultStatus.setStepCountText(mMaharatStudent.getStudentResult().getResultDescription());
                            // The field is replaced rather than filled, so the old adapter, which
                            // still holds the previous list, is swapped for a new one.
                            mCourceResultList  = mMaharatStudent.getCourceResultList();
                            adapter = new MaharatStudentAdapter(getActivity(),mCourceResultList);
                            GVInternational.setAdapter(adapter);
                                // An empty or null course list hides the header as well, even
                                // though the points were just set.
                                if (mCourceResultList==null||mCourceResultList.size()==0)
                                    noApplyDataView(false);
                                else
                                    noApplyDataView(true);

                            }
                        }
                        else if ((logInResponseObject.getCode().equals("BE5000"))){
                            showTSnackBar(logInResponseObject.getMessage());
                            noApplyDataView(false);
                        }else
                            noApplyDataView(false);
                    }
                }else
                    noApplyDataView(false);
            }

            @Override
            public void onFailed(ResponseObject responseObject) {
                // A failed request, no connection and a lost connection all fall back to the
                // no-data view with no message.
                noApplyDataView(false);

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
            public void unAuthorized(RequestObject responseObject) {
                // Clears the stored public token, opens RegistrationActivity and finishes the host
                // activity; an exception from any of these steps is caught and ignored.
                UserSettings.Companion.getInstance().clearPublicToken();
                try {
                    startActivity(new Intent(getActivity(),RegistrationActivity.class));
                    getActivity().finish();
                }catch (Exception e){
                }
            }
        });
        mResultSerivceMgr.GetResultMaharat(IdentityNumber,SemesterCode);
    }

    /**
     * Asks for the term list for EvaluationTypeId and uses it only to label the switch buttons; on
     * any failure the labels from the layout stay.
     */
    private void getSemesterCode() {
            ResultsServiceManager mResultSerivceMgr = new ResultsServiceManager(new OnRequestFinishedListener() {
                @Override
                public void onRequestFinished(String operationFlag) {
                }
                @Override
                public void onSuccess(ResponseObject responseObject) {
                    if(responseObject!=null&&responseObject.getResponseCode()== RequestStatus.SUCCESS){
                        // When the parser returns a ResponseMessage, it is only printed to
                        // standard output; any other result is cast to ClassesLookup.
                        JsonParser output = ResultsServiceManager.parseGetSemesterCode(responseObject);
                        if (output instanceof ResponseMessage) {
                            ResponseMessage responseMessage = (ResponseMessage) output;
                            System.out.print(responseMessage);
                        } else {
                            ClassesLookup responseList = (ClassesLookup) output;
                            if (responseList.getClassesList() != null && responseList.getClassesList().size() >0) {
                                // Item 0 goes to the right button. Items 1 and 2 go to the center
                                // and left buttons only when they exist.
                                mBtnRight.setText(((LookupItem) responseList.getClassesList().get(0)).getDescription());
                                // The tags hold the lookup ids. The switch handlers send the fixed
                                // codes 1, 2 and 3 and do not read these tags.
                                mBtnRight.setTag(((LookupItem) responseList.getClassesList().get(0)).getId());
                                if (responseList.getClassesList().size()>1){
                                    mBtnCenter.setText(((LookupItem) responseList.getClassesList().get(1)).getDescription());
                                    mBtnCenter.setTag(((LookupItem) responseList.getClassesList().get(1)).getId());
                                }
                                if (responseList.getClassesList().size()>2){
                                    mBtnLeft.setText(((LookupItem) responseList.getClassesList().get(2)).getDescription());
                                    mBtnLeft.setTag(((LookupItem) responseList.getClassesList().get(2)).getId());
                                }
                            }
                        }
                    }

                }

                @Override
                public void onFailed(ResponseObject responseObject) {

                }

                @Override
                public void onNoInternetConnection() {

                }

                @Override
                public void onInternetConnectionLost() {

                }


                @Override
                public void unAuthorized(RequestObject responseObject) {
                    // Same unauthorized handling as in getResult.
                    UserSettings.Companion.getInstance().clearPublicToken();
                    try {
                        startActivity(new Intent(getActivity(),RegistrationActivity.class));
                        getActivity().finish();
                    }catch (Exception e){
                    }
                }
            });
        mResultSerivceMgr.GetSemestersCode(EvaluationTypeId);
    }
    /**
     * Each switch handler moves the highlight, sets the fixed term code and fetches again. The
     * progress dialog is not shown again, so the view changes only when the reply arrives.
     */
    private void onRightSwitchSelected(View v) {
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right_selected);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left);
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center);
        SemesterCode=1;
        getResult();
    }

    private void onLeftSwitchSelected(View v) {
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left_selected);
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center);
        SemesterCode=3;
        getResult();
    }

    private void onCenterSwitchSelected(View v) {
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center_selected);
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left);
        SemesterCode=2;
        getResult();
    }

    /**
     * Passes the grid size, the grid snapshot and the header height to the callback; with no
     * callback, nothing happens.
     */
    private void onPrintRequested(View v) {
        if (mIPrintResult != null) {
            mIPrintResult.printResultDetails(GVInternational.getWidth(),GVInternational.getHeight(),getBitMapImage(),main_header_layout.getHeight());
        }
    }

    /**
     * true shows the grid, result wheel, header details, text row and share button and hides the
     * no-data panel; false does the reverse, so sharing is possible only while data is shown.
     */
    private void noApplyDataView(boolean showData){
        if (showData){
            linNoData.setVisibility(View.GONE);
            GVInternational.setVisibility(View.VISIBLE);
            progressResultStatus.setVisibility(View.VISIBLE);
            relative_header_details.setVisibility(View.VISIBLE);
            lin_text_layout.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        }
        else{
            linNoData.setVisibility(View.VISIBLE);
            GVInternational.setVisibility(View.GONE);
            progressResultStatus.setVisibility(View.GONE);
            relative_header_details.setVisibility(View.GONE);
            lin_text_layout.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }
    }

    /**
     * Returns quietly when the fragment is detached. Otherwise shows a long top snackbar over the
     * activity's content view, with the app's snackbar color, the app font and white text.
     */
    private void showTSnackBar(String message) {
        FragmentActivity mActivity = getActivity();
        if (mActivity == null)
            return;
        TSnackbar snackbar = TSnackbar
                .make(mActivity.findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getContext().getColor(R.color.snack_bar_background_color));
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        Typeface mTf = ApplicationFont.getFont(mActivity.getApplicationContext());
        textView.setTypeface(mTf);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * These static methods give code outside the class a way to call the private handlers of a
     * given fragment.
     */
    public static void onRightSwitchClick(MaharatFragment fragment, View view) {
        fragment.onRightSwitchSelected(view);
    }
    public static void onLeftSwitchClick(MaharatFragment fragment, View view) {
        fragment.onLeftSwitchSelected(view);
    }
    public static void onCenterSwitchClick(MaharatFragment fragment, View view) {
        fragment.onCenterSwitchSelected(view);
    }
    public static void onPrintClick(MaharatFragment fragment, View view) {
        fragment.onPrintRequested(view);
    }
}
