/*
 * Shows one student's results and lets the user switch students and share the screen as an image.
 * onCreateView takes the student from the arguments, or else from the first student in
 * UserSettings, then puts a results fragment chosen by EvaluationTypeId into the details
 * container. A pick in the student dialog comes back through onChildClick, which swaps that
 * fragment for the new student. printResultDetails takes a footer bitmap, draws it over a capture
 * of mainLayout, writes a PNG to the cache and opens a share chooser.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import java.io.File;
import java.io.FileOutputStream;

import sa.gov.dalvorix.alnataej.IPrintResult;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.Student;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.ui.dashboard.intermediate.IntermediateFragment;
import sa.gov.dalvorix.alnataej.ui.dashboard.international.InternationalFragment;
import sa.gov.dalvorix.alnataej.ui.dashboard.maharat.MaharatFragment;
import sa.gov.dalvorix.alnataej.ui.dashboard.maharatwithdegree.MaharatWithDegreeFragment;
import sa.gov.dalvorix.alnataej.ui.dashboard.muqrarat.MuqraratFragment;
import sa.gov.dalvorix.alnataej.ui.view.CustomViewDialogFragment;

public class DashboardFragment extends Fragment implements CustomViewDialogFragment.CustomViewDialogFragmentListener, View.OnClickListener,IPrintResult {

    private DashboardViewModel dashboardViewModel;
    /**
     * Starts at 3, but onCreateView overwrites it from the arguments or the first student before
     * any results fragment is built.
     */
    private int EvaluationTypeId =3;
    /**
     * These fields, with SemesterCode, are the current student's values that
     * getFragmentBasedOnEvaluationTypeId passes to the results fragment.
     */
    String StudentProfileID, IdentityNumber, StudyType, studentName;
    int SemesterCode;
    /**
     * True when the user has exactly one student; this hides the dropdown icon and makes onClick
     * ignore taps.
     */
    boolean isOneStudent = false;
    private TextView tvStudentName;
    /**
     * Its first child sets the content size used in the shared image.
     */
    RelativeLayout mainLayout;
    public DashboardFragment() {
    }

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        mainLayout = root.findViewById(R.id.relative_main);
        FrameLayout baseFrameLayout = root.findViewById(R.id.content_frame_students);
        // Raising the student frame above its siblings in the RelativeLayout makes it draw on top
        // and get the taps that open the student dialog.
        baseFrameLayout.bringToFront();
        baseFrameLayout.setOnClickListener(this);
        tvStudentName = root.findViewById(R.id.tv_username);
        ImageView imageViewStudentsDropdownIcon = root.findViewById(R.id.username_group_indicator);
        isOneStudent = UserSettings.Companion.getInstance().getUser().getStudents().size() == 1;
        imageViewStudentsDropdownIcon.setVisibility(isOneStudent ? View.GONE : View.VISIBLE);
        // init data
        Bundle data = getArguments();
        // Bundle getters give null for a missing string and 0 for a missing int, so a missing type
        // id falls to the default case and no results fragment is built.
        if (data != null) {
                IdentityNumber = data.getString("TAG_IdentityNumber");
                SemesterCode = data.getInt("TAG_SemesterCode");
                StudentProfileID = data.getString("TAG_Student_Profile_Id");
                StudyType = data.getString("TAG_Study_type");
                EvaluationTypeId = (data.getInt("TAG_EvaluationTypeId"));
                studentName = data.getString("TAG_Student_Name");
        } else {
            // With no students there is nothing to show, so the screen closes and the early return
            // skips the name and the results fragment.
            if (UserSettings.Companion.getInstance().getUser().getStudents().size() == 0) {
                getActivity().onBackPressed();
                return root;
            }
            Student AcademicStudentsInfo = null;
            // Takes the first value in the map's iteration order and stops.
            for (Student studentRow : UserSettings.Companion.getInstance().getUser().getStudents().values()) {
                AcademicStudentsInfo = studentRow;
                break;
            }
            if (AcademicStudentsInfo == null) {

                getActivity().onBackPressed();

            }
            IdentityNumber = AcademicStudentsInfo.getNationalID();
            SemesterCode = AcademicStudentsInfo.getCurrentSemesterCode();
            // Adding "" turns the numeric profile id into a String.
            StudentProfileID = AcademicStudentsInfo.getUserProfileID() + "";
            StudyType = AcademicStudentsInfo.getClassDesc();
            EvaluationTypeId = AcademicStudentsInfo.getEvaluationTypeId();
            studentName = AcademicStudentsInfo.getStudentFullName();
        }
        // display the name of student
        tvStudentName.setText(studentName);

        try {
            // The child manager keeps the results fragment inside this fragment's layout. replace
            // swaps it in place on each student change instead of stacking. A recreated screen
            // keeps the results fragment the system restored.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (ft != null && savedInstanceState == null) {

                ft.replace(R.id.details, getFragmentBasedOnEvaluationTypeId(),getFragmentTag());
                ft.commit();
            }
        } catch (Exception ex) {
            // Any failure while building or committing the transaction backs out of this screen
            // instead of leaving an empty container.
            getActivity().onBackPressed();
        }

        return root;
    }

    @Override
    public void onChildClick(Student academicStudentInfo) {
        // A null pick is ignored, so the current student and results fragment stay.
        if (academicStudentInfo != null) {

            tvStudentName.setText(academicStudentInfo.getStudentFullName());
            IdentityNumber = academicStudentInfo.getNationalID();
            SemesterCode = academicStudentInfo.getCurrentSemesterCode();
            StudyType = academicStudentInfo.getClassDesc();
            EvaluationTypeId = academicStudentInfo.getEvaluationTypeId();
            try {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                if (ft != null) {

                    // The type id has just changed, so both the fragment and its tag are rebuilt
                    // for the new student's type.
                    ft.replace(R.id.details, getFragmentBasedOnEvaluationTypeId(), getFragmentTag());
                    ft.commit();
                }
            } catch (Exception ex) {
                // As in onCreateView, a type with no results screen closes this screen.
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // With one student there is no one to switch to, so the tap does nothing.
        if (isOneStudent)
            return;

        if (view.getId() == R.id.content_frame_students) {
            // Passing this as the listener makes the student picked in the dialog come back
            // through onChildClick.
            CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(this, getActivity(), UserSettings.Companion.getInstance().getUser().getStudentsArray());
            customViewDialogFragment.show();
        }
    }

    @Override
    public void printResultDetails(int width, int height, Bitmap bmp, int footerHeight) {
        // Every results fragment gets this fragment in its newInstance call, so this is where a
        // share request from it arrives.
        PrintAndMergeImages(width, height, bmp, footerHeight);

    }
    private void PrintAndMergeImages(int width, int height, Bitmap bmpFooter, int footerHeight) {

        File imagePath = new File(getContext().getCacheDir(), "images");
        File newFile = new File(imagePath, "alnataej.png");

        // The URI is made before the file is written, because FileProvider only maps the path. The
        // authority must match a provider declared for the app whose paths cover this cache file.
        Uri contentUri = FileProvider.getUriForFile(getContext(), "sa.gov.dalvorix.alnataej", newFile);
        RelativeLayout view = mainLayout;
        int vh = view.getChildAt(0).getHeight();
        // Example trace: a 1000-row child, a 200-row footer and footerHeight 150 give a canvas of
        // 1000+200−150 = 1050 rows, with the footer drawn from row 150 down to row 349.
        int fullHeight = vh + bmpFooter.getHeight();
        int fullWidth = 0;

        Bitmap bmp = null;
        Bitmap msg = null;


        // The image is as wide as the wider of the content and the footer, so neither is cut off
        // at the side.
        if (this.mainLayout.getChildAt(0).getWidth() > bmpFooter.getWidth())
            fullWidth = this.mainLayout.getChildAt(0).getWidth();
        else
            fullWidth = bmpFooter.getWidth();

        bmp = getBitmapFromView(view, fullHeight - footerHeight, fullWidth);
        msg = bmpFooter;
        Bitmap result = mergeTwoImages(bmp, msg, footerHeight);
        FileOutputStream fileOutputStream;
        try {
            // create a file to write bitmap data
            if (!imagePath.exists()) {
                imagePath.mkdirs(); // don't forget to make the directory
            }
            // Deleting first makes each share overwrite one fixed file, and the URI made earlier
            // still points to the same path.
            if (newFile.exists()) {
                newFile.delete();
                newFile = new File(imagePath, "alnataej.png");
            }
            fileOutputStream = new FileOutputStream(newFile);
            // PNG is lossless, so the quality value 100 has no effect.
            result.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Toast.makeText(getActivity(), "جاري المشاركة ....", Toast.LENGTH_SHORT).show();
            if (contentUri != null && newFile.exists()) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The read grant lets the receiving app open the content URI; the resolver reports
                // the MIME type from the file name.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentUri, getActivity().getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "اختر تطبيق"));
            }
            if (newFile.exists()) {

            }

        } catch (Exception e) {
            // A failure while writing or sharing is logged and shown as a general error toast, and
            // no chooser opens.
            e.printStackTrace();

            Toast.makeText(getActivity(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws view onto a new canvas of the given size. A background drawable is painted first,
     * within its own bounds. With no background the whole canvas is filled white, so the capture
     * has no transparent areas.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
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
     * The result is exactly the size of bmp, with msg drawn on top from row height down; any part
     * of msg past the bottom or right edge is clipped.
     */
    private Bitmap mergeTwoImages(Bitmap bmp, Bitmap msg, int height) {

        Bitmap cs = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas comboImage = new Canvas(cs);
        int bmpWidth = bmp.getWidth(), msgWidth = msg.getWidth();
        comboImage.drawBitmap(bmp, 0f, 0f, null);
        comboImage.drawBitmap(msg, 0f, height, null);

        return cs;
    }
    /**
     * Maps type ids 1 to 5 to their results fragments; any other id, such as the 0 from missing
     * arguments, gives null.
     */
    private Fragment getFragmentBasedOnEvaluationTypeId()
    {
        Fragment fragment = null;
        switch (EvaluationTypeId)
        {
            case 1:
                fragment = MaharatFragment.newInstance(IdentityNumber, SemesterCode, StudyType,EvaluationTypeId,this);
                break;
            case 2:
                fragment = MaharatWithDegreeFragment.newInstance(IdentityNumber, SemesterCode, StudyType,EvaluationTypeId,this);
                break;
            case 3:
                fragment = InternationalFragment.newInstance(IdentityNumber, SemesterCode, StudyType,EvaluationTypeId,this);
                break;
            case 4:
                fragment = IntermediateFragment.newInstance(IdentityNumber, SemesterCode, StudyType,EvaluationTypeId,this);
                break;
            case 5:
                fragment = MuqraratFragment.newInstance(IdentityNumber, SemesterCode, StudyType,EvaluationTypeId,this);
                break;
            default:
                fragment = null;
        }
        return fragment;
    }
    /**
     * Gives each type's fragment a tag with its class name, so the cases here must stay in step
     * with getFragmentBasedOnEvaluationTypeId; unknown ids get "Fragment".
     */
    private String getFragmentTag()
    {
        String fragmentTag = "Fragment";
        switch (EvaluationTypeId)
        {
            case 1:
                fragmentTag = "MaharatFragment";
                break;
            case 2:
                fragmentTag = "MaharatWithDegreeFragment";
                break;
            case 3:
                fragmentTag = "InternationalFragment";
                break;
            case 4:
                fragmentTag = "IntermediateFragment";
                break;
            case 5:
                fragmentTag = "MuqraratFragment";
                break;
            default:
                fragmentTag = "Fragment";
        }
        return  fragmentTag;
    }
}
