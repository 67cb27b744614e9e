/*
 * Checks the results dashboard reached from the home list's details button. It covers each
 * evaluation type's fragment, switching terms, rotation, the student picker, the evaluation
 * wheel's drawing and the shared picture. Every test starts with a login and a settled
 * MainActivity. Fragments are found by walking from the NavHostFragment to its primary navigation
 * fragment (the dashboard) and then to the child in R.id.details. Expected values come from the
 * server's JSON data; some tests edit that data in place and restore it in finally blocks so that
 * later tests see the original. Students are addressed by national IDs built as 110000000 followed
 * by a type number from 1 to 5.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import sa.gov.dalvorix.alnataej.Calls;
import sa.gov.dalvorix.alnataej.MainActivity;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.Student;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.util.ProgressWheelControl;
import standin.Host;
import standin.ResultsServer;

/** Each student's results by evaluation type, and sharing them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private ResultsServer server;
    /**
     * Kept so a test can recreate the activity; main is replaced whenever startMain or a recreate
     * makes a new instance.
     */
    private ActivityController<MainActivity> controller;
    private FragmentActivity main;

    @Before
    public void logIn() throws Exception {
        server = Host.start();
        Calls.logIn("parent1", "Parent@2026");
        startMain();
    }

    /**
     * Builds and settles a fresh MainActivity; tests call it between students so each one is
     * opened from home again.
     */
    private void startMain() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = (FragmentActivity) Host.settle(controller.get());
    }

    /** Opens the dashboard from the student's details button on home; returns the results fragment. */
    private Fragment open(String nationalId) throws Exception {
        // Scans every group and clicks the details button of each child whose student matches.
        // Each child view is created fresh through getChildView, so the group need not be expanded
        // first.
        ExpandableListView list = main.findViewById(R.id.faq_expand_list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (((Student) list.getExpandableListAdapter().getChild(i, 0)).getNationalID().equals(nationalId))
                list.getExpandableListAdapter().getChildView(i, 0, false, null, list).findViewById(R.id.btn_Details).performClick();
        }
        return results();
    }

    private Fragment dashboard() throws Exception {
        // Settles first so a navigation started by a click has finished; after a details click,
        // the primary navigation fragment is the dashboard.
        Host.settle(main);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private Fragment results() throws Exception {
        // Goes through dashboard(), so reading the results fragment also settles the activity.
        return dashboard().getChildFragmentManager().findFragmentById(R.id.details);
    }

    private static String shown(Fragment results) {
        GridView grid = results.getView().findViewById(R.id.gv_International);
        // Joins the texts of the results view with those of every grid cell, each cell made fresh
        // by the adapter, so courses are found even when the grid has not laid them out.
        StringBuilder all = new StringBuilder(Host.texts(results.getView()));
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            all.append(Host.texts(grid.getAdapter().getView(i, null, grid)));
        return all.toString();
    }

    private JSONObject result(String nationalId, String semester) throws Exception {
        // The semester argument is a string key into the student's results object, such as 0, 1, 2
        // or 3 in these tests.
        return server.data().getJSONObject("students").getJSONObject(nationalId).getJSONObject("results").getJSONObject(semester);
    }

    /**
     * A result counts as shown only if the grid has one cell per entry in CourceResultList, every
     * course name appears, the summary's description appears and the no-data panel is GONE. The
     * description is read from EvaluationDescription when the summary has one, and from
     * ResultDescription otherwise.
     */
    private void assertShowsResult(Fragment results, JSONObject result) throws Exception {
        String screen = shown(results);
        JSONArray courses = result.getJSONArray("CourceResultList");
        assertEquals(courses.length(), ((GridView) results.getView().findViewById(R.id.gv_International)).getAdapter().getCount());
        for (int i = 0; i < courses.length(); i++)
            assertTrue(screen, screen.contains(courses.getJSONObject(i).getString("CourseName")));
        JSONObject summary = result.getJSONObject("StudentResult");
        String key = summary.has("EvaluationDescription") ? "EvaluationDescription" : "ResultDescription";
        assertTrue(screen, screen.contains(summary.getString(key)));
        assertEquals(View.GONE, results.getView().findViewById(R.id.lin_no_data).getVisibility());
    }

    @Test
    public void eachEvaluationTypeShowsTheStudentsSummaryAndCourses() throws Exception {
        // types[k] is the fragment tag expected for type k + 1. Type 3 is checked against semester
        // key 0 and every other type against key 1.
        String[] types = {"MaharatFragment", "MaharatWithDegreeFragment", "InternationalFragment", "IntermediateFragment", "MuqraratFragment"};
        for (int type = 1; type <= 5; type++) {
            String id = "110000000" + type;
            Fragment results = open(id);
            assertEquals(types[type - 1], results.getTag());
            assertShowsResult(results, result(id, type == 3 ? "0" : "1"));
            // Back to a fresh home, so the next student is opened from the list again.
            startMain();
        }
    }

    @Test
    public void semesterSwitchLoadsThatSemesterOrTheServersMessage() throws Exception {
        Fragment results = open("1100000001");
        TextView second = results.getView().findViewById(R.id.btn_center);
        assertEquals("الفصل الثاني", second.getText().toString());
        // The centre button, labelled as the second term, loads semester key 2.
        second.performClick();
        assertShowsResult(results(), result("1100000001", "2"));

        // For this student the left button's term has no result. results() is called only for its
        // settling, after which the no-data panel and the server's message must show.
        results.getView().findViewById(R.id.btn_left).performClick();
        results();
        assertEquals(View.VISIBLE, results.getView().findViewById(R.id.lin_no_data).getVisibility());
        assertTrue(Host.describe(main).contains("لا توجد نتائج لهذا الفصل"));
    }

    @Test
    public void rotationKeepsTheStudentsResultsItsTermAndSharing() throws Exception {
        // For each type, the button clicked before rotating and the semester key expected
        // afterwards. A 0 means no click, so types 3 and 4 stay on keys 0 and 1; type 2's left
        // button gives key 3.
        int[] termButtons = {R.id.btn_center, R.id.btn_left, 0, 0, R.id.btn_center};
        String[] terms = {"2", "3", "0", "1", "2"};
        for (int type = 1; type <= 5; type++) {
            String id = "110000000" + type;
            Fragment results = open(id);
            if (termButtons[type - 1] != 0)
                results.getView().findViewById(termButtons[type - 1]).performClick();
            // recreate rebuilds the activity as a rotation does, so main is taken from the
            // controller again and the results fragment is looked up afresh.
            controller.recreate();
            main = controller.get();
            results = results();
            assertShowsResult(results, result(id, terms[type - 1]));
            // The share button still reaches the dashboard that makes the picture.
            assertEquals(dashboard(), Calls.field(results, "mIPrintResult"));
            startMain();
        }
    }

    @Test
    public void oneTermListsAndFractionalTotalsShowAsTheServerGivesThem() throws Exception {
        // For types 1 and 5, the semester list is cut to its first entry, that student is opened,
        // and the full list is put back; btn_right must then show that entry's Description.
        JSONObject semesters = server.data().getJSONObject("semesters");
        JSONObject summary = result("1100000005", "1").getJSONObject("StudentResult");
        // A fractional total is set for student 5's semester 1 and reset to 87 in the outer
        // finally.
        summary.put("Total", 87.5);
        Fragment results = null;
        try {
            for (String type : new String[]{"1", "5"}) {
                JSONArray all = semesters.getJSONArray(type);
                semesters.put(type, new JSONArray().put(all.get(0)));
                try {
                    startMain();
                    results = open("110000000" + type);
                } finally {
                    // Put back right after opening, before any assertion, so a failing check still
                    // leaves the full list in place.
                    semesters.put(type, all);
                }
                assertEquals(all.getJSONObject(0).getString("Description"), ((TextView) results.getView().findViewById(R.id.btn_right)).getText().toString());
            }
        } finally {
            summary.put("Total", 87);
        }
        // results holds the last fragment opened, type 5's, so this checks that its total is shown
        // as 87.5.
        assertTrue(shown(results).contains("87.5"));
    }

    @Test
    public void pickerSwitchesToAnotherStudentsResults() throws Exception {
        open("1100000001");
        // The switch uses the dashboard's own picker, without going back to home.
        pick("1100000005");
        Fragment results = results();
        assertEquals("MuqraratFragment", results.getTag());
        assertShowsResult(results, result("1100000005", "1"));
        assertEquals("فهد أحمد الحربي", ((TextView) dashboard().getView().findViewById(R.id.content_frame_students).findViewById(R.id.tv_username)).getText().toString());

        // A student of a type that has no results screen goes back instead, as on opening.
        UserSettings.Companion.getInstance().getUser().getStudents().get("1100000001").setEvaluationTypeId(9);
        pick("1100000001");
        assertTrue(main.isFinishing());
    }

    /**
     * Clicks the picker area, takes the dialog it opens, and clicks each row whose student has the
     * given ID; Robolectric's performItemClick fires the list's item click listener.
     */
    private void pick(String nationalId) throws Exception {
        dashboard().getView().findViewById(R.id.content_frame_students).performClick();
        ListView students = ShadowDialog.getLatestDialog().findViewById(R.id.list_Students);
        for (int i = 0; i < students.getAdapter().getCount(); i++) {
            if (((Student) students.getAdapter().getItem(i)).getNationalID().equals(nationalId))
                shadowOf(students).performItemClick(i);
        }
    }

    /** The view as it draws on the screen's white, at its laid-out size. */
    private static Bitmap picture(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Erased to white first, so pixels the view leaves transparent come out as white.
        drawn.eraseColor(Color.WHITE);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void evaluatedCourseWheelKeepsALongWordInsideItsRingAndReadable() throws Exception {
        JSONObject evaluation = result("1100000002", "1").getJSONArray("CourceResultList").getJSONObject(0).getJSONObject("Evaluation");
        String before = evaluation.getString("Description");
        // The first course of student 2's semester 1 gets a longer evaluation word; it is restored
        // once the screen has opened, so other tests see the original text.
        evaluation.put("Description", "غير مجتاز بعد");
        GridView grid;
        try {
            grid = open("1100000002").getView().findViewById(R.id.gv_International);
        } finally {
            evaluation.put("Description", before);
        }
        ProgressWheelControl wheel = grid.getAdapter().getView(0, null, grid).findViewById(R.id.progress_evaluation_text);
        // A fresh cell's wheel is measured exactly and laid out at its declared layout width on
        // both axes, giving a square of size by size pixels.
        int size = wheel.getLayoutParams().width;
        wheel.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, size, size);
        Bitmap withText = picture(wheel);
        wheel.setStepCountText("");
        // The same wheel is drawn with and without its text, so the pixels that differ are the
        // text's.
        Bitmap withoutText = picture(wheel);
        // Where the text changes the picture, it lies inside the ring's inner edge.
        int textPixels = 0;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) {
                if (withText.getPixel(x, y) == withoutText.getPixel(x, y))
                    continue;
                textPixels++;
                // Each text pixel must lie nearer the centre than the radius less 9 dp, converted
                // by the display density. For example, at size 200 and density 2 that means under
                // 100 − 18 = 82 pixels from the centre.
                assertTrue("text at " + x + "," + y, Math.hypot(x - size / 2.0, y - size / 2.0) < size / 2.0 - 9 * main.getResources().getDisplayMetrics().density);
            }
        // At least one pixel must differ, so the check above cannot pass with no text drawn.
        assertTrue(textPixels > 0);
        // Compares the light-green text colour with the wheel's centre pixel drawn without text.
        int text = main.getColor(R.color.light_green), inside = withoutText.getPixel(size / 2, size / 2);
        double light = Color.luminance(text), dark = Color.luminance(inside);
        // The ratio puts the lighter luminance on top, plus 0.05 each; for example 0.4 against
        // 0.05 gives 0.45 / 0.10 = 4.5, and the ratio must be at least 3.
        assertTrue("contrast", (Math.max(light, dark) + 0.05) / (Math.min(light, dark) + 0.05) >= 3);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareWritesThePictureAndOffersItThroughTheFileProvider() throws Exception {
        Fragment results = open("1100000004");
        results.getView().findViewById(R.id.btn_share).performClick();
        // Settling lets the picture be written and the chooser be started before either is
        // checked.
        Host.settle(main);
        File picture = new File(main.getCacheDir(), "images/alnataej.png");
        assertTrue(picture.length() > 0);
        // The grid is pasted where it shows: above it the picture is the screen, summary uncovered.
        View screen = dashboard().getView();
        Bitmap shown = picture(screen);
        Bitmap shared = BitmapFactory.decodeStream(new FileInputStream(picture));
        int[] top = new int[2], gridTop = new int[2];
        // The two window positions give the grid's offset from the dashboard's top. Every pixel
        // row above that offset must be equal in the on-screen and shared pictures.
        screen.getLocationInWindow(top);
        results.getView().findViewById(R.id.gv_International).getLocationInWindow(gridTop);
        for (int y = 0; y < gridTop[1] - top[1]; y++)
            for (int x = 0; x < shown.getWidth(); x++)
                assertEquals("pixel " + x + "," + y, shown.getPixel(x, y), shared.getPixel(x, y));
        // The share intent arrives wrapped in a chooser; its stream must be a content URI for the
        // same file under the app's authority.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://sa.gov.dalvorix.alnataej/images/alnataej.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
