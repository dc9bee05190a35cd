package app.backup;

import app.data.service.BackupManager;

/**
 * Runs one backup in the background; running stays true until it ends.
 */
public class BackupWorker extends Thread {
    public static volatile boolean running = false;

    @Override
    public synchronized void start() {
        // Set before the thread begins, so a check right after start() already sees true.
        running = true;
        super.start();
    }

    @Override
    public void run() {
        try {
            new BackupManager().backup();
        } finally {
            running = false;
        }
    }
}
