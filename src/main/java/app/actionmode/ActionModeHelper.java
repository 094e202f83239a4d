/*
 * Bundles several unrelated jobs behind two untyped fields, state and delegate, whose real types
 * are set by whichever constructor built the instance. Each method casts those fields to the types
 * it needs, so a method only works on an instance from the matching constructor; otherwise it
 * throws ClassCastException. The emoji path lazily builds a Spannable in state and tags ranges
 * with spans. The work path queries tags through the database in state, the action-mode path
 * forwards callbacks through a provider in state and updates the app delegate in delegate, and the
 * navigation path stamps events with the clock in state.
 */
package app.actionmode;

import T.u_2;
import T.v_2;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.D_2;
import androidx.core.view.J_2;
import androidx.core.view.U_2;
import androidx.core.view.X_2;
import androidx.lifecycle.A_2;
import androidx.lifecycle.z_2;
import androidx.work.impl.WorkDatabase_Impl;

import statusmap.y_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

import logging.Logger;
import app.agent.NavigationEvent;
import work.t_2;
import work.w_2;
import timing.Clock;

public final class ActionModeHelper implements T.n_2, j.a_2, w_2 {
    public Object state;
    public final Object delegate;

    public ActionModeHelper(Object state, Object delegate) {
        this.state = state;
        this.delegate = delegate;
    }

    /**
     * The argument order is the reverse of the two-argument form: the first goes to delegate and the
     * second to state. The boolean only selects this overload.
     */
    public ActionModeHelper(Object delegate, Object state, boolean reversed) {
        this.delegate = delegate;
        this.state = state;
    }

    public ActionModeHelper(ArrayList stateList, ArrayList delegateList) {
        // The fields hold read-only views, so nothing can be added or removed through them, but
        // later changes to the passed lists still show through.
        this.state = Collections.unmodifiableList(stateList);
        this.delegate = Collections.unmodifiableList(delegateList);
    }

    public ActionModeHelper(Clock clock) {
        this.state = clock;
        // Starts with no active navigation; startNavigation fills this reference.
        this.delegate = new AtomicReference<>(null);
    }

    public ActionModeHelper(WorkDatabase_Impl workDatabase) {
        this.state = workDatabase;
        this.delegate = new EntityAdapter(workDatabase, 6);
        new SharedStatement(workDatabase, 19);
    }

    public ActionModeHelper(int kind) {
        // Kind 8 sets up the pair used by setLifecycleState and seeds it with w_2.d. Every other
        // kind gets two empty SparseIntArray instances, which is the only layout clearCache works
        // with.
        switch (kind) {
            case 8:
                this.state = new A_2();
                this.delegate = new D0.k_2();
                setLifecycleState(w_2.d);
                return;
            default:
                this.state = new SparseIntArray();
                this.delegate = new SparseIntArray();
                return;
        }
    }

    // Index of the row that the item at the given position lands on, each item taking one unit of a row of the given size.
    public static int countLines(int maxUnitsPerLine, int stringLen) {
        // Walks maxUnitsPerLine items and counts a finished row each time current reaches
        // stringLen, then restarts current at 0. For 5 and 2, rows close after the second and
        // fourth items, current ends at 1, and the result is 2.
        int lines = 0;
        int current = 0;
        for (int i = 0; i < maxUnitsPerLine; i++) {
            current++;
            if (current == stringLen) {
                lines++;
                current = 0;
            } else if (current > stringLen) {
                lines++;
                current = 1;
            }
        }
        // When stringLen is 1 or more, current always ends below stringLen, so this adds a row
        // only in the zero or negative case. For 3 and 1, three rows close and 3 is returned.
        return current + 1 > stringLen ? lines + 1 : lines;
    }

    @Override
    public Object a() {
        // Null until b has attached its first span.
        return (T.w_2) this.state;
    }

    @Override
    public boolean b(CharSequence charSequence, int start, int end, u_2 spannedInput) {
        // When the bit with value 4 is set in the input's c flags, no span is added, but true is
        // still returned so the caller carries on.
        if ((spannedInput.c & 4) > 0) {
            return true;
        }
        // Built once, on the first span. An existing Spannable is used as it is, so spans land on
        // that same object; any other text is copied into a SpannableString.
        if (((T.w_2) this.state) == null) {
            this.state = new T.w_2(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
        }
        ((unnamed.b_2) this.delegate).getClass();
        v_2 span = new v_2(spannedInput);
        ((T.w_2) this.state).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    public ArrayList getWorkTags(String workSpecId) {
        e0.r_2 query = e0.r_2.a(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        // A null id goes through the separate l binding, so g is only ever given a non-null
        // string.
        if (workSpecId == null) {
            query.l(1);
        } else {
            query.g(1, workSpecId);
        }
        e0.p_2 database = (WorkDatabase_Impl) this.state;
        database.b();
        // DISTINCT means each tag appears at most once in the result.
        Cursor cursor = database.m(query);
        try {
            // The list is sized from the row count. A NULL tag column becomes a null entry rather
            // than being skipped.
            ArrayList tags = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                tags.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return tags;
        } finally {
            // Runs whether reading succeeds or throws, so the cursor is always closed and the
            // query always released.
            cursor.close();
            query.release();
        }
    }

    public void clearCache() {
        ((SparseIntArray) this.state).clear();
    }

    public void setLifecycleState(o1.f_2 newState) {
        z_2 liveData = (A_2) this.state;
        boolean postTask;
        // The old value is checked and replaced under the lock in liveData.a, so two racing calls
        // cannot both see z_2.k_3 and both post.
        synchronized (liveData.a) {
            postTask = liveData.f == z_2.k_3;
            liveData.f = newState;
        }
        // Posts liveData.j only when the previous value was z_2.k_3. Later calls, until f holds
        // that value again, just overwrite f, so a burst of updates posts one task.
        if (postTask) {
            k.a_2 taskExecutor = k.a_2.I();
            M.b_2 runnable = liveData.j;
            k.c_2 mainExecutor = taskExecutor.b;
            // Double-checked creation of the main-thread Handler: the outer check skips the lock
            // once the handler exists, and the inner check stops two threads from creating it
            // twice.
            if (mainExecutor.d == null) {
                Object lock = mainExecutor.b;
                synchronized (lock) {
                    if (mainExecutor.d == null) {
                        mainExecutor.d = Handler.createAsync(Looper.getMainLooper());
                    }
                }
            }
            mainExecutor.d.post(runnable);
        }
        // The new state is also forwarded to delegate. s0.v_2 values go through i, t_2 values pass
        // their a field to j, and values of any other type are not forwarded.
        if (newState instanceof s0.v_2) {
            ((D0.k_2) this.delegate).i((s0.v_2) newState);
        } else if (newState instanceof t_2) {
            ((D0.k_2) this.delegate).j(((t_2) newState).a);
        }
    }

    public void g(j.b_2 mode) {
        EmojiCompatProvider emojiCompatProvider = (EmojiCompatProvider) this.state;
        j.f_2 wrappedMode = emojiCompatProvider.getActionModeWrapper(mode);
        ((ActionMode.Callback) emojiCompatProvider.callback).onDestroyActionMode(wrappedMode);
        y_2 appDelegate = (y_2) this.delegate;
        // The pending callback t is removed from the decor view only when s is set.
        if (appDelegate.s != null) {
            appDelegate.i.getDecorView().removeCallbacks(appDelegate.t);
        }
        if (appDelegate.r != null) {
            // Any animator already in u has b called on it before the new animator from U_2.a(r)
            // replaces it in u.
            X_2 runningAnimator = appDelegate.u;
            if (runningAnimator != null) {
                runningAnimator.b();
            }
            X_2 animator = U_2.a(appDelegate.r);
            animator.a(0.0f);
            appDelegate.u = animator;
            animator.d(new f.p_2(2, this));
        }
        f.l_2 modeListener = appDelegate.k;
        if (modeListener != null) {
            // The listener receives q before q is cleared below, so it sees the mode that just
            // ended.
            modeListener.onSupportActionModeFinished(appDelegate.q);
        }
        appDelegate.q = null;
        ViewGroup viewGroup = appDelegate.x;
        WeakHashMap weakHashMap = U_2.a;
        J_2.c(viewGroup);
        appDelegate.w();
    }

    public boolean h(j.b_2 mode, Menu menu) {
        ViewGroup viewGroup = ((y_2) this.delegate).x;
        WeakHashMap weakHashMap = U_2.a;
        J_2.c(viewGroup);
        EmojiCompatProvider emojiCompatProvider = (EmojiCompatProvider) this.state;
        j.f_2 wrappedMode = emojiCompatProvider.getActionModeWrapper(mode);
        o.j_2 menuCache = (o.j_2) emojiCompatProvider.menus;
        // Wrapped menus are cached per original menu, so repeated prepares of one menu reuse the
        // same D_2 wrapper.
        Menu wrappedMenu = (Menu) menuCache.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new D_2((Context) emojiCompatProvider.context, (androidx.appcompat.view.menu.o_2) menu);
            menuCache.put(menu, wrappedMenu);
        }
        return ((ActionMode.Callback) emojiCompatProvider.callback).onPrepareActionMode(wrappedMode, wrappedMenu);
    }

    /**
     * Synchronized, so checking for an active navigation and replacing it happen as one step. An
     * existing event is only logged and then dropped; the new event, timed with the clock in
     * state, becomes the active one and is returned.
     */
    public synchronized NavigationEvent startNavigation(String detectedName, String instanceId, boolean dispatchable) {
        if (((AtomicReference) this.delegate).get() != null) {
            Logger.debug("dtxNavigation", "Replacing active navigation with a new one");
        }
        NavigationEvent navigationEvent = new NavigationEvent(detectedName, instanceId, ((Clock) this.state).currentTime(), dispatchable);
        ((AtomicReference) this.delegate).set(navigationEvent);
        return navigationEvent;
    }
}
