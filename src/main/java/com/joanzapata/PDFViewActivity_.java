/*
 * Adds the view binding, state keeping and menu handling that PDFViewActivity needs. After any of
 * the three setContentView overloads, it looks up the pdfview into pdfView and then calls
 * afterViews. On create, it restores pdfName and pageNumber from the object kept across a
 * configuration change, and it does this before the parent runs. onRetainNonConfigurationInstance
 * wraps the parent's retained object together with those two fields, and
 * getLastNonConfigurationInstance unwraps it again, so callers see only the parent's object. It
 * also inflates pdf_menu, sends the action_about item to about, and offers a nested builder for
 * intents that launch this class.
 */
package com.joanzapata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.joanzapata.pdfview.PDFView;

public final class PDFViewActivity_
    extends PDFViewActivity {

    /**
     * Runs after each setContentView overload, so pdfView is bound before afterViews reads it; if
     * the layout has no pdfview id, findViewById gives null.
     */
    private void afterSetContentView_() {
        pdfView = ((PDFView) findViewById(R.id.pdfview));
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    private void init_(Bundle savedInstanceState) {
        // Calls super directly because the override below returns only the inner object and would
        // drop the holder; with nothing retained, as on a first launch, both fields keep their
        // initial values.
        NonConfigurationInstancesHolder retainedState = ((NonConfigurationInstancesHolder) super.getLastNonConfigurationInstance());
        if (retainedState!= null) {
            pdfName = retainedState.pdfName;
            pageNumber = retainedState.pageNumber;
        }
    }

    public static PDFViewActivity_ .IntentBuilder_ intent(Context context) {
        return new PDFViewActivity_ .IntentBuilder_(context);
    }

    @Override
    public NonConfigurationInstancesHolder onRetainNonConfigurationInstance() {
        // The parent's own retained object rides inside the holder next to pdfName and pageNumber,
        // so neither side loses its state.
        NonConfigurationInstancesHolder retainedState = new NonConfigurationInstancesHolder(super.onRetainNonConfigurationInstance(), pdfName, pageNumber);
        return retainedState;
    }

    @Override
    public Object getLastNonConfigurationInstance() {
        NonConfigurationInstancesHolder retainedState = ((NonConfigurationInstancesHolder) super.getLastNonConfigurationInstance());
        if (retainedState == null) {
            return null;
        }
        return retainedState.superNonConfigurationInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate and before setContentView triggers afterViews, so the
        // restored pdfName and pageNumber are already in place for both.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.pdf_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK 5, the first back press (repeat count 0) becomes onBackPressed; the event
        // still goes on to the parent afterwards.
        if (SdkVersionHelper.getSdkInt()< 5
                &&keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets first claim on every item; only unclaimed items reach the action_about
        // check, and any other id returns false.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_about) {
            about();
            return true;
        }
        return false;
    }

    /**
     * Holds one Intent aimed at this class; flags returns the same builder, so calls chain before
     * get, start or startForResult.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, PDFViewActivity_ .class);
        }

        public Intent get() {
            return intent_;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // startActivityForResult exists only on Activity, so any other context starts the
            // intent plainly and the request code is dropped.
            if (context_ instanceof Activity) {
                Activity activity = ((Activity) context_);
                activity.startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces earlier flags, so after two calls only the second value remains.
            intent_.setFlags(flags);
            return this;
        }

    }

    /**
     * Immutable bundle kept across a configuration change; pageNumber is boxed and may be null.
     */
    public static class NonConfigurationInstancesHolder {

        public final Object superNonConfigurationInstance;
        public final String pdfName;
        public final Integer pageNumber;

        public NonConfigurationInstancesHolder(Object theSuperNonConfigurationInstance, String thePdfName, Integer thePageNumber) {
            superNonConfigurationInstance = theSuperNonConfigurationInstance;
            pdfName = thePdfName;
            pageNumber = thePageNumber;
        }

    }

}
