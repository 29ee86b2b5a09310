/*
 * Hands its input on unchanged as its result, and accepts it only when it is non-null and the step
 * is active.
 */
package app.flow.step;

public final class PassThroughStep extends Step<Object, Object> {
    @Override
    public Object run(Object immutableArgs, Object defaultInput, Task context, StepListener<Object, Object> listener) {
        return immutableArgs;
    }

    @Override
    public boolean checkResult(Object result) {
        return result != null && isActive();
    }
}
