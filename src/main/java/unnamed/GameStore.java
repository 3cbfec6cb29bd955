/*
 * Keeps the sound on/off flag in a one-byte record of the "settings" record store and plays MIDI
 * resources through a single MMAPI Player. The constructor loads the flag if the store exists.
 * setSoundEnabled only changes the value in memory, so save must be called to keep it. playSound
 * first closes any earlier player through release, so at most one player is held at a time.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 声音与设置的存储：播放MIDI音乐，并把声音开关保存在自己的RecordStore中。
 */
public class GameStore {
    private static final String STORE_NAME = "settings";//设置的RecordStore名字
    private boolean soundEnabled = false;//声音是否开启
    private Player player = null;//当前播放器

    /**
     * 构造函数，读回已保存的设置
     */
    public GameStore() {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, false);
            // Record 1 is the one that save adds to an empty store. A missing store or a missing
            // record lands in the catch, which leaves sound off.
            soundEnabled = rs.getRecord(1)[0] == 1;
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            // 还没有保存过设置
        }
    }

    /**
     * 设置是否已保存过
     * @return 已保存返回true
     */
    public final boolean exists() {
        try {
            // Opening with createIfNecessary false fails when the store does not exist yet, so
            // reaching the next line means the store is there.
            RecordStore.openRecordStore(STORE_NAME, false).closeRecordStore();
            return true;
        } catch (RecordStoreException e) {
            return false;
        }
    }

    public final boolean isSoundEnabled() {
        return soundEnabled;
    }

    public final void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    /**
     * 播放MIDI资源，替换正在播放的声音
     * @param name 资源名
     * @param loopCount 播放次数，-1为循环播放
     */
    public final void playSound(String name, int loopCount) {
        release();
        try {
            InputStream in = getClass().getResourceAsStream(name);
            player = Manager.createPlayer(in, "audio/midi");
            // The loop count has to be set before start, because MMAPI rejects it on a started
            // player; -1 repeats without end. A missing resource or unplayable data is only
            // logged, and player then stays null or unstarted.
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            Log.warn("playSound " + name, e);
        }
    }

    /**
     * 停止播放
     */
    public final void stop() {
        if (player != null) {
            try {
                // Stopping keeps the player, so release or the next playSound can still close it.
                player.stop();
            } catch (Exception e) {
                Log.warn("stop", e);
            }
        }
    }

    /**
     * 关闭播放器
     */
    public final void release() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    /**
     * 保存声音设置
     */
    public final void save() {
        byte[] data = {(byte) (soundEnabled ? 1 : 0)};
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
            // An empty store gets its first record, which takes id 1 as the constructor expects.
            // Later saves overwrite that record in place.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            Log.error("save", e);
        }
    }
}
