/*
 * Keeps five ints (active flag, level, grenade count, score and best score) in memory. It saves
 * them as one 20-byte record of big-endian ints, written with DataOutputStream, in a RecordStore
 * named by GameConfig. The first getInstance() call loads that record, or writes the defaults if
 * the store is empty; saveProgress(), saveOver() and reset() change the array and overwrite record
 * 1. The store is opened lazily through getStore() and closed in a finally after each load or
 * write, so no handle is kept between calls. GameConfig's save-store name must be set before the
 * first getInstance() call.
 */
package com.valroto.rabbit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameConfig;
import unnamed.Log;

/**
 *  保存游戏，它属于RecordStore唯一实例。可以使用单里类的getInstance访问。
 * 
 * 保存文件格式：索引为1的记录保存整个int数组。
 */
public class GameSave {

	/**GameSave类的单一实例。*/
	private static GameSave instance = null;
	
	/**
	 * 数据数组：0 活动标志，1 游戏等级，2 手榴弹个数，3 分数，4 最高分。
	 */
	private int[] values = new int[5];
	
	/**RecordStore名字。*/
	private String storeName = "";
	
	/**
	 * 记录最后打开的存储库的对象。
	 */
	private RecordStore recordStore = null;
	
	/**
	 * 创建GameSave类的单一实例。
	 * 
     * @return GameSave类的唯一的实例。
     */
	public static GameSave getInstance() {
		
		// 如果实例尚未被创建，新建实例。
		if (instance == null) {
			instance = new GameSave();
			instance.openStore();

			// A new store has no records, so the in-memory defaults (ammo 20, everything else 0)
			// are written as its first record; otherwise record 1 is decoded.
			try {
				// Store is empty.
				if (instance.getStore().getNumRecords() == 0) {
					int[] values = instance.values;
					ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
					DataOutputStream stream = new DataOutputStream(byteArrayStream);
					for (int i = 0 ; i < values.length ; i++) {
						stream.writeInt(values[i]);
					}
					byte[] byteArray = byteArrayStream.toByteArray();
					
					// In a freshly created store the first added record gets ID 1, which is the ID
					// that the read below and every later write use.
					instance.getStore().addRecord(byteArray, 0, byteArray.length);
				} 
				
				// Parse binary data. 
				else {
					// 从索引1的记录中 Get the binary data.
					byte[] byteArray = instance.getStore().getRecord(1);
					
					// Initialize the underlying streams.
					ByteArrayInputStream byteArrayStream = new ByteArrayInputStream(byteArray);
					DataInputStream stream = new DataInputStream(byteArrayStream);
					
					// Reads the ints in the order they were written. A shorter record makes
					// readInt throw; the catch logs it, and the slots not yet read keep their
					// defaults.
					for (int i = 0 ; i < instance.values.length ; i++) {
						instance.values[i] = stream.readInt();
					}
				}			
			} catch (Exception e) {
				Log.error("", e);
			} finally {
				// The store is closed even on failure, and the next write reopens it through
				// getStore().
				instance.closeStore();
			}
		}
		return instance;
	}

	/**
	 * 是活动状态的封装山。活动状态是程序中一个特性。
	 *
	 * @return 如果这个场景被指定为激活则返回true，否则为false。默认为false。
	 */
	public final boolean isActive() {
		// Only values[0] is checked: saveProgress() sets it to 1, while saveOver() and reset() set
		// it to 0.
		if(values[0]>0) {
			return true;
		} else {
		return false;
		}
	}
	
	/**
	 * 保存游戏进度。
	 * 
	 * @param  _level 游戏等级
	 * @param  _ammo 手榴弹个数 
	 * @param  _score 所得分数 
	 * @return 总是返回false。
	 */
	public final boolean saveProgress(int _level,int _ammo,int _score) {//游戏等级,手榴弹个数,所得分数 

		// Marks a resumable game. The best score only grows: with best 500, a score of 420 keeps
		// 500 and a score of 620 raises it to 620.
		values[0] = 1;
		values[1] = _level;
		values[2] = _ammo;
		values[3] = _score;
		if(_score>values[4])
			values[4] = _score;

		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(byteArrayStream);
		try {
			for (int i = 0; i < values.length; i++) {
				stream.writeInt(values[i]);
			}
			stream.flush();
			byte[] byteArray = byteArrayStream.toByteArray();
			// Overwrites record 1 in place. getStore() reopens the store here because the previous
			// load or write closed it.
			this.getStore().setRecord(1, byteArray, 0, byteArray.length);
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			this.closeStore();
		}

		// The result is false on every path, including after a failed write, so it cannot signal
		// success.
		return false;
	}
	
	/**
	 * 游戏结束
	 * 
	 * @param  _score 所得总分数 
	 * @return 总是返回false。
	 */
	public final boolean saveOver(int _score){
		// Clears the active flag, level and ammo but keeps the final score and the best score, so
		// describe() still shows them.
		values[0] = 0;
		values[1] = 0;
		values[2] = 0;
		values[3] = _score;
		if(_score>values[4])
			values[4] = _score;

		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(byteArrayStream);
		try {
			for (int i = 0; i < values.length; i++) {
				stream.writeInt(values[i]);
			}

			stream.flush();
			byte[] byteArray = byteArrayStream.toByteArray();
			this.getStore().setRecord(1, byteArray, 0, byteArray.length);
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			this.closeStore();
		}
		return false;
		
	}
	
	 
	/**
	 * GameSave类的构造函数。默认手榴弹个数为20，并通过配置初始化RecordStore的名字。
	 */
	private GameSave() {
		// Default grenade count, used while no saved record exists yet.
		values[2] = 20;
		storeName = GameConfig.getInstance().getSaveStoreName();
	}
	
	/**
	 * 打开作为recordStore场景的RecordStore。如果存储还没有创建，则创建它。
	 * 
	 * @throws IllegalArgumentException 如果RecordStore名字为空或太短。
	 */
	private void openStore() {
		// Rejects a missing or one-character name before the RMS is touched.
		if (storeName == null || storeName.length() < 2) {
			throw new IllegalArgumentException("");
		}

        try {
        	// An already open store is kept, so repeated calls do not open it twice.
        	if (recordStore != null) {
        		return;
        	}
            // The true flag creates the store on first use. On an RMS error only the stack trace
            // is printed, and recordStore stays null.
            recordStore = RecordStore.openRecordStore(storeName, true);  
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } 
	}
	
	/**
	 * 关闭recordStore和释放内存。
	 */
	private void closeStore() {
		// Releases the recordStore.
        if (recordStore != null) {
	        try {
	            recordStore.closeRecordStore();
	        } catch (RecordStoreNotOpenException e) {
	            e.printStackTrace();
	        } catch (RecordStoreException e) {
	            e.printStackTrace();
	        } 
	        
            // Cleared even if closing failed, so getStore() attempts a fresh open next time.
            recordStore = null;
        }	
	}
	
	/**
	 * Return the RecordStore singleton.
	 * @return Returns the RecordStore singleton.
	 */
	private RecordStore getStore() {
		if (recordStore == null) {
			openStore();
		}
		return recordStore;	
	}
	
	/**
	 * 返回保存数据的文本描述。
	 * @return Returns a text description for the saved values.
	 */
	public final String describe() {
		StringBuffer results = new StringBuffer();
		results.append("关卡： ");
		results.append(values[1]);
		results.append("\n剩余手榴弹： ");
		results.append(values[2]);
		results.append("\n当前分数： ");
		results.append(values[3]);
		results.append("\n最高分数： ");
		results.append(values[4]);
		
		return results.toString();
	}

	/**
	 * 得分
	 * @return
	 */
	public final int getScore(){
		return values[3];
	}
	
	/**
	 * 游戏等级
	 * @return
	 */
	public final byte getLevel(){
		// The cast keeps only the low 8 bits; for example, a stored 130 comes back as -126.
		return (byte)(values[1]);
	}
	
	/**
	 * 手榴弹数量
	 * @return
	 */
	public final int getAmmo(){
		return values[2];
	}
	
	/**
	 * 清除游戏数据
	 * 有些数据保留。
	 */
	public final void reset() {

		// Only the best score survives. Ammo returns to the default 20, and the active flag, level
		// and score become 0.
		int highScore = values[4];
		values = new int[5];
		values[2]=20;
		values[4] = highScore;
		
		openStore();
			
			try {
				// Store is empty.
				if (getStore().getNumRecords() == 0) {
					ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
					DataOutputStream stream = new DataOutputStream(byteArrayStream);
					for (int i = 0 ; i < values.length ; i++) {
						stream.writeInt(values[i]);
					}
					byte[] byteArray = byteArrayStream.toByteArray();
					
					getStore().addRecord(byteArray, 0, byteArray.length);
				} 
				
				// Overwrite the saved record.
				else {
	
					ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
					DataOutputStream stream = new DataOutputStream(byteArrayStream);
					for (int i = 0; i < values.length; i++) {
						stream.writeInt(values[i]);
					}

					byte[] byteArray = byteArrayStream.toByteArray();
					getStore().setRecord(1, byteArray, 0, byteArray.length);
				}			
			} catch (Exception e) {
				Log.error("", e);
			} finally {
				closeStore();
			}

	}

	

}
