/*
 * Shows one child's profile as a four-row table (first name, last name, birthday, gender) and lets
 * the user edit, save or delete it. Tapping a row starts ChildDetailEditActivity for that field
 * with a request code. onActivityResult writes the returned "newValue" into the inherited child
 * object, re-checks whether saving is allowed and rebuilds the table. A child id of -1 marks a
 * new, unsaved child throughout: it selects the new-child button set, and it makes saveChild
 * insert rather than update. Nothing is written to the database until a save or delete button is
 * pressed, and either one ends the activity with RESULT_OK.
 */
package com.galrania.babyjournal.activity.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.PhotoEnabledActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.PermissionUtil;
import com.facebook.Settings;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChildDetailActivity extends PhotoEnabledActivity implements View.OnClickListener {

    private Context context;
    private PermissionUtil permissionUtil;

    /**
     * Request codes for the edit screen, one per field, so onActivityResult can tell which field a
     * returned value belongs to; they must stay distinct, and any code not listed there is passed
     * on to the superclass.
     */
    private final int FIRST_NAME_ACTIVITY = 100;
    private final int LAST_NAME_ACTIVITY = 200;
    private final int BIRTHDATE_ACTIVITY = 300;
    private final int GENDER_ACTIVITY = 400;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.bj_child_detail);

        permissionUtil = new PermissionUtil(this);

        // The image view and the photo button are the same view, so the picture shown is also the
        // tap target.
        mImageView = (ImageView) findViewById(R.id.childImageButton);

        ImageButton mPhotoButton = (ImageButton) findViewById(R.id.childImageButton);
        mPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When PermissionUtil.checkMarshMallow() is true the app permissions are requested
                // at runtime and the photo options open only after they are granted; otherwise
                // they open at once.
                if (PermissionUtil.checkMarshMallow()) {
                    Permissions.check(ChildDetailActivity.this, permissionUtil.getAppPermission(), null, null, new PermissionHandler() {
                        @Override
                        public void onGranted() {
                            showPhotoOptions();
                        }
                    });
                } else {
                    showPhotoOptions();
                }
            }
        });

        // -1 is both the default for a missing extra and the marker for a new child; keeping it as
        // the new Child's id is what later sends saveChild to addChild and picks the new-child
        // save button.
        int childId = getIntent().getIntExtra("childId", -1);
        if (childId == -1) {
            child = new Child();
            child.setId(childId);
        } else {
            DataController dbHelper = new DataController(this);
            child = dbHelper.getChild(childId);
        }
        setUpChildDetailTable(childId);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the app install to the Facebook SDK each time the screen resumes, using the app
        // id from resources.
        Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
    }

    private void setUpChildDetailTable(int childId) {
        UITableView tableView = (UITableView) findViewById(R.id.childDetailTableView);
        // Cleared first because this method is called again from onActivityResult after each edit
        // to rebuild the rows.
        tableView.clear();

        RelativeLayout buttonSet;
        if (childId == -1) {
            buttonSet = (RelativeLayout) findViewById(R.id.newChildButtonSet);
            Button saveButton = (Button) findViewById(R.id.newChildSaveButton);
            saveButton.setOnClickListener(this);
            // A new child's save button is enabled only once isValidChild passes; the
            // existing-child save button is left as is here, and onActivityResult sets either one
            // after each edit.
            saveButton.setEnabled(isValidChild());
        } else {
            buttonSet = (RelativeLayout) findViewById(R.id.existingChildButtonSet);
            findViewById(R.id.existingChildDeleteButton).setOnClickListener(this);
            findViewById(R.id.existingChildSaveButton).setOnClickListener(this);
        }

        // Only a non-empty photo string is parsed as a URI; otherwise the image view keeps what it
        // already shows.
        if (child.getPhoto() != null && child.getPhoto().length() > 0) {
            mImageView.setImageURI(Uri.parse(child.getPhoto()));
        }

        // first name, shortened when longer than 20 characters
        String first = "";
        if (child.getFirstname() != null) {
            first = child.getFirstname();
            // A 25-character name keeps its first 18 characters plus "...", 21 characters in all,
            // while a name of exactly 20 characters is shown whole.
            if (first.length() > 20) {
                first = first.substring(0, 18) + "...";
            }
        }

        // last name, shortened when longer than 20 characters
        String last = "";
        if (child.getLastname() != null) {
            last = child.getLastname();
            if (last.length() > 20) {
                last = last.substring(0, 18) + "...";
            }
        }

        // Row order matters: positions 0 to 3 added here are the indexes ChildClickListener
        // switches on, so adding or reordering rows must change both places.
        tableView.addBasicItem(getString(R.string.firstname), (child.getFirstname() == null ? "" : first));
        tableView.addBasicItem(getString(R.string.lastname), (child.getLastname() == null ? "" : last));


        Date childDate = child.getBirthDate();
        if (childDate == null) {
            tableView.addBasicItem(getString(R.string.birthday), "");
        } else {
            // Uses the same R.string.dateFormat pattern that onActivityResult parses with, so
            // displayed and returned dates agree.
            SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.dateFormat));
            tableView.addBasicItem(getString(R.string.birthday), df.format(childDate));
        }

        // UNDETERMINED is shown as an empty cell, the same as no gender at all.
        if (child.getGender() == null || child.getGender() == Child.Gender.UNDETERMINED) {
            tableView.addBasicItem(getString(R.string.gender), "");
        } else {
            tableView.addBasicItem(getString(R.string.gender), BabyJournalUtils.formatGender(this, child.getGender()));
        }

        tableView.setClickListener(new ChildClickListener());
        tableView.commit();
        // Only the button set matching a new or existing child is made visible here.
        buttonSet.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Delete asks for confirmation first, and only the dialog's positive button calls
        // deleteChild; both save buttons share saveChild, which chooses insert or update from the
        // id.
        switch (v.getId()) {
            case R.id.existingChildDeleteButton:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage(R.string.delete_confirm_messsage);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton(R.string.delete,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteChild(child);
                            }
                        });
                alertDialogBuilder.setNegativeButton(R.string.cancel_button_label,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
            case R.id.existingChildSaveButton:
            case R.id.newChildSaveButton:
                saveChild();
                break;

            default:
                break;
        }
    }

    /**
     * Blanks the names and birth date on the passed object, deletes it through a fresh
     * DataController, then picks the caller's result from how many children remain.
     */
    private void deleteChild(Child child) {
        DataController dbHelper = new DataController(this);

        // clear out values before deleting the child
        child.setFirstname("");
        child.setLastname("");
        child.setBirthDate(null);

        dbHelper.deleteChild(child);

        BabyJournalUtils.setRunningActivityBadge(this);

        // getChildren() is read after the delete, so size 0 means the last child is gone:
        // WelcomeActivity is started and the caller gets RESULT_OK with "finish" set to true.
        // Otherwise the current child index is reset to 0, which is sure to exist.
        if (dbHelper.getChildren().size() == 0) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            Intent returnedIntent = new Intent();
            returnedIntent.putExtra("finish", true);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(RESULT_OK, returnedIntent);
            finish();
        } else {
            BabyJournalApp.setCurrentChildIndex(0);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * New children get a profile time of now before the insert, while existing ones are updated
     * without touching it; either way the activity finishes with RESULT_OK and no data, unlike the
     * case where the last child is deleted.
     */
    private void saveChild() {
        if (child.getId() == -1) {
            child.setProfiletime(new Date());

            // this is a new child
            DataController dbHelper = new DataController(this);
            dbHelper.addChild(child);
        } else {
            // update existing child
            DataController dbHelper = new DataController(this);
            dbHelper.updateChild(child);
        }

        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled edit screen changes nothing and skips the rebuild below.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case FIRST_NAME_ACTIVITY: {
                // data is used without a null check; ChildDetailEditActivity always puts a
                // "newValue" extra when it returns RESULT_OK.
                String newValue = data.getStringExtra("newValue");
                child.setFirstname(newValue);
                break;
            }
            case LAST_NAME_ACTIVITY: {
                String newValue = data.getStringExtra("newValue");
                child.setLastname(newValue);
                break;
            }
            case BIRTHDATE_ACTIVITY: {
                String newValue = data.getStringExtra("newValue");

                String formatString = getString(R.string.dateFormat);
                SimpleDateFormat formatter = new SimpleDateFormat(formatString);
                try {
                    // On a parse failure the error is logged and the old birth date stays.
                    Date birthDate = formatter.parse(newValue);
                    child.setBirthDate(birthDate);
                } catch (ParseException e) {
                    Log.e("ChildDetailActivity", "error parsing birthdate: " + newValue);
                }

                break;
            }
            case GENDER_ACTIVITY: {
                String newValue = data.getStringExtra("newValue");
                // The edit screen returns the spinner's item text; only "male" or "female", in any
                // letter case, map to a gender, and anything else, including an empty string,
                // becomes UNDETERMINED.
                if (newValue.equalsIgnoreCase("male")) {
                    child.setGender(Child.Gender.MALE);
                } else if (newValue.equalsIgnoreCase("female")) {
                    child.setGender(Child.Gender.FEMALE);
                } else {
                    child.setGender(Child.Gender.UNDETERMINED);
                }

                break;
            }
            default:
                // Codes not listed here go to the superclass, and the save button and table below
                // are still refreshed afterwards.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

        // The id still tells a new child from an existing one, which decides which save button is
        // enabled or disabled.
        int buttonResourceId = (child.getId() == -1 ? R.id.newChildSaveButton : R.id.existingChildSaveButton);
        Button saveButton = (Button) findViewById(buttonResourceId);
        saveButton.setEnabled(isValidChild());

        setUpChildDetailTable(child.getId());
    }

    private boolean isValidChild() {
        // Valid means a non-empty first name and a set birth date; last name and gender are
        // optional.
        return (child.getFirstname() != null && child.getFirstname().length() > 0 && child.getBirthDate() != null);
    }


    /**
     * Maps a tapped row index to the field name, current value and request code sent to
     * ChildDetailEditActivity. A missing birth date is sent as today's date formatted with
     * R.string.dateFormat, so the picker opens on today. Gender is sent as the enum's toString, or
     * as an empty string for none or UNDETERMINED.
     */
    private class ChildClickListener implements UITableView.ClickListener {
        @Override
        public void onClick(int index) {
            String fieldName = "";
            String fieldValue = "";
            int requestCode = -1;

            Intent myIntent = new Intent(ChildDetailActivity.this, ChildDetailEditActivity.class);

            if (child != null) {
                switch (index) {
                    case 0: {   //Firstname
                        fieldValue = child.getFirstname();
                        requestCode = FIRST_NAME_ACTIVITY;
                        fieldName = "firstname";
                        break;
                    }
                    case 1: {    //Lastname
                        fieldValue = child.getLastname();
                        requestCode = LAST_NAME_ACTIVITY;
                        fieldName = "lastname";
                        break;
                    }
                    case 2: {    //Birthdate
                        String formatString = getString(R.string.dateFormat);
                        SimpleDateFormat formatter = new SimpleDateFormat(formatString);
                        fieldValue = child.getBirthDate() == null ? formatter.format(new Date()) : formatter.format(child.getBirthDate());
                        requestCode = BIRTHDATE_ACTIVITY;
                        fieldName = "birthdate";
                        break;
                    }
                    case 3: {    //Gender
                        fieldValue = child.getGender() == null || child.getGender() == Child.Gender.UNDETERMINED ? "" : child.getGender().toString();
                        requestCode = GENDER_ACTIVITY;
                        fieldName = "gender";
                        break;
                    }
                    default: {
                        break;
                    }

                }
                myIntent.putExtra("fieldValue", fieldValue);
                myIntent.putExtra("fieldName", fieldName);
            }
            ChildDetailActivity.this.startActivityForResult(myIntent, requestCode);
        }

    }
}
