/*
 * Shows the contacts kept in the app's private database and lets the user add, import, call,
 * message, export, move or delete them. The host must be an ActivityMain using a support action
 * bar, because onCreate and the delete, add and move paths cast to it. onResume reloads the list
 * from DataBaseHandler, so contacts imported in another screen appear on return. Tapping a row
 * stores that contact in the shared item field and opens an action dialog. Each action first
 * checks its runtime permission and, if it is missing, resumes from onRequestPermissionsResult.
 */
package com.zenvilia.android.safebox.secure.gallery.contacts;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvilia.android.safebox.ActivityMain;
import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.database.DataBaseHandler;
import com.zenvilia.android.safebox.database.DbBackupRestore;
import com.zenvilia.android.safebox.listener.IConfirmDialogClickListener;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.ContactHelper;
import com.zenvilia.android.safebox.utils.Utils;
import com.zenvilia.android.safebox.widgets.DialogConfirmation;

import java.util.ArrayList;

import static android.content.Context.LAYOUT_INFLATER_SERVICE;

/**
 * Each edit to the private list (add, delete, move) follows the same order: write the change,
 * notify the host's visibility listener, export the database, then reload the list.
 */
public class FragmentSecuredContacts extends Fragment implements View.OnClickListener {

    /**
     * These request codes only need to be distinct, so onRequestPermissionsResult can tell which
     * action to resume once the user answers the permission prompt.
     */
    private static final int REQUEST_READ_IMPORT_CONTACTS = 101;
    private static final int REQUEST_CALL_CONTACT = 102;
    private static final int REQUEST_ADD_CONTACT = 103;
    private static final int REQUEST_MOVE_CONTACT = 104;
    private static final int REQUEST_MESSAGE_CONTACT = 105;
    RelativeLayout adViewParent;
    ListView lvPrivateContact;
    DataBaseHandler mDataBaseHandler;
    /**
     * Replaced, not refilled, by each fetchPrivateContactList call, so another object holding the
     * old reference does not see later reloads.
     */
    ArrayList<MContact> mPrivateContactList = new ArrayList<>();
    FloatingActionButton fabAddContact;
    SecretContactsAdapter mContactAdapter;
    LinearLayout llEmptyContactList;
    /**
     * The contact last tapped in the list; every action method reads it instead of taking a
     * parameter, so it must be set before any of them runs, and a permission callback acts on
     * whatever it holds then.
     */
    MContact item;

    /**
     * Marks the contact section in the navigation drawer and colours and titles the action bar;
     * the casts throw if the host is not an ActivityMain and an AppCompatActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ActivityMain) getActivity()).updateNavigationDrawer(Constants.FILE_TYPE_CONTACT, true);
        /*SET TITLE AND COLOR*/
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.lable_secret_contact));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
                    ContextCompat.getDrawable(getActivity(), R.color.dashboard_contact));

        }
    }

    /**
     * Inflates without a parent, so the fragment container supplies the layout params instead of
     * the layout's root element.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_contacts, null, false);
    }

    /**
     * Wiring is done here, not in onCreateView, so lookups run against the view the fragment
     * actually attached.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        init(view);
    }


    /**
     * Caches the list, the empty-state panel and the add button. These fields must be set before
     * onResume, because fetchPrivateContactList toggles the visibility of the first two.
     */
    private void init(View rootView) {
        adViewParent = (RelativeLayout) rootView.findViewById(R.id.lock_ad_container);
        lvPrivateContact = (ListView) rootView.findViewById(R.id.listUserContact);
        llEmptyContactList = (LinearLayout) rootView.findViewById(R.id.flNoContact);
        fabAddContact = (FloatingActionButton) rootView.findViewById(R.id.fabAddContacts);
        fabAddContact.setOnClickListener(this);
        afterinit();
    }

    /**
     * Tints the add button to match the action bar colour and attaches the row tap handler. The
     * handler reads mContactAdapter, which is only set once the list has at least one contact.
     */
    private void afterinit() {
        fabAddContact.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.dashboard_contact));
        lvPrivateContact.setOnItemClickListener(new ContactItemClickListener());
    }


    /**
     * Reloading on every resume keeps the list current after the import screen or any in-fragment
     * edit.
     */
    @Override
    public void onResume() {
        super.onResume();
        /*fetch secure contact list from database*/
        fetchPrivateContactList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the add button is registered with this listener; any other id falls through and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAddContacts:
                showContactOptionsDialog();
                break;
            default:
                break;
        }
    }

    /** ============PERMISSION============ **/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request asks for exactly one permission, so only grantResults[0] is checked. An
        // empty array counts as a denial, and every denial shows the same contact-permission toast
        // and skips the action.
        switch (requestCode) {
            case REQUEST_READ_IMPORT_CONTACTS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToContactList();
                } else
                    Utils.displayToast(getActivity(),
                            getString(R.string.label_contact_permission),
                            true, true);
                break;
            case REQUEST_CALL_CONTACT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callContact();
                } else
                    Utils.displayToast(getActivity(),
                            getString(R.string.label_contact_permission),
                            true, true);
                break;
            case REQUEST_ADD_CONTACT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addToPhoneBook();
                } else
                    Utils.displayToast(getActivity(),
                            getString(R.string.label_contact_permission),
                            true, true);
                break;
            case REQUEST_MOVE_CONTACT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    moveContact();
                } else
                    Utils.displayToast(getActivity(),
                            getString(R.string.label_contact_permission),
                            true, true);
                break;
            case REQUEST_MESSAGE_CONTACT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendMessage();
                } else
                    Utils.displayToast(getActivity(),
                            getString(R.string.label_contact_permission),
                            true, true);
                break;
        }
    }


    /**
     * Rebuilds the adapter from a fresh database read and shows either the list or the empty-state
     * panel. A null or empty result is treated the same and shows the panel.
     */
    private void fetchPrivateContactList() {
        mPrivateContactList.clear();
        // A new handler is created on each load instead of keeping the one from a previous call.
        mDataBaseHandler = new DataBaseHandler(getActivity());
        mPrivateContactList = mDataBaseHandler.fetchPrivateContactList();
        // With zero rows the old adapter stays attached to the hidden list, so taps cannot reach
        // it while the panel is shown.
        if ((mPrivateContactList != null) && (mPrivateContactList.size() > 0)) {
            /*set adapter*/
            mContactAdapter = new SecretContactsAdapter(getActivity(),
                    R.layout.list_row_secret_contacts, mPrivateContactList);
            // A new adapter is bound on every load, so notifyDataSetChanged just asks the fresh
            // one to draw its rows.
            lvPrivateContact.setAdapter(mContactAdapter);
            mContactAdapter.notifyDataSetChanged();
            llEmptyContactList.setVisibility(View.GONE);
            lvPrivateContact.setVisibility(View.VISIBLE);
        } else {
            lvPrivateContact.setVisibility(View.GONE);
            llEmptyContactList.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Turns a row tap into the per-contact action dialog. The tapped contact is kept in the
     * fragment's item field so the permission callbacks can find it later.
     */
    public class ContactItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            /*show dialog*/
            item = mContactAdapter.getItem(pos);
            // The item field is assigned first, so the dialog and the actions started from it all
            // work on this row's contact.
            showContactActionDialog(item);
        }

        /**
         * Builds a full-window dialog showing the contact's name with five buttons. Each button
         * dismisses the dialog before starting its action, so no dialog is left behind when a
         * permission prompt or another screen opens.
         */
        private void showContactActionDialog(MContact item) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root because the AlertDialog becomes the view's parent through
            // setView.
            View contactPopupView = layoutInflater.inflate(R.layout.dialog_contact_action, null);
            TextView tvContactName = (TextView) contactPopupView.findViewById(R.id.tvDialogContactName);
            tvContactName.setText(item.getContactName());
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.ContactAlertDialogTheme));
            builder.setView(contactPopupView);
            final AlertDialog alertDialog = builder.create();

            // Setting dimAmount to 0 stops the window behind the dialog from being darkened.
            WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
            lp.dimAmount = 0;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.setCancelable(true);
            // The layout is set after create so the dialog's window already exists, and
            // MATCH_PARENT makes the custom view fill the screen.
            alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            alertDialog.show();
            // Buttons are looked up in the inflated view, which stays valid after show, so the
            // listeners can be attached after the dialog is visible.
            Button btnDialogCall = (Button) contactPopupView.findViewById(R.id.btnDialogCall);
            Button btnDialogMessage = (Button) contactPopupView.findViewById(R.id.btnDialogMessage);
            Button btnDialogAddToContact = (Button) contactPopupView.findViewById(R.id.btnDialogAddToContact);
            Button btnDialogMoveToContact = (Button) contactPopupView.findViewById(R.id.btnDialogMoveToContact);
            Button btnDialogRemoveContact = (Button) contactPopupView.findViewById(R.id.btnDialogRemoveContact);
            btnDialogCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    askForCallPermission();
                }
            });
            btnDialogMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    askForMessagePermission();
                }
            });
            btnDialogAddToContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    askForContactAddPermission();
                }
            });
            btnDialogMoveToContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    String message = getResources().getString(R.string.dialog_move_contact_message);
                    // Every "%s" in the message resource is replaced by the contact's name, so the
                    // prompt names the contact being moved.
                    final DialogConfirmation dialog = new DialogConfirmation(getActivity(), getResources().getString(R.string.dialog_move_contact_title), message.replace("%s", item.getContactName()), getResources().getString(R.string.yes), getResources().getString(R.string.no));
                    dialog.show(new IConfirmDialogClickListener() {
                        @Override
                        public void onPositiveButtonClick(View view) {
                            dialog.dismiss();
                            // A move only starts after this second confirmation; a "no" just
                            // closes the prompt and leaves both stores untouched.
                            askFoContactMovePermission();
                        }

                        @Override
                        public void onNegativeButtonClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            btnDialogRemoveContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    String messages = getResources().getString(R.string.dialog_remove_contact_message);
                    // Built the same way as the move prompt, with the contact name put in place of
                    // each "%s".
                    final DialogConfirmation dialogs = new DialogConfirmation(getActivity(), getResources().getString(R.string.dialog_remove_contact_title), messages.replace("%s", item.getContactName()), getResources().getString(R.string.yes), getResources().getString(R.string.no));
                    dialogs.show(new IConfirmDialogClickListener() {
                        @Override
                        public void onPositiveButtonClick(View view) {
                            dialogs.dismiss();
                            // Deletion keys on both the contact id and the number, then the host
                            // count is updated and the database exported before the list reload
                            // below.
                            ContactHelper.removeContactFromPrivateStorage(getActivity(), item.getContactId(), item.getContactNumber());
                            Utils.displayToast(getActivity(), getResources().getString(R.string.dialog_remove_contact_success_message), Utils.mShowToast, false);
                            /*update count*/
                            ((ActivityMain)getActivity()).mFileVisibilityChangedListener.onVisibilityChanged(Constants.FILE_TYPE_CONTACT);
                            /*backup database*/
                            DbBackupRestore.exportDB();
                            // The reload comes last so the visible list matches the database that
                            // was just exported.
                            fetchPrivateContactList();
                        }

                        @Override
                        public void onNegativeButtonClick(View view) {
                            dialogs.dismiss();
                        }
                    });
                }
            });
        }
    }



    /**
     * Offers two ways to add a contact: import from the phone (needs contacts read permission) or
     * type one in by hand.
     */
    private void showContactOptionsDialog() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_add_contact, null);
        Button btnImport = (Button) popupView.findViewById(R.id.btnImportContact);
        Button btnNewContact = (Button) popupView.findViewById(R.id.btnAddNewContact);
        // The theme wrapper applies ContactAlertDialogTheme to this dialog only, without changing
        // the activity's theme.
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.ContactAlertDialogTheme));
        builder.setView(popupView);
        final AlertDialog alertDialog = builder.create();
        // The dialog is dismissed before the permission check, so a system prompt or the import
        // screen does not open on top of it.
        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                askForContactPermission();
            }
        });
        // Closing this dialog before opening the entry form means only one full-screen dialog is
        // shown at a time.
        btnNewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                showAddContactDialog();
            }
        });
        // Uses the same no-dim, full-window setup as the other dialogs in this class.
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.dimAmount = 0;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        alertDialog.show();
    }


    /**
     * Collects a name and a number and saves them straight into private storage. Blank fields are
     * rejected with a toast, and the form stays open so the user can correct them.
     */
    private void showAddContactDialog() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().getSystemService(LAYOUT_INFLATER_SERVICE);
        View contactPopupView = layoutInflater.inflate(R.layout.dialog_new_contact, null);
        Button btnAdd = (Button) contactPopupView.findViewById(R.id.btnAddNewContact);
        Button btnCancel = (Button) contactPopupView.findViewById(R.id.btnCancelNewContact);
        final EditText etName = (EditText) contactPopupView.findViewById(R.id.etContactName);
        final EditText etNumber = (EditText) contactPopupView.findViewById(R.id.etContactNumber);

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.ContactAlertDialogTheme));
        builder.setView(contactPopupView);
        final AlertDialog alertDialog = builder.create();
        // Handling is delayed by 400 ms. By the time it runs the dialog may already be closed or
        // the fragment detached, which the check inside the runnable covers.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A tap whose form was already saved or whose screen is gone does nothing.
                        if (!alertDialog.isShowing() || getActivity() == null) {
                            return;
                        }

                        // The text is read when the delayed task runs, not at the moment of the
                        // tap, so edits made during the delay are included.
                        String name = etName.getText().toString();
                        String number = etNumber.getText().toString();
                        // Checks name before number and shows only one toast per tap. Only an
                        // exactly empty string is rejected, so a name of spaces passes.
                        if (name.equals(""))
                            Utils.displayToast(getActivity(), getResources().getString(R.string.dialog_new_contact_msg_name_empty), true, true);
                        else {
                            if (number.equals(""))
                                Utils.displayToast(getActivity(), getResources().getString(R.string.dialog_new_contact_msg_number_empty), true, true);
                            else {
                                // Dismissing before the insert makes isShowing false, so a second
                                // delayed tap already in the queue returns early instead of saving
                                // a duplicate.
                                alertDialog.dismiss();
                                // The last four arguments are passed unchanged each time; only the
                                // name and number come from the form.
                                ContactHelper.insertContact(getActivity(), name, number, "0", String.valueOf(2), null);
                                /*update count*/
                                ((ActivityMain)getActivity()).mFileVisibilityChangedListener.onVisibilityChanged(Constants.FILE_TYPE_CONTACT);
                                /*backup database*/
                                DbBackupRestore.exportDB();
                                // After the count update and the export, the list is reloaded so
                                // the new row shows at once.
                                fetchPrivateContactList();
                            }
                        }
                    }
                }, 400);
            }
        });
        // Cancel is also delayed by 400 ms, so it behaves the same way as the add button.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling dismiss on a dialog that is already closed has no effect, so a repeat
                // tap is harmless.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                    }
                }, 400);
            }
        });
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.dimAmount = 0;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        alertDialog.show();
    }


    /**
     * Below API 23, permissions are granted at install time, so the import screen opens directly.
     * From API 23 on, a missing READ_CONTACTS grant is requested first and the flow continues in
     * onRequestPermissionsResult.
     */
    private void askForContactPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // Uses the fragment's requestPermissions so the result comes back to this
                // fragment's onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_IMPORT_CONTACTS);
            } else goToContactList();
        } else {
            goToContactList();
        }
    }

    /**
     * The import runs in its own activity; when it closes, onResume reloads the list so imported
     * contacts appear.
     */
    private void goToContactList() {
        Intent i = new Intent(getActivity(), ActivityImportContacts.class);
        startActivity(i);
    }

    /**
     * Writing to the phone book needs WRITE_CONTACTS from API 23 on; if it was already granted,
     * the copy runs at once.
     */
    private void askForContactAddPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, REQUEST_ADD_CONTACT);
            } else addToPhoneBook();
        } else {
            addToPhoneBook();
        }
    }

    /**
     * Copies the selected contact into the phone's contacts and keeps it in private storage too,
     * which is why no export or reload follows. Does nothing if no row has been tapped.
     */
    private void addToPhoneBook() {
        if (item != null) {
            // The values are copied into final locals so the dialog callback below can use them,
            // and they stay fixed even if item changes later.
            final String contactNumbers = item.getContactNumber();
            final String contactNames = item.getContactName();
            final String contactTypes = item.getContactType();
            // The lookup is by number only, so a phone contact with the same number but a
            // different name still counts as existing.
            boolean exist = ContactHelper.contactExists(getActivity(), contactNumbers);
            // If a match exists the user must confirm. Choosing yes inserts a second entry anyway,
            // and choosing no adds nothing.
            if (exist) {
                String message = getResources().getString(R.string.dialog_contact_exist_message);
                final DialogConfirmation contactExistDialog
                        = new DialogConfirmation(getActivity(),
                        getResources().getString(R.string.dialog_contact_exist_title),
                        message,
                        getResources().getString(R.string.yes),
                        getResources().getString(R.string.no));
                contactExistDialog.show(new IConfirmDialogClickListener() {
                    @Override
                    public void onPositiveButtonClick(View view) {
                        contactExistDialog.dismiss();
                        // The success toast is shown only when the insert returns a non-null
                        // result; a null result fails silently.
                        if (ContactHelper.performContactInsertOperation(getActivity(), contactNames, contactNumbers, contactTypes) != null) {
                            Utils.displayToast(getActivity(), getResources().getString(R.string.dialog_add_to_contact_success_message), Utils.mShowToast, false);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        contactExistDialog.dismiss();
                    }
                });
            } else {
                // With no match the insert runs without asking, and the same non-null check
                // decides whether the toast is shown.
                if (ContactHelper.performContactInsertOperation(getActivity(), contactNames, contactNumbers, contactTypes) != null) {
                    Utils.displayToast(getActivity(), getResources().getString(R.string.dialog_add_to_contact_success_message), Utils.mShowToast, false);
                }
            }
        }
    }

    /**
     * Same permission gate as the phone-book copy, but it resumes moveContact through its own
     * request code.
     */
    private void askFoContactMovePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, REQUEST_MOVE_CONTACT);
            } else moveContact();
        } else {
            moveContact();
        }
    }


    /**
     * Moves the contact by inserting it into the phone's contacts and then deleting it from
     * private storage. The delete runs only if the insert succeeded, so a failed insert never
     * loses the contact.
     */
    private void moveContact() {
        if (item != null) {
            final String contactNumbers = item.getContactNumber();
            final String contactNames = item.getContactName();
            final String contactTypes = item.getContactType();
            // The id is captured with the other fields because the private-storage delete needs
            // both the id and the number.
            final String contactId = item.getContactId();
            boolean exist = ContactHelper.contactExists(getActivity(), contactNumbers);
            // As in addToPhoneBook, an existing number requires confirmation, and declining leaves
            // both stores and the list unchanged.
            if (exist) {
                String message = getResources().getString(R.string.dialog_contact_exist_message);
                final DialogConfirmation contactExistDialog
                        = new DialogConfirmation(getActivity(),
                        getResources().getString(R.string.dialog_contact_exist_title),
                        message,
                        getResources().getString(R.string.yes),
                        getResources().getString(R.string.no));
                contactExistDialog.show(new IConfirmDialogClickListener() {
                    @Override
                    public void onPositiveButtonClick(View view) {
                        contactExistDialog.dismiss();
                        if (ContactHelper.performContactInsertOperation(getActivity(), contactNames, contactNumbers, contactTypes) != null) {
                            // The count update and export run only inside this success branch, so
                            // a failed insert leaves the stored backup as it was.
                            ContactHelper.removeContactFromPrivateStorage(getActivity(), contactId, contactNumbers);
                            Utils.displayToast(getActivity(), getResources().getString(R.string.dialog_move_contact_success_message), Utils.mShowToast, false);
                            // refresh main activity
                            ((ActivityMain)getActivity()).mFileVisibilityChangedListener.onVisibilityChanged(Constants.FILE_TYPE_CONTACT);
                            /*backup database*/
                            DbBackupRestore.exportDB();
                        }
                        // The reload runs whether the insert worked or not; after a failure it
                        // just shows the same list again.
                        fetchPrivateContactList();
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        contactExistDialog.dismiss();
                    }
                });
            } else {
                // With no matching number the move runs without a prompt, using the same
                // insert-then-delete order.
                if (ContactHelper.performContactInsertOperation(getActivity(), contactNames, contactNumbers, contactTypes) != null) {
                    ContactHelper.removeContactFromPrivateStorage(getActivity(), contactId, contactNumbers);
                    Utils.displayToast(getActivity(), getResources().getString(R.string.dialog_move_contact_success_message), Utils.mShowToast, false);
                    // refresh main activity
                    ((ActivityMain)getActivity()).mFileVisibilityChangedListener.onVisibilityChanged(Constants.FILE_TYPE_CONTACT);
                    /*backup database*/
                    DbBackupRestore.exportDB();
                }
                // The reload runs in both outcomes here too, so the list reflects the private
                // store after the attempt.
                fetchPrivateContactList();
            }
        }
    }

    /**
     * Checks permission under its own request code, so a grant resumes sendMessage rather than
     * callContact.
     */
    private void askForMessagePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_MESSAGE_CONTACT);
            } else
                sendMessage();
        } else {
            sendMessage();
        }
    }

    /**
     * Opens the user's SMS app addressed to the contact with an empty body; the message is not
     * sent automatically. Nothing happens if no row was tapped or the number is null.
     */
    private void sendMessage() {
        String toNumber = "";
        String smsBody = "";
        if (item != null && item.getContactNumber() != null) {
            toNumber = item.getContactNumber();
            // The smsto scheme with ACTION_SENDTO limits the choice to messaging apps; for a
            // number 12345 the URI becomes smsto:12345.
            Uri uri = Uri.parse("smsto:" + toNumber);
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
            // The sms_body extra pre-fills the draft; here it is an empty string, so the draft
            // starts blank.
            smsIntent.putExtra("sms_body", smsBody);
            startActivity(smsIntent);
        }
    }

    /**
     * ACTION_CALL dials without further confirmation, so from API 23 on CALL_PHONE must be granted
     * before callContact runs.
     */
    private void askForCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_CONTACT);
            } else callContact();
        } else {
            callContact();
        }
    }

    /**
     * Places the call directly to the selected contact's number; does nothing if no row has been
     * tapped.
     */
    private void callContact() {
        if (item != null) {
            // Unlike ACTION_DIAL, ACTION_CALL starts the call at once instead of opening the
            // dialer for the user to confirm.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + item.getContactNumber()));
            startActivity(callIntent);
        }
    }
}
