/*
 * Base for suspend lambda bodies such as the agent's coroutine classes, which pass arity 1;
 * toString names the lambda by its first generic interface while no completion is attached.
 */
package app.coroutines;

import Q2.f_2;

import Q2.h_2;

import G2.d_2;

public abstract class SuspendLambda extends ContinuationImpl implements f_2 {

    private final int arity;

    public SuspendLambda(int arity, d_2 completion) {
        super(completion);
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        if (this.getCompletion() == null) {
            // Render the lambda as its function interface, without the package prefix
            String rendered = this.getClass().getGenericInterfaces()[0].toString();
            if (rendered.startsWith("kotlin.jvm.functions.")) {
                // 21 is the length of kotlin.jvm.functions., so only the part from Function1<...>
                // onward is left.
                rendered = rendered.substring(21);
            }
            h_2.d(rendered, "renderLambdaToString(...)");
            return rendered;
        } else {
            return super.toString();
        }
    }
}
