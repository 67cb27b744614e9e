/*
 * Shows an international student's result. onCreateView inflates the layout, shows a full-screen
 * progress dialog and calls getResult, which requests the result for IdentityNumber through
 * ResultsServiceManager. The listener parses the reply into InternationalStudent, fills the header
 * arc with the GPA and percentage, binds the course rows to InternationalStudentAdapter, and
 * switches between the data and no-data views through noApplyDataView. The share button renders
 * the course grid into a bitmap and passes it, with the grid and header sizes, to the IPrintResult
 * callback. The constructor values survive recreation through the saved instance state, which
 * onCreate reads back.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.international;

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
import sa.gov.dalvorix.alnataej.model.LogInResponseObject;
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
import sa.gov.dalvorix.libs.view.ApplicationFont;

public class InternationalFragment extends Fragment {

    private LinearLayout linDataview, linNoData;
    private ProgressWheelControl mArcProgress;
    private TextView mStudyType, mResultStatus;
    private TextView mUsername;
    private ArrayList<InternationalCourceResultList> mInternationalCourceResultList;
    private NoorProgressDialog mProgressDialog;
    private ExpandableHeightGridView GVInternational;
    InternationalStudentAdapter adapter;
    View main_header_layout;
    RelativeLayout relative_header_details;
    IPrintResult mIPrintResult;
    ImageButton btnShare;
    String IdentityNumber;
    int SemesterCode;
    String StudyType;
    private int EvaluationTypeId;

    /**
     * The system recreates fragments through this empty constructor. The other fields are then
     * filled from the bundle in onCreate, and EvaluationTypeId starts at 0.
     */
    public InternationalFragment() {
        EvaluationTypeId = 0;
    }

    /**
     * newInstance uses this constructor. The values live only in fields, so onSaveInstanceState
     * must write them out for a recreated instance to see them.
     */
    public InternationalFragment(String IdentityNumber, int SemesterCode, String StudyType, int EvaluationTypeId, IPrintResult mIPrintResult) {
        this.mIPrintResult = mIPrintResult;
        this.IdentityNumber = IdentityNumber;
        this.SemesterCode = SemesterCode;
        this.StudyType = StudyType;
        this.EvaluationTypeId = EvaluationTypeId;
    }


    /**
     * Builds the share image from the course grid only, with a bitmap 26 pixels wider and 120
     * pixels taller than the grid. For example, a 1000 x 800 grid gives a 1026 x 920 bitmap.
     */
    private Bitmap getBitMapImage() {
        File imagePath = new File(getContext().getCacheDir(), "images");
        File newFile = new File(imagePath, "alnataej.png");
        FileProvider.getUriForFile(getContext(), "sa.gov.dalvorix.alnataej", newFile);

        return getBitmapFromView(GVInternational, GVInternational.getHeight() + 120, GVInternational.getWidth() + 26);


    }

    /**
     * Draws the view onto a new ARGB_8888 bitmap of the given size. It paints the view's own
     * background first, or fills the whole canvas white when the view has none, so the padding
     * beyond the view's size is also white in that case.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth,
                totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Starts the network request. Failure, a lost or missing connection, a non-success response
     * and any code other than S2000 lead to the no-data view. Only a parsed result with at least
     * one course shows the data views.
     */
    private void getResult() {
        ResultsServiceManager resultsManger = new ResultsServiceManager(new OnRequestFinishedListener() {


            @Override
            public void onFailed(ResponseObject responseObject) {
                noApplyDataView(false);
            }

            @Override
            public void onInternetConnectionLost() {
                noApplyDataView(false);
            }

            @Override
            public void onNoInternetConnection() {
                // if there is no connection, turn on the connection Error
                noApplyDataView(false);
            }

            @Override
            public void onRequestFinished(String requestTag) {
                // The progress dialog opened in onCreateView is closed here, not in onSuccess or
                // onFailed.
                mProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                // if the calling is successf then check if there array of subjects of not. if not
                // then show the no data view else set the adapter.
                if ((responseObject != null) && (responseObject.getResponseCode() == RequestStatus.SUCCESS)) {

                    // parseResult is given the GetResultInternationalResult name. A null return
                    // leaves the views as they are.
                    LogInResponseObject logInResponseObject = ResultsServiceManager.parseResult(responseObject, "GetResultInternationalResult");

                    if (logInResponseObject != null) {

                        if (logInResponseObject.getCode().equals("S2000")) {
                            InternationalStudent international = new InternationalStudent();

                            try {
                                // A reply can arrive after the fragment is detached. Without a
                                // context, the views are left untouched instead of being updated.
                                if (getContext() == null) {
                                    return;
                                }


                                international.fromJSON(logInResponseObject.getResult());


                                // A missing StudentResult key leaves this null, so the header has
                                // nothing to show.
                                if (international.getInternationalStudentResult()==null){
                                    noApplyDataView(false);
                                    return;
                                }

                                // The arc's center text is the GPA and its step text is the
                                // percentage string plus a percent sign, so "87.5" becomes
                                // "87.5%". The arc position comes from that percentage against a
                                // maximum of 100.
                                mArcProgress.setDefText(String.valueOf(international.getInternationalStudentResult().getGPA()));
                                mArcProgress.setStepCountText(String.valueOf(international.getInternationalStudentResult().getPercentage()).concat("%"));
                                mArcProgress.setPercentage(Utils.getProgressByAngle(Double.valueOf(international.getInternationalStudentResult().getPercentage()), 100D));

                                mResultStatus.setText(international.getInternationalStudentResult().getResultDescription());

                                // The list is null when CourceResultList was absent. The adapter
                                // reports zero rows for null, and the check below then picks the
                                // no-data view.
                                mInternationalCourceResultList = international.getInternationalCourceResultList();

                                adapter = new InternationalStudentAdapter(getActivity(), mInternationalCourceResultList);
                                GVInternational.setAdapter(adapter);

                                if ((mInternationalCourceResultList != null) && (mInternationalCourceResultList.size() != 0))
                                    noApplyDataView(true);
                                else
                                    noApplyDataView(false);


                            } catch (JSONException e) {
                                e.printStackTrace();
                                noApplyDataView(false);

                            }
                        } else if (logInResponseObject.getCode().equals("BE5000")) {

                            // For BE5000, the server's message is shown in a snackbar before the
                            // screen switches to the no-data view.
                            showTSnackBar(logInResponseObject.getMessage());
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
            public void unAuthorized(RequestObject requestObject) {
                // Clears the stored public token first, then opens the registration screen and
                // finishes the hosting activity. Exceptions here are swallowed, such as starting
                // an activity when the fragment is no longer attached.
                UserSettings.Companion.getInstance().clearPublicToken();
                try {
                    startActivity(new Intent(getActivity(), RegistrationActivity.class));
                    getActivity().finish();
                } catch (Exception e) {

                }

            }
        });
        resultsManger.GetResultInternational(IdentityNumber);

    }

    /**
     * Toggles the result views as one group. true shows the grid, arc, header details and share
     * button and hides the no-data layout; false does the reverse. linDataview is not changed
     * here.
     */
    private void noApplyDataView(boolean hasData) {
        if (hasData) {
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

    public static InternationalFragment newInstance(String IdentityNumber, int SemesterCode, String StudyType, int EvaluationTypeId, IPrintResult mIPrintResult) {


        InternationalFragment myFragment = new InternationalFragment(IdentityNumber, SemesterCode, StudyType, EvaluationTypeId, mIPrintResult);
        return myFragment;
    }


    /**
     * Writes the four constructor values under TAG_ keys that onCreate reads back. The
     * IPrintResult callback is not saved; onCreate takes it from the parent fragment instead.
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
            mIPrintResult = (IPrintResult) getParentFragment();
        }

        // Sets Arabic as the default locale and applies it to this context's resources before
        // onCreateView inflates the layout, so resources loaded afterwards resolve against Arabic.
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_international, container, false);
        main_header_layout = view.findViewById(R.id.main_header_layout);
        mArcProgress = view.findViewById(R.id.arc_progress);
        mStudyType = view.findViewById(R.id.tv_study_type);
        mUsername = view.findViewById(R.id.tv_username);
        // INVISIBLE hides the username while keeping its space in the header layout, unlike GONE.
        mUsername.setVisibility(View.INVISIBLE);
        mResultStatus = view.findViewById(R.id.tv_result_status);
        GVInternational = view.findViewById(R.id.gv_International);
        GVInternational.setExpanded(true);
        linDataview = view.findViewById(R.id.lin_dataview);
        linNoData = view.findViewById(R.id.lin_no_data);
        relative_header_details = view.findViewById(R.id.relative_header_details);
        mProgressDialog = new NoorProgressDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        btnShare = view.findViewById(R.id.btn_share);


        mStudyType.setText(StudyType);

        // The dialog is shown before the request starts, so it covers the screen until
        // onRequestFinished dismisses it.
        mProgressDialog.show();
        getResult();
        // The grid and header sizes are read at click time, after layout, so they are the drawn
        // sizes. Nothing happens when no callback is set.
        btnShare.setOnClickListener(v -> {
            if (mIPrintResult != null)
                mIPrintResult.printResultDetails(GVInternational.getWidth(), GVInternational.getHeight(), getBitMapImage(), main_header_layout.getHeight());
        });
        return view;
    }


    /**
     * Shows a long snackbar at the top of the activity content, with the app's background color,
     * white text and the application font. It does nothing when the fragment has no activity.
     */
    private void showTSnackBar(String text) {
        if (getActivity() == null) {
            return;
        }

        TSnackbar snackbar = TSnackbar
                .make(getActivity().findViewById(android.R.id.content), text, TSnackbar.LENGTH_LONG);

        View snackBarView = snackbar.getView();
        int color = getContext().getColor(R.color.snack_bar_background_color);
        snackBarView.setBackgroundColor(color);
        TextView textView = snackBarView.findViewById(sa.gov.dalvorix.alnataej.R.id.snackbar_text);
        textView.setTypeface(ApplicationFont.getFont(getActivity().getApplicationContext()));
        textView.setTextColor(Color.WHITE);

        snackbar.show();
    }


}
