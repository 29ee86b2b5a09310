/*
 * Starts a keyed chain whose first stage returns the constructor's value whatever its input. The
 * constructor creates the chain's Task and binds stage2 to that task's state at depth 0, and
 * then() appends later stages on that same task.
 */
package app.flow.step;

public class KeyedStep<V> extends StepChain<V, String, V> {
    public String key;

    public KeyedStep(String key, V step1Result) {
        super(new Step<String, V>() {
            @Override
            public V run(String input, V acc, Task task, StepListener<String, V> stepListener) {
                return step1Result;
            }

            @Override
            public boolean checkResult(Object result) {
                return result != null && isActive();
            }
        });
        depth = 0;
        this.key = key;
        this.task = new Task<>(this);
        stage2.state = task.state;
        stage2.stepIndex = depth;
        stage2.context = task;
    }

    @Override
    public <T> StepChain<V, V, T> then(Step<V, T> step) {
        return thenOn(step, task);
    }
}
