/*
 * Coroutine body that writes its revision into the preferences under BeaconKeys.crashReason, the
 * key named reason_crash.
 */
package dtx.storage;

public final class RevisionWriter extends I2.i_2 implements P2.p_2 {
    public Object writer;
    public final long revision;

    public RevisionWriter(long revision, G2.d_2 completion) {
        super(2, completion);
        this.revision = revision;
    }

    @Override
    public final G2.d_2 create(Object obj, G2.d_2 completion) {
        // The revision is carried into each new instance, so all of them write the same number.
        RevisionWriter revisionWriter = new RevisionWriter(this.revision, completion);
        revisionWriter.writer = obj;
        return revisionWriter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RevisionWriter revisionWriter = (RevisionWriter) create((R.b_2) obj, (G2.d_2) obj2);
        C2.k_2 unit = C2.k_2.a;
        revisionWriter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        H2.a_2 suspended = H2.a_2.COROUTINE_SUSPENDED;
        r3.l_2.G(obj);
        R.b_2 preferences = (R.b_2) this.writer;
        // The revision is boxed as a Long, so the stored value has type Long; a revision of 7
        // stores Long 7.
        preferences.c(BeaconKeys.crashReason, new Long(this.revision));
        return C2.k_2.a;
    }
}
