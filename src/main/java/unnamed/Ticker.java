package unnamed;

public abstract class Ticker {
    public int frameCount = 0;
    public int pendingState = -1;
    public int ticks;

    public abstract void update();
    public abstract void applyState(int state);

    // Runs one update, then applies a pending state change or counts the tick.
    public void step() {
        this.update();
        if (this.pendingState == -1) {
            ++this.ticks;
        } else {
            int nextState = this.pendingState;
            this.pendingState = -1;
            this.applyState(nextState);
            this.frameCount = nextState;
            System.currentTimeMillis();
            this.ticks = 0;
        }
    }
}
