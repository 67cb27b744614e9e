/*
 * Builds a confirm-style dialog from a Builder that holds a title, a message, up to two button
 * labels and their listeners. Builder.create makes the dialog and attaches the builder.
 * onCreateView reads the builder through static accessors, hides every part whose text is empty,
 * and wires each shown button to CustomDialogListener. A button click passes through the static
 * onPositiveClick or onNegativeClick to the private handler. That handler runs the caller's
 * listener and then dismisses, and onDismiss forwards to the builder's dismiss listener.
 */
package sa.gov.dalvorix.alnataej.ui.view;

import ui.view.dialog.CustomDialogListener;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import sa.gov.dalvorix.alnataej.R;

public class CustomDialog extends DialogFragment {

    /**
     * Read only in onCreateView, so it must be attached through setBuilder before the dialog's
     * view is created.
     */
    private Builder mBuilder;

    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Copied from the builder only when the matching button has a label. Otherwise it stays null,
     * and the button is hidden.
     */
    private OnDialogClickListener mOnNegativeClickListener;
    private OnDialogClickListener mOnPositiveClickListener;

    /**
     * Static entry points take the dialog as an argument, so code outside this class can reach the
     * private click handlers.
     */
    public static void onPositiveClick(View paramView, CustomDialog alertDialogFragment) {
        alertDialogFragment.positiveClicked(paramView);
    }

    public static void onNegativeClick(View view, CustomDialog alertDialogFragment) {
        alertDialogFragment.negativeClicked(view);
    }

    /**
     * The dialog is dismissed after the listener returns, whether or not a listener was set.
     */
    private void positiveClicked(View paramView) {
        if (mOnPositiveClickListener != null) {
            mOnPositiveClickListener.onDialogButtonClick(paramView, this);
        }
        dismiss();
    }

    private void negativeClicked(View paramView) {
        if (mOnNegativeClickListener != null) {
            mOnNegativeClickListener.onDialogButtonClick(paramView, this);
        }
        dismiss();
    }

    /**
     * The system recreates a shown dialog with the empty constructor and no builder, so none of
     * its text or listeners is there: it is closed instead of showing empty.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBuilder == null) {
            // A fresh builder holds empty strings, so onCreateView hides every part instead of
            // throwing NullPointerException on a null builder if it runs before the dismissal
            // takes effect.
            mBuilder = new Builder();
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle) {
        View mView = paramLayoutInflater.inflate(R.layout.material_alret_dialog, paramViewGroup, false);

        Button positiveBtm = mView.findViewById(R.id.alertBtnPositive);
        Button negativeBtm = mView.findViewById(R.id.alertBtnNegative);

        TextView title = mView.findViewById(R.id.alertTitle);
        TextView description = mView.findViewById(R.id.alertMessage);

        // TextUtils.isEmpty treats null and "" alike, so a title set to null is hidden just like
        // one never set.
        if(TextUtils.isEmpty(Builder.titleOf(mBuilder))){
            title.setVisibility(View.GONE);
        }else{
            title.setText(Builder.titleOf(mBuilder));
        }

        if(TextUtils.isEmpty(Builder.messageOf(mBuilder))){
            description.setVisibility(View.GONE);
        }else{
            description.setText(Builder.messageOf(this.mBuilder));
        }

        if(TextUtils.isEmpty(Builder.positiveTitleOf(mBuilder))){
            positiveBtm.setVisibility(View.GONE);
        }else{
            positiveBtm.setText(Builder.positiveTitleOf(mBuilder));
            mOnPositiveClickListener = Builder.positiveListenerOf(mBuilder);
            // The code 0 here and 1 for the negative button tell the shared CustomDialogListener
            // class which button it serves.
            positiveBtm.setOnClickListener(new CustomDialogListener(this, 0));
        }

        if(TextUtils.isEmpty(Builder.negativeTitleOf(mBuilder))){
            negativeBtm.setVisibility(View.GONE);
        }else{
            negativeBtm.setText(Builder.negativeTitleOf(mBuilder));
            mOnNegativeClickListener = Builder.negativeListenerOf(mBuilder);
            negativeBtm.setOnClickListener(new CustomDialogListener(this, 1));
        }

        // Stored so that onDismiss can forward to it. It is read again each time the view is
        // created.
        mOnDismissListener = Builder.dismissListenerOf(mBuilder);

        // Window features have to be requested before content is added to the window, and this
        // runs before the returned view is placed in the dialog.
        getDialog().getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);

        return mView;
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {
        // Button clicks end in dismiss(), so the forwarded listener fires after a button tap as
        // well as on any other dismissal.
        super.onDismiss(paramDialogInterface);
        if (mOnDismissListener != null) mOnDismissListener.onDismiss(paramDialogInterface);
    }

    public void setBuilder(Builder mBuilder) {
        this.mBuilder = mBuilder;
    }

    /**
     * Every text field starts as an empty string, so any part left unset is hidden. setTitle and
     * setNegativeButton return void, so unlike setMessage and setPositiveButton they cannot be
     * chained.
     */
    public static class Builder {

        private DialogInterface.OnDismissListener onDismissListener;

        private String mAlertTitleTxt = "";
        private String mAlertMessageTxt = "";
        private String mAlertPositiveTxt = "";
        private String mAlertNegativeTxt = "";

        private OnDialogClickListener mPositiveAction;
        private OnDialogClickListener mNegativeAction;

        /**
         * Each call makes a new dialog that holds this same builder, so a change made to the
         * builder later shows in any dialog whose view is created afterwards.
         */
        public CustomDialog create(){
            CustomDialog alertDialog = new CustomDialog();
            alertDialog.setBuilder(this);
            return alertDialog;
        }

        public Builder setMessage(String message) {
            mAlertMessageTxt = message;
            return this;
        }

        public void setNegativeButton(String strNegative, OnDialogClickListener onAction) {
            mAlertNegativeTxt = strNegative;
            mNegativeAction = onAction;
        }

        public Builder setPositiveButton(String strPositive, OnDialogClickListener onAction) {
            mAlertPositiveTxt = strPositive;
            mPositiveAction = onAction;
            return this;
        }

        public void setTitle(String title) {
            mAlertTitleTxt = title;
        }

        private String getMessage() {
            return mAlertMessageTxt;
        }

        private OnDialogClickListener getNegativeButtonListener() {
            return mNegativeAction;
        }

        private String getNegativeButtonTitle() {
            return mAlertNegativeTxt;
        }

        private DialogInterface.OnDismissListener getOnDismissListener() {
            return onDismissListener;
        }

        private OnDialogClickListener getPositiveButtonListener() {
            return mPositiveAction;
        }

        private String getPositiveButtonText() {
            return mAlertPositiveTxt;
        }

        private String getTitle() {
            return mAlertTitleTxt;
        }

        /**
         * These static accessors let CustomDialog read the private getters. Each one throws
         * NullPointerException when given a null builder.
         */
        public static String messageOf(Builder builder) {
            return builder.getMessage();
        }

        public static OnDialogClickListener negativeListenerOf(Builder builder) {
            return builder.getNegativeButtonListener();
        }

        public static String negativeTitleOf(Builder builder) {
            return builder.getNegativeButtonTitle();
        }

        public static DialogInterface.OnDismissListener dismissListenerOf(Builder builder) {
            return builder.getOnDismissListener();
        }

        public static OnDialogClickListener positiveListenerOf(Builder builder) {
            return builder.getPositiveButtonListener();
        }

        public static String positiveTitleOf(Builder builder) {
            return builder.getPositiveButtonText();
        }

        public static String titleOf(Builder builder)
        {
            return builder.getTitle();
        }
    }

    /**
     * Receives the tapped button and its dialog, and the dialog is dismissed right after this call
     * returns.
     */
    public interface OnDialogClickListener {
        void onDialogButtonClick(View paramView, CustomDialog alertDialogFragment);
    }
}
