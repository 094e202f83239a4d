/*
 * Handles the keyboard search action for two screens, picked by kind. Kind 0 looks up the typed
 * key in the developer screen's preferences and shows its value; any other kind starts a reminder
 * search on the add-reminder screen. Both paths first hide the soft keyboard and vibrate for 100
 * ms when the screen's vibrateEnabled flag is set. Actions other than IME_ACTION_SEARCH fall
 * through with no effect.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.remind.RemindThread;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.Development_mode;

public final class ActionListener implements TextView.OnEditorActionListener {
    /**
     * 0 selects the developer-mode lookup and every other value selects the reminder search; the
     * activity must be the matching screen type, or the cast throws ClassCastException.
     */
    public final int kind;
    public final Activity activity;

    public ActionListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // kind is fixed at construction, so each listener instance always takes the same branch.
        switch (this.kind) {
            case 0:
                // Other actions do nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    Development_mode development_mode = (Development_mode) this.activity;
                    if (development_mode.vibrateEnabled) {
                        development_mode.vibrator.vibrate(100L);
                    }
                    // The stored type is unknown: the raw value is shown first, then each getter
                    // is tried in turn.
                    development_mode.dataView.setText(String.valueOf(development_mode.prefs.getAll().get(development_mode.inputText.getText().toString())));
                    try {
                        // A getter of the wrong type throws ClassCastException and leaves the
                        // earlier text. A missing key passes all three getters and ends at "0". A
                        // stored long or float matches none, and its raw value stays.
                        development_mode.dataView.setText(development_mode.prefs.getString(development_mode.inputText.getText().toString(), ""));
                    } catch (Exception ignored) {
                    }
                    try {
                        development_mode.dataView.setText(String.valueOf(development_mode.prefs.getBoolean(development_mode.inputText.getText().toString(), false)));
                    } catch (Exception ignored) {
                    }
                    try {
                        // getInt runs last, so for a stored int its value is the final text.
                        development_mode.dataView.setText(String.valueOf(development_mode.prefs.getInt(development_mode.inputText.getText().toString(), 0)));
                    } catch (Exception ignored) {
                    }
                    // The panel is hidden only when the text ends up empty.
                    if (development_mode.dataView.getText().toString().isEmpty()) {
                        development_mode.infoView.setVisibility(View.GONE);
                        break;
                    } else {
                        development_mode.infoView.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
            default:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    // Reached for every kind other than 0, so such listeners must be attached to
                    // an AddRedmin_Main.
                    AddRedmin_Main addRedmin_Main = (AddRedmin_Main) this.activity;
                    if (addRedmin_Main.vibrateEnabled) {
                        addRedmin_Main.vibrator.vibrate(100L);
                    }
                    // Hides the result, navigation and search views and shows the loading image
                    // while the search runs.
                    addRedmin_Main.resultText.setVisibility(View.GONE);
                    addRedmin_Main.prevButton.setVisibility(View.GONE);
                    addRedmin_Main.searchPanel.setVisibility(View.GONE);
                    addRedmin_Main.advanceIcon.setVisibility(View.GONE);
                    addRedmin_Main.loadingImage.setVisibility(View.VISIBLE);
                    addRedmin_Main.closeImage.setVisibility(View.GONE);
                    addRedmin_Main.searchLabel.setText("");
                    // The thread is kept in searchThread before it starts, so the screen holds a
                    // reference to the running search.
                    RemindThread remindThread = new RemindThread(addRedmin_Main, 4);
                    addRedmin_Main.searchThread = remindThread;
                    remindThread.start();
                    break;
                }
                break;
        }
        // Returning false reports the action as not consumed, so the platform may still apply its
        // default handling.
        return false;
    }
}
