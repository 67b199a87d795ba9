/*
 * Exercises the child screens under Robolectric. My Profile is opened inside the tab screen, and a
 * row of its children table starts the child screen for result. That screen's rows in turn start
 * an editor for result, whose answer the helpers hand back by hand. The fields hold this chain in
 * the order it is built (tab screen, profile, the child screen's request, controller and activity,
 * then the editor's request), and each helper relies on the earlier ones being set. Results go
 * back through receiveResult and returnToProfile, after which the tests read the stored children
 * through DataController and check the profile table. Photo tests pass through the permission
 * screen, the options dialog, the gallery or camera and the crop screen; later tests cover
 * deletion, the welcome screen and the child pager.
 */
package com.galrania.babyjournal.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.BreastfeedingJournalActivity;
import com.galrania.babyjournal.activity.trends.JournalFormSteps;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Children added, edited, given a photo, deleted and switched from My Profile and the pagers. */
@RunWith(RobolectricTestRunner.class)
public class ChildJobsTest {

    /**
     * Tab host that My Profile runs inside; it records the activities that My Profile starts.
     */
    private BabyJournalTabActivity tabs;
    private MyProfileActivity profile;
    /**
     * Request sent by the tapped My Profile row; its request code routes the child screen's result
     * back to My Profile.
     */
    private ShadowActivity.IntentForResult detailRequest;
    /**
     * Kept to pause, resume or recreate the child screen; after a recreate, detail has to be read
     * from it again.
     */
    private ActivityController<ChildDetailActivity> detailController;
    private ChildDetailActivity detail;
    /**
     * Request of the last opened editor; save() hands the editor's result back against its intent.
     */
    private ShadowActivity.IntentForResult editRequest;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        // FileProvider keeps its roots in a static cache, but each test has its own files directory.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private void openProfile() {
        // Both are kept: tabs for its record of started activities, profile for its views and as
        // the context for reading stored children.
        tabs = AppTestSupport.openTabs();
        profile = AppTestSupport.openMyProfile(tabs);
    }

    /** Taps a row of My Profile's children table and opens the child screen it asks for. */
    private void openChildRow(int row) {
        AppTestSupport.tapRow(profile, R.id.childTableView, row);
        // The start is recorded on the tab host, not on My Profile, so the request is read from
        // the tab host's shadow.
        detailRequest = shadowOf((Activity) tabs).getNextStartedActivityForResult();
        // setup() takes the child screen through create, start and resume, so its table rows exist
        // before any tap.
        detailController = Robolectric.buildActivity(ChildDetailActivity.class, detailRequest.intent).setup();
        detail = detailController.get();
    }

    /** Hands the child screen's result to My Profile, as the tab host does for its embedded screens. */
    private void returnToProfile() {
        // The child screen must have finished itself after a save or delete, or there is no result
        // to pass on.
        assertTrue(detail.isFinishing());
        AppTestSupport.returnResult(tabs, "myprofile", detailRequest.requestCode, detail);
    }

    private ChildDetailEditActivity edit(int row) {
        // Detail rows as these tests use them: 0 first name, 1 last name, 2 birthday, 3 gender.
        AppTestSupport.tapRow(detail, R.id.childDetailTableView, row);
        editRequest = shadowOf(detail).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ChildDetailEditActivity.class, editRequest.intent).setup().get();
    }

    private void save(ChildDetailEditActivity editor) {
        editor.findViewById(R.id.childDetailEditButtonEnter).performClick();
        // The editor's result reaches the child screen with the intent it was started with, which
        // updates that row's value.
        AppTestSupport.receiveResult(detail, editRequest.intent, editor);
    }

    private void editText(int row, String text) {
        ChildDetailEditActivity editor = edit(row);
        ((EditText) editor.findViewById(R.id.editTextDetail)).setText(text);
        save(editor);
    }

    /** The birthday editor opens its date picker at once; the user sets {@code date} in it. */
    private ChildDetailEditActivity pickBirthday(Calendar date) {
        ChildDetailEditActivity editor = edit(2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the picker, and only the positive button applies the date to the editor.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work the button posts run before the editor is read.
        AppTestSupport.idle(100);
        return editor;
    }

    private static String rowText(Activity screen, int tableId, int row, int textId) {
        return AppTestSupport.rowText(screen.findViewById(tableId), row, textId);
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, the time of day included; months are 0-based, so day(2024,
        // Calendar.MARCH, 5) is 5 March 2024 at midnight, shown as 03/05/2024.
        c.clear();
        c.set(year, month, dayOfMonth);
        return c;
    }

    @Test
    public void addAnotherChildFromTheLastRow() {
        AppTestSupport.storeChild("Ada", new Date());
        openProfile();
        // With one child stored, row 1 is the add row under it, so the request carries no childId.
        openChildRow(1);
        assertFalse("a new child", detailRequest.intent.hasExtra("childId"));

        editText(0, "Ben");
        editText(1, "Lee");
        save(pickBirthday(day(2024, Calendar.MARCH, 5)));
        ChildDetailEditActivity gender = edit(3);
        ((Spinner) gender.findViewById(R.id.spinnerGender)).setSelection(1);
        save(gender);
        // The birthday row shows the date as MM/dd/yyyy.
        assertEquals("03/05/2024", rowText(detail, R.id.childDetailTableView, 2, R.id.uitableview_value));
        detail.findViewById(R.id.newChildSaveButton).performClick();
        returnToProfile();

        List<Child> children = new DataController(profile).getChildren();
        assertEquals(2, children.size());
        Child ben = children.get(1);
        assertEquals("Ben", ben.getFirstname());
        assertEquals("Lee", ben.getLastname());
        assertEquals(Child.Gender.MALE, ben.getGender());
        assertEquals("03/05/2024", new SimpleDateFormat("MM/dd/yyyy").format(ben.getBirthDate()));
        assertEquals("Ben", rowText(profile, R.id.childTableView, 1, R.id.uitableview_title));
        // Two children plus the add row make three rows.
        assertEquals(3, ((ViewGroup) profile.findViewById(R.id.childTableView)).getChildCount());
    }

    @Test
    public void saveWaitsForAFirstNameAndRefusesAFutureBirthday() {
        AppTestSupport.storeChild("Ada", new Date());
        openProfile();
        openChildRow(1);
        Button save = (Button) detail.findViewById(R.id.newChildSaveButton);
        // A new child cannot be saved before any field is filled.
        assertFalse(save.isEnabled());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ChildDetailEditActivity birthday = pickBirthday(tomorrow);
        // A birthday in the future is refused with a toast, and the editor falls back to today's
        // date.
        assertEquals("Invalid Date", ShadowToast.getTextOfLatestToast());
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        assertEquals(today, ((EditText) birthday.findViewById(R.id.editTextDetail)).getText().toString());
        save(birthday);
        assertEquals(today, rowText(detail, R.id.childDetailTableView, 2, R.id.uitableview_value));
        // A valid birthday alone does not enable saving; the first name is what is checked.
        assertFalse("no first name yet", save.isEnabled());

        editText(0, "Ben");
        assertTrue(save.isEnabled());
        editText(0, "");
        // Clearing the name disables saving again, so the check runs after every edit.
        assertFalse(save.isEnabled());
    }

    @Test
    public void editAChildFromItsRow() {
        AppTestSupport.storeChild("Ada", new Date());
        // Ben gets a fixed past birthday so the test can show it stays unchanged after the other
        // edits.
        Child ben = AppTestSupport.storeChild("Ben", day(2024, Calendar.MAY, 1).getTime());
        openProfile();
        openChildRow(1);
        // An existing child's row sends that child's id in the request.
        assertEquals(ben.getId(), detailRequest.intent.getIntExtra("childId", -1));
        assertEquals("Ben", rowText(detail, R.id.childDetailTableView, 0, R.id.uitableview_value));

        Button save = (Button) detail.findViewById(R.id.existingChildSaveButton);
        editText(0, "");
        assertFalse("re-checked after each edit", save.isEnabled());
        editText(0, "Benjamin");
        assertTrue(save.isEnabled());
        save(edit(3)); // the gender spinner opens on its first entry, female
        save.performClick();
        returnToProfile();

        Child stored = new DataController(profile).getChild(ben.getId());
        assertEquals("Benjamin", stored.getFirstname());
        assertEquals(Child.Gender.FEMALE, stored.getGender());
        // Birth date, and Ada's record on the next line, are left untouched by editing Ben.
        assertEquals(ben.getBirthDate(), stored.getBirthDate());
        assertEquals("Ada", new DataController(profile).getChildren().get(0).getFirstname());
        assertEquals("Benjamin", rowText(profile, R.id.childTableView, 1, R.id.uitableview_title));
    }

    @Test
    public void photoFromTheGalleryIsCroppedShownAndSavedWithTheChild() throws Exception {
        Child ada = AppTestSupport.storeChild("Ada", new Date());
        openProfile();
        openChildRow(0);

        detail.findViewById(R.id.childImageButton).performClick();
        Intent ask = shadowOf(detail).getNextStartedActivity();
        // Without the camera permission, the photo button first opens the permissions screen.
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted in the app, then the permissions screen gets the matching
        // result, which leads on to the options dialog.
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Two options: item 0 is the camera, item 1 the gallery.
        assertEquals(2, options.getListView().getAdapter().getCount());
        shadowOf(options).clickOnItem(1); // the gallery
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery app answers with its own content Uri; the picture behind it is a file made here.
        File picture = new File(AppTestSupport.context().getCacheDir(), "gallery.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        Uri picked = Uri.parse("content://gallery.example/picture/7");
        // The shadow content resolver serves this file's bytes for the picked Uri.
        shadowOf(detail.getContentResolver()).registerInputStream(picked, new FileInputStream(picture));
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent cropIntent = shadowOf(detail).getNextStartedActivity();
        // The picked picture goes next to the crop screen.
        assertEquals(ImageCroppingActivity.class.getName(), cropIntent.getComponent().getClassName());
        ImageCroppingActivity crop = Robolectric.buildActivity(ImageCroppingActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        // The crop screen hands its result over through a static field, read here before the child
        // screen takes it.
        Bitmap cropped = ImageCroppingActivity.mCroppedImage;
        // The child screen shows the crop only after a pause and resume, as when the crop screen
        // closes over it.
        detailController.pause().resume();

        Bitmap shown = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.childImageButton)).getDrawable()).getBitmap();
        assertTrue("the crop is replaced by its rounded copy", cropped.isRecycled());
        assertEquals(200, shown.getWidth());
        // The 300 by 200 picture ends up shown as a 200 by 200 bitmap.
        assertEquals(200, shown.getHeight());
        detail.findViewById(R.id.existingChildSaveButton).performClick();
        returnToProfile();

        File saved = new File(new DataController(profile).getChild(ada.getId()).getPhoto());
        assertTrue(saved.getName(), saved.isFile() && saved.getName().startsWith("JPEG_"));
        // The stored photo is a JPEG_ file of its own, not the path that was given to the crop
        // screen.
        assertFalse("the rounded copy, not the picked one", saved.getPath().equals(cropIntent.getStringExtra("image-path")));
        ViewGroup row = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.childTableView)).getChildAt(0);
        // The profile row shows the saved photo as a thumbnail.
        assertTrue("thumbnail", ((ImageView) row.findViewById(R.id.uitableview_image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void cameraPhotoIsCroppedAfterTheScreenWasRecreatedAndItsFileIsClosed() throws Exception {
        Child ada = AppTestSupport.storeChild("Ada", new Date());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("camera.example", "camera.example.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        // A made-up camera activity with an ACTION_IMAGE_CAPTURE filter in the DEFAULT category
        // lets the capture intent resolve; the no-camera test, which registers none, gets no
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        openProfile();
        openChildRow(0);

        detail.findViewById(R.id.childImageButton).performClick();
        // The permission is already granted, so the options dialog opens directly; item 0 is the
        // camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult shot = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // While the camera app is open the system recreates the screen; the camera fills the file it was given.
        detailController.recreate();
        // recreate() builds a new activity, so detail must be read again or later calls would
        // reach the destroyed one.
        detail = detailController.get();
        File[] photos = detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file exists in the external Pictures dir: the one made for the camera before
        // it started.
        assertEquals(1, photos.length);
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photos[0]);
        // The camera fills the file it was given and returns no data, only RESULT_OK.
        shadowOf(detail).receiveResult(shot.intent, Activity.RESULT_OK, null);

        Intent cropIntent = shadowOf(detail).getNextStartedActivity();
        // The recreated screen still knows the camera's file and passes it to the crop screen.
        assertEquals(photos[0].getPath(), cropIntent.getStringExtra("image-path"));
        Robolectric.buildActivity(ImageCroppingActivity.class, cropIntent).setup().get()
                .findViewById(R.id.crop_done).performClick();
        detailController.pause().resume();
        detail.findViewById(R.id.existingChildSaveButton).performClick();

        File saved = new File(new DataController(detail).getChild(ada.getId()).getPhoto());
        // The saved photo is a new file and no descriptor is left open on it.
        assertTrue(saved.getName(), saved.isFile() && !saved.equals(photos[0]));
        assertFalse("the saved photo is written and closed", isOpen(saved));
    }

    /** Whether this process still holds a file descriptor on {@code file}. */
    private static boolean isOpen(File file) throws Exception {
        // On Linux, each entry in /proc/self/fd is a symlink to a file this process holds open;
        // the targets are compared with the canonical path so that symlinked or relative forms
        // still match.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) return true;
            } catch (IOException closedMeanwhile) {
                // the listing's own descriptor, gone by now
            }
        }
        return false;
    }

    @Test
    public void aChildWhosePhotoIsGoneKeepsItsRowSoTheRowsBelowOpenTheirOwnChild() {
        Child ada = AppTestSupport.storeChild("Ada", new Date());
        ada.setPhoto(new File(AppTestSupport.context().getFilesDir(), "deleted.jpg").getPath());
        // Ada's photo points to a file that was never written.
        new DataController(AppTestSupport.context()).updateChild(ada);
        Child ben = AppTestSupport.storeChild("Ben", new Date());
        openProfile();

        // Both children keep their rows, plus the add row.
        assertEquals(3, ((ViewGroup) profile.findViewById(R.id.childTableView)).getChildCount());
        assertEquals("Ada", rowText(profile, R.id.childTableView, 0, R.id.uitableview_title));
        openChildRow(1);
        // Row 1 still opens Ben, so the rows and children have not shifted against each other.
        assertEquals(ben.getId(), detailRequest.intent.getIntExtra("childId", -1));
    }

    @Test
    public void noCameraAppAndACancelledPickLeaveThePhotoAsItWas() {
        Child ada = AppTestSupport.storeChild("Ada", new Date());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openProfile();
        openChildRow(0);
        // Earlier recorded starts are dropped so the checks below see only the starts made here.
        shadowOf(detail).clearNextStartedActivities();

        detail.findViewById(R.id.childImageButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // no camera app here
        // No app resolves the capture intent, so choosing the camera starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.childImageButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // The pick is still the next entry in the started-activity record, so nothing, and no crop
        // screen in particular, was started after the cancel.
        assertEquals("no crop after it", Intent.ACTION_PICK, shadowOf(detail).getNextStartedActivity().getAction());

        detailController.pause().resume();
        detail.findViewById(R.id.existingChildSaveButton).performClick();
        // Saving after both attempts leaves the photo null.
        assertNull(new DataController(detail).getChild(ada.getId()).getPhoto());
    }

    @Test
    public void deleteAChildAfterConfirming() {
        AppTestSupport.storeChild("Ada", new Date());
        AppTestSupport.storeChild("Ben", new Date());
        openProfile();
        // Ben, at index 1, is made the current child before being deleted.
        BabyJournalApp.setCurrentChildIndex(1);
        openChildRow(1);

        detail.findViewById(R.id.existingChildDeleteButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.delete_confirm_messsage), shadowOf(confirm).getMessage().toString());
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(detail.isFinishing());
        // The negative button keeps the screen open and both children stored.
        assertEquals(2, new DataController(profile).getChildren().size());

        detail.findViewById(R.id.existingChildDeleteButton).performClick();
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        returnToProfile();

        List<Child> children = new DataController(profile).getChildren();
        assertEquals(1, children.size());
        assertEquals("Ada", children.get(0).getFirstname());
        // With Ben gone, the current child index falls back to 0, which is Ada, the only child
        // left.
        assertEquals(0, BabyJournalApp.getCurrentChildIndex());
        // One child plus the add row make two rows.
        assertEquals(2, ((ViewGroup) profile.findViewById(R.id.childTableView)).getChildCount());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void deleteAChildOnAChildScreenRestoredBeforeTheTabs() {
        // After Android ends the process, it restores the child screen on its own; the tab bar and
        // its running badge are made again only when the user returns to it.
        AppTestSupport.storeChild("Ada", new Date());
        Child ben = AppTestSupport.storeChild("Ben", new Date());
        Intent request = new Intent(RuntimeEnvironment.getApplication(), ChildDetailActivity.class)
                .putExtra("childId", ben.getId());
        // The child screen is built alone from an intent with Ben's id; no tab screen or My
        // Profile exists.
        detail = Robolectric.buildActivity(ChildDetailActivity.class, request).setup().get();

        detail.findViewById(R.id.existingChildDeleteButton).performClick();
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Deletion still goes through and the screen finishes without the tabs.
        assertTrue(detail.isFinishing());
        List<Child> children = new DataController(detail).getChildren();
        assertEquals(1, children.size());
        assertEquals("Ada", children.get(0).getFirstname());
    }

    @Test
    public void deletingTheLastChildLeadsToWelcomeThenTheTabsOpenOnTheNewFirstChild() throws Exception {
        AppTestSupport.storeChild("Ada", new Date());
        AppTestSupport.setRegistrationState(1);
        openProfile();
        openChildRow(0);
        detail.findViewById(R.id.existingChildDeleteButton).performClick();
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Deleting the only child starts the welcome screen.
        Activity welcome = AppTestSupport.startNext(detail);
        assertTrue(welcome instanceof WelcomeActivity);
        returnToProfile();
        assertTrue("My Profile closes (on a device its tab host with it)", profile.isFinishing());
        assertEquals(0, new DataController(welcome).getChildren().size());

        // The welcome screen's "both" button starts the new-child screen for result; the same
        // choice is checked in howFeed at the end.
        welcome.findViewById(R.id.welcome_both).performClick();
        detailRequest = shadowOf(welcome).getNextStartedActivityForResult();
        detail = Robolectric.buildActivity(ChildDetailActivity.class, detailRequest.intent).setup().get();
        editText(0, "Cleo");
        save(pickBirthday(day(2025, Calendar.JANUARY, 20)));
        detail.findViewById(R.id.newChildSaveButton).performClick();
        // With the new child's result in hand, the welcome screen goes on to start the tab screen.
        AppTestSupport.receiveResult(welcome, detailRequest.intent, detail);

        Activity next = AppTestSupport.startNext(welcome);
        assertTrue(next instanceof BabyJournalTabActivity);
        // The name label is found through the decor view of the newly started tab screen.
        TextView name = (TextView) AppTestSupport.find(next.getWindow().getDecorView(), R.id.snpshtChildInfoBarNameLabel);
        assertEquals("Cleo", name.getText().toString());
        assertEquals("both", WelcomeActivity.howFeed);
    }

    @Test
    public void swipingToTheSecondChildMakesTheJournalsActOnIt() {
        AppTestSupport.storeChild("Ada", new Date());
        AppTestSupport.storeChild("Ben", new Date());
        // Tab 1 is the Journals tab.
        tabs = AppTestSupport.openTab(1);
        ViewPager root = (ViewPager) AppTestSupport.find(tabs.getWindow().getDecorView(), R.id.childPager);
        swipeLeft(root);
        // The swipe moves the root pager to the second child.
        assertEquals(1, root.getCurrentItem());

        AppTestSupport.tapRow(AppTestSupport.shownPage(root), R.id.journalTypesTableView, 0);
        Activity journal = JournalFormSteps.shown();
        assertTrue(journal instanceof BreastfeedingJournalActivity);
        ViewPager pager = (ViewPager) journal.findViewById(R.id.childPager);
        // The journal screen opens its own pager on the child shown when its row was tapped.
        assertEquals("opens on the second child", 1, pager.getCurrentItem());
        AppTestSupport.click(AppTestSupport.shownPage(pager), R.id.breastfeedingStartButton);

        List<Child> children = new DataController(journal).getChildren();
        assertEquals(-1, children.get(0).getRunningBreastfeedEntryID());
        assertTrue(children.get(1).getRunningBreastfeedEntryID() != -1);
        // Only Ben's breastfeed entry runs, and the badge counts it.
        assertEquals("1", BabyJournalTabActivity.badge.getText().toString());
    }

    /** A finger drag from right to left across the pager. */
    private static void swipeLeft(ViewPager pager) {
        // Down at x 300, then seven moves from 260 to 20 in 40 px steps stamped 40 ms apart (t+40
        // to t+280), then up at 20 at t+300: a 280 px drag in 300 ms.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int x = 260; x >= 20; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 100, 0));
        // Lets the pager finish settling on the next page before its current item is read.
        AppTestSupport.idle(1000);
    }
}
