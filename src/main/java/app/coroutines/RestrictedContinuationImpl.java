package app.coroutines;

import G2.d_2;

import G2.i_2;

import G2.j_2;

public abstract class RestrictedContinuationImpl extends BaseContinuationImpl {


    public RestrictedContinuationImpl(d_2 completion) {
        super(completion);
        // completion may be null; when it is given, its context must be exactly j_2.b.
        if (completion != null && completion.getContext() != j_2.b) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    /**
     * The context is fixed to j_2.b; the constructor has already rejected every other context.
     */
    @Override
    public final i_2 getContext() {
        return j_2.b;
    }
}
