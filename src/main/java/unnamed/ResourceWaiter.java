package unnamed;

// 资源等待器
final class ResourceWaiter implements Runnable{
    ResourceWaiter(final GameCanvas gc) { }

    public final void run() {
        // Launches the platform only when offline; the one-second pause below runs either way.
        if (!GameCanvas.isOnline()) {
            GameCanvas.launchPlatform();// 启动平台
        }
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException ex) {
        }
    }
}
