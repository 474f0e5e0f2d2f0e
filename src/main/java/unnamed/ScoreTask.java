/*
 * When online, submits the score with argument "0" and records success if the reply's first field
 * is "0"; otherwise it only refreshes the network.
 */
package unnamed;

final class ScoreTask implements Runnable {
    private final GameCanvas canvas;
    private final int score;

    ScoreTask(final GameCanvas canvas,final int score,final String s) {
        this.canvas = canvas;
        this.score = score;
    }

    public final void run() {
        if (!GameCanvas.isOnline()) {
            GameCanvas.refreshNetwork();// 刷新网络
        } else {
            GameCanvas.scoreSubmitted = AppState.submitScore(score, "0")[0].equals("0");
        }
    }
}
