/*
 * Shows one student's course results for a chosen semester: an overall percentage wheel, a total,
 * and a grid with one cell per course, or a no-data panel when nothing usable comes back.
 * onCreateView finds the views, highlights the button for the current SemesterCode and sends two
 * requests: getResult for the results of IdentityNumber in that semester, and getSemesterCode for
 * the labels of the three semester buttons. Each button click stores a new SemesterCode and calls
 * getResult again, and noApplyDataView switches between the results and the no-data panel after
 * each reply. The share button draws the grid into a bitmap and hands it, with the grid and header
 * sizes, to the IPrintResult callback. The four values given at creation are written in
 * onSaveInstanceState and read back in onCreate.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.muqrarat;

import ui.muqrarat.click.MuqraratClickListener;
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
import sa.gov.dalvorix.alnataej.util.Utils;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestStatus;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;
import sa.gov.dalvorix.libs.json.JsonParser;
import sa.gov.dalvorix.libs.view.ApplicationFont;

import org.json.JSONException;

public class MuqraratFragment extends Fragment {

    /**
     * Rebuilt on each successful results reply around the new course list; the one made in
     * onCreateView wraps the empty starting list.
     */
    MuqraratStudentAdapter adapter;
    /**
     * Overall wheel: evaluation description, percentage text and the progress value computed from
     * the percentage.
     */
    private ProgressWheelControl mArcProgress;
    /**
     * Grid of course cells; it is also the view drawn into the shared bitmap, and its size is
     * passed to the print callback.
     */
    private ExpandableHeightGridView GVInternational;

    /**
     * Shows the student's total as String.valueOf of a double, so a total of 90 appears as "90.0".
     */
    private TextView mResultStatus;
    /**
     * Semester switch: the click handlers map right, center and left to codes 1, 2 and 3, and
     * getSemesterCode fills in their labels.
     */
    private TextView mBtnRight, mBtnCenter, mBtnLeft;
    private LinearLayout linNoData;
    /**
     * Sent to GetSemestersCode to fetch the semester labels; getResult does not use it.
     */
    private int EvaluationTypeId;

    ImageButton btnShare;
    View main_header_layout;
    RelativeLayout relative_header_details;

    private NoorProgressDialog mProgressDialog;

    String IdentityNumber;
    /**
     * Semester currently shown; it is sent with IdentityNumber on each results request and
     * compared in getResult's callback to drop stale replies.
     */
    int SemesterCode;
    String StudyType;

    /**
     * Starts empty so the first adapter has a list; each results reply replaces it, with null when
     * the reply has no course array.
     */
    private ArrayList<MuqraratCourceResultList> mCourseResultList = new ArrayList<MuqraratCourceResultList>();

    /**
     * May be null, in which case the share button does nothing.
     */
    IPrintResult mIPrintResult;

    /**
     * The system recreates fragments through this no-argument constructor; the fields are then
     * filled in onCreate from the saved state.
     */
    public MuqraratFragment() {
    }

    /**
     * All values are kept in fields, and in the saved state when the system recreates the fragment.
     */
    public MuqraratFragment(String IdentityNumber, int SemesterCode, String StudyType, int evaluationTypeId, IPrintResult iPrintResult) {
        this.mIPrintResult = iPrintResult;
        this.IdentityNumber = IdentityNumber;
        this.SemesterCode = SemesterCode;
        this.StudyType = StudyType;
        this.EvaluationTypeId = evaluationTypeId;
    }

    /**
     * Requests the results for IdentityNumber and SemesterCode and applies them to the wheel,
     * total and grid, falling back to the no-data panel on a failed request or a non-success code.
     */
    private void getResult() {

        // A reply for a term the user has already switched away from is dropped.
        final int requestedSemester = SemesterCode;
        OnRequestFinishedListener listener = new OnRequestFinishedListener() {
            @Override
            public void onSuccess(ResponseObject response) {
                // Only onSuccess makes this check; the other callbacks still run for a dropped
                // reply.
                if (requestedSemester != SemesterCode)
                    return;
                if (response != null && response.getResponseCode() == RequestStatus.SUCCESS) {
                    // Unwraps the reply under the GetResultMuqraratResult key; a null result
                    // leaves the views as they are.
                    LogInResponseObject baseInfo = ResultsServiceManager.parseResult(response, "GetResultMuqraratResult");

                    if (baseInfo != null) {

                        // S2000 is handled as success, and BE5000 carries a message for the user;
                        // any other code just shows the no-data panel.
                        if (baseInfo.getCode().equals("S2000")) {
                            MuqraratStudent list = new MuqraratStudent();
                            try {
                                // Stops once the fragment is detached, because the views and
                                // getActivity are needed below.
                                if (getContext() == null)
                                    return;

                                // MuqraratStudent.fromJSON swallows its own errors, so missing
                                // parts show up as the null fields checked below.
                                list.fromJSON(baseInfo.getResult());

                                // Without a summary there is nothing to show, even if courses were
                                // parsed.
                                if (list.getStudentResult() == null) {
                                    noApplyDataView(false);
                                    return;
                                }

                                if (list.getStudentResult().getEvaluationDescription() != null)
                                    mArcProgress.setDefText(list.getStudentResult().getEvaluationDescription());
                                mArcProgress.setStepCountText(list.getStudentResult().getPercentage() + "%");
                                // parseDouble needs Percentage to be a number string; a null or
                                // non-numeric value throws out of this callback, since only
                                // JSONException is caught. For Percentage "75" the text reads
                                // "75%" and the wheel gets getProgressByAngle(75.0, 100).
                                mArcProgress.setPercentage(Utils.getProgressByAngle(Double.parseDouble(list.getStudentResult().getPercentage()), 100));
                                mResultStatus.setText(String.valueOf(list.getStudentResult().getTotal()));

                                mCourseResultList = list.getCourceResultList();

                                // The grid gets a new adapter over the new list; the old adapter
                                // is not notified.
                                adapter = new MuqraratStudentAdapter(getActivity(), mCourseResultList);
                                GVInternational.setAdapter(adapter);

                                // An empty or missing course list hides the summary too, even
                                // though the wheel and total were already set.
                                if (mCourseResultList == null || mCourseResultList.size() == 0) {
                                    noApplyDataView(false);
                                } else {
                                    noApplyDataView(true);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                noApplyDataView(false);
                            }

                        } else if (baseInfo.getCode().equals("BE5000")) {
                            showTSnackBar(baseInfo.getMessage());
                            noApplyDataView(false);

                        } else {
                            noApplyDataView(false);
                        }

                    }
                } else {
                    noApplyDataView(false);

                }
            }

            @Override
            public void onFailed(ResponseObject response) {
                noApplyDataView(false);
            }

            @Override
            public void onRequestFinished(String requestId) {
                // Dismisses the dialog shown in onCreateView; requests started by the semester
                // buttons do not show it again.
                mProgressDialog.dismiss();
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
                // Drops the stored token, opens RegistrationActivity and finishes the host
                // activity; exceptions are ignored, for example when the fragment is no longer
                // attached and startActivity or requireActivity throws.
                UserSettings.Companion.getInstance().clearPublicToken();
                try {
                    startActivity(new Intent(getActivity(), RegistrationActivity.class));
                    requireActivity().finish();
                } catch (Exception ignored) {
                }
            }
        };
        new ResultsServiceManager(listener).GetResultMuqrarat(IdentityNumber, SemesterCode);


    }

    /**
     * Fetches the semester lookup for EvaluationTypeId and writes up to three item descriptions
     * and ids onto the switch buttons; a failed request leaves the buttons unchanged.
     */
    private void getSemesterCode() {

        OnRequestFinishedListener listener = new OnRequestFinishedListener() {
            @Override
            public void onSuccess(ResponseObject response) {
                if (response != null && response.getResponseCode() == RequestStatus.SUCCESS) {
                    JsonParser jsonParser = ResultsServiceManager.parseGetSemesterCode(response);


                    // The parser returns either a ResponseMessage, which is only printed, or a
                    // ClassesLookup holding the items.
                    if (jsonParser instanceof ResponseMessage) {

                        ResponseMessage message = (ResponseMessage) jsonParser;

                        System.out.print(message);

                    } else {
                        ClassesLookup week = (ClassesLookup) jsonParser;


                        if (week.getClassesList() != null && week.getClassesList().size() > 0) {

                            // List order maps to the right, center and left buttons. The center
                            // and left buttons are filled only when their items exist.
                            mBtnRight.setText(((LookupItem) week.getClassesList().get(0)).getDescription());
                            // The item id is kept as the button tag, but the click handlers set
                            // the fixed codes 1, 2 and 3 and do not read it.
                            mBtnRight.setTag(((LookupItem) week.getClassesList().get(0)).getId());

                            if (week.getClassesList().size() > 1) {
                                mBtnCenter.setText(((LookupItem) week.getClassesList().get(1)).getDescription());
                                mBtnCenter.setTag(((LookupItem) week.getClassesList().get(1)).getId());
                            }


                            // With only two items, for example, the left button keeps its layout
                            // text.
                            if (week.getClassesList().size() > 2) {
                                mBtnLeft.setText(((LookupItem) week.getClassesList().get(2)).getDescription());
                                mBtnLeft.setTag(((LookupItem) week.getClassesList().get(2)).getId());
                            }

                        }

                    }


                }
            }

            @Override
            public void onFailed(ResponseObject response) {
            }

            @Override
            public void onRequestFinished(String requestId) {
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
                try {
                    startActivity(new Intent(getActivity(), RegistrationActivity.class));
                    requireActivity().finish();
                } catch (Exception ignored) {
                }
            }
        };


        new ResultsServiceManager(listener).GetSemestersCode(this.EvaluationTypeId);


    }

    /**
     * Highlights the right button and reloads the results for semester 1; the three handlers set
     * the same backgrounds as the matching case in onCreateView.
     */
    private void handleRightClick(View v) {
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right_selected);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left);
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center);
        this.SemesterCode = 1;

        getResult();

    }


    /**
     * Highlights the left button and reloads the results for semester 3.
     */
    private void handleLeftClick(View v) {
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left_selected);
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center);
        this.SemesterCode = 3;

        getResult();

    }


    /**
     * Highlights the center button and reloads the results for semester 2.
     */
    private void handleCenterClick(View v) {
        mBtnCenter.setBackgroundResource(R.drawable.bg_switch_center_selected);
        mBtnRight.setBackgroundResource(R.drawable.bg_switch_right);
        mBtnLeft.setBackgroundResource(R.drawable.bg_switch_left);
        this.SemesterCode = 2;

        getResult();

    }


    /**
     * Sends the grid's current size, the grid bitmap and the header height to the print callback;
     * without a callback nothing happens.
     */
    private void handlePrintClick(View v) {
        if (mIPrintResult != null) {
            mIPrintResult.printResultDetails(GVInternational.getWidth(), GVInternational.getHeight(), getBitMapImage(), main_header_layout.getHeight());
        }
    }

    /**
     * Builds the fragment through the full constructor; no arguments bundle is set, so these
     * values survive recreation only through onSaveInstanceState.
     */
    public static MuqraratFragment newInstance(String IdentityNumber, int SemesterCode, String StudyType, int evaluationTypeId, IPrintResult iPrintResult) {

        MuqraratFragment fragment = new MuqraratFragment(IdentityNumber, SemesterCode, StudyType, evaluationTypeId, iPrintResult);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in onCreate; the print callback is not saved here.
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
            mIPrintResult = (IPrintResult) getParentFragment();
        }
        // Sets Arabic as the process-wide default locale and applies it to the resources'
        // configuration before the views are inflated.
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_muqrarat, container, false);

        main_header_layout = (View) view.findViewById(R.id.main_header_layout);

        TextView mSpecialtyTextView;
        TextView mUserTextView;


        mArcProgress = (ProgressWheelControl) view.findViewById(R.id.arc_progress);

        mSpecialtyTextView = (TextView) view.findViewById(R.id.tv_study_type);

        mUserTextView = (TextView) view.findViewById(R.id.tv_username);
        // INVISIBLE hides the name but keeps its space in the layout.
        mUserTextView.setVisibility(View.INVISIBLE);

        mResultStatus = (TextView) view.findViewById(R.id.tv_result_status);


        GVInternational = (ExpandableHeightGridView) view.findViewById(R.id.gv_International);
        GVInternational.setExpanded(true);

        mSpecialtyTextView.setText(StudyType);

        LinearLayout mSelectorOptionsLayout;
        mSelectorOptionsLayout = (LinearLayout) view.findViewById(R.id.lin_selector_options);
        mSelectorOptionsLayout.setVisibility(View.VISIBLE);


        relative_header_details = (RelativeLayout) view.findViewById(R.id.relative_header_details);


        linNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);

        // Full-screen dialog shown before the first request and dismissed when that request
        // finishes.
        mProgressDialog = new NoorProgressDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Binds the grid to the empty list until the first reply replaces the adapter.
        adapter = new MuqraratStudentAdapter(getContext(), mCourseResultList);
        GVInternational.setAdapter(adapter);


        mBtnRight = view.findViewById(R.id.btn_right);
        mBtnLeft = view.findViewById(R.id.btn_left);
        mBtnCenter = view.findViewById(R.id.btn_center);

        // Highlights the button for the starting semester; any code other than 1, 2 or 3 leaves
        // the layout's own backgrounds.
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

        // Each button gets its own index, 0 to 3, for MuqraratClickListener.
        mBtnRight.setOnClickListener(new MuqraratClickListener(this, 0));
        mBtnLeft.setOnClickListener(new MuqraratClickListener(this, 1));
        mBtnCenter.setOnClickListener(new MuqraratClickListener(this, 2));
        // The dialog is shown before getResult so that the request's onRequestFinished can dismiss
        // it.
        mProgressDialog.show();
        getResult();

        // Both requests are sent before this method returns; their replies update different views.
        getSemesterCode();

        // noApplyDataView uses btnShare, so this lookup must happen before any results reply is
        // handled.
        btnShare = (ImageButton) view.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new MuqraratClickListener(this, 3));

        return view;
    }

    /**
     * Draws the grid into a bitmap 26 px wider and 120 px taller than the grid, for example 1026
     * by 2120 for a 1000 by 2000 grid.
     */
    private Bitmap getBitMapImage() {
        File imagePath = new File(getContext().getCacheDir(), "images");
        File newFile = new File(imagePath, "alnataej.png");
        FileProvider.getUriForFile(getContext(), "sa.gov.dalvorix.alnataej", newFile);

        Bitmap bm = getBitmapFromView(GVInternational, GVInternational.getHeight() + 120, GVInternational.getWidth() + 26);

        return bm;
    }


    /**
     * True shows the grid, wheel, header details and share button and hides the no-data panel;
     * false does the reverse, so there is nothing to share while no data is shown.
     */
    private void noApplyDataView(boolean isDataFound) {
        if (isDataFound) {
            linNoData.setVisibility(View.GONE);
            GVInternational.setVisibility(View.VISIBLE);
            mArcProgress.setVisibility(View.VISIBLE);
            relative_header_details.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        } else {
            linNoData.setVisibility(View.VISIBLE);
            GVInternational.setVisibility(View.GONE);
            mArcProgress.setVisibility(View.GONE);
            relative_header_details.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }
    }

    /**
     * The arguments are height and then width. The new bitmap starts transparent, so it is filled
     * from the view's background drawable, or with white, before the view draws itself. Both sizes
     * must be positive; the margins added in getBitMapImage keep them positive even for a 0 by 0
     * grid, which gives 26 by 120.
     */
    private Bitmap getBitmapFromView(View v, int height, int width) {

        Bitmap tmpBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBmp);
        Drawable drawable = v.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        v.draw(canvas);
        return tmpBmp;
    }

    private void showTSnackBar(String msg) {
        // Skips the message when the fragment is detached, because the snackbar is attached to the
        // activity's content view.
        if (getActivity() == null) {
            return;
        }

        TSnackbar snack = TSnackbar.make(getActivity().findViewById(android.R.id.content), msg, TSnackbar.LENGTH_LONG);
        snack.getView().setBackgroundColor(getContext().getColor(R.color.snack_bar_background_color));
        // Restyles the library's text view with the app font and white text.
        TextView textview = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        textview.setTypeface(ApplicationFont.getFont(getActivity().getApplicationContext()));
        textview.setTextColor(Color.WHITE);
        snack.show();
    }

    /**
     * Public static entry points that forward to the private click handlers.
     */
    public static void onRightButtonClick(MuqraratFragment fragment, View view) {
        fragment.handleRightClick(view);
    }
    public static void onLeftButtonClick(MuqraratFragment fragment, View view) {
        fragment.handleLeftClick(view);
    }
    public static void onCenterButtonClick(MuqraratFragment fragment, View view) {
        fragment.handleCenterClick(view);
    }
    public static void onShareButtonClick(MuqraratFragment fragment, View view) {
        fragment.handlePrintClick(view);
    }
}
