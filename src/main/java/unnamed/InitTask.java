package unnamed;

final class InitTask implements Runnable {
    private final GameCanvas canvas;
    private final int page;

    InitTask(final GameCanvas canvas,final int page,final String s) {
        this.canvas = canvas;
        this.page = page;
    }

    public final void run() {
        if (!GameCanvas.isOnline()) {
            GameCanvas.refreshNetwork();// 刷新网络
        } else {
            GameCanvas.scoreSubmitted = AppState.query(page, "0")[0].equals("0");
        }
    }
}
