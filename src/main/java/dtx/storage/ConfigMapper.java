/*
 * One-argument function whose behaviour is picked by kind. Depending on the kind it casts,
 * filters, formats LabeledValue pairs, returns a match's text, unwraps a failure's cause, or reads
 * device properties from a Context. ServerConfigWriter uses kind 0 as the element mapper when
 * joining the user-interaction list.
 */
package dtx.storage;

import android.content.Context;

import device.DeviceProperties;
import model.LabeledValue;
import unnamed.ChainedFailure;

public final class ConfigMapper implements P2.l_2 {
    public final int kind;

    public ConfigMapper(int kind) {
        this.kind = kind;
    }

    /**
     * Ignores both arguments and always yields kind 6.
     */
    public ConfigMapper(i3.z_2 source, Exception exc) {
        this.kind = 6;
    }

    @Override
    public final Object d(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 only casts, so a non-String argument fails with ClassCastException.
                return (String) obj;
            case 1:
                Q2.h_2.e((O.a_2) obj, "it");
                // Kind 1 and the default branch behave alike and return o1.f_2.p() whatever the
                // argument holds.
                return o1.f_2.p();
            case 2:
                G2.g element = (G2.g) obj;
                // Kind 2 keeps elements that are Z2.r_2 and maps every other element to null.
                if (element instanceof Z2.r_2) {
                    return (Z2.r_2) element;
                }
                return null;
            case 3:
                LabeledValue labeledValue = (LabeledValue) obj;
                Q2.h_2.e(labeledValue, "it");
                // Kinds 3 and 4 format a pair as label:first or label:second; label "a" with first
                // 1 gives "a:1".
                return labeledValue.label + ":" + labeledValue.first;
            case 4:
                LabeledValue labeledValue2 = (LabeledValue) obj;
                Q2.h_2.e(labeledValue2, "it");
                return labeledValue2.label + ":" + labeledValue2.second;
            case 5:
                if (obj == null) {
                    Q2.h_2.e(null, "modifier");
                    throw null;
                }
                throw new ClassCastException();
            case 6:
                if (obj == null) {
                    Q2.h_2.e(null, "modifier");
                    throw null;
                }
                throw new ClassCastException();
            case 7:
                String key = (String) obj;
                Q2.h_2.b(key);
                return X2.t_2.L(key, "event_properties.", false);
            case 8:
                X2.i_2 match = (X2.i_2) obj;
                Q2.h_2.e(match, "it");
                // Kind 8 returns the whole matched text held in match.a.
                String group = match.a.group();
                Q2.h_2.d(group, "group(...)");
                return group;
            case 9:
                ChainedFailure failure = (ChainedFailure) obj;
                Q2.h_2.e(failure, "cause");
                // Kind 9 returns the failure's cause field.
                return failure.cause;
            case 10:
                Context context = (Context) obj;
                Q2.h_2.e(context, "it");
                return DeviceProperties.read(context);
            default:
                Q2.h_2.e((O.a_2) obj, "it");
                return o1.f_2.p();
        }
    }
}
