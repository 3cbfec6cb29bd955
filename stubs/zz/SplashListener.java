/*
 * Stand-in for the channel's loading-splash library, which the project does not hold and can't
 * get: the listener that is told once when the splash has finished.
 */
package zz;

public interface SplashListener {
    void onFinish();
}
