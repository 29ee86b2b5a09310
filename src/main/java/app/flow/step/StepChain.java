package app.flow.step;

/**
 * One stage of a chain: its step (stage2), the chain before it (chain) and its task. Every
 * builder method appends a stage on the same task; task, target, waiting and head name that task.
 */
public class StepChain<Head, In, Out> {
    public final Step<In, Out> stage2;
    public StepChain<Head, ?, In> chain;
    public StepChain<Head, Out, ?> next;
    public StepListener<In, Out> listener;
    public Task task;
    public Task target;
    public Task waiting;
    public Task head;
    public int depth;

    public StepChain(Step<In, Out> step) {
        this.stage2 = step;
    }

    public <T> StepChain<Head, Out, T> thenOn(Step<Out, T> step, Task task) {
        StepChain<Head, Out, T> stage = new StepChain<>(step);
        stage.chain = this;
        stage.depth = depth + 1;
        stage.task = stage.target = stage.waiting = stage.head = task;
        step.state = step.executing = task.state;
        step.context = task;
        step.stepIndex = stage.depth;
        next = stage;
        return stage;
    }

    public <T> StepChain<Head, Out, T> then(Step<Out, T> step) {
        return thenOn(step, task);
    }

    public <T> StepChain<Head, Out, T> addStep(Step<Out, T> step) {
        return then(step);
    }

    public <T> StepChain<Head, Out, T> bind(Step<Out, T> step) {
        return then(step);
    }

    public <T> StepChain<Head, Out, T> evict(Step<Out, T> step) {
        return then(step);
    }

    public <T> StepChain<Head, Out, T> checkResult(Step<Out, T> step) {
        return then(step);
    }

    public StepChain<Head, In, Out> addStepListener(StepListener<In, Out> listener) {
        this.listener = listener;
        return this;
    }
}
